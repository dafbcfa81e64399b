/*
 * Shows the stored student's PDF documents, using the local SQLite table TableMediaMaster as a
 * cache that a web service refreshes. onCreate starts a GetPDFDocuments task when a network is
 * available, then reads the cached rows with MediaType 'PDF' into PdfModel objects and binds them
 * through PdfAdapter. The task runs later. When it finishes, it replaces the cached PDF rows with
 * the server's entries and rebinds the adapter. The sync button reruns the same task. The static
 * list, the adapter field and the sql handle are shared by the cache path and the network path.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.prisarel.Adapter.PdfAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.PdfModel;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfViewActivity extends AppCompatActivity {

    /**
     * Used only in onPostExecute to insert each fetched entry, and closed right after each insert.
     */
    DBController controller = new DBController(this);
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each cache load and each fetch, so entries never accumulate across
     * syncs.
     */
    private static ArrayList<PdfModel> pdfModelArrayList;
    /**
     * Reassigned to a new PdfModel for every row, so each list entry is a distinct object.
     */
    public static PdfModel pdfdocumentList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;
    /**
     * Row count of cached PDF entries; when it is 0, the list and adapter are never built from the
     * cache.
     */
    int cnt = 0;
    /**
     * Handle to the HIFIEDUPARENT database, opened in onCreate and reused by onPostExecute to
     * delete old PDF rows.
     */
    SQLiteDatabase sql;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);

        pdfModelArrayList = new ArrayList<>();
        try {
            // If opening fails, sql stays null, the rawQuery below throws, and the outer catch
            // leaves the screen without a list.
            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        } catch (Exception e) {

        }


        try {

            // The fetch is asynchronous. The cache read below still runs at once, so cached items
            // appear first and are replaced when onPostExecute runs.
            if (isConnected()) {
                // A missing school code or student id is sent as an empty string.
                SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                String SchoolCode = preferences.getString("SchoolCode", "");
                SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                String studentId = preferences1.getString("STUDENT_ID", "");
                new GetPDFDocuments().execute(studentId, SchoolCode);
            } else {

                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();

            }
            // This query only counts rows; the data itself is read by the second query below.
            Cursor c = sql.rawQuery("SELECT * FROM TableMediaMaster where MediaType='PDF' ", null);

            if (c.getCount() >= 1) {
                cnt = c.getCount();
            } else {
                cnt = 0;
            }
            c.close();


            if (cnt >= 1) {

                pdfModelArrayList = new ArrayList<>();

                Cursor cursor = sql.rawQuery("SELECT MediaURL,MediaDate,MediaText FROM TableMediaMaster where MediaType='PDF' ", null);
                // moveToFirst is false on an empty result, so the adapter is only set when at
                // least one row exists.
                if (cursor.moveToFirst()) {
                    do {

                        pdfdocumentList = new PdfModel();
                        pdfdocumentList.setPdfNode(cursor.getString(0));
                        pdfdocumentList.setPdfNodedate(cursor.getString(1));
                        pdfdocumentList.setPdfNodeName(cursor.getString(2));

                        pdfModelArrayList.add(pdfdocumentList);

                    } while (cursor.moveToNext());

                    madapter = new PdfAdapter(this, pdfModelArrayList);
                    recyclerView.setAdapter(madapter);
                    // Called after setAdapter to add the layout manager, without which the
                    // RecyclerView draws no items.
                    populateList();
                }

                cursor.close();
            }
        } catch (Exception e) {

        }


        // Each tap starts a new fetch task with the same stored student id and school code.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (isConnected()) {

                        SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                        String SchoolCode = preferences.getString("SchoolCode", "");
                        SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                        String studentId = preferences1.getString("STUDENT_ID", "");
                        new GetPDFDocuments().execute(studentId, SchoolCode);

                    } else {

                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {

                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    // Configures the RecyclerView layout
    public void populateList() {
        // A span count of 1 places one document per row, like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);


        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views before recycling them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


    @Override
    protected void onStop() {
        super.onStop();

    }


    // Dialog shown when no PDF documents are stored

    private void appNoRecordDialog() {

        // Builds a cancellable information dialog whose only button dismisses it.
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find any PDF Documents. You may sync to view more PDF Documents");
        builder.setCancelable(true);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        builder.show();
    }

    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }


    /**
     * Expects params[0] as the student id and params[1] as the school code. Returns the raw
     * response body, or an exception message on failure.
     */
    class GetPDFDocuments extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            pd = new ProgressDialog(PdfViewActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting PDF Document...");
            pd.show();
        }


        @Override
        protected String doInBackground(String... params) {
            BufferedReader reader = null;

            try {
                URL url = new URL("https://mobileapi.parentportal.example/ParentApi/ParentApp.asmx/ParentAppMediaMaster?");
                URLConnection conn = url.openConnection();
                // Enabling output makes the request a POST. The body is a form string such as
                // "&MediaType=PDF&StudentId=12&SchoolCode=AB".
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                StringBuilder sb = new StringBuilder();

                sb.append("&MediaType=" + "PDF");

                sb.append("&StudentId=" + params[0]);
                sb.append("&SchoolCode=" + params[1]);
                wr.write(sb.toString());
                wr.flush();
                wr.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                String line;


                // readLine drops line breaks, so a multi-line JSON response is joined into one
                // string.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();

            } catch (Exception e) {
                // The message text goes to onPostExecute like a body. It fails JSON parsing there,
                // or, when the message is null, takes the empty-result branch.
                return e.getMessage();

            } finally {
                try {
                    // reader is still null if the request failed before the response was opened;
                    // the resulting exception is ignored.
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            try {

                pd.dismiss();
                if (result == null || result.length() <= 0) {

                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    pdfModelArrayList = new ArrayList<>();
                    // Parsing happens before the delete, so a non-JSON response leaves the cached
                    // rows untouched.
                    JSONArray m_jArry = new JSONArray(result);
                    // Clears the old PDF rows so the cache holds only the entries from this
                    // response.
                    sql.execSQL("delete from TableMediaMaster where MediaType='PDF' ");
                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                        try {
                            // Entries whose DownloadURL is 0 or 1 characters long are neither
                            // stored nor listed.
                            if (jo_inside.getString("DownloadURL").length() > 1) {
                                // Arguments go as date, description, URL and type, in the order
                                // InsertMediaMaster takes them.
                                controller.InsertMediaMaster(jo_inside.getString("CreatedDate"),
                                        jo_inside.getString("Description"),
                                        jo_inside.getString("DownloadURL"), "PDF");
                                controller.close();
                                pdfdocumentList = new PdfModel();
                                pdfdocumentList.setPdfNode(jo_inside.getString("DownloadURL"));
                                pdfdocumentList.setPdfNodedate(jo_inside.getString("CreatedDate"));
                                pdfdocumentList.setPdfNodeName(jo_inside.getString("Description"));
                                pdfModelArrayList.add(pdfdocumentList);

                            }

                        } catch (Exception e) {
                            // A failure on one entry shows a toast, and the loop goes on to the
                            // next entry.
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The adapter is replaced even when no entry passed the filter, so the cached
                    // items shown earlier disappear.
                    madapter = new PdfAdapter(PdfViewActivity.this, pdfModelArrayList);
                    recyclerView.setAdapter(madapter);
                    populateList();
                }

            } catch (Exception e) {
                // Reached when parsing or the delete fails; the dialog must still be dismissed
                // here.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
