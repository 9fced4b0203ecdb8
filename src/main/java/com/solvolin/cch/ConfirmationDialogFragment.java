/*
 * Supplies a dialog fragment whose content is the confirmation_dialog layout, inflated without
 * attaching it to the container so the dialog can place it itself.
 */
package com.solvolin.cch;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConfirmationDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.confirmation_dialog, container, false);
    }





}
