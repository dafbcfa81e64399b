/*
 * Shows the selected child's attendance list. Cache reads go straight to an SQLiteDatabase handle
 * opened here, and writes go through DBController. onCreate starts the network fetch and, without
 * waiting for it, fills the list from the rows the cache already holds. When
 * GetAttendance.onPostExecute runs, it rebuilds both the cache and the adapter from the reply. The
 * student id and school code come from SharedPreferences files written elsewhere, and the sync
 * button repeats the same fetch.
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
 * The selected child's attendance: fetched from ParentAppAttendance, cached in TableAttendance
 * (replaced on every fetch) and listed as date and status; offline the cached list is shown.
 */
public class AttendanceNewActivity extends AppCompatActivity {

    /**
     * Built with the activity as its context during field initialisation; it is used only from
     * GetAttendance.onPostExecute, on the main thread.
     */
    DBController controller = new DBController(this);
    RecyclerView recyclerView;
    private ArrayList<TextNotificationModel> attendanceList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;
    /**
     * Opened in onCreate. If opening throws, it stays null, the cache read fails inside its own
     * try, and the screen starts empty.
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

        // The fetch is asynchronous, so the cached rows read below appear first and are swapped
        // out when the reply arrives. Offline, this only shows a toast and the cache is all the
        // user sees.
        getAttendance();

        try {
            attendanceList = new ArrayList<>();
            // Column 0 is the date and column 1 the status; they fill the model's date and text
            // fields that TextNotificationAdapter displays.
            Cursor cursor = sql.rawQuery("SELECT AttendanceDate,AttendanceStatus FROM TableAttendance", null);
            if (cursor.moveToFirst()) {
                do {
                    TextNotificationModel attendance = new TextNotificationModel();
                    attendance.setHw_dt(cursor.getString(0));
                    attendance.setHw(cursor.getString(1));
                    attendanceList.add(attendance);
                } while (cursor.moveToNext());

                // An adapter is attached only when the table has at least one row; with an empty
                // cache the list has no adapter until a fetch succeeds.
                madapter = new TextNotificationAdapter(this, attendanceList);
                recyclerView.setAdapter(madapter);
                populateList();
            }
            cursor.close();
        } catch (Exception e) {

        }

        // Sync reruns the same fetch, and each successful run builds a fresh list and adapter
        // rather than updating the existing ones.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttendance();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Fetches the attendance of the selected child when online
    private void getAttendance() {
        // Both values default to an empty string when the preference was never written, and are
        // sent that way.
        if (isConnected()) {
            SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
            String SchoolCode = preferences.getString("SchoolCode", "");
            SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
            String studentId = preferences1.getString("STUDENT_ID", "");
            // Order matters: doInBackground reads params[0] as StudentId and params[1] as
            // SchoolCode.
            new GetAttendance().execute(studentId, SchoolCode);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    // Configures the RecyclerView layout
    public void populateList() {
        // Called after every adapter swap, so the layout manager is replaced along with the
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Offline means no active network, or one that is not yet connected; every fetch on this
     * screen is gated on this check.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    class GetAttendance extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen is blocked until onPostExecute dismisses it, whether
            // or not the reply parses.
            pd = new ProgressDialog(AttendanceNewActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Attendance...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is expected to be a JSON array of objects carrying AttendanceDate and
            // AttendanceStatus strings.
            return ParentAppRequest.post("http://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppAttendance?",
                    "&StudentId=" + params[0] + "&SchoolCode=" + params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Parsing happens before the cache is touched, so a reply that is not a JSON array
                // reaches the catch with the old rows and the old list still in place.
                JSONArray m_jArry = new JSONArray(result);
                controller.Deleteattendancetables(0);
                attendanceList = new ArrayList<>();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    // A missing key throws partway through the loop. Rows already inserted stay in
                    // the cache, while the screen keeps the previous adapter and shows the retry
                    // toast.
                    controller.InsertTableAttendance(jo_inside.getString("AttendanceDate"),
                            jo_inside.getString("AttendanceStatus"));
                    controller.close();
                    TextNotificationModel attendance = new TextNotificationModel();
                    attendance.setHw_dt(jo_inside.getString("AttendanceDate"));
                    attendance.setHw(jo_inside.getString("AttendanceStatus"));
                    attendanceList.add(attendance);
                }
                madapter = new TextNotificationAdapter(AttendanceNewActivity.this, attendanceList);
                recyclerView.setAdapter(madapter);
                populateList();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
