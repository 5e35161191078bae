/*
 * A reusable two-button alert dialog whose title, message, button labels and numeric id travel in
 * the fragment's argument Bundle. getInstance stores them, onCreateDialog copies them into fields
 * through setAttributes and wires the buttons, and each button reports back to the hosting
 * activity with the dialog id. The activity must implement ISimpleDialog; if it does not, or no
 * arguments are present, an empty dialog with no title, message or buttons is returned.
 */
package com.garmerex.gdpc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Creates simple dialog using Dialog Fragment.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Attributes, passed through the instance
     */
    private int dialogId = 0;
    /**
     * Set from getActivity() in setAttributes; null until the dialog is built with valid
     * arguments.
     */
    private ISimpleDialog iSimpleDialogCallback = null;
    private String title = null;
    private String message = null;
    private String positiveText = null;
    private String negativeText = null;

    /**
     * Returns an instance of this object.
     */
    public static SimpleDialogFragment getInstance(int dialogId, String title, String message, String positiveLabelButton, String negativeLabelButton) {
        // Values go into the argument Bundle rather than fields so they survive the fragment being
        // recreated, for example on rotation.
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();

        Bundle args = new Bundle();
        args.putInt("extraSimpleDialogId", dialogId);
        args.putString("extraTitleAlertDialog", title);
        args.putString("extraMessageAlertDialog", message);
        args.putString("extraPositiveTextAlertDialog", positiveLabelButton);
        args.putString("extraNegativeTextAlertDialog", negativeLabelButton);
        simpleDialogFragment.setArguments(args);
        return simpleDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedBundleInstance) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        // Both conditions are needed: the arguments supply the text and the activity must be
        // castable to the callback type in setAttributes.
        if (getArguments() != null && getActivity() instanceof ISimpleDialog) {
            //Set attributes
            setAttributes(getArguments());
            //Title
            dialogBuilder.setTitle(title);
            //Message
            dialogBuilder.setMessage(message);
            //Yes button
            dialogBuilder.setPositiveButton(positiveText, (dialog, which) -> {
                // Positive callback
                if (iSimpleDialogCallback != null) {
                    // dialogId lets one activity tell apart several dialogs that share the same
                    // callbacks.
                    iSimpleDialogCallback.onPositiveSimpleDialogCallback(dialogId);
                }
            });
            //No button.
            dialogBuilder.setNegativeButton(negativeText, (dialog, which) -> {
                // Negative callback
                if (iSimpleDialogCallback != null) {
                    iSimpleDialogCallback.onNegativeSimpleDialogCallback(dialogId);
                }
            });
            return dialogBuilder.create();
        } else {
            return dialogBuilder.create();
        }
    }

    /**
     * Set the attributes for this object.
     */
    private void setAttributes(Bundle bundle) {
        iSimpleDialogCallback = (ISimpleDialog) getActivity();
        dialogId = bundle.getInt("extraSimpleDialogId");
        title = bundle.getString("extraTitleAlertDialog");
        message = bundle.getString("extraMessageAlertDialog");
        positiveText = bundle.getString("extraPositiveTextAlertDialog");
        negativeText = bundle.getString("extraNegativeTextAlertDialog");
    }

    /**
     * My Interface to callback the caller.
     */
    public interface ISimpleDialog {

        /**
         * Called with the id passed to getInstance, so an implementation can switch on it to
         * decide which action to take.
         */
        public void onPositiveSimpleDialogCallback(int dialogId);
        public void onNegativeSimpleDialogCallback(int dialogId);

    }

}
