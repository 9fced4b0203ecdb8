package com.solvolin.cch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvolin.cch.Objects.FancyButton;
import com.solvolin.cch.Objects.Hotel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one hotel by id and fills the detail views. It is retained across configuration changes,
 * so the request and the data survive rotation.
 */
public class DetailFragment extends Fragment {
    
    private static final String TAG = "detail_fragment";
    private Hotel mHotel;                             //Hotel object
    private FancyButton mFacebookButton;              //Button to launch facebook
    private FancyButton mWebSiteButton;               //Button to launch browser
    private View mStarLayoutCount;                    //Star count layout
    private View mCstLayoutCount;                     //CST count layout
    private TextView mTextViewCst;                    //CST count text view
    private TextView mTextViewStars;                  //Star count text view
    private TextView mDescriptionTextView;            //Description
    private TextView mTitleTextView;                  //Title
    private ProgressBar mProgressBar;                 //Progress bar
    private View mRootView;                           //Root view of fragment


    //BOOLEANS TO CONTROL THE STATUS
    private boolean mIsSavedInstance;                   //If the instance wasn't saved
    private boolean mIsRequestCompleted;                //If the request was completed
    private boolean mIsConnected;                       //If there is connection

    //REQUEST STRINGS
    private String mRequestUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHotel= new Hotel();
        mHotel.id = getArguments().getInt("hotelId");
        mHotel.title = getArguments().getString("hotelName");

        mRequestUrl = "http://lodging-directory.example/herramientas/json_hotels_traveltradeshow/get_hotel.php?search="+mHotel.id;

        //INITIALIZATING CONTROL BOOLEANS
        mIsSavedInstance = false;
        mIsRequestCompleted = false;
        mIsConnected = true;

        // With the instance retained, onCreate runs once, so the request is not repeated on
        // rotation.
        setRetainInstance(true);

        // With no connection only the flag is set here, because the root view does not exist yet.
        // onCreateView shows the message.
        if (ApplicationController.getInstance().verifyConnection(getActivity())) {
            getHotelFromUrl(mRequestUrl);
        } else {
            mIsConnected = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_detail, container, false);

