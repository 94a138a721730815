// Stand-in for com.facebook.GraphRequest (Facebook SDK for Android, facebook-core).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "/me" request of the stand-in Graph API. The profile is the token's user id plus the stand-in
 * account's name and email; the answer holds the "fields" asked for (default "id,name") and arrives
 * on the main looper.
 */
public class GraphRequest {
    // not the Google stand-in's person: the app names a social account first+last name, so the two would clash
    private static final String[][] PROFILE = {{"name", "Stand-in Facebook"}, {"first_name", "Stand-in"}, {"last_name", "Facebook"}, {"email", "standin.facebook@example.com"}};

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject profile = new JSONObject().put("id", accessToken.getUserId());
                for (String[] field : PROFILE) profile.put(field[0], field[1]);
                JSONObject object = new JSONObject();
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (profile.has(field.trim())) object.put(field.trim(), profile.get(field.trim()));
                }
                callback.onCompleted(object, new GraphResponse(object));
            } catch (JSONException e) {
                throw new FacebookException(e.toString());
            }
        });
    }
}
