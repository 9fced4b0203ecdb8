package com.solvolin.cch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvolin.cch.Objects.GridAdapter;
import com.solvolin.cch.Objects.Hotel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of all hotels. It is retained so the fetched list and the request survive rotation.
 */
public class InitialFragment extends Fragment {
    private final String TAG = "initial_fragment";

    //VIEWS
    private GridView mGridView;
    private ProgressBar mProgressBar;           //Progressbar
    private View mRootView;                     //Root view

    //DATA STRUCTURES
    private List<Hotel> mHotelList;             //Array in where I put all the Hotels onjects
    private GridAdapter mAdapter;               //Adapter to generate the grid

    //REQUEST
    private String mRequestUrl;                 //URL string

    //CONTROL BOOLEANS
    private boolean mIsRequestCompleted;                //If the request was completed
    private boolean mIsConnected;                       //If there is connection
    private boolean mIsSavedInstance;                   //If the instance wasn't saved 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestUrl = "http://lodging-directory.example/herramientas/json_hotels_traveltradeshow/get_traveltradeshow.php";

        //INITIALIZING HOTEL DATA STRUCTURES AND ADAPTER
        mHotelList = new ArrayList<>();
        // List and adapter are created once. The adapter holds the same list, so adding to it and
        // calling notifyDataSetChanged updates the grid.
        mAdapter = new GridAdapter(getActivity(), mHotelList);

        //INITIALIZATING CONTROL BOOLEANS
        mIsSavedInstance = false;
        mIsRequestCompleted = false;
        mIsConnected = true;

        setRetainInstance(true);

        if (ApplicationController.getInstance().verifyConnection(getActivity())) {
            getHotelsFromUrl(mRequestUrl);
        } else {
            mIsConnected = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_initial, container, false);

        //Getting references to the UI widgets defined in the XML layout
        mGridView = (GridView) mRootView.findViewById(R.id.grid_view);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_bar_initial);

        mIsSavedInstance = false;

        // After rotation with data loaded, the progress bar is hidden; otherwise it keeps its
        // layout state.
        if (mIsRequestCompleted) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        if (!mIsConnected) {
            showNoConnectionMessage();
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The retained adapter is attached to each newly inflated GridView.
        mGridView.setAdapter(mAdapter);

        //**Set up what will happen when the user clicks on the item
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent newIntent = new Intent(getActivity(), DetailActivity.class);

                // Position indexes mHotelList directly, which holds because the adapter is backed
                // by this same list.
                newIntent.putExtra("hotelId", mHotelList.get(position).id);
                newIntent.putExtra("hotelName", mHotelList.get(position).title);
                newIntent.putExtra("hotelPicturePreview", mHotelList.get(position).featuredImageMediumUrl);

                startActivity(newIntent);
            }
        });
    }


    /**
     * Method that performs the call and parse the JSON of the hotel objects
     **/
    public void getHotelsFromUrl(String url) {

        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Parsing json array response
                    // loop through each json object
                    if (response.length()>0 ) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonHotelObject = response.getJSONObject(i);


                            Hotel newHotel = new Hotel();

                            newHotel.id = jsonHotelObject.getInt("ID");
                            // Removes "#038;" so an "&#038;" in the title leaves a plain "&".
                            newHotel.title= jsonHotelObject.getString("Titulo").replace("#038;", "");
                            newHotel.featuredImageMediumUrl= jsonHotelObject.getString("Imagen");

                            // The list is never cleared, so every successful response appends to
                            // it.
                            mHotelList.add(newHotel);
                        }
                    }

                    //**Hiding the progress bar**
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mIsRequestCompleted = true;

                    //**Notifying the data change to the adapter**
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.e(TAG, "Error getting the post from costa rican hotels");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error){
                // Keeps the flag false so a recreated view shows the message again.
                mIsConnected = false;
                showNoConnectionMessage();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * No connection message view
     **/
    public void showNoConnectionMessage(){
        //**Textview to add**
        TextView noConnectionTextView = new TextView(getActivity());
        // Puts the no-connection icon above the text.
        noConnectionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_connection, 0, 0);
        noConnectionTextView.setText(getString(R.string.no_connection_message));
        noConnectionTextView.setGravity(Gravity.CENTER);

        //**Style the textview and add it**
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((ViewGroup) mRootView).addView(noConnectionTextView, params);

        //**Now lets set up the behaviour when you click in the noconnection layout**
        noConnectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only if the connection check passes; otherwise the message stays.
                if (ApplicationController.getInstance().verifyConnection(getActivity())) {
                    mIsConnected = true;

                    //**Removing from the view the noconnectio layout**
                    ((ViewGroup) mRootView).removeView(v);

                    //**Creating the request again**
                    getHotelsFromUrl(mRequestUrl);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the instance is retained, this cancels the tagged request only on final
        // destruction.
        ApplicationController.getInstance().cancelPendingRequests(TAG);
    }

}
