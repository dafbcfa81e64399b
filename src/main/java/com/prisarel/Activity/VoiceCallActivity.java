/*
 * Lists the school's voice messages for the student whose id is stored in preferences, in the same
 * flow as the text notices but with MediaType VOICE. onCreate opens the local database, starts the
 * fetch, then fills the list from cached VOICE rows; the fetched list replaces them once the task
 * answers on the main thread. Each row carries the audio URL, date and description. The static
 * player shared with the adapter lets onStop halt playback that a row started, while sync repeats
 * the fetch and back finishes the activity.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisarel.Adapter.VoiceCallAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.VoiceCallModel;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Voice messages from the school: fetched from ParentAppMediaMaster (MediaType VOICE), cached in
 * TableMediaMaster and listed; offline the cached list is shown. VoiceCallAdapter plays a row
 * through mediaPlayer.
 */
public class VoiceCallActivity extends AppCompatActivity {

    /**
     * Static, so the adapter reaches it without a reference to this activity; it is null until
     * something assigns it, which is why onStop checks it.
     */
    public static MediaPlayer mediaPlayer;
    DBController controller = new DBController(this);
    RecyclerView recyclerView;
    private ArrayList<VoiceCallModel> voiceModelArrayList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;
    /**
     * Opened in onCreate and shared by the cache read and the delete after a fetch; if opening
     * fails it stays null and the cache read falls into its empty catch.
     */
    SQLiteDatabase sql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);

        try {
            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        } catch (Exception e) {

        }

        getVoiceMessages();

        try {
            voiceModelArrayList = new ArrayList<>();
            // Column order matters: index 0 is the URL, 1 the date and 2 the text, matching the
            // setters below.
            Cursor cursor = sql.rawQuery("SELECT MediaURL,MediaDate,MediaText FROM TableMediaMaster where MediaType=?",
                    new String[]{"VOICE"});
            // No cached rows leaves the list without an adapter until the fetch answers.
            if (cursor.moveToFirst()) {
                do {
                    VoiceCallModel voiceCall = new VoiceCallModel();
                    voiceCall.setVoiceNode(cursor.getString(0));
                    voiceCall.setVoiceNodedate(cursor.getString(1));
                    voiceCall.setVoiceNodeName(cursor.getString(2));
                    voiceModelArrayList.add(voiceCall);
                } while (cursor.moveToNext());

                madapter = new VoiceCallAdapter(this, voiceModelArrayList);
                recyclerView.setAdapter(madapter);
                populateList();
            }
            cursor.close();
        } catch (Exception e) {

        }

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVoiceMessages();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Fetches the voice messages of the selected child when online
    private void getVoiceMessages() {
        if (isConnected()) {
            SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
            // Absent keys become empty strings and are sent as such.
            String SchoolCode = preferences.getString("SchoolCode", "");
            SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
            String studentId = preferences1.getString("STUDENT_ID", "");
            new GetVoiceMessages().execute(studentId, SchoolCode);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    // Configures the RecyclerView layout
    public void populateList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
    }

    // Leaving the screen stops a voice message that is still playing
    @Override
    protected void onStop() {
        super.onStop();
        // stop only halts playback; the player object stays assigned in the static field.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    class GetVoiceMessages extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(VoiceCallActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Voice Messages...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the student id and params[1] the school code, as passed to execute;
            // both are pasted into the query text without encoding.
            return ParentAppRequest.post("http://mobileapi.parentportal.example/ParentApi/ParentApp.asmx/ParentAppMediaMaster?",
                    "&MediaType=VOICE&StudentId=" + params[0] + "&SchoolCode=" + params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing so that a failure below still closes it.
            pd.dismiss();
            try {
                // A non-array answer throws here, before the delete, so the cached VOICE rows
                // remain and a retry toast appears.
                JSONArray m_jArry = new JSONArray(result);
                // Only VOICE rows go; text and other media rows in the shared table stay.
                sql.delete("TableMediaMaster", "MediaType=?", new String[]{"VOICE"});
                voiceModelArrayList = new ArrayList<>();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    // Entries whose URL has at most one character are neither cached nor listed:
                    // an empty string or a single character such as "0" is skipped, while "a.mp3"
                    // passes.
                    if (jo_inside.getString("DownloadURL").length() > 1) {
                        controller.InsertMediaMaster(jo_inside.getString("CreatedDate"),
                                jo_inside.getString("Description"),
                                jo_inside.getString("DownloadURL"), "VOICE");
                        controller.close();
                        VoiceCallModel voiceCall = new VoiceCallModel();
                        voiceCall.setVoiceNode(jo_inside.getString("DownloadURL"));
                        voiceCall.setVoiceNodedate(jo_inside.getString("CreatedDate"));
                        voiceCall.setVoiceNodeName(jo_inside.getString("Description"));
                        voiceModelArrayList.add(voiceCall);
                    }
                }
                // If every entry was skipped or the array was empty, this empty adapter clears the
                // rows shown from the cache.
                madapter = new VoiceCallAdapter(VoiceCallActivity.this, voiceModelArrayList);
                recyclerView.setAdapter(madapter);
                populateList();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
