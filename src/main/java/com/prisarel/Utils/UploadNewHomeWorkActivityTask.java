/*
 * An AsyncTask that uploads a homework submission as a multipart request made of form fields plus
 * one part per file path. onPreExecute runs on the UI thread, acquires a partial wake lock and
 * shows a spinner dialog. doInBackground then builds and sends the request and returns the
 * response text. onPostExecute releases the lock, closes the dialog, shows a success or failure
 * toast and finishes the owning activity in both cases.
 */
package com.prisarel.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadNewHomeWorkActivityTask extends AsyncTask<String, String, String> {
    ProgressDialog pd;
    String classDetails;
    Activity context;
    /**
     * Local file paths, each sent as one file part.
     */
    ArrayList<String> arrayList;
    private PowerManager.WakeLock mWakeLock;

    public UploadNewHomeWorkActivityTask(Activity context, String classDetails, ArrayList<String> arrayList) {
        this.context = context;
        this.classDetails = classDetails;
        this.arrayList = arrayList;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Expects values[0] to be a bare number, so "40" shows "40% Uploading...".
        pd.setMessage(values[0] + "% Uploading...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off, so the upload
        // can continue; it is released in onPostExecute.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Please wait while Uploading...");
        pd.show();

    }

    @Override
    protected String doInBackground(String... params) {
        MultipartUtility multipart = null;
        String result = "";
        List<String> response = null;
        try {
            String charset = "UTF-8";
            String apiUrl = "https://mobileapi.school-portal.example/ParentAppFileReceiver/Homework.aspx";
            multipart = new MultipartUtility(apiUrl, charset);
            // Reads params[1] through params[6], so execute needs at least seven arguments;
            // params[0] is not sent.
            multipart.addFormField("MsgType", params[1]);
            multipart.addFormField("studentId", params[2]);
            multipart.addFormField("AssessmentId", params[3]);
            multipart.addFormField("Studentcomments", params[4]);
            multipart.addFormField("TypeOfMedia", params[5]);
            multipart.addFormField("SchoolCode", params[6]);

            for (int i = 0; i < arrayList.size(); i++) {
                // Each part is named after the file's base name, so "/sdcard/hw/page1.jpg" becomes
                // "page1.jpg".
                multipart.addFilePart(new File(arrayList.get(i)).getName(), new File(arrayList.get(i)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Nulling the utility on failure skips finish below.
            multipart = null;
        }
        try {
            if (multipart != null) {
                response = multipart.finish();
            }
        } catch (IOException e) {
        }
        // a failed upload leaves the result empty, which is reported as not sent
        if (response != null) {
            for (String line : response) {

                // Response lines are joined with no separator, so ["1", "OK"] becomes "1OK".
                result += line;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mWakeLock.release();
        pd.dismiss();
        // Success only means the response contains the character "1" anywhere, so both "1" and
        // "Saved 10" count.
        if (result.contains("1")) {
            Toast.makeText(context, "Home Work Submission Completed.", Toast.LENGTH_LONG).show();
            context.finish();

        } else {

            Toast.makeText(context, "Not Send.", Toast.LENGTH_LONG).show();
            context.finish();
        }
    }
}