        //**Getting references to the UI widgets**
        mTitleTextView = (TextView) mRootView.findViewById(R.id.textview_titlehotel);
        mDescriptionTextView = (TextView) mRootView.findViewById(R.id.textview_description);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_bar_detail);

        //STAR-LEAF Count
        mTextViewCst = (TextView) mRootView.findViewById(R.id.cst_rating_textview);
        mTextViewStars = (TextView) mRootView.findViewById(R.id.star_rating_textview);

        //Invisible views that hold the information for the textviews
        mStarLayoutCount = mRootView.findViewById(R.id.star_layout_count);
        mCstLayoutCount= mRootView.findViewById(R.id.cst_layout_count);

        //Buttons
        mFacebookButton = (FancyButton) mRootView.findViewById(R.id.button__see_facebook);
        mWebSiteButton = (FancyButton) mRootView.findViewById(R.id.button_see_website);


        //**State 1* (Normal navigation)
        if (!mIsSavedInstance) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mHotel.title);

            //Set up to display the buttons
            mWebSiteButton.setVisibility(View.INVISIBLE);
            mFacebookButton.setVisibility(View.INVISIBLE);

            mIsSavedInstance = true;

        //**State 2** (Retain fragment not done)
        //* Here I set up what to show when you fire an orientation change and the request was received
        } else if (mIsRequestCompleted == true) {
            // The activity was recreated with an empty slider, so the images are added again.
            addImagesToSlider();
            mProgressBar.setVisibility(View.INVISIBLE);
            mTitleTextView.setText(mHotel.title);
            mDescriptionTextView.setText(Html.fromHtml(mHotel.description));
            addStarsToLayout();
            addLeafsToLayout();
            setupLaunchButtons();
        }

        // Checked on every view creation, so each new root view gets its own copy of the message.
        if (!mIsConnected) {
            showNoConnectionMessage();
        }


        return mRootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are set here because the buttons are new objects each time the view is
        // recreated.
        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFacebook();
            }
        });

        mWebSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBrowser();
            }
        });
    }

    /**
     * CALLS METHODS
     */
    public void getHotelFromUrl(String url) {

        // Reset so the launch buttons show the wait toast while a retry is in flight.
        mIsRequestCompleted = false;

        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element is used. An empty array throws JSONException, which
                    // is caught, leaving the progress bar showing.
                    JSONObject jsonHotelObject = response.getJSONObject(0);

                    //Information
                    mHotel.description= jsonHotelObject.getString("Excerpt");
                    // Strips the word "Description" and turns "&amp;" into "&" before HTML
                    // rendering.
                    mHotel.description = mHotel.description.replace("Description", "").replace("&amp;", "&");
                    mHotel.facebookUrl = jsonHotelObject.getString("Facebook");
                    // The value is discarded, but getString throws when the key is missing, so a
                    // missing "Direccion" aborts the whole parse.
                    jsonHotelObject.getString("Direccion");
                    mHotel.reservationsUrl = jsonHotelObject.getString("Reservaciones");
                    mHotel.webSiteUrl = jsonHotelObject.getString("Website");
                    mHotel.starsLevel = jsonHotelObject.getInt("Estrellas");
                    mHotel.cstLevel = jsonHotelObject.getInt("CST");

                    //Images
                    mHotel.previewImage1= jsonHotelObject.getString("Imagen1");
                    mHotel.previewImage2= jsonHotelObject.getString("Imagen2");
                    mHotel.previewImage3= jsonHotelObject.getString("Imagen3");
                    mHotel.previewImage4= jsonHotelObject.getString("Imagen4");
                    mHotel.featuredImageLargeUrl= jsonHotelObject.getString("ImagenGrande");

                    // Reached only if every field parsed. Otherwise nothing is shown and
                    // mIsRequestCompleted stays false.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTitleTextView.setText(mHotel.title);
                    mDescriptionTextView.setText(Html.fromHtml(mHotel.description));
                    addStarsToLayout();
                    addLeafsToLayout();
                    setupLaunchButtons();

                    mIsRequestCompleted = true;
                    addImagesToSlider();

                } catch (JSONException e) {
                    Log.e(TAG, "Error getting the post from costa rican hotels");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error){
                // Keeps the flag false so the message is shown again if the view is recreated.
                mIsConnected = false;
                showNoConnectionMessage();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        ApplicationController.getInstance().addToRequestQueue(req, TAG);
    }



    /**
     * Method adds star layout to the detail fragment
     */
    private void addStarsToLayout() {

        // A level of 0 or below leaves the layout at its XML visibility.
        if (mHotel.starsLevel > 0) {
            mStarLayoutCount.setVisibility(View.VISIBLE);
            mTextViewStars.setText(String.valueOf(mHotel.starsLevel));
        }
    }


    /**
     * Method adds cst layout to the detail fragment
     */
    private void addLeafsToLayout() {

        if (mHotel.cstLevel > 0) {
            mCstLayoutCount.setVisibility(View.VISIBLE);
            mTextViewCst.setText(String.valueOf(mHotel.cstLevel));
        }
    }



    /**
     * Method that attach the images to be heroes!
     **/
    public void addImagesToSlider(){

        ((DetailActivity) getActivity()).addImageToSlider(mHotel.previewImage1, mHotel.previewImage2,
                mHotel.previewImage3, mHotel.previewImage4);
    }


    /**
     * No connection message view
     **/
    public void showNoConnectionMessage(){
        // GONE, so the progress bar takes no space next to the centered message.
        mProgressBar.setVisibility(View.GONE);

        //**Textview to add**
        TextView noConnectionTextView = new TextView(getActivity());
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

                    //**Reseting the progress bar**
                    mProgressBar.setVisibility(View.VISIBLE);

                    //**Creating the request again**
                    getHotelFromUrl(mRequestUrl);
                }
            }
        });
    }

    /**
     * Initial configuration for the launch buttons
     **/
    private void setupLaunchButtons() {

        mWebSiteButton.setVisibility(View.VISIBLE);
        mFacebookButton.setVisibility(View.VISIBLE);

        // Buttons with an empty URL stay visible but disabled, and nothing here re-enables them.
        if (mHotel.facebookUrl.isEmpty()) {
            mFacebookButton.setEnabled(false);
        }

        if (mHotel.webSiteUrl.isEmpty()) {
            mWebSiteButton.setEnabled(false);
        }
    }


    /**
     * Browser to the website
     */
    private void launchBrowser() {
        if (mIsRequestCompleted) {
            String url = mHotel.webSiteUrl;

            if (!url.isEmpty()) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                //**Launching the intent to the website passed by parameter**
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } else {
                Toast newToast = Toast.makeText(getActivity(), getString(R.string.no_website), Toast.LENGTH_SHORT);
                newToast.show();
            }

        } else {
            Toast newToast = Toast.makeText(getActivity(), getString(R.string.wait_to_load), Toast.LENGTH_SHORT);
            newToast.show();
        }

    }


    /**
     * Launching facebook intent
     */
    private void launchFacebook() {
        if (mIsRequestCompleted) {
            String url = mHotel.facebookUrl;

            if (!url.isEmpty()) {
                /**CHECK IF THE URL HAS THE CORRECT FORMAT REQUIRED BY THE FACEBOOK INTENT**/
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                /**CHECK IF USER HAS THE FACEBOOK APP**/
                try {
                    //Check if they have the app and if the app has the minimum required version
                    //which supports direct app links
                    int versionCode = getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;

                    //If the app has the correct format and the right app version, launch the app on the facebook section
                    if (versionCode >= 3002850) {
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        //If the version isn't correct, then launch from a browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }

            } else {
                Toast newToast = Toast.makeText(getActivity(), getString(R.string.no_facebook), Toast.LENGTH_SHORT);
                newToast.show();
            }

        } else {
            Toast newToast = Toast.makeText(getActivity(), getString(R.string.wait_to_load), Toast.LENGTH_SHORT);
            newToast.show();
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs on final destruction, not on rotation. It
        // cancels the request tagged TAG.
        ApplicationController.getInstance().cancelPendingRequests(TAG);
    }
}
