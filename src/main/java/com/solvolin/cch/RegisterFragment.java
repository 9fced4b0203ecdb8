/*
 * Collects a name, last name, country and email, validates them, and sends them to a registration
 * endpoint as query parameters of an HTTP POST run off the main thread. Submit calls validateData,
 * which stores URL-encoded values in the fields; when every field passes and a connection exists,
 * it shows a progress dialog and starts RegisterAsyncTask. The task's postData reads a plain
 * integer reply and routes to the done or error dialog. On success the is_registered preference
 * read by MainActivity is stored, and the hosting activity closes when the confirmation is
 * dismissed.
 */
package com.solvolin.cch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.solvolin.cch.Objects.FancyButton;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterFragment extends Fragment {

    private FancyButton mSubmitButton;
    private FancyButton mItineraryButton;
    private FancyButton mRequirementsButton;
    private EditText mEditTextName;
    private EditText mEditTextLastName;
    private EditText mEditTextCountry;
    private EditText mEditTextEmail;

    /**
     * Set by validateData and read by postData on the background thread. The first three are
     * already URL-encoded; the email is kept raw and encoded at post time.
     */
    String mPersonName;
    String mPersonLastName;
    String mPersonCountry;
    String mPersonEmail;

    /**
     * Created and shown by sendData, and dismissed by the success and error paths.
     */
    ProgressDialog mSendingDialog;

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain the fragment
        setRetainInstance(true);

        //initialize variables
        mPersonName = "";
        mPersonLastName = "";
        mPersonCountry = "";
        mPersonEmail = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_register, container, false);
        mEditTextName = (EditText) mRootView.findViewById(R.id.editText_name);
        mEditTextLastName = (EditText) mRootView.findViewById(R.id.editText_last_name);
        mEditTextCountry = (EditText) mRootView.findViewById(R.id.editText_country);
        mEditTextEmail = (EditText) mRootView.findViewById(R.id.editText_email);
        mSubmitButton = (FancyButton) mRootView.findViewById(R.id.button_submit);
        mItineraryButton = (FancyButton) mRootView.findViewById(R.id.button_itinerary);
        mRequirementsButton = (FancyButton) mRootView.findViewById(R.id.button_requirements);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });

        mItineraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(getActivity(), RequirementsActivity.class);
                // The itinerary button passes 0 as first_position, and the requirements button
                // passes 1.
                newIntent.putExtra("first_position",0);
                startActivity(newIntent);
            }
        });

        mRequirementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(getActivity(), RequirementsActivity.class);
                newIntent.putExtra("first_position",1);
                startActivity(newIntent);
            }
        });
    }

    private void validateData() {
        // Every field is checked even after one fails, so that all errors show at once. isEmpty
        // tests only length, so a field holding only spaces passes.
        boolean isValidData = true;

        if (mEditTextName.getText().toString().isEmpty()) {
            mEditTextName.setError(getString(R.string.field_required));
            isValidData = false;
        } else {
            // Encoding keeps spaces and symbols from breaking the query string; for example "Ana
            // María" becomes "Ana%20Mar%C3%ADa".
            mPersonName = Uri.encode(mEditTextName.getText().toString());
        }

        if (mEditTextLastName.getText().toString().isEmpty()) {
            mEditTextLastName.setError(getString(R.string.field_required));
            isValidData = false;
        } else {
            mPersonLastName = Uri.encode(mEditTextLastName.getText().toString());
        }

        if (mEditTextCountry.getText().toString().isEmpty()) {
            mEditTextCountry.setError(getString(R.string.field_required));
            isValidData = false;
        } else {
            mPersonCountry = Uri.encode(mEditTextCountry.getText().toString());
        }

        if (mEditTextEmail.getText().toString().isEmpty()) {
            mEditTextEmail.setError(getString(R.string.field_required));
            isValidData = false;
        } else {
            // Stored raw for the pattern check and encoded later in postData.
            mPersonEmail = mEditTextEmail.getText().toString();
            // A nonempty but malformed address such as "ana@" fails the pattern and gets its own
            // error message.
            if (!isValidEmail(mPersonEmail)) {
                isValidData = false;
                mEditTextEmail.setError(getString(R.string.invalid_email));
            }
        }

        // post the data to the registration server
        if (isValidData) {
            if (ApplicationController.getInstance().verifyConnection(getActivity())) {
                // Starts the progress dialog and the background post.
                sendData();
            } else {
                Toast newToast = Toast.makeText(getActivity(), getString(R.string.no_connection_message), Toast.LENGTH_SHORT);
                newToast.show();
            }
        }

    }

    private void sendData() {
        mSendingDialog = new ProgressDialog(getActivity());
        mSendingDialog.setTitle(getString(R.string.register_dialog_title));
        mSendingDialog.setCanceledOnTouchOutside(false);
        mSendingDialog.setMessage(getString(R.string.register_dialog_message));
        mSendingDialog.show();

        // Runs postData on a background thread, so this method returns at once.
        new RegisterAsyncTask().execute();
    }

    private void postData() {
        String postUrl = "https://acme-chamber.example/herramientas/json_hotels_traveltradeshow/insertar_Participante_CCH_traveltradeshow.php?";
        HttpClient httpclient = new DefaultHttpClient();

        try {
            // All values travel in the URL, and the POST has no body.
            postUrl = postUrl + "nombre=" + mPersonName + "&apellido=" + mPersonLastName + "&pais=" + mPersonCountry + "&email=" + Uri.encode(mPersonEmail);
            HttpPost httppost = new HttpPost(postUrl);

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                String responseString = EntityUtils.toString(responseEntity);
                // The reply must be an integer in text form: 1 means success and any other number
                // means failure. Non-numeric text throws NumberFormatException, which the generic
                // catch turns into the error dialog.
                int intResponse = Integer.parseInt(responseString);

                if (intResponse == 1) {
                    showDoneDialog();
                } else {
                    showErrorDialog();
                }

            } else {
                showErrorDialog();
            }

        } catch (ClientProtocolException e) {
            showErrorDialog();
            Log.e("register_fragment", "error registering");
        } catch (IOException e) {
            showErrorDialog();
            Log.e("register_fragment", "error registering");
        } catch (Exception e) {
            showErrorDialog();
            Log.e("register_fragment", "error registering");
            e.printStackTrace();
        } finally {
            // Each call creates its own client, so its connection manager is shut down every time,
            // whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }

    }

    private void showDoneDialog() {
        // the user may leave the screen before the answer comes
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSendingDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                // Once this flag is stored, MainActivity.onCreate stops opening the greeting
                // screen; commit writes it synchronously.
                editor.putBoolean("is_registered", true);
                editor.commit();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.dialog_title)
                                .setMessage(R.string.now_participating)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which)
                                    {
                                        // Both the OK button and a back-press cancel finish the
                                        // hosting activity.
                                        getActivity().finish();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(
                                            final DialogInterface dialog)
                                    {
                                        getActivity().finish();
                                    }})
                                .show();
                        // A touch outside the dialog does not dismiss it.
                        alertDialog.setCanceledOnTouchOutside(false);
                    }
                });



            }
        });
    }

    private void showErrorDialog() {
        mSendingDialog.dismiss();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the fragment may detach between posting
                // the runnable and running it.
                if (getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title).setMessage(R.string.register_dialog_message_error).show();
            }
        });

    }

    private void showErrorNoInternet() {
        mSendingDialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title).setMessage(R.string.no_connection_message).show();
            }
        });

    }

    private void showNoValidEmail() {

    }

    /**
     * Returns false for null or empty input; otherwise the whole text must match the platform
     * email pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The generic parameters go unused: no arguments are passed, no progress is published, and the
     * result is always null.
     */
    private class RegisterAsyncTask extends AsyncTask<String, Integer, Double> {

        @Override
        protected Double doInBackground(String... params) {
            postData();
            return null;
        }

        @Override
        protected void onPostExecute(Double result){
            super.onPostExecute(result);
        }
    }
}
