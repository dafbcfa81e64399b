/*
 * Shows a school's text-only event messages, each with a title, a description and a date string,
 * and keeps them in a local SQLite table for use offline. When a network is present at view
 * creation, or when the sync button is tapped, a background task posts the stored school code to a
 * web service. It then replaces the cached TableEventTextMessage rows with the returned entries
 * and rebuilds the RecyclerView. Offline, it loads the cached rows instead, or shows a no-records
 * dialog when the table is empty. The list and current item are static fields shared by every
 * instance.
 */
package com.prisarel.Fragment;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Adapter.EventsTextAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.EventsTextModel;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsTextFragment extends Fragment {


    private Context context;
    TextView title;
    ImageView back,sync;
    /**
     * Row count from the offline check, used only to choose between showing cached rows and the
     * no-record dialog.
     */
    int cnt=0;
    SQLiteDatabase sql;
    public static ArrayList<EventsTextModel> modelvalue;
    public static EventsTextModel eventsList;
    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;

    public EventsTextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_events_text, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        title = rootView.findViewById(R.id.title);
        back = rootView.findViewById(R.id.back);
        sync=rootView.findViewById(R.id.sync);

        title.setText(R.string.school_name);
        // Resets the shared static list for this view before either branch fills it.
        modelvalue=new ArrayList<>();
        try{
        // Mode 0 opens the database privately; this handle serves only the offline read, while the
        // background task writes through DBController.
        sql = getActivity().openOrCreateDatabase("HIFIEDUPARENT",
                0, null);
        if (isConnected()) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
            // An empty string is used when no code was saved, and it is still sent to the service.
            String SchoolCode = sharedPref.getString("SchoolCode", "");
            new EventsTextFragment.GetEventsTextDetails().execute(SchoolCode);

        } else {
            String selqry = "SELECT * FROM TableEventTextMessage";
            Cursor cr = sql.rawQuery(selqry, null);

            // Keeps the count when there is at least one row, so 5 cached messages give cnt = 5
            // and an empty table gives 0.
            if (cr.getCount() >= 1) {
                cnt = cr.getCount();
            } else {
                cnt = 0;
            }
            cr.close();

            if (cnt >= 1) {
                modelvalue = new ArrayList<>();
                Cursor c = sql
                        .rawQuery(
                                "SELECT EventTitle,EventDescription,EventDate FROM TableEventTextMessage",
                                null);
                if (c.moveToFirst()) {
                    do {
                        eventsList = new EventsTextModel();

                        // Indexes follow the SELECT: 0 title, 1 description, 2 date, the same
                        // order used when rows are inserted.
                        eventsList.setEventTitle(c.getString(0));
                        eventsList.setEventDescription(c.getString(1));
                        eventsList.setEventDate(c.getString(2));
                        modelvalue.add(eventsList);

                    } while (c.moveToNext());
                    // The adapter and layout are set only when the cursor yields a first row.
                    madapter = new EventsTextAdapter(getActivity(), modelvalue);
                    recyclerView.setAdapter(madapter);
                    populateList();
                }
                c.close();
            } else {
                appNoRecordDialog();
            }
            // Appears on every offline opening, whether or not cached messages were found.
            Toast.makeText(getActivity(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
        }
        sql.close();
    }catch (Exception e){
        // The exception message is shown to the user, and the view is still returned with its
        // buttons wired.
        Toast.makeText(getActivity(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
    }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Sync repeats the online load, replacing both the cached rows and the displayed list when
        // it succeeds.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isConnected()) {
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                        String SchoolCode = sharedPref.getString("SchoolCode", "");
                        new EventsTextFragment.GetEventsTextDetails().execute(SchoolCode);

                    } else {
                        Toast.makeText(getActivity(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){

                }
            }
        });



        return rootView;
    }
    /**
     * Cancelable, so back or an outside tap closes it just as OK does.
     */
    private void appNoRecordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find any Events. You may sync to view more Events");
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) public void onClick(DialogInterface dialog,
                                                                                           int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertD = builder.create();


        alertD.show();
    }


    /**
     * False both when no network is active and when the active one is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * A single-column grid acts as a vertical list; up to 20 off-screen item views are kept built
     * for scrolling.
     */
    public void populateList() {
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(llm);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * The dialog is shown on the UI thread, the request runs on a worker thread, and the parsing,
     * storage and display happen back on the UI thread.
     */
    class GetEventsTextDetails extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity(), 3);
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Showing Events...");
            pd.show();
        }


        protected String doInBackground(String... params) {
            BufferedReader reader = null;

            String Url = "http://api.parentportal.example/ParentApps/ParentApp.asmx/ParentAppEventTextMessage?";
            // Send data
            try {
                // Defined URL where to send data
                URL url = new URL(Url);
                // Send POST data request

                URLConnection conn = url.openConnection();
                // Enabling output sends the request as an HTTP POST with the form body below.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                // The code is URL-encoded as UTF-8, so "AB 1" is sent as "&SchoolCode=AB+1".
                wr.write("&SchoolCode=" + URLEncoder.encode(params[0], "UTF-8"));
                wr.flush();

                // Get the server response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception ex) {
                // On failure the exception message is returned. A null message takes the else
                // branch in onPostExecute, while other text fails JSON parsing.
                return ex.getMessage();
            } finally {
                try {
                    // reader is null if the failure came before the response was opened; the inner
                    // catch absorbs whatever close throws.
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {


                    DBController db = new DBController(getActivity());
                    // Dismissed before any parsing, so the dialog closes whatever the outcome
                    // below.
                    pd.dismiss();


                if (s != null && s.length() > 0) {
                    modelvalue = new ArrayList<>();

                    String response = s;
                    // A response that is not a JSON array throws here, before the delete, so the
                    // cached messages stay.
                    JSONArray jpar = new JSONArray(response);
                    // Runs once, after parsing succeeds and before any insert.
                    db.DeleteEventstexttables(0);
                    for (int i = 0; i < jpar.length(); i++) {
                        JSONObject jsonobj = jpar.getJSONObject(i);


                        try {


                            // Entries are kept only when their title has more than one character:
                            // "A" is dropped, "AB" is stored.
                            if (jsonobj.getString("EventTitle").length()>1) {
                                // Stores title, description and date in the same order the offline
                                // query reads them back.
                                db.InsertTableEventTextMessage(jsonobj.getString("EventTitle"),jsonobj.getString("EventDescription"),jsonobj.getString("EventDate"));
                                db.close();
                                eventsList = new EventsTextModel();
                                eventsList.setEventTitle(jsonobj.getString("EventTitle"));
                                eventsList.setEventDescription(jsonobj.getString("EventDescription"));
                                eventsList.setEventDate(jsonobj.getString("EventDate"));

                                modelvalue.add(eventsList);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failing entry produces a toast and the loop continues, one toast
                            // per failing entry.
                            Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
                        }




                    }
                    // The adapter is rebuilt even when no entry passed the filter, which leaves
                    // the list empty.
                    madapter = new EventsTextAdapter(getActivity(), modelvalue);
                    recyclerView.setAdapter(madapter);
                    populateList();


                }
            else
            {
                Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
            }
            }catch (Exception ex)
            {
                // Catches failures from building DBController onward and still dismisses the
                // dialog.
                pd.dismiss();
                Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
            }



        }
    }

}
