/*
 * Shows a student's subject-wise exam results for a chosen exam type, as a table of marks and
 * letter grades and as a bar chart. On start the exam-type spinner is filled from the local
 * TableExamTypeMaster table. When online, GetExamType posts the class id and school code read from
 * shared preferences and rebuilds the spinner from the JSON reply. Picking an exam type runs
 * GetExamReporttable when online; offline, the same table and chart are rebuilt from rows cached
 * in TableProgressReport for that exam id. Both report paths share the activity's mark lists,
 * grade letters and chart fields, and both tasks deliver their results on the main thread after
 * onCreate has returned.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Database.DBController;
import com.prisarel.Model.ExamTypeModel;
import com.prisarel.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in fields so that the spinner listener and the two background tasks, all inner
 * classes, reach the same views, lists and selected exam id.
 */
public class ProgressRecordActivity extends AppCompatActivity {

    ImageView back,sync,tv_grade_img;
    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;
    private Context context;
    Spinner exam_types;
    /**
     * Static, so the list and the last built entry are shared by every instance of the activity.
     * Each rebuild assigns a new list rather than clearing the old one, so an adapter already set
     * keeps showing the list it was given.
     */
    public static ArrayList<ExamTypeModel> examtypemodelvalue;
    public static ExamTypeModel examtimetypeList;
    /**
     * Built during field initialization with the activity as context, before onCreate runs. The
     * tasks call its insert, delete and close methods from onPostExecute, on the main thread.
     */
    DBController controller = new DBController(this);
    SQLiteDatabase sql;
    /**
     * Row count of TableExamTypeMaster from the first query in onCreate; zero skips the second
     * query.
     */
    int cnt=0;
    /**
     * Id of the exam type last picked in the spinner. GetExamReporttable reads this field, not its
     * own parameters, when it tags the rows it stores.
     */
    String examtypeid;
    TableLayout tablelayout1;
    /**
     * Letter grades by band of the truncated mark: 0 to 32 gives E, 33 to 40 D, 41 to 50 C2, 51 to
     * 60 C1, 61 to 70 B2, 71 to 80 B1, 81 to 90 A2 and 91 to 100 A1. Result_Mark holds the raw
     * mark string of the row being drawn.
     */
    String mark0 = "E", mark33 = "D", mark40 = "C2", mark50 = "C1", mark60 = "B2", mark70 = "B1", mark80 = "A2", mark90 = "A1", Result_Mark;
    /**
     * Array copies of the two lists below, made after all rows are drawn. Entry k of each belongs
     * to the same subject and becomes bar k of the chart.
     */
    String[] studentmark;
    String[] stusubject;
    int cnt1=0;
    /**
     * Both lists are added to in the same branch for each row whose mark is not "A", so marks and
     * three-letter subject labels stay index-aligned. Both are cleared before each rebuild.
     */
    ArrayList<String> Arstudentmark = new ArrayList<>();
    ArrayList<String> Arstusubject = new ArrayList<>();

    /**
     * Chart view plus the entry, label and data objects, all rebuilt each time a report is drawn.
     */
    BarChart chart ;
    ArrayList<BarEntry> BARENTRY;
    ArrayList<String> BarEntryLabels;
    BarDataSet Bardataset ;
    BarData BARDATA ;

