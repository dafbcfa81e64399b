/*
 * Lists online homework subjects for a day chosen from a horizontal calendar covering the past
 * week. When onCreate finds a network, it saves today's date under the "SELECTED_DATE" preference
 * and starts GetOnlineTask. Each calendar selection saves the new date the same way and starts
 * another task. GetOnlineTask posts section id, date and school code, then clears the homework
 * tables through DBController. It builds a fresh list of OnlineHWMenuModel rows, installs a new
 * adapter and calls populateList to attach the layout manager. Section, student and school
 * identifiers are read from shared preferences on every request.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Adapter.OnlineHomeWorkMenuAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.OnlineHWMenuModel;
import com.prisarel.R;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHomeWorkMenuActivity extends AppCompatActivity {
    private static final int RequestPermissionCode = 7;
    /**
     * Static and reassigned for every accepted row, so after a load it refers to the last model
     * added, and it is shared across instances of this activity.
     */
    public static OnlineHWMenuModel onlineHWMenuModel;
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    public static final String SELECTED_DATE="SELECTED_DATE";
    ArrayList<OnlineHWMenuModel> onlineHWModelArrayList;
    ImageView back;
    RecyclerView recycler_view;
    OnlineHomeWorkMenuAdapter onlineHomeWorkAdapter;
    TextView attendance_status, attendance_date;
    Calendar c;
    SimpleDateFormat sdf;
    String SchoolCode, studentId, AssessmentId, TypeOfMedia, MsgType, Studentcomments;
    SQLiteDatabase sql;
    DBController controller = new DBController(this);
    int cnt = 0;
    ProgressDialog progressBar;
    SimpleDateFormat sdf_db = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf_fmt = new SimpleDateFormat("yyyy-MM-dd");

    SimpleDateFormat sdf_fmt1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats today's date as yyyy-MM-dd, the same pattern the calendar listener uses, so the
     * stored date has one format in both paths.
     */
    SimpleDateFormat sdf_db1 = new SimpleDateFormat("yyyy-MM-dd");
    int notifypendingbatch = 0;
    String selectedshowdate="";


    private int ATTACH_AUDIO = 1;
    private int ATTACH_PDF = 2;
    private int ATTACH_VIDEO = 3;
    private int RECORD_VIDEO = 4;
    private int RECORD_AUDIO = 5;
    private int TAKE_PHOTO = 6;
    private int ATTACH_PHOTO = 7;
    private String userChoosenTask;
    private int REQUEST_CAMERA = 0;
    private int SELECT_FILE = 1;
    private int SELECT_PDF_FILE = 0;
    private ProgressDialog pdialog = null;
    private int progressBarStatus = 0;
    private Handler progressBarHandler = new Handler();
    private long fileSize = 0L;
    private String fileName = null;
    private int serverResponseCode = 0;
    private String upLoadServerUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_hw_menu);

        back = findViewById(R.id.back);
        recycler_view = findViewById(R.id.recycler_view_sub);

        onlineHWModelArrayList = new ArrayList<>();

        // When offline, no request is made and no message is shown; the list stays empty, but the
        // calendar below is still built.
        if (isConnected()) {
            try {
                Calendar c1 = Calendar.getInstance();

                String seldate=sdf_db1.format(c1.getTime());

                SaveSELECTED_DATE_Preferences(seldate);

                SharedPreferences sp4 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                String SchoolCode = sp4.getString("SchoolCode", "");
                SharedPreferences sp3 = getSharedPreferences("SEC_ID", MODE_PRIVATE);
                String SecId = sp3.getString("SEC_ID", "");
                SharedPreferences sp2 = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
                String StudentId = sp2.getString("STUDENT_ID", "");

                // This first load runs before the calendar exists; later loads come only from date
                // selections.
                new GetOnlineTask().execute(SecId, seldate,SchoolCode,StudentId);

            } catch (Exception e) {
            }

        }






        // The selectable range runs from seven days before today up to today, with today selected
        // by default.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -7);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 0);
        Calendar defaultSelectedDate = Calendar.getInstance();

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .configure()
                .formatTopText("MMM")
                .formatMiddleText("dd")
                .formatBottomText("EEE")
                .showTopText(true)
                .showBottomText(true)
                .end()
                .defaultSelectedDate(defaultSelectedDate)
                .build();

        horizontalCalendar
                .setCalendarListener(new HorizontalCalendarListener() {
                    @Override
                    public void onDateSelected(Calendar date, int position) {
                        // Uses the same yyyy-MM-dd pattern as the initial load, so the request and
                        // the saved preference match.
                        selectedshowdate = DateFormat.format("yyyy-MM-dd", date).toString();
                        SaveSELECTED_DATE_Preferences(selectedshowdate);

                        try
                        {
                            try {
                                SharedPreferences sp4 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                                String SchoolCode = sp4.getString("SchoolCode", "");
                                SharedPreferences sp3 = getSharedPreferences("SEC_ID", MODE_PRIVATE);
                                String SecId = sp3.getString("SEC_ID", "");
                                SharedPreferences sp2 = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
                                String StudentId = sp2.getString("STUDENT_ID", "");

                                // Each selection starts a new task. Its non-cancelable progress
                                // dialog blocks further taps until the result is handled.
                                new GetOnlineTask().execute(SecId, selectedshowdate,SchoolCode,StudentId);

                            } catch (Exception e) {
                            }

                        }catch (Exception ex)
                        {

                        }
                    }

                    @Override
                    public void onCalendarScroll(HorizontalCalendarView calendarView,
                                                 int dx, int dy) {

                    }

                    @Override
                    public boolean onDateLongClicked(Calendar date, int position) {
                        return true;
                    }
                });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Writes the date under SELECTED_DATE with commit, which writes synchronously. Any exception
     * is ignored, leaving the previous value in place.
     */
    public void SaveSELECTED_DATE_Preferences(String selectedshowdate)
    {
        try {
            SharedPreferences settings = getSharedPreferences(SELECTED_DATE, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SELECTED_DATE, selectedshowdate);
            editor.commit();
        }catch (Exception ex)
        {

        }

    }

    /**
     * Builds a cancelable information dialog whose OK button just cancels it.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find Online Task for you.");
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

    /**
     * Takes [section id, date, school code, student id] and posts the first three. On the UI
     * thread it rebuilds the subject list from rows that have a non-empty Subject_Id.
     */
    class GetOnlineTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OnlineHomeWorkMenuActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Home Works...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response;
            BufferedReader bufferedReader = null;
            try {
                URL url;
                url = new URL("https://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppOnlineHomeWorkDisplayMenu?");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                // For example, "S1", "2020-01-01" and "7" give
                // "&SectionId=S1&HomeWorkDate=2020-01-01&SchoolCode=7".
                String data = "&SectionId=" + strings[0] + "&HomeWorkDate=" + strings[1]+ "&SchoolCode=" + strings[2];
                writer.write(data);
                writer.flush();
                writer.close();

                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                response = sb.toString();
            } catch (Exception e) {
                // A failure returns the exception's message, which onPostExecute treats as empty
                // when null or otherwise fails to parse, ending in a retry toast.
                response = e.getMessage();
            } finally {
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (Exception ex) {
                    }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                // Clearing happens before the result is checked, so an empty or failed response
                // still clears the homework tables.
                controller.DeleteHomeworktables(0);

                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    // A new list per load keeps rows from a previously selected date from mixing
                    // into this one.
                    onlineHWModelArrayList = new ArrayList<>();

                    JSONArray jSArray = new JSONArray(result);
                    for (int i = 0; i < jSArray.length(); i++) {
                        JSONObject json_data = jSArray.getJSONObject(i);
                        try {
                            // Rows with an empty Subject_Id are skipped without a message. A row
                            // missing any key throws and shows a toast, but the remaining rows are
                            // still processed.
                            if (json_data.getString("Subject_Id").length() >= 1) {

                                onlineHWMenuModel = new OnlineHWMenuModel();

                                onlineHWMenuModel.setSubject_Id(json_data.getString("Subject_Id"));
                                onlineHWMenuModel.setSubject_Name(json_data.getString("Subject_Name"));
                                onlineHWMenuModel.setAssessment(json_data.getString("Assessment"));
                                onlineHWMenuModel.setQuestion(json_data.getString("Question"));
                                onlineHWMenuModel.setShare(json_data.getString("Share"));

                                onlineHWModelArrayList.add(onlineHWMenuModel);

                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }


                    // A new adapter is created on every load rather than updating the existing
                    // one.
                    onlineHomeWorkAdapter = new OnlineHomeWorkMenuAdapter(OnlineHomeWorkMenuActivity.this, onlineHWModelArrayList);

                    recycler_view.setAdapter(onlineHomeWorkAdapter);

                    // Called after every successful parse, so the layout manager is replaced each
                    // time the list reloads.
                    populateList();
                }
            }
             catch (Exception ex) {
                    pd.dismiss();
                    // Reached when the result is not a JSON array, or when clearing the tables or
                    // building the adapter throws.
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();

            }
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * A one-column GridLayoutManager makes the recycler a vertical list. Fixed size, a cache of 20
     * item views and high-quality drawing cache are set on each call.
     */
    public void populateList() {

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemViewCacheSize(20);
        recycler_view.setDrawingCacheEnabled(true);
        recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


}
