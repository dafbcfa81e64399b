/*
 * Shows a class's exam timetable as a spinner of exam types above a one-column list of exam days
 * for the chosen type. Data is read from the local SQLite tables TableExamTypeMaster and
 * TableExamScheduleDetails, and refreshed from a web service when a network is available. When the
 * screen opens or the sync button is pressed, GetExamType posts the class id and school code,
 * stores the returned exam types and rebuilds the spinner, then starts GetExamTypeTimetable, which
 * stores the schedule rows. Picking a spinner entry queries the stored schedule rows for that type
 * and hands them to ExamTimeTableAdapter, so newly synced rows appear on the next selection.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Adapter.ExamTimeTableAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.ExamTimeTableModel;
import com.prisarel.Model.ExamTypeModel;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamTimeTableActivity extends AppCompatActivity {

    /**
     * Holds the adapter attached to recyclerView; a new one is built on each spinner selection.
     */
    RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    Spinner exam_types;
    /**
     * These public static lists and models are shared by all instances. Each load assigns a fresh
     * list instead of clearing the old one, so an adapter built earlier keeps its own list.
     */
    public static ArrayList<ExamTimeTableModel> modelvalue;
    public static ExamTimeTableModel examtimetableList;
    public static ArrayList<ExamTypeModel> examtypemodelvalue;
    public static ExamTypeModel examtimetypeList;
    ImageView back,sync;
    /**
     * Built in the field initializer with the activity as context, before onCreate runs. The two
     * AsyncTasks write through it, while the reads below go through sql.
     */
    DBController controller = new DBController(this);
    /**
     * Set by openOrCreateDatabase in onCreate and left null if that call throws; every query below
     * would then throw into its empty catch.
     */
    SQLiteDatabase sql;
    /**
     * Row count of TableExamTypeMaster, used only to decide whether exam types are read from it.
     */
    int cnt=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examtimetable);

        recyclerView = findViewById(R.id.recycler_view);
        exam_types = findViewById(R.id.exam_types);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);
        modelvalue = new ArrayList<>();
        examtypemodelvalue = new ArrayList<>();

        try {
            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
        }

        try {
            // The fetch runs asynchronously, so the local read below fills the spinner first with
            // what an earlier sync stored. GetExamType later replaces that adapter.
            if (isConnected()) {
                SharedPreferences sharedPreferences = getSharedPreferences("SchoolCode",
                        Context.MODE_PRIVATE);
                // Missing preferences give empty strings, which are still sent to the service.
                String SCHOOL_CODE = sharedPreferences.getString("SchoolCode", "");
                SharedPreferences sharedPreferences1 = getSharedPreferences("CLASS_ID",
                        Context.MODE_PRIVATE);
                String classid = sharedPreferences1.getString("CLASS_ID", "");
                new GetExamType().execute(classid, SCHOOL_CODE);
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
            }
            // Counting first means an empty table leaves the spinner with only the placeholder
            // entry.
            Cursor activity_data = sql.rawQuery("SELECT * FROM TableExamTypeMaster", null);
            if (activity_data.getCount() >= 1) {
                cnt = activity_data.getCount();
            } else {
                cnt = 0;
            }
            activity_data.close();
            examtypemodelvalue = new ArrayList<>();
            // Placeholder entry with id "0" shown first in the spinner
            examtimetypeList = new ExamTypeModel();
            examtimetypeList.setExamtypeid("0");
            examtimetypeList.setExamtype("Please Select Exam Type");
            examtypemodelvalue.add(examtimetypeList);
            if (cnt >= 1) {
                Cursor cursor = sql.rawQuery("SELECT Exam_Type_Id,Exam_Type FROM TableExamTypeMaster", null);
                if (cursor.moveToFirst()) {
                    do {
                        examtimetypeList = new ExamTypeModel();
                        examtimetypeList.setExamtypeid(cursor.getString(0));
                        examtimetypeList.setExamtype(cursor.getString(1));
                        examtypemodelvalue.add(examtimetypeList);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
            final MyAdapter dataAdapter = new MyAdapter(examtypemodelvalue);
            exam_types.setAdapter(dataAdapter);
        } catch (Exception e) {
        }


        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Repeats the fetch chain from onCreate. Each press starts a new GetExamType, which in
        // turn starts a new GetExamTypeTimetable.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isConnected()) {
                        SharedPreferences sharedPreferences = getSharedPreferences("SchoolCode",
                                Context.MODE_PRIVATE);
                        String SCHOOL_CODE = sharedPreferences.getString("SchoolCode", "");
                        SharedPreferences sharedPreferences1 = getSharedPreferences("CLASS_ID",
                                Context.MODE_PRIVATE);
                        String classid = sharedPreferences1.getString("CLASS_ID", "");
                        new GetExamType().execute(classid, SCHOOL_CODE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }

            }
        });

        exam_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The selected ExamTypeModel comes straight from MyAdapter.getItem.
                Object item =  adapterView.getItemAtPosition(i);
                if (item != null) {
                    // A fresh list for each selection keeps rows of the previously chosen type out
                    // of the new adapter.
                    modelvalue = new ArrayList<>();
                    String examtypeid = ((ExamTypeModel) item).getExamtypeid();
                    try {
                        Cursor cursor = null;
                        // This skips the placeholder, whose id is the very "0" literal assigned in
                        // onCreate and GetExamType. Ids read from the database are separate String
                        // objects, so they pass this reference check.
                        if(examtypeid != "0"){
                            // Only stored rows are read here; a selection fetches nothing from the
                            // network.
                            cursor = sql.rawQuery("SELECT examdate,fnsubject_name,fnstarttime,fnendtime,ansubject_name,anstarttime,anendtime FROM TableExamScheduleDetails where Exam_Type_Id=? ", new String[]{String.valueOf(examtypeid)});
                            if(cursor.moveToFirst())
                            {
                                do
                                {
                                    examtimetableList = new ExamTimeTableModel();
                                    examtimetableList.setExamdate(cursor.getString(0));
                                    examtimetableList.setSub_name(cursor.getString(1));
                                    // Start and end times are joined with a hyphen: 09:00 and
                                    // 12:00 give 09:00-12:00. A null column becomes the text null
                                    // in the result.
                                    examtimetableList.setExam_datetime(cursor.getString(2)+"-"+cursor.getString(3));
                                    examtimetableList.setAf_sub(cursor.getString(4));
                                    examtimetableList.setAftime(cursor.getString(5)+"-"+cursor.getString(6));
                                    modelvalue.add(examtimetableList);
                                }
                                while(cursor.moveToNext());
                            }
                            cursor.close();
                            // If no rows match, the adapter gets an empty list and the recycler
                            // shows nothing.
                            madapter = new ExamTimeTableAdapter(ExamTimeTableActivity.this, modelvalue);
                            recyclerView.setAdapter(madapter);
                            // Runs after the adapter is set and replaces the layout manager on
                            // every selection.
                            populateList();
                       }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True only when there is an active network that reports itself connected; it does not check
     * that the service answers.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds an informational dialog whose single OK button cancels it. Because it is cancelable,
     * back or an outside tap also closes it.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.pop_info));
        alertDialogBuilder.setMessage("Hi , We couldn't find Timetable for you. You may sync to view Timetable");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }
    public void populateList() {
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Posts class, section and school code to the schedule endpoint and stores each returned row
     * that has a nonempty Exam_Type_Id. It does not refresh the visible list; new rows appear on
     * the next spinner selection.
     */
    class GetExamTypeTimetable extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ExamTimeTableActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Time Table...");
            pd.show();
        }


        @Override
        protected String doInBackground(String... aurl) {
            BufferedReader reader = null;
            String text = "";
            try {
                URL url = new URL("https://mobileapi.parentportal.example/Apps/ParentApp.asmx/ParentAppExamScheduleDetails?");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                // The order of the parameters matters: execute must pass class id, section id,
                // then school code, matching aurl[0], aurl[1] and aurl[2].
                String data = "&ClassId=" + aurl[0]+"&SectionId="+aurl[1]+"&SchoolCode="+aurl[2];
                wr.write(data);
                wr.flush();
                wr.close();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line reply is joined into one string,
                // which JSON parsing still accepts.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                text = sb.toString();
            } catch (Exception ex) {
                // On failure the exception message becomes the result. A null message hits the
                // empty check in onPostExecute, and any other text fails JSON parsing there.
                text = ex.getMessage();
            } finally {
                try {

                    // reader is still null if the failure came before the response stream opened;
                    // the exception that close then throws is swallowed.
                    reader.close();

                } catch (Exception ex) {
                }
            }

            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                pd.dismiss();
                if (s==null || s.length() <= 0 ) {
                    Toast.makeText(getApplicationContext(),"Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    // modelvalue is reset here but not filled by this task.
                    modelvalue = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(s);
                    // Runs once per reply, before any insert and only after the body parsed as a
                    // JSON array. A reply that is not an array throws first and leaves the stored
                    // rows untouched.
                    controller.Deleteexamtypetimetabletables(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject object = jsonArray.getJSONObject(i);
                        // Per-row catch: a row missing any requested key shows a toast and is
                        // skipped, and later rows are still processed.
                        try {
                            String examtypeId =  object.getString("Exam_Type_Id");
                            // Rows with an empty Exam_Type_Id are dropped.
                            if (examtypeId.length() > 0) {
                                controller.InsertTableExamScheduleDetails(object.getString("id"),
                                        object.getString("fnsubject_id"),object.getString("ansubject_id"),object.getString("examdate"),object.getString("fnsubject_name"),
                                        object.getString("fnstarttime"),object.getString("fnendtime"),object.getString("ansubject_name"),object.getString("anstarttime"),
                                        object.getString("anendtime"),object.getString("section_id"),
                                        object.getString("category_id"),object.getString("Exam_Type_Id"));
                                // close is called after each single insert rather than once after
                                // the loop.
                                controller.close();

                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (final Exception e) {
                Log.e("test",e.getMessage().toString());
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts class id and school code to the exam type endpoint, stores the types and rebuilds the
     * spinner from the reply, then chains into GetExamTypeTimetable. execute must pass class id
     * first and school code second.
     */
    class GetExamType extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ExamTimeTableActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Time Types...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            BufferedReader reader = null;
            String text = "";
            try {
                URL url = new URL("https://mobileapi.parentportal.example/Apps/ParentApp.asmx/ParentAppExamTypeMaster?");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                String data = "&ClassId=" + aurl[0]+"&SchoolCode="+aurl[1];
                wr.write(data);
                wr.flush();
                wr.close();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                text = sb.toString();
            } catch (Exception ex) {
                text = ex.getMessage();
            } finally {
                try {

                    reader.close();

                } catch (Exception ex) {
                }
            }

            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                pd.dismiss();
                if (s==null || s.length() <= 0 ) {
                    Toast.makeText(getApplicationContext(),"Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                // The list restarts with the same placeholder as in onCreate, so position 0 is the
                // prompt on both paths.
                examtypemodelvalue = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(s);
                    // As in the schedule task, this runs only after the reply parsed as a JSON
                    // array and before any type is inserted.
                    controller.Deleteexamtypetables(0);
                    examtimetypeList = new ExamTypeModel();
                    examtimetypeList.setExamtypeid("0");
                    examtimetypeList.setExamtype("Please Select Exam Type");
                    examtypemodelvalue.add(examtimetypeList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject object = jsonArray.getJSONObject(i);
                        try {
                            String examtypeId =  object.getString("Exam_Type_Id");
                            if (examtypeId.length() > 0) {
                                // Each accepted type is both stored and added to the spinner list,
                                // so the spinner shows the types from this reply rather than the
                                // older stored ones.
                                controller.InsertExamTypeMaster(object.getString("Exam_Type_Id"),
                                        object.getString("Exam_Type"));
                                controller.close();
                                examtimetypeList = new ExamTypeModel();
                                examtimetypeList.setExamtypeid(object.getString("Exam_Type_Id"));
                                examtimetypeList.setExamtype(object.getString("Exam_Type"));
                                examtypemodelvalue.add(examtimetypeList);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Replaces the adapter that onCreate built from local data.
                    final MyAdapter dataAdapter = new MyAdapter(examtypemodelvalue);
                    exam_types.setAdapter(dataAdapter);

                    SharedPreferences sharedPreferences2 = getSharedPreferences("SchoolCode",
                            Context.MODE_PRIVATE);
                    String schoolcode = sharedPreferences2.getString("SchoolCode", "");

                    SharedPreferences sharedPreferences3 = getSharedPreferences("CLASS_ID",
                            Context.MODE_PRIVATE);
                    String classid = sharedPreferences3.getString("CLASS_ID", "");

                    // The section id is read only here, for the schedule request; the exam type
                    // request does not send it.
                    SharedPreferences sharedPreferences4 = getSharedPreferences("SEC_ID",
                            Context.MODE_PRIVATE);
                    String secid = sharedPreferences4.getString("SEC_ID", "");

                    // Starts only after a nonempty reply that parsed as JSON. An empty reply or a
                    // parse failure never starts the schedule fetch.
                    new GetExamTypeTimetable().execute(classid,secid,schoolcode);

                }
            } catch (final Exception e) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Backs the spinner with the list it is given. The item id is just the position, so
     * onItemSelected reads the exam type id from the ExamTypeModel item instead.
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
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is assumed to be the TextView inflated here. BaseAdapter's default
            // dropdown view also comes from getView, so the closed spinner and its open list look
            // the same.
            TextView text = (TextView) (convertView != null ? convertView : getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
            // The text colour is set on every bind, so recycled views never keep another colour.
            text.setTextColor(getResources().getColor(com.prisarel.R.color.black));
            text.setText(data.get(position).getExamtype());
            return text;
        }
    }

}