    /**
     * The API level matches the getDrawable(int) call on the activity in the offline drawing path,
     * which needs Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressreport);
        recyclerView = findViewById(R.id.recycler_view);
        exam_types = findViewById(R.id.exam_types);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);
        tablelayout1= findViewById(R.id.tablelayout1);
        examtypemodelvalue = new ArrayList<>();
        chart = findViewById(R.id.chart1);

        // A failure to open the database is swallowed and leaves sql null. The rawQuery below then
        // throws, and the outer catch skips filling the spinner.
        try {
            sql = openOrCreateDatabase("HIFIEDUPARENT", MODE_PRIVATE, null);
        }
        catch (Exception e)
        {
        }        try
        {
            // The network refresh is only started here. Its result arrives on the main thread
            // after onCreate returns, so the cached list built below is shown first and is then
            // replaced by the server's list.
            if (isConnected()) {

                // Missing preferences fall back to empty strings, which are still sent as they
                // are.
                SharedPreferences s = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                String scode = s.getString("SchoolCode", "");
                SharedPreferences c = getSharedPreferences("CLASS_ID", Context.MODE_PRIVATE);
                String classid = c.getString("CLASS_ID", "");
                new GetExamType().execute(classid, scode);

            } else {
                Toast.makeText(getApplicationContext(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
            }

            // Counts the cached exam types first, so the second query runs only when at least one
            // row exists.
            Cursor cursor = sql.rawQuery("SELECT * FROM TableExamTypeMaster", null);
            if (cursor.getCount() >= 1) {
                cnt=cursor.getCount();
            }
            else {
                cnt=0;
            }
            cursor.close();
            // Entry 0 is a prompt with id "0", added ahead of the cached types, so position 0 of
            // the spinner is the prompt and never a real exam type.
            examtypemodelvalue = new ArrayList<>();
            examtimetypeList = new ExamTypeModel();
            examtimetypeList.setExamtypeid("0");
            examtimetypeList.setExamtype("Please Select Exam Type");
            examtypemodelvalue.add(examtimetypeList);
            if(cnt>=1) {
                // Columns are read by position: 0 is the id and 1 is the display name.
                Cursor cursor1 = sql.rawQuery("SELECT Exam_Type_Id,Exam_Type FROM TableExamTypeMaster", null);

                if (cursor1.moveToFirst()) {

                    do {
                        //display records
                        examtimetypeList = new ExamTypeModel();
                        examtimetypeList.setExamtypeid(cursor1.getString(0));
                        examtimetypeList.setExamtype(cursor1.getString(1));
                        examtypemodelvalue.add(examtimetypeList);
                    }
                    while (cursor1.moveToNext());
                }
                cursor1.close();
            }
            // Any exception in this block is swallowed. In that case no adapter is set from here,
            // and the spinner waits for GetExamType to supply one.
            MyAdapter adapter = new MyAdapter(examtypemodelvalue);
            exam_types.setAdapter(adapter);
        }
        catch (Exception e){

        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Refetches the exam types on demand, using the same preference values as at start;
        // offline it only shows a toast.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isConnected()) {

                        SharedPreferences s = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                        String scode = s.getString("SchoolCode", "");
                        SharedPreferences c = getSharedPreferences("CLASS_ID", Context.MODE_PRIVATE);
                        String classid = c.getString("CLASS_ID", "");
                        new GetExamType().execute(classid, scode);

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception e)
                {

                }
            }
        });

        // Runs for each selection, including the prompt at position 0. The selected model's id
        // decides whether anything is loaded.
        exam_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns what MyAdapter.getItem gives, the ExamTypeModel at
                // that position, hence the cast.
                Object item = adapterView.getItemAtPosition(i);
                if (item != null) {
                    // Only the field is replaced. The adapter keeps its own reference to the
                    // previous list, so the spinner items do not change.
                    examtypemodelvalue = new ArrayList<>();
                    examtypeid = ((ExamTypeModel)item).getExamtypeid();
                    try{
                        if(examtypeid != "0")
                        {
                            // Student, class, section and school ids come from four separate
                            // preference files, each keyed by its own name; a missing one becomes
                            // an empty string.
                            SharedPreferences s = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                            String scode = s.getString("SchoolCode", "");
                            SharedPreferences c = getSharedPreferences("CLASS_ID", Context.MODE_PRIVATE);
                            String classid = c.getString("CLASS_ID", "");

                            SharedPreferences sec = getSharedPreferences("SEC_ID", Context.MODE_PRIVATE);
                            String secid = sec.getString("SEC_ID", "");

                            SharedPreferences stu = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                            String studid = stu.getString("STUDENT_ID", "");

                            // When online, the server is always asked. The cache is read only when
                            // there is no connection.
                            if (isConnected()) {
                                new GetExamReporttable().execute(studid,classid,secid,examtypeid,scode);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
                                // The toast is shown even when cached rows are then found and
                                // drawn.
                                Cursor cursor1 = sql.rawQuery("SELECT * FROM TableProgressReport where ExamId=?", new String[]{String.valueOf(examtypeid)});
                                if (cursor1.getCount() >= 1) {
                                    cnt1=cursor1.getCount();
                                }
                                else {
                                    cnt1=0;
                                }
                                cursor1.close();
                                // With cached rows, the table and chart are rebuilt from the cache
                                // in the same layout GetExamReporttable builds from JSON.
                                if(cnt1>=1) {
                                    // Removes the previous report, its header included, before the
                                    // new header row is added.
                                    tablelayout1.removeAllViewsInLayout();
                                    TableRow tableRow = new TableRow(ProgressRecordActivity.this);
                                    TextView textView1 = new TextView(ProgressRecordActivity.this);
                                    textView1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                    textView1.setTextSize(18);
                                    textView1.setText("Subject");
                                    textView1.setTextColor(Color.BLACK);
                                    tableRow.addView(textView1);
                                    TextView textView2 = new TextView(ProgressRecordActivity.this);
                                    textView2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                    textView2.setTextSize(18);
                                    textView2.setText("Obtained Marks");
                                    textView2.setTextColor(Color.BLACK);
                                    tableRow.addView(textView2);
                                    TextView textView4 = new TextView(ProgressRecordActivity.this);
                                    textView4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                    textView4.setTextSize(18);
                                    textView4.setText("Grade");
                                    textView4.setTextColor(Color.BLACK);
                                    tableRow.addView(textView4);
                                    tablelayout1.addView(tableRow);
                                    // Lists and arrays are reset so that bars from an earlier exam
                                    // type do not carry over into this chart.
                                    Arstudentmark.clear();
                                    studentmark = new String[0];
                                    Arstusubject.clear();
                                    stusubject = new String[0];
                                    // Columns by position: 0 is the subject name, 1 the total mark
                                    // and 3 the result mark.
                                    Cursor cursor11 = sql.rawQuery("SELECT Subject_Name,Total_Mark,Subject_Status,Result_Mark FROM TableProgressReport where ExamId=? "  , new String[]{String.valueOf(examtypeid)});
                                    if (cursor11.moveToFirst()) {
                                        do {
                                            // A Result_Mark of "A" marks an absent subject. Its
                                            // row is still drawn, with grade "Ab", but it gets no
                                            // bar.
                                            Result_Mark=cursor11.getString(3);
                                            String grade;
                                            if(!Result_Mark.equals("A")) {
                                                // The cast truncates, so "72.9" becomes 72. A mark
                                                // that does not parse throws, and the outer catch
                                                // ends the whole rebuild by showing the exception
                                                // message.
                                                int resultmarks=(int)Double.parseDouble(Result_Mark);
                                                Arstudentmark.add(String.valueOf(resultmarks));

                                                String subject=cursor11.getString(0).toString();
                                                subject=subject.toUpperCase();

                                                // The label is the first three upper-cased
                                                // characters: "Mathematics" gives "MAT", and "IT"
                                                // stays "IT".
                                                subject=subject.substring(0, Math.min(3, subject.length()));

                                                Arstusubject.add(subject);
                                            }
                                            // One table row per cached subject, absent ones
                                            // included.
                                            TableRow tableRow1 = new TableRow(ProgressRecordActivity.this);
                                            // Each data row spans the table width, with a margin
                                            // of 10 pixels on every side.
                                            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                             {
                                                int leftMargin = 10;
                                                int topMargin = 10;
                                                int rightMargin = 10;
                                                int bottomMargin = 10;

                                                tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                                            }
                                            tableRow1.setLayoutParams(tableRowParams);

                                            TextView textView = new TextView(ProgressRecordActivity.this);
                                            textView.setText(cursor11.getString(0));
                                            textView.setTextColor(Color.BLACK);
                                            tableRow1.addView(textView);

                                            TextView textView11 = new TextView(ProgressRecordActivity.this);
                                            // Shown as result over total, for example "72.5 /
                                            // 100".
                                            textView11.setText(cursor11.getString(3) + " / " + cursor11.getString(1));
                                            textView11.setTextColor(Color.BLACK);
                                            textView11.setGravity(Gravity.CENTER);
                                            tableRow1.addView(textView11);


                                            // Grade cell: a circle drawable with the grade text
                                            // laid over it inside a RelativeLayout.
                                            RelativeLayout lout = new RelativeLayout(ProgressRecordActivity.this);

                                            final ImageView icon = new ImageView(ProgressRecordActivity.this);
                                            icon.setImageDrawable(getDrawable(R.drawable.ic_circle));
                                            lout.addView(icon);

                                            RelativeLayout.LayoutParams iconparam = new
                                                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                                            // These params, with their left margin of 10, go on
                                            // the grade text rather than on the circle.
                                            iconparam.setMargins(10, 0, 0, 0);

                                            // Worked case: "72.5" truncates to 72, which is above
                                            // 70 and at most 80, giving B1. "32.9" becomes 32 and
                                            // gives E. Any mark above 100 or below 0 gets an empty
                                            // grade.
                                            if(!Result_Mark.equals("A")) {
                                                int resultmarks=(int)Double.parseDouble(Result_Mark);
                                                if (resultmarks >= 0 && resultmarks <= 32) {
                                                    grade = mark0;
                                                } else if (resultmarks > 32 && resultmarks <= 40) {
                                                    grade = mark33;
                                                } else if (resultmarks > 40 && resultmarks <= 50) {
                                                    grade = mark40;
                                                } else if (resultmarks > 50 && resultmarks <= 60) {
                                                    grade = mark50;
                                                } else if (resultmarks > 60 && resultmarks <= 70) {
                                                    grade = mark60;
                                                } else if (resultmarks > 70 && resultmarks <= 80) {
                                                    grade = mark70;
                                                } else if (resultmarks > 80 && resultmarks <= 90) {
                                                    grade = mark80;
                                                } else if (resultmarks > 90 && resultmarks <= 100) {
                                                    grade = mark90;
                                                } else
                                                    grade = "";
                                            }
                                            else
                                            {
                                                grade = "Ab";
                                            }

                                            TextView textGrade = new TextView(ProgressRecordActivity.this);
                                            textGrade.setText(grade);
                                            textGrade.setLayoutParams(iconparam);
                                            textGrade.setTextColor(Color.BLACK);
                                            textGrade.setGravity(Gravity.CENTER);
                                            lout.addView(textGrade);

                                            tableRow1.addView(lout);
                                            tablelayout1.addView(tableRow1);
                                        }
                                        while (cursor11.moveToNext());
                                        // The copies are taken only after the loop, so the chart
                                        // sees every non-absent subject of this exam.
                                        studentmark = Arstudentmark.toArray(new String[Arstudentmark.size()]);
                                        stusubject = Arstusubject.toArray(new String[Arstusubject.size()]);

                                        BARENTRY = new ArrayList<>();
                                        BarEntryLabels = new ArrayList<String>();

                                        // Bar k takes mark k as its value and k as its x index,
                                        // labelled with subject label k. For example, marks 72, 45
                                        // and 90 give bars at 0, 1 and 2 under their three-letter
                                        // names.
                                        for (int count = 0; count < Integer.valueOf(studentmark.length); count++) {
                                            BARENTRY.add(new BarEntry(Integer.parseInt(studentmark[count]), count));
                                            BarEntryLabels.add(stusubject[count]);
                                        }
                                        Bardataset = new BarDataSet(BARENTRY, "Subject Wise Mark");
                                        // This BarData constructor pairs the label list with the
                                        // data set by x index.
                                        BARDATA = new BarData(BarEntryLabels, Bardataset);
                                        Bardataset.setColors(ColorTemplate.COLORFUL_COLORS);
                                        chart.setData(BARDATA);
                                        // Animates the bars growing upward over 1000 milliseconds.
                                        chart .animateY(1000);

                                    }
                                    cursor11.close();
                                }
                                else
                                {
                                    // No cached rows for this exam. Connectivity is checked again:
                                    // the server is tried if a connection has appeared, otherwise
                                    // a second toast follows the first.
                                    if (isConnected()) {
                                        new GetExamReporttable().execute(studid,classid,secid,examtypeid,scode);
                                    }
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        }

                    }catch (Exception e)
                    {
                        // Any failure while loading or drawing shows its message as a toast.
                        Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Informational dialog whose OK button only cancels it. It is cancelable, so back or an
     * outside tap also dismisses it.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressRecordActivity.this);
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find Progress Report for you. You may sync to view Progress Report");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Gives the recycler view a one-column grid layout manager, marks its size as fixed and keeps
     * up to 20 off-screen item views cached. It sets no adapter.
     */
    public void populateList() {

        // single-column grid layout manager
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Fetches exam types for a class. execute takes the class id and then the school code; on a
     * parsable reply, onPostExecute replaces the spinner contents and the cached exam-type rows.
     */
    class GetExamType extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it, whatever
            // the outcome.
            pd = new ProgressDialog(ProgressRecordActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Time Types...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the raw response text, or on failure the exception message, which may be
            // null. onPostExecute tells them apart only by whether JSON parsing succeeds.
            String details = "";
            BufferedReader reader = null;
            try {


                URL url = new URL("https://mobileapi.schoolportal.example/ParentApi/ParentApp.asmx/ParentAppExamTypeMaster?");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true); // Triggers POST.
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

                String sd = "";


                // The body starts with an ampersand and holds the values as given: class 5 and
                // code ABC give "&ClassId=5&SchoolCode=ABC".
                sd += "&ClassId=" + params[0];
                sd += "&SchoolCode=" + params[1];


                writer.write(sd);
                writer.flush();
                // The writer is closed before the response is read, which ends the request body.
                writer.close();


                // Lines are joined without separators, so line breaks in the reply are dropped; a
                // JSON array still parses.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }

                details = sb.toString();


            } catch (Exception ex) {
                details = ex.getMessage();
            } finally {
                try {
                    // If the connection failed before the reader was created, reader is null, and
                    // the catch below absorbs the resulting exception.
                    reader.close();

                } catch (Exception ex) {
                }
            }
            return details;
        }

