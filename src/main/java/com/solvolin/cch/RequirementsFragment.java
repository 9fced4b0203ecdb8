/*
 * Shows the requirements text in a retained fragment. onCreate checks the connection and queues a
 * Volley JSON request for a web post, whose "content" field is stored and rendered as HTML.
 * Because the instance is retained, onCreateView can redraw the stored text after a configuration
 * change without fetching again. A failure or missing connection puts a centered, tappable notice
 * over the layout that retries once connectivity returns, and onDestroy cancels requests queued
 * under TAG.
 */
package com.solvolin.cch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequirementsFragment extends Fragment {

    /**
     * Same string as ItineraryFragment's TAG, so both fragments queue and cancel their requests
     * under this tag.
     */
    private static final String TAG = "itinerary_fragment";

    private View mRootView;
    private ProgressBar mProgressBar;
    /**
     * Flips to true on the first onCreateView, so later recreations take the cached-text branch
     * instead of showing the spinner.
     */
    private boolean mIsSavedInstance;
    /**
     * False after an offline start or a request error, which tells onCreateView to restore the
     * notice.
     */
    private boolean mIsConnected;
    private String mRequestUrl;
    /**
     * HTML from the reply's "content" field, or empty while nothing has arrived.
     */
    private String mRequirements;
    private TextView mTextViewRequirements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsSavedInstance = false;
        mIsConnected = true;
        mRequirements = "";
        mRequestUrl = "https://acme-travel.example/wp-json/posts/5271";

        // retain the fragment
        setRetainInstance(true);

        // fetch the requirements data
        if (ApplicationController.getInstance().verifyConnection(getActivity())) {
            getRequirements();
        } else {
            mIsConnected = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_requirements, container, false);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_bar_requirements);
        mTextViewRequirements = (TextView) mRootView.findViewById(R.id.textview_requirements_description);

        // First view: show the spinner. Later view with stored text: hide the spinner and draw the
        // text. A later view with empty text is left as inflated until the response handler fills
        // it.
        if(!mIsSavedInstance) {
            mProgressBar.setVisibility(View.VISIBLE);
            mIsSavedInstance = true;
        } else if (!mRequirements.isEmpty()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mTextViewRequirements.setText(Html.fromHtml(mRequirements));
        }

        if (!mIsConnected) {
            // The new root view lacks the earlier notice, so it is added again.
            showNoConnectionMessage();
        }

        return mRootView;
    }

    private void getRequirements() {
        JsonObjectRequest req = new JsonObjectRequest(mRequestUrl, null,

                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a "content" string only logs the JSONException, and
                            // the spinner keeps showing.
                            mRequirements = response.getString("content");
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mTextViewRequirements.setText(Html.fromHtml(mRequirements));

                        } catch (JSONException e) {
                            Log.e(TAG, "Error getting the post from acme travel");
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // Keeps the offline state for a view recreated after this error.
                mIsConnected = false;
                showNoConnectionMessage();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        ApplicationController.getInstance().addToRequestQueue(req, TAG);
    }

    public void showNoConnectionMessage() {
        mProgressBar.setVisibility(View.GONE);
        // The TextView is built in code, with the icon above the message. The center rules apply
        // only if the root view is a RelativeLayout.
        TextView noConnectionTextView = new TextView(getActivity());
        noConnectionTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ic_no_connection, 0,0);
        noConnectionTextView.setText(getString(R.string.no_connection_message));
        noConnectionTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((ViewGroup)mRootView).addView(noConnectionTextView,  params);

        noConnectionTextView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Retries only when the check passes; otherwise the
                                                        // tap does nothing and the notice remains.
                                                        if (ApplicationController.getInstance().verifyConnection(getActivity())) {
                                                            mIsConnected = true;
                                                            ((ViewGroup)mRootView).removeView(v);
                                                            mProgressBar.setVisibility(View.VISIBLE);
                                                            getRequirements();
                                                        }
                                                    }
                                                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any request still queued under TAG once the fragment is destroyed, so its response
        // is not delivered here.
        ApplicationController.getInstance().cancelPendingRequests(TAG);
    }
}
