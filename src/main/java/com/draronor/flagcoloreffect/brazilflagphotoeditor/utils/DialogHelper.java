/*
 * Builds and shows an AlertDialog with an optional title, an optional message and up to three
 * buttons, each added only when its label is non-empty. The callback from the latest showDialog
 * call is kept in a field. Each button click reports to that callback and then dismisses the
 * dialog stored by the same latest call. showDialogWithoutNeutral is showDialog with an empty
 * neutral label.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogHelper {

    /**
     * Null until the first successful create, and replaced on every later showDialog, so the click
     * handlers always dismiss the dialog created last.
     */
    private AlertDialog dialog = null;
    private final Context context;
    private Callback listener;

    public DialogHelper(Context context) {
        this.context = context;
    }


    public void showDialog(String titleText, String messageText, String buttonTextPositive, String buttonTextNegative, String buttonTextNeutral, boolean cancelable, final Callback listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The click handlers read this field, not the parameter, so a later showDialog call sends
        // clicks on an earlier dialog still on screen to the newer callback.
        this.listener = listener;

        if (!TextUtils.isEmpty(titleText)) {
            builder.setTitle(titleText);
        }

        if (!TextUtils.isEmpty(messageText)) {
            builder.setMessage(messageText);
        }

        if (!TextUtils.isEmpty(buttonTextPositive)) {
            builder.setPositiveButton(buttonTextPositive, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    DialogHelper.this.listener.onPositive();
                    dialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(buttonTextNeutral)) {
            builder.setNeutralButton(buttonTextNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    DialogHelper.this.listener.onNeutral();
                    dialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(buttonTextNegative)) {
            builder.setNegativeButton(buttonTextNegative, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    DialogHelper.this.listener.onNegative();
                    dialog.dismiss();
                }
            });
        }
        // With cancelable false, a back press or an outside touch does not close the dialog, so
        // only a button can end it.
        builder.setCancelable(cancelable);
        // Any exception from create or show is printed and swallowed, so the caller gets no signal
        // when no dialog appears.
        try {
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogWithoutNeutral(String titleText, String messageText, String buttonTextPositive, String buttonTextNegative, boolean cancelable, final Callback listener) {
        // The empty neutral label fails the TextUtils.isEmpty check in showDialog, so no neutral
        // button is added.
        showDialog(titleText, messageText, buttonTextPositive, buttonTextNegative, "", cancelable, listener);
    }

    public interface Callback {
        void onPositive();

        void onNegative();

        void onNeutral();
    }

}