        @Override
        protected void onPostExecute(String Data) {
            super.onPostExecute(Data);
            try {
                // Dismissed first, so the dialog goes away on the empty-reply path as well.
                pd.dismiss();
                // The cached exam types are deleted only once the response parses. An empty or
                // unparsable response leaves the cache table and the spinner as they were.
                if (Data != null && Data.length() > 0) {
                    // A fresh list with the prompt at position 0, as in onCreate, so the spinner
                    // keeps the same first entry after a refresh.
                    examtypemodelvalue = new ArrayList<>();
                    examtimetypeList = new ExamTypeModel();
                    examtimetypeList.setExamtypeid("0");
                    examtimetypeList.setExamtype("Please Select Exam Type");
                    examtypemodelvalue.add(examtimetypeList);
                    JSONArray jsonArray = new JSONArray(Data);
                    controller.Deleteexamtypetables(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        try {
                            // Items with an empty Exam_Type_Id are skipped. An item missing either
                            // key throws inside this inner try, shows a toast, and the loop moves
                            // on to the next item.
                            if (jo.getString("Exam_Type_Id").length() > 0) {

                                controller.InsertExamTypeMaster(jo.getString("Exam_Type_Id"), jo.getString("Exam_Type"));
                                controller.close();
                                examtimetypeList = new ExamTypeModel();
                                examtimetypeList.setExamtypeid(jo.getString("Exam_Type_Id"));
                                examtimetypeList.setExamtype(jo.getString("Exam_Type"));
                                examtypemodelvalue.add(examtimetypeList);
                            }
                        } catch (Exception e) {
                            Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // A new adapter is set even when no item was valid, which leaves only the
                    // prompt.
                    MyAdapter adapter = new MyAdapter(examtypemodelvalue);
                    exam_types.setAdapter(adapter);

                } else {
                    Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Also reached when Data held an exception message, since that text is not a JSON
                // array.
                pd.dismiss();
                Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Spinner adapter over ExamTypeModel items. BaseAdapter's drop-down view falls back to
     * getView, so the closed spinner and its open list share the same one-line row.
     */
    private class MyAdapter extends BaseAdapter implements SpinnerAdapter {

        private final List<ExamTypeModel> data;

        public MyAdapter(List<ExamTypeModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id; the listener reads the model through
            // getItemAtPosition instead.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // A recycled row is reused as a TextView, matching the one-line TextView layout this
            // adapter inflates.
            if (convertView != null) {
                view = (TextView) convertView;
            } else {
                view = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            // Text color is set on every call, so recycled rows also get it.
            view.setTextColor(getResources().getColor(R.color.black));
            view.setText(data.get(position).getExamtype());
            return view;
        }
    }


    /**
     * Fetches one student's results for an exam. execute takes the student id, class id, section
     * id, exam id and school code, in that order.
     */
    class GetExamReporttable extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same blocking dialog pattern as GetExamType; onPostExecute dismisses it on every
            // path.
            pd = new ProgressDialog(ProgressRecordActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Progress Report...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Same contract as GetExamType: the response text, or the exception message on
            // failure.
            String details = "";
            BufferedReader reader = null;

            try {
                URL url = new URL("https://mobileapi.schoolportal.example/ParentApi/ParentApp.asmx/ParentAppProgressReport?");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true); // Triggers POST.


                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                String sd = "";
                // Example body: "&StudentId=12&CalssId=5&Sec_Id=2&ExamId=3&SchoolCode=ABC", keys
                // written exactly as below.
                sd += "&StudentId=" + params[0];
                sd += "&CalssId=" + params[1];
                sd += "&Sec_Id=" + params[2];
                sd += "&ExamId=" + params[3];
                sd += "&SchoolCode=" + params[4];
                writer.write(sd);
                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }

                details = sb.toString();


            } catch (Exception ex) {
                details = ex.getMessage();
            } finally {
                try {
                    reader.close();

                } catch (Exception ex) {
                }
            }
            return details;
        }

        @Override
        protected void onPostExecute(String Data) {
            super.onPostExecute(Data);
            try {
                pd.dismiss();
                // Cached report rows are replaced only when the response parses. Otherwise the
                // previous cache stays.
                if (Data != null && Data.length() > 0)
                {
                    // The table is cleared and given its header before parsing. A reply that is
                    // not a JSON array therefore leaves only the header row, while the chart keeps
                    // its earlier data.
                    tablelayout1.removeAllViewsInLayout();
                    TableRow tableRow=new TableRow(ProgressRecordActivity.this);
                    TextView textView1 = new TextView(ProgressRecordActivity.this);
                    textView1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView1.setTextSize(18);
                    textView1.setText("Subject");
                    textView1.setTextColor(Color.BLACK);
                    tableRow.addView(textView1);
                    TextView textView2 = new TextView(ProgressRecordActivity.this);
                    textView2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView2.setTextSize(18);
                    textView2.setText("Obtained Marks");
                    textView2.setTextColor(Color.BLACK);
                    tableRow.addView(textView2);
                    TextView textView4 = new TextView(ProgressRecordActivity.this);
                    textView4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView4.setTextSize(18);
                    textView4.setText("Grade");
                    textView4.setTextColor(Color.BLACK);
                    tableRow.addView(textView4);
                    tablelayout1.addView(tableRow);
                    Arstudentmark.clear();
                    studentmark = new String[0];
                    Arstusubject.clear();
                    stusubject = new String[0];
                    JSONArray jsonArray = new JSONArray(Data);
                    controller.Deleteprogresstables(0);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        try {
                            // Items with an empty Subject_Name are skipped. A missing key or an
                            // unparsable Result_Mark throws inside this inner try, so that item's
                            // row is not drawn, a toast is shown, and the loop continues.
                            if (jo.getString("Subject_Name").length() > 0) {

                                // Rows are tagged with the examtypeid field as it stands when the
                                // reply arrives. If the spinner choice changed while the request
                                // ran, that newer id is used, not the one sent.
                                controller.InsertProgressReportMaster(jo.getString("Subject_Name"),jo.getString("Result_Mark"),jo.getString("Subject_Status"),jo.getString("Internal_Mark"),jo.getString("External_Mark"),jo.getString("Practical_Mark"),examtypeid,jo.getString("Total_Marks"));
                                controller.close();


                                TableRow tableRow1 = new TableRow(ProgressRecordActivity.this);

                                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                {
                                    int leftMargin = 10;
                                    int topMargin = 10;
                                    int rightMargin = 10;
                                    int bottomMargin = 10;

                                    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                                }
                                tableRow1.setLayoutParams(tableRowParams);

                                TextView textView = new TextView(ProgressRecordActivity.this);
                                textView.setText(jo.getString("Subject_Name"));
                                textView.setTextColor(Color.BLACK);
                                tableRow1.addView(textView);

                                TextView textView11 = new TextView(ProgressRecordActivity.this);
                                // Shown as result over total, for example "72.5 / 100".
                                textView11.setText(jo.getString("Result_Mark") + " / " + jo.getString("Total_Marks"));
                                textView11.setTextColor(Color.BLACK);
                                textView11.setGravity(Gravity.CENTER);
                                tableRow1.addView(textView11);


                                RelativeLayout lout = new RelativeLayout(ProgressRecordActivity.this);

                                final ImageView icon = new ImageView(ProgressRecordActivity.this);
                                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_circle));
                                lout.addView(icon);

                                RelativeLayout.LayoutParams iconparam = new
                                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                iconparam.setMargins(10,0,0,0);

                                String grade;

                                // Same grading as the offline path: "A" gives "Ab" and no bar.
                                // Otherwise the truncated mark picks the band, so "88" gives A2
                                // and "100" gives A1.
                                Result_Mark=jo.getString("Result_Mark");
                                if(!Result_Mark.equals("A")) {
                                    int resultmarks=(int)Double.parseDouble(Result_Mark);

                                    Arstudentmark.add(String.valueOf(resultmarks));

                                    String subject=jo.getString("Subject_Name");
                                    subject=subject.toUpperCase();

                                    subject=subject.substring(0, Math.min(3, subject.length()));

                                    Arstusubject.add(subject);


                                    if (resultmarks >= 0 && resultmarks <= 32) {
                                        grade = mark0;
                                    } else if (resultmarks > 32 && resultmarks <= 40) {
                                        grade = mark33;
                                    } else if (resultmarks > 40 && resultmarks <= 50) {
                                        grade = mark40;
                                    } else if (resultmarks > 50 && resultmarks <= 60) {
                                        grade = mark50;
                                    } else if (resultmarks > 60 && resultmarks <= 70) {
                                        grade = mark60;
                                    } else if (resultmarks > 70 && resultmarks <= 80) {
                                        grade = mark70;
                                    } else if (resultmarks > 80 && resultmarks <= 90) {
                                        grade = mark80;
                                    } else if (resultmarks > 90 && resultmarks <= 100) {
                                        grade = mark90;
                                    } else
                                        grade = "";
                                }
                                else
                                {
                                    grade = "Ab";
                                }
                                TextView textGrade = new TextView(ProgressRecordActivity.this);
                                textGrade.setText(grade);
                                textGrade.setLayoutParams(iconparam);
                                textGrade.setTextColor(Color.BLACK);
                                textGrade.setGravity(Gravity.CENTER);
                                lout.addView(textGrade);

                                tableRow1.addView(lout);
                                tablelayout1.addView(tableRow1);
                            }
                        } catch (Exception e) {
                            Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Copied after the loop, so the chart holds one bar per drawn, non-absent
                    // subject, in reply order.
                    studentmark = Arstudentmark.toArray(new String[Arstudentmark.size()]);
                    stusubject = Arstusubject.toArray(new String[Arstusubject.size()]);

                    BARENTRY = new ArrayList<>();
                    BarEntryLabels = new ArrayList<String>();

                    // Bar k takes mark k at x index k with subject label k, as in the offline
                    // path.
                    for (int count = 0; count < Integer.valueOf(studentmark.length); count++) {
                        BARENTRY.add(new BarEntry(Integer.parseInt(studentmark[count]), count));
                        BarEntryLabels.add(stusubject[count]);
                    }
                    Bardataset = new BarDataSet(BARENTRY, "Subject Wise Mark");
                    BARDATA = new BarData(BarEntryLabels, Bardataset);
                    Bardataset.setColors(ColorTemplate.COLORFUL_COLORS);
                    chart.setData(BARDATA);
                    chart .animateY(1000);
                }
                else {
                    Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Logs under the tag "test" before dismissing the dialog again and showing the
                // retry toast.
                Log.e("test",e.getMessage().toString());
                pd.dismiss();
                Toast.makeText(ProgressRecordActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }


}
