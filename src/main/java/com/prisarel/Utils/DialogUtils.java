/*
 * Static helpers for showing alert dialogs, toasts, snackbars and a single progress dialog, and
 * for running a callback after a delay. Two pieces of state are shared across calls: the progress
 * dialog currently on screen and the listener for the latest two-button dialog. showProgressDialog
 * and dismissProgressDialog work as a pair around the held dialog. The two-button dialog's click
 * handlers read the listener field when a button is tapped, not when the dialog is built.
 */
package com.prisarel.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.prisarel.R;

public class DialogUtils {
    /**
     * The one progress dialog currently held, or null when none is; showProgressDialog sets it and
     * dismissProgressDialog clears it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Listener stored by the most recent appDialogWithCallBack call.
     */
    private static OnClickListener onClickListener;

    /**
     * The "Ok" handler is empty because AlertDialog buttons already close the dialog when tapped.
     */
    public static void appDialog(Activity activity, String dialogMessageTitle, String dialogMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(dialogMessageTitle);
        dialogBuilder.setMessage(dialogMessage);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }
    /**
     * The positive button, labelled "Logout", calls onOk, and the negative button calls onCancel,
     * both on the listener held in the static field.
     */
    public static void appDialogWithCallBack(final Activity activity, String dialogMessageTitle, String dialogMessage,OnClickListener onClickListener) {
        DialogUtils.onClickListener = onClickListener;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(dialogMessageTitle)
                .setMessage(dialogMessage)
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      DialogUtils.onClickListener.onOk();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.onClickListener.onCancel();
                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();

    }

    public static void appToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void appToastLong(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each call first closes the held dialog if an earlier call still shows it, then holds the new
     * one.
     */
    public static void showProgressDialog(Context context, String dialogMessage) {
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(dialogMessage);
        // Back presses and outside taps cannot close it, so it stays up until
        // dismissProgressDialog runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            // Cleared even when the dialog was no longer showing, so the next dismiss call does
            // nothing and the next show call starts fresh.
            mProgressDialog = null;
        }
    }


    public static void noInternetMessage(Activity activity)
    {
        // Snackbar on API 21 and up, a short toast below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android.R.id.content is the activity's root content view, so the activity must
            // already have its layout set for the snackbar to find a parent.
            Snackbar snackbar=Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG);
            View view=   snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorAccent));
            snackbar.show();

        }else {
            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

     /**
      * Same accent-coloured snackbar as noInternetMessage, but with the caller's text, a short
      * duration and no API level check.
      */
     public static void appSnackBar(Activity activity,String message){

         Snackbar snackbar=Snackbar.make(activity.findViewById(android.R.id.content),message, Snackbar.LENGTH_SHORT);
         View view=   snackbar.getView();
         view.setBackgroundColor(ContextCompat.getColor(activity,R.color.colorAccent));
         snackbar.show();

     }

    /**
     * Callbacks for appDialogWithCallBack: onOk for the positive button and onCancel for the
     * negative one.
     */
    public interface OnClickListener {
        void onCancel();
        void onOk();
    }

    /**
     * The delay is in seconds and is multiplied by 1000 for postDelayed, so 3 waits 3000 ms.
     * Handler() binds to the calling thread's Looper, so the calling thread must have one, and the
     * callback runs on that same thread.
     */
    public static void delay(final int delay, final DelayCallback delayCallback) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCallback.afterDelay();
            }
        }, delay * 1000);
    }


    public interface DelayCallback {
        void afterDelay();
    }

}
