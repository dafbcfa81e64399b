/*
 * Lists the school's text notices for the student whose id is stored in preferences. onCreate
 * opens the local database, starts a network fetch and then fills the list from cached TEXT rows.
 * The fetch answers on the main thread only after onCreate returns, so the cached list shows first
 * and is then replaced. On a JSON array answer the background task swaps the TEXT rows of
 * TableMediaMaster for the new ones and rebuilds the adapter. The sync button repeats the fetch,
 * while back closes the screen.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.prisarel.Adapter.TextNotificationAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.TextNotificationModel;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text notifications from the school: fetched from ParentAppMediaMaster (MediaType TEXT), cached
 * in TableMediaMaster and listed by date; offline the cached list is shown.
 */
public class TextNotificationsActivity extends AppCompatActivity {

    /**
     * Created when the activity instance is built; it writes each fetched notice into the cache.
     */
    DBController controller = new DBController(this);
    RecyclerView recyclerView;
    private ArrayList<TextNotificationModel> textModelArrayList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;
    /**
     * Handle shared by the cache read in onCreate and the delete in onPostExecute; if opening
     * fails it stays null, so the cache read throws into its empty catch and nothing shows until a
     * fetch succeeds.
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

        getTextNotifications();

        try {
            textModelArrayList = new ArrayList<>();
            Cursor cursor = sql.rawQuery("SELECT MediaDate,MediaText FROM TableMediaMaster where MediaType=?",
                    new String[]{"TEXT"});
            // With no cached rows no adapter or layout manager is set, so the list stays blank
            // until the fetch answers.
            if (cursor.moveToFirst()) {
                do {
                    TextNotificationModel notification = new TextNotificationModel();
                    notification.setHw_dt(cursor.getString(0));
                    notification.setHw(cursor.getString(1));
                    textModelArrayList.add(notification);
                } while (cursor.moveToNext());

                madapter = new TextNotificationAdapter(this, textModelArrayList);
                recyclerView.setAdapter(madapter);
                // The layout manager is what lets the RecyclerView lay out the rows; without it
                // the adapter's items are not drawn.
                populateList();
            }
            cursor.close();
        } catch (Exception e) {

        }

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTextNotifications();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Fetches the text notifications of the selected child when online
    private void getTextNotifications() {
        if (isConnected()) {
            SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
            // Missing keys yield empty strings, which are still sent in the request.
            String SchoolCode = preferences.getString("SchoolCode", "");
            SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
            String studentId = preferences1.getString("STUDENT_ID", "");
            new GetTextNotifications().execute(studentId, SchoolCode);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    // Configures the RecyclerView layout
    public void populateList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    class GetTextNotifications extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(TextNotificationsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Notifications...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the student id and params[1] the school code, in the order execute
            // passed them; both go into the query text as they are, without encoding.
            return ParentAppRequest.post("http://mobileapi.parentportal.example/ParentApi/ParentApp.asmx/ParentAppMediaMaster?",
                    "&MediaType=TEXT&StudentId=" + params[0] + "&SchoolCode=" + params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed before parsing so a failed parse still leaves no dialog on screen.
            pd.dismiss();
            try {
                // Parsing comes first: an answer that is not a JSON array throws here, before the
                // delete, so the old cache survives and only a retry toast is shown.
                JSONArray m_jArry = new JSONArray(result);
                // Only TEXT rows are dropped; rows of other media types in the same table are
                // kept.
                sql.delete("TableMediaMaster", "MediaType=?", new String[]{"TEXT"});
                textModelArrayList = new ArrayList<>();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    controller.InsertMediaMaster(jo_inside.getString("CreatedDate"),
                            jo_inside.getString("Description"),
                            jo_inside.getString("DownloadURL"), "TEXT");
                    controller.close();
                    TextNotificationModel notification = new TextNotificationModel();
                    notification.setHw_dt(jo_inside.getString("CreatedDate"));
                    notification.setHw(jo_inside.getString("Description"));
                    textModelArrayList.add(notification);
                }
                // An empty array gives an empty list here, which clears the rows shown from the
                // cache.
                madapter = new TextNotificationAdapter(TextNotificationsActivity.this, textModelArrayList);
                recyclerView.setAdapter(madapter);
                populateList();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
