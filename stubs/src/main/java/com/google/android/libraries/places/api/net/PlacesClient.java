// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK for Android).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Autocomplete over the stand-in place list /places.json on the class path (a JSON array of
 * {"id","name","address","lat","lng"}, all in Turkey, country "TR"). A place matches when the query,
 * ignoring case and accents (so "kadikoy" finds "Kadıköy"), is part of its name or address. Matches
 * starting the name come first, then other name matches, then address matches; within each, places
 * inside the location bias come first, then list order.
 */
public class PlacesClient {
    private static final String COUNTRY = "TR";
    private static final Locale TURKISH = new Locale("tr", "TR");
    private static JSONArray places;

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        try {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String query = request.query == null ? "" : fold(request.query.trim());
            if (!query.isEmpty() && (request.countries.isEmpty() || request.countries.contains(COUNTRY))) {
                List<Object[]> ranked = new ArrayList<>();
                JSONArray all = places();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject place = all.getJSONObject(i);
                    String name = fold(place.getString("name"));
                    int rank = name.startsWith(query) ? 0 : name.contains(query) ? 1 : fold(place.getString("address")).contains(query) ? 2 : -1;
                    if (rank < 0) continue;
                    boolean outside = request.locationBias != null && !inside(request.locationBias, place.getDouble("lat"), place.getDouble("lng"));
                    ranked.add(new Object[]{rank * 2 + (outside ? 1 : 0), place});
                }
                ranked.sort(Comparator.comparingInt(entry -> (Integer) entry[0]));
                for (Object[] entry : ranked) {
                    JSONObject place = (JSONObject) entry[1];
                    predictions.add(new AutocompletePrediction(place.getString("id"), place.getString("name"), place.getString("address")));
                }
            }
            // The task is already complete when returned, whereas the real client completes it
            // later from a network answer.
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        } catch (IOException | JSONException e) {
            // The real client fails its task with an ApiException; here the task fails with the
            // raw IOException or JSONException.
            return Tasks.forException(e);
        }
    }

    private static synchronized JSONArray places() throws IOException, JSONException {
        if (places == null) {
            try (InputStream in = PlacesClient.class.getResourceAsStream("/places.json")) {
                if (in == null) throw new IOException("/places.json is not on the class path");
                places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return places;
    }

    private static String fold(String text) {
        return Normalizer.normalize(text.toLowerCase(TURKISH), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('ı', 'i');
    }

    private static boolean inside(RectangularBounds bounds, double latitude, double longitude) {
        LatLng sw = bounds.getSouthwest(), ne = bounds.getNortheast();
        boolean inLongitude = sw.longitude <= ne.longitude
                ? sw.longitude <= longitude && longitude <= ne.longitude
                : longitude >= sw.longitude || longitude <= ne.longitude;
        return sw.latitude <= latitude && latitude <= ne.latitude && inLongitude;
    }
}
