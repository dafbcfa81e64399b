/*
 * Fetches homework items for a subject, date, section, student and chosen type, and lists them one
 * per row through OnlineHomeWorkAdapter. The adapter calls itemClicked with an assessment id and a
 * file type, which opens the system picker. onActivityResult then turns the chosen Uri into a
 * local path and starts UploadNewHomeWorkActivityTask with it. The assessment id is kept in a
 * field between those two calls, and audio playback shares the static mediaPlayer, which onStop
 * halts.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisarel.Adapter.OnlineHomeWorkAdapter;
import com.prisarel.Interface.PositionClickListener;
import com.prisarel.Model.OnlineHWModel;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;
import com.prisarel.Utils.UploadNewHomeWorkActivityTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists one subject's homework items of one kind for the date chosen on the menu, and hands in
 * an image or a PDF for an item.
 */
public class OnlineHomeWorkActivity extends AppCompatActivity implements PositionClickListener {
    // Shared with the adapters, which play an item's audio through it.
    public static MediaPlayer mediaPlayer;
    ArrayList<OnlineHWModel> onlineHWModelArrayList;
    OnlineHomeWorkAdapter onlineHomeWorkAdapter;
    RecyclerView recycler_view;
    ImageView back;
    /**
     * subjectId and userSelectedType come from the launching intent; AssessmentId is set in
     * itemClicked and read back in onActivityResult.
     */
    String subjectId, userSelectedType, AssessmentId;
    /**
     * Request codes that tell onActivityResult whether an image or a PDF was picked.
     */
    private int SELECT_FILE = 1;
    private int SELECT_PDF_FILE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_hw);

        back = findViewById(R.id.back);
        recycler_view = findViewById(R.id.recycler_view);
        onlineHWModelArrayList = new ArrayList<>();

        // Either extra is null if the launching intent did not supply it, and is then concatenated
        // into the query as the text "null".
        subjectId = getIntent().getStringExtra("subjectId");
        userSelectedType = getIntent().getStringExtra("UserSelectedType");

        if (isConnected()) {
            // The date comes from the file OnlineHomeWorkMenuActivity writes under SELECTED_DATE.
            // It and SEC_ID, STUDENT_ID and SchoolCode default to empty strings when missing.
            SharedPreferences sp1 = getSharedPreferences(OnlineHomeWorkMenuActivity.SELECTED_DATE, MODE_PRIVATE);
            String selectedDate = sp1.getString(OnlineHomeWorkMenuActivity.SELECTED_DATE, "");
            SharedPreferences sp2 = getSharedPreferences("SEC_ID", MODE_PRIVATE);
            String SecId = sp2.getString("SEC_ID", "");
            SharedPreferences sp3 = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
            String StudentId = sp3.getString("STUDENT_ID", "");
            SharedPreferences sp4 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
            String SchoolCode = sp4.getString("SchoolCode", "");

            // Six arguments, in the order doInBackground reads them: subject, date, section,
            // student, type, school code.
            new GetOnlineHomeWorkTask().execute(subjectId, selectedDate, SecId, StudentId, userSelectedType, SchoolCode);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by the adapter's submission panel: "1" picks an image, "2" a PDF, for that item.
     */
    @Override
    public void itemClicked(String assessmentId, String type) {
        // Kept in a field because the picker result arrives later, in onActivityResult, without
        // it.
        AssessmentId = assessmentId;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type other than "1" or "2" opens nothing, though the stored id has already been
        // overwritten.
        if (type.equals("1")) {
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_FILE);
        } else if (type.equals("2")) {
            intent.setType("application/pdf");
            startActivityForResult(intent, SELECT_PDF_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result returns without uploading.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Any request code other than SELECT_FILE is treated as a PDF. The extension matters only
        // when the file's own name cannot be read.
        String msgType = requestCode == SELECT_FILE ? "IMAGE" : "PDF";
        String path = getFilePath(data.getData(), requestCode == SELECT_FILE ? ".jpg" : ".pdf");
        // Null means the copy failed, so nothing is uploaded.
        if (path == null) {
            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            return;
        }
        // Checked after copying, so an offline attempt still leaves the copied file in the cache
        // directory.
        if (!isConnected()) {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences sp1 = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
        String studentId = sp1.getString("STUDENT_ID", "");
        SharedPreferences sp2 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
        String SchoolCode = sp2.getString("SchoolCode", "");

        // The task takes a list of paths, here holding exactly one. msgType is passed twice, with
        // the student id and assessment id between those slots and the school code last.
        ArrayList<String> files = new ArrayList<>();
        files.add(path);
        // params[0] is not read by the task.
        new UploadNewHomeWorkActivityTask(this, "", files).execute("", msgType, studentId, AssessmentId,
                "", msgType, SchoolCode);
    }

    /**
     * A file Uri gives its path; a content Uri is copied into the cache directory first.
     */
    private String getFilePath(Uri uri, String extension) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try {
            // Asks the provider for the display name. A missing name leaves name null, and any
            // exception is swallowed so the copy can still go ahead.
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        if (name == null || name.length() == 0) {
            // Fallback name built from the clock and the caller's extension; for example, a PDF
            // pick at millis 1700 becomes "homework_1700.pdf".
            name = "homework_" + System.currentTimeMillis() + extension;
        }
        try {
            // A file of the same name already in the cache directory is overwritten by the new
            // copy.
            File file = new File(getCacheDir(), name);
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // bytes read in each pass.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open or copy returns null, which onActivityResult reports with a
            // retry toast.
            return null;
        }
    }

    /**
     * Shown when the server returns an empty array; the empty list is still attached after it.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find Home Work for you.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            @RequiresApi(api = 16)
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    class GetOnlineHomeWorkTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OnlineHomeWorkActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Home Works...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The reply is expected as a JSON array whose objects carry every key read below; one
            // missing key aborts the whole list.
            return ParentAppRequest.post("https://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppOnlineHomeWork?",
                    "&SubjectId=" + strings[0] + "&HomeWorkDate=" + strings[1] + "&SectionId=" + strings[2]
                            + "&StudentId=" + strings[3] + "&UserSelectedType=" + strings[4] + "&SchoolCode=" + strings[5]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                // A null or empty reply only shows a toast, and the recycler keeps whatever it
                // already had.
                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    onlineHWModelArrayList = new ArrayList<>();
                    JSONArray jSArray = new JSONArray(result);
                    for (int i = 0; i < jSArray.length(); i++) {
                        JSONObject json_data = jSArray.getJSONObject(i);
                        OnlineHWModel onlineHWModel = new OnlineHWModel();
                        onlineHWModel.setAssessmentId(json_data.getString("AssessmentId"));
                        onlineHWModel.setMsg_type(json_data.getString("MsgType"));
                        onlineHWModel.setSub(json_data.getString("Subject_Name"));
                        onlineHWModel.setTitle(json_data.getString("Title"));
                        onlineHWModel.setDesc(json_data.getString("Description"));
                        onlineHWModel.setUrl_img(json_data.getString("MediaURL"));
                        onlineHWModel.setPdf(json_data.getString("PdfURL"));
                        onlineHWModel.setComments(json_data.getString("Comments"));
                        onlineHWModel.setTotalObtainedMarks(json_data.getString("TotalObtainedMarks"));
                        onlineHWModelArrayList.add(onlineHWModel);
                    }
                    if (onlineHWModelArrayList.size() == 0) {
                        appNoRecordDialog();
                    }
                    // The activity is passed twice: once as the context and once as the
                    // PositionClickListener that receives submission taps.
                    onlineHomeWorkAdapter = new OnlineHomeWorkAdapter(OnlineHomeWorkActivity.this, onlineHWModelArrayList,
                            OnlineHomeWorkActivity.this);
                    // One column, so the grid works as a single vertical list.
                    recycler_view.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                    recycler_view.setAdapter(onlineHomeWorkAdapter);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    // Leaving the screen stops an audio item that is still playing
    @Override
    protected void onStop() {
        super.onStop();
        // A player that exists but is paused is left as it is; a playing one is stopped but not
        // released or cleared.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
