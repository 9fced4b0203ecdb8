/*
 * Keeps one app-wide Volley request queue, created on the first request, and a static handle to
 * the running application, set in onCreate. Requests carry a tag so that a screen can cancel its
 * own with cancelPendingRequests. The connection check reads the active network from
 * ConnectivityManager.
 */
package com.solvolin.cch;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The manifest's application: holds the one Volley request queue of the app and tells whether
 * there is a connection.
 */
public class ApplicationController extends Application {

    private static final String TAG = "application_controller";

    private static ApplicationController sInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    public boolean verifyConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that exists but
        // is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Created lazily from the application context. A cancel before any request finds the queue
        // null and does nothing.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // A null or empty tag falls back to TAG, so untagged requests can still be cancelled as
        // one group.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
