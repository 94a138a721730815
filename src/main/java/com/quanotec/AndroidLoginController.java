/*
 * An Application subclass that publishes itself through a static field set in onCreate and creates
 * one Volley queue on first use, tagging each request it adds.
 */
package com.quanotec;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley queue that login, sign-up and password requests use.
 */
public class AndroidLoginController extends Application {

    private RequestQueue mRequestQueue;

    private static AndroidLoginController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * The field is set only once onCreate has run.
     */
    public static synchronized AndroidLoginController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The queue is built from the application context on the first request, so it is not tied
        // to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
