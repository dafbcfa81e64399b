/*
 * Shows a student's eight-period class timetable for one weekday in a RecyclerView, built from a
 * local SQLite database that is refreshed from two web-service calls when a network is available.
 * Online, GetVideoConference replaces the stored video-conference rows and then starts
 * GetClassTimetable, which replaces the stored timetable rows and calls LoadTimetable to show
 * today's day. Offline, LoadTimetable shows whatever is already stored. Picking a day in the
 * spinner rebuilds the list for that day from the database, and the sync button resets the
 * selection to today and runs the same refresh chain. Each period's Activity_URL is looked up in
 * TableVideoConference by period number alone and is attached only for the current day; every
 * other case stores the string "000".
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.prisarel.Adapter.ClassTimeTableAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.ClassTimeTableModel;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views, the open database handle and the list being shown; the list and its current row
 * are public static, so they are replaced, not cleared, whenever a new day is built.
 */
public class ClassTimeTableActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Recreated each time a list is built, so the RecyclerView always gets a fresh adapter over
     * the newest modelvalue.
     */
    RecyclerView.Adapter madapter;
    ImageView back,sync;
    /**
     * Database helper used by both download tasks to delete and refill the timetable and
     * video-conference tables that sql later reads.
     */
    DBController controller = new DBController(this);
    /**
     * Raw handle opened in onCreate and used for every read; it stays null if opening fails, and
     * each later rawQuery on it then throws into that method's catch.
     */
    SQLiteDatabase sql;
    /**
     * Row count of TableTimetableMaster as last measured by LoadTimetable; zero means nothing has
     * been downloaded, and no list is built.
     */
    int cnt = 0;
    /**
     * Scratch value shared by all eight period lookups; each lookup resets it to "000" before
     * querying, so a period with no row never inherits the previous period's link.
     */
    String url="";
    /**
     * The list handed to ClassTimeTableAdapter; with one timetable row per weekday it ends up
     * holding eight entries, one per period.
     */
    public static ArrayList<ClassTimeTableModel> modelvalue = null;
    /**
     * The entry currently being filled; it is reassigned before each period, so entries already in
     * modelvalue are not changed afterwards.
     */
    public static ClassTimeTableModel timetableList = null;
    /**
     * Used both as the SharedPreferences file name and as the key inside it for the last day
     * shown.
     */
    public static final String SELECTDAY = "SELECTDAY";
    Spinner week_days;
    /**
     * Today's English day name in upper case, e.g. "WEDNESDAY"; it is the key for LoadTimetable's
     * query and the test for whether video links are attached.
     */
    String dayOfTheWeek="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views, preselects today in the spinner, opens the database, then either starts
        // the online refresh chain or shows stored data, and finally installs the day, back and
        // sync listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classtimetable);

        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);
        week_days= findViewById(R.id.week_days);
        // Starts with an empty list so the static field never carries entries over from an earlier
        // instance of this screen.
        modelvalue = new ArrayList<ClassTimeTableModel>();
        // Locale.ENGLISH keeps the day name in English whatever the device language, so the
        // comparisons below and the Weekday value used in the queries stay stable.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date date=new Date();
        dayOfTheWeek = simpledateformat.format(date).toUpperCase(Locale.ENGLISH);
        // Maps the day name to a spinner position with Sunday first: MONDAY selects 1 and SATURDAY
        // selects 6, while SUNDAY selects 0.
        if(dayOfTheWeek.toUpperCase().equals("MONDAY")) {
            week_days.setSelection(1);
        }
        else if(dayOfTheWeek.toUpperCase().equals("TUESDAY")) {
            week_days.setSelection(2);
        }
        else if(dayOfTheWeek.toUpperCase().equals("WEDNESDAY")) {
            week_days.setSelection(3);
        }
        else if(dayOfTheWeek.toUpperCase().equals("THURSDAY")) {
            week_days.setSelection(4);
        }
        else if(dayOfTheWeek.toUpperCase().equals("FRIDAY")) {
            week_days.setSelection(5);
        }
        else if(dayOfTheWeek.toUpperCase().equals("SATURDAY")) {
            week_days.setSelection(6);
        }
        else if(dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
            week_days.setSelection(0);
        }
        try {
            // Opens the same private database file the app's tables live in; any failure is
            // ignored and leaves sql null.
            sql = openOrCreateDatabase("HIFIEDUPARENT", MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        try {
            // Online, the local tables are refreshed before anything is drawn; offline, the list
            // comes straight from the stored tables.
            if (isConnected()) {
                SharedPreferences sharedPreferencesschoolcode = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                String str_schoolcode = sharedPreferencesschoolcode.getString("SchoolCode", "");
                SharedPreferences sharedPreferencesseccid = getSharedPreferences("SEC_ID", Context.MODE_PRIVATE);
                // Read alongside the other two values but not passed to the request; only the
                // student id and school code reach the server.
                String sec_id = sharedPreferencesseccid.getString("SEC_ID", "");
                SharedPreferences sharedPreferencesstudentId = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesstudentId.getString("STUDENT_ID", "");

                // Parameter order matters: doInBackground treats params[0] as the student id and
                // params[1] as the school code. Missing preferences arrive as empty strings.
                new GetVideoConference().execute(studentId, str_schoolcode);
            }
            else{
                LoadTimetable();
            }
        }
        catch(Exception e){

        }
        // Rebuilds the list whenever a day is chosen, reading only local tables, so it works
        // offline and after a refresh alike.
        week_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The hint entry is skipped, so choosing it leaves the current list on screen.
                    if(!week_days.getSelectedItem().toString().equals("Please Select a Day")) {
                        // Records the chosen spinner text under SELECTDAY before the list is
                        // built, so it is saved even if building fails afterwards.
                        SaveSelecteddatePreferences(week_days.getSelectedItem().toString());
                        modelvalue = new ArrayList<ClassTimeTableModel>();

                        // The spinner text is used directly as the Weekday key, so it must match
                        // the stored Weekday values exactly, including case, or the cursor is
                        // empty and an empty list is shown.
                        Cursor cursor4 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='" + week_days.getSelectedItem().toString() + "' ", null);
                        // Each matching row produces eight entries, one per column P1 to P8; if
                        // two rows share a weekday, their periods are appended one after the
                        // other.
                        if (cursor4.moveToFirst()) {
                            do {
                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("1st Period");
                                String P1 = cursor4.getString(1);
                                // Each period cell is expected as "teacher~subject": "T1~Maths"
                                // gives "Teacher : T1" and "Subject : Maths". A cell without "~"
                                // gives a one-element array, so index 1 throws and the outer catch
                                // drops the whole rebuild before the adapter is set.
                                String[] P1split = P1.split("~");
                                timetableList.setTeacher("Teacher : " + P1split[0]);
                                timetableList.setTimetable("Subject : " + P1split[1]);
                                // Links are attached only when the chosen day is today, e.g. today
                                // "FRIDAY" with "FRIDAY" selected; choosing any other day gives
                                // every period "000".
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        // The query filters on period number only, not on date or
                                        // weekday; when several rows share a period number, the
                                        // loop keeps the last one read.
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='1' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                // Periods 2 to 8 repeat the same steps, with the cursor column
                                // index equal to the period number and the same number used as
                                // Period_No in the link query.
                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("2nd Period");
                                String P2 = cursor4.getString(2);
                                String[] P2split = P2.split("~");
                                timetableList.setTeacher("Teacher : "+P2split[0]);
                                timetableList.setTimetable("Subject : "+P2split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='2' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("3rd Period");
                                String P3 = cursor4.getString(3);
                                String[] P3split = P3.split("~");
                                timetableList.setTeacher("Teacher : "+P3split[0]);
                                timetableList.setTimetable("Subject : "+P3split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='3' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("4th Period");
                                String P4 = cursor4.getString(4);
                                String[] P4split = P4.split("~");
                                timetableList.setTeacher("Teacher : "+P4split[0]);
                                timetableList.setTimetable("Subject : "+P4split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='4' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("5th Period");
                                String P5 = cursor4.getString(5);
                                String[] P5split = P5.split("~");
                                timetableList.setTeacher("Teacher : "+P5split[0]);
                                timetableList.setTimetable("Subject : "+P5split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='5' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("6th Period");
                                String P6 = cursor4.getString(6);
                                String[] P6split = P6.split("~");
                                timetableList.setTeacher("Teacher : "+P6split[0]);
                                timetableList.setTimetable("Subject : "+P6split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";

                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='6' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("7th Period");
                                String P7 = cursor4.getString(7);
                                String[] P7split = P7.split("~");
                                timetableList.setTeacher("Teacher : "+P7split[0]);
                                timetableList.setTimetable("Subject : "+P7split[1]);
                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='7' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);

                                timetableList = new ClassTimeTableModel();
                                timetableList.setPeriod_No("8th Period");

                                // Column 8 is the last one selected, so the period count is fixed
                                // by the SELECT list; adding a period means extending the query
                                // and adding another block.
                                String P8 = cursor4.getString(8);
                                String[] P8split = P8.split("~");
                                timetableList.setTeacher("Teacher : "+P8split[0]);
                                timetableList.setTimetable("Subject : "+P8split[1]);

                                if (dayOfTheWeek.toUpperCase().equals(week_days.getSelectedItem().toString())) {
                                    try {
                                        url="000";
                                        Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='8' ", null);
                                        if (cursor5.moveToFirst()) {
                                            do {
                                                url = cursor5.getString(0);
                                            } while (cursor5.moveToNext());
                                        }
                                        cursor5.close();
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    url="000";
                                }
                                timetableList.setActivity_URL(url);
                                modelvalue.add(timetableList);
                            } while (cursor4.moveToNext());
                        }
                        // The adapter is set before populateList installs the layout manager; both
                        // have to be in place before the RecyclerView shows anything.
                        madapter = new ClassTimeTableAdapter(ClassTimeTableActivity.this, modelvalue);
                        recyclerView.setAdapter(madapter);
                        populateList();
                        // Closed only after the list is built; an exception earlier in the block
                        // skips this close.
                        cursor4.close();
                    }
                }
                catch (Exception e){
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever started it.
                finish();
            }
        });

        // Repeats the onCreate start-up steps: resets the spinner to today and refreshes online or
        // reloads from storage offline.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Replacing the list here does not change what the adapter is showing; the
                    // screen changes only when LoadTimetable or the spinner listener builds and
                    // sets a new adapter.
                    modelvalue = new ArrayList<ClassTimeTableModel>();
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    Date date = new Date();
                    // Recomputed so a sync after midnight uses the new day for preselection, the
                    // query and the link rule.
                    dayOfTheWeek = simpledateformat.format(date).toUpperCase(Locale.ENGLISH);
                    if (dayOfTheWeek.toUpperCase().equals("MONDAY")) {
                        week_days.setSelection(1);
                    } else if (dayOfTheWeek.toUpperCase().equals("TUESDAY")) {
                        week_days.setSelection(2);
                    } else if (dayOfTheWeek.toUpperCase().equals("WEDNESDAY")) {
                        week_days.setSelection(3);
                    } else if (dayOfTheWeek.toUpperCase().equals("THURSDAY")) {
                        week_days.setSelection(4);
                    } else if (dayOfTheWeek.toUpperCase().equals("FRIDAY")) {
                        week_days.setSelection(5);
                    } else if (dayOfTheWeek.toUpperCase().equals("SATURDAY")) {
                        week_days.setSelection(6);
                    } else if (dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                        week_days.setSelection(0);
                    }

                    if (isConnected()) {
                        SharedPreferences sharedPreferencesschoolcode = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                        String str_schoolcode = sharedPreferencesschoolcode.getString("SchoolCode", "");
                        SharedPreferences sharedPreferencesseccid = getSharedPreferences("SEC_ID", Context.MODE_PRIVATE);
                        String sec_id = sharedPreferencesseccid.getString("SEC_ID", "");
                        SharedPreferences sharedPreferencesstudentId = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                        String studentId = sharedPreferencesstudentId.getString("STUDENT_ID", "");
                        // Starts the same two-step download as onCreate; the timetable download
                        // runs only after the video-conference step finishes.
                        new GetVideoConference().execute(studentId, str_schoolcode);

                    } else {
                        LoadTimetable();
                    }
                }
                catch (Exception e){

                }
            }
        });
    }
    /**
     * Shows today's timetable from the local tables. It first counts all stored timetable rows and
     * builds nothing when there are none, which leaves any existing list on screen.
     */
    public void LoadTimetable(){
        try {
            Cursor cursor = sql.rawQuery("SELECT * FROM TableTimetableMaster", null);
            // getCount is zero for an empty table, so cnt ends up as the row count, or 0 when no
            // rows exist.
            if (cursor.getCount() >= 1) {
                cnt = cursor.getCount();
            } else {
                cnt = 0;
            }
            cursor.close();
            if (cnt >= 1) {
                modelvalue = new ArrayList<ClassTimeTableModel>();
                // Records today as the day shown, in the same upper-case form the spinner path
                // stores.
                SaveSelecteddatePreferences(dayOfTheWeek.toUpperCase());
                // Looks up today's row by its upper-case English name; if no row has that Weekday
                // the cursor is empty and an empty list is shown.
                Cursor cursor4 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='" + dayOfTheWeek.toUpperCase() + "' ", null);
                if (cursor4.moveToFirst()) {
                    do {
                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("1st Period");
                        String P1 = cursor4.getString(1);
                        String[] P1split = P1.split("~");
                        timetableList.setTeacher("Teacher : " + P1split[0]);
                        timetableList.setTimetable("Subject : " + P1split[1]);
                        // Unlike the spinner path, this always shows today, so links are attached
                        // for every day except SUNDAY; on SUNDAY every period gets "000".
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                // Same lookup as the spinner path: the last row with this period
                                // number supplies the link, regardless of its date.
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='1' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        // Periods 2 to 8 follow the same pattern, each reading cursor column N and
                        // querying Period_No 'N'.
                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("2nd Period");
                        String P2 = cursor4.getString(2);
                        String[] P2split = P2.split("~");
                        timetableList.setTeacher("Teacher : "+P2split[0]);
                        timetableList.setTimetable("Subject : "+P2split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='2' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("3rd Period");
                        String P3 = cursor4.getString(3);
                        String[] P3split = P3.split("~");
                        timetableList.setTeacher("Teacher : "+P3split[0]);
                        timetableList.setTimetable("Subject : "+P3split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='3' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("4th Period");
                        String P4 = cursor4.getString(4);
                        String[] P4split = P4.split("~");
                        timetableList.setTeacher("Teacher : "+P4split[0]);
                        timetableList.setTimetable("Subject : "+P4split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='4' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("5th Period");
                        String P5 = cursor4.getString(5);
                        String[] P5split = P5.split("~");
                        timetableList.setTeacher("Teacher : "+P5split[0]);
                        timetableList.setTimetable("Subject : "+P5split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='5' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("6th Period");
                        String P6 = cursor4.getString(6);
                        String[] P6split = P6.split("~");
                        timetableList.setTeacher("Teacher : "+P6split[0]);
                        timetableList.setTimetable("Subject : "+P6split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='6' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("7th Period");
                        String P7 = cursor4.getString(7);
                        String[] P7split = P7.split("~");
                        timetableList.setTeacher("Teacher : "+P7split[0]);
                        timetableList.setTimetable("Subject : "+P7split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='7' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);

                        timetableList = new ClassTimeTableModel();
                        timetableList.setPeriod_No("8th Period");
                        String P8 = cursor4.getString(8);
                        String[] P8split = P8.split("~");
                        timetableList.setTeacher("Teacher : "+P8split[0]);
                        timetableList.setTimetable("Subject : "+P8split[1]);
                        if (!dayOfTheWeek.toUpperCase().equals("SUNDAY")) {
                            try {
                                url="000";
                                Cursor cursor5 = sql.rawQuery("SELECT Activity_URL FROM TableVideoConference where Period_No='8' ", null);
                                if (cursor5.moveToFirst()) {
                                    do {
                                        url = cursor5.getString(0);
                                    } while (cursor5.moveToNext());
                                }
                                cursor5.close();
                            } catch (Exception e) {
                            }
                        }
                        else {
                            url="000";
                        }
                        timetableList.setActivity_URL(url);
                        modelvalue.add(timetableList);
                    } while (cursor4.moveToNext());
                }
                // A new adapter replaces the old one, so the refreshed data appears even when the
                // spinner listener has already shown a list.
                madapter = new ClassTimeTableAdapter(ClassTimeTableActivity.this, modelvalue);
                recyclerView.setAdapter(madapter);
                // Reapplies the layout manager and cache settings; repeated calls just install a
                // fresh single-column layout.
                populateList();
                cursor4.close();
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Stores the day string under SELECTDAY in its own preferences file; any error is swallowed
     * and the previous value remains.
     */
    public void SaveSelecteddatePreferences(String date) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(SELECTDAY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SELECTDAY, date);
            // commit writes synchronously, so the value is on disk before the list is built.
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * First step of the online refresh: fetches the student's video-conference links, replaces the
     * stored ones and then always starts GetClassTimetable, even when this step fails.
     */
    class GetVideoConference extends AsyncTask<String, String, String> {


        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // dismisses it on every path.
            pd = new ProgressDialog(ClassTimeTableActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Loading Video Conference Info...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            String response = "";
            BufferedReader reader = null;
            try {
                url = new URL("http://mobileapi.portal.example/AppsUAT/ParentApp.asmx/ParentAppVideoConferenceMasterStudentId?");
                URLConnection urlConn = url.openConnection();
                // Enabling output makes this connection send a request body, which is how the two
                // parameters reach the server.
                urlConn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                // params[0] is the student id and params[1] the school code; values are written as
                // given, with no encoding.
                wr.write("&StudentId=" + params[0] + "&SchoolCode=" + params[1]);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line breaks, so a body spread over several lines is joined into
                // one string; JSON parsing is not affected by the missing newlines.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
            } catch (Exception e) {
                // The error text becomes the result, so onPostExecute sees either null (and shows
                // a toast) or a non-JSON string that fails to parse.
                response = e.getMessage();
            } finally {

                {
                    try {
                        // reader is still null when the connection or request failed; the
                        // exception that causes is swallowed here.
                        reader.close();
                    } catch (Exception ee) {
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                // A null or empty body means nothing was received; the toast is shown and the
                // chain still goes on to the timetable download below.
                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    // Starts empty so a parse failure leaves zero items and the loop below does
                    // nothing.
                    JSONArray array = new JSONArray();
                    try {
                        array = new JSONArray(result);
                        // The old rows are deleted only after the body parsed as a JSON array, so
                        // a failed request keeps the previously stored links.
                        controller.DeleteVideomastertables(0);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                    }
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        try {
                            // Only entries whose Activity_URL has more than one character are
                            // stored; shorter values are dropped.
                            if (object.getString("Activity_URL").length() > 1) {
                                controller.InsertVideoURLMaster(object.getString("Activity_Date"), object.getString("Activity_Start_Time"), object.getString("Activity_End_Time"), object.getString("Activity_URL"),object.getString("Period_No"));
                                // Called after each insert; every entry goes through its own
                                // insert-and-close pair.
                                controller.close();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                SharedPreferences sharedPreferencesschoolcode = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                String str_schoolcode = sharedPreferencesschoolcode.getString("SchoolCode", "");
                SharedPreferences sharedPreferencesseccid = getSharedPreferences("SEC_ID", Context.MODE_PRIVATE);
                String sec_id = sharedPreferencesseccid.getString("SEC_ID", "");
                SharedPreferences sharedPreferencesstudentId = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesstudentId.getString("STUDENT_ID", "");
                // Always reached unless something above threw outside the inner catches, so the
                // timetable refresh follows the video-conference step.
                new GetClassTimetable().execute(studentId, str_schoolcode);
            } catch (Exception e) {
                // Dismisses the dialog here as well, so it does not stay up when the failure
                // happened after the first dismiss.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of the online refresh: downloads the weekly timetable, replaces the stored rows
     * and redraws today's list through LoadTimetable.
     */
    class GetClassTimetable extends AsyncTask<String, String, String> {


        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown while the timetable request runs; each task creates and dismisses its own
            // dialog.
            pd = new ProgressDialog(ClassTimeTableActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Timetable...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            String response = "";
            BufferedReader reader = null;
            try {
                url = new URL("http://mobileapi.portal.example/AppsUAT/ParentApp.asmx/ParentAppTimeTablebyStudent?");
                URLConnection urlConn = url.openConnection();
                urlConn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                wr.write("&StudentId=" + params[0]+"&SchoolCode="+ params[1]);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
            } catch (Exception e) {
                response = e.getMessage();
            } finally {

                {
                    try {
                        reader.close();
                    } catch (Exception ee) {
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Parses the body as a JSON array, replaces TableTimetableMaster with its rows and
            // reloads the list; a body that does not parse goes to the outer catch before any rows
            // are deleted.
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    // A fresh list here is not what gets shown; LoadTimetable builds and attaches
                    // its own list afterwards.
                    modelvalue = new ArrayList<ClassTimeTableModel>();
                    JSONArray array = new JSONArray(result);
                    // Old timetable rows are removed only after parsing succeeded, so a failed
                    // download keeps the stored timetable.
                    controller.DeleteClasstimetables(0);
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        try {
                            // Rows with a Weekday of one character or less are skipped; a row
                            // missing any of P1 to P8 throws, shows a toast and is skipped while
                            // the loop continues.
                            if (object.getString("Weekday").length() > 1) {
                                controller.InsertTimetableMaster(object.getString("Weekday"), object.getString("P1"), object.getString("P2"), object.getString("P3"),object.getString("P4"), object.getString("P5"), object.getString("P6"), object.getString("P7"),object.getString("P8"));
                                controller.close();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Rebuilds today's list from the freshly stored rows, so the data shown always
                    // comes from the database, not directly from the response.
                    LoadTimetable();
                }
            } catch (Exception e) {
                // Reached when the body is not a JSON array or on any other error; the stored
                // tables are left as they were.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the server is reachable.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else
            return false;
    }

    /**
     * Shows an informational dialog suggesting a sync when no timetable is found; OK just closes
     * it.
     */
    private void appNoRecordDialog(){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.pop_info));
        adb.setMessage("Hi , We couldn't find Timetable for you. You may sync to view Timetable");
        adb.setCancelable(true);
        adb.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; the screen and its data are left unchanged.
                dialog.cancel();
            }
        });

        adb.show();
    }

    /**
     * Sets the RecyclerView to a one-column grid, which lays the periods out as a vertical list,
     * and adjusts its caching.
     */
    public void populateList() {
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        recyclerView.setLayoutManager(mGridLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views; a day's list normally holds eight periods, so they
        // can all stay cached.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }
}
