/*
 * Shows a student's fees as a list and as a pie chart of paid, balance and discount totals.
 * onCreate opens the local SQLite database, starts a background fetch when a network is up, and
 * meanwhile draws whatever rows the TableFees cache already holds. GetFeesDetails posts the
 * student id and school code from shared preferences to a web service; on a JSON array reply it
 * rewrites the cache through DBController and rebuilds the list and chart. The sync button repeats
 * the fetch. Both paths share modelvalue, yvalues, xVals and the sum fields, and reset them before
 * each rebuild.
 */
package com.prisarel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Adapter.FeesAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.FeesModel;
import com.prisarel.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;
    PieChart pieChart;
    SQLiteDatabase sql;
    ImageView back, sync;
    /**
     * Used by GetFeesDetails to delete and re-insert the cached fee rows.
     */
    DBController controller = new DBController(this);

    /**
     * Static, so the last row built is visible through the class rather than through one activity
     * instance.
     */
    static public FeesModel feesList;
    int cnt = 0;
    /**
     * Replaced by a new list on each rebuild rather than cleared, so an adapter keeps the list it
     * was built with.
     */
    static  public ArrayList<FeesModel> modelvalue;
    int  int_Balance,int_Paid,int_Discount,int_Total;
    double  dou_Balance,dou_Paid,dou_Discount,dou_Total;
    String str_Balance, str_Paid, str_Discount,str_Total;
    /**
     * Pie values and their labels are matched by index: 0 Paid, 1 Balance, 2 Discount.
     */
    ArrayList<Entry> yvalues=new ArrayList<Entry>();
    ArrayList<String> xVals=new ArrayList<String>();
    int sum_Total,sum_Paid,sum_Balance,sum_Discount;
    TextView title;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);


        pieChart = findViewById(R.id.piechart);
        modelvalue = new ArrayList<FeesModel>();

        try {
            // If opening fails, sql stays null and the first rawQuery throws into the outer catch,
            // which skips the cached render; the network fetch has already been started by then.
            sql = openOrCreateDatabase("HIFIEDUPARENT", SQLiteDatabase.OPEN_READWRITE, null);
        } catch (Exception e) {
        }

        try {
            if (isConnected()) {
                SharedPreferences schoolCodePref = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                // Both preference files return an empty string when the key was never saved, and
                // that empty value is still sent to the service.
                String SchoolCode = schoolCodePref.getString("SchoolCode", "");

                SharedPreferences studentIDPref = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
                String Student_id = studentIDPref.getString("STUDENT_ID", "");


                // Argument order matters: doInBackground reads the student id as params[0] and the
                // school code as params[1].
                new  GetFeesDetails().execute(Student_id,SchoolCode);
            } else
            {
                Toast.makeText(getApplicationContext(), "No internet connection \n Check your mobile data or Wi-Fi" ,Toast.LENGTH_LONG).show();
            }



            // The cache is drawn now, on the main thread, before the task's onPostExecute can run,
            // because onPostExecute is posted to the same thread and waits for onCreate to return.
            Cursor cursor = sql.rawQuery("SELECT * FROM TableFees", null);
            if (cursor.getCount() >= 1) {
                cnt = cursor.getCount();
            } else {
                cnt = 0;
            }
            cursor.close();


            // An empty table leaves the list and chart blank until a fetch succeeds.
            if (cnt >= 1) {

                modelvalue = new ArrayList<FeesModel>();
                yvalues.clear();
                xVals.clear();
                sum_Balance =0;
                sum_Paid=0;
                sum_Total=0;
                // Sums start at zero so a second render never adds to old totals.
                sum_Discount=0;

                Cursor cursor1 = sql.rawQuery("SELECT Fees_Name,Total_Amt,Balance_Amt,Paid_Amt,Discount_Amt FROM TableFees", null);
                if (cursor1.moveToFirst()) {
                    do {
                        feesList = new FeesModel();
                        feesList.setFees_Name(cursor1.getString(0));
                        feesList.setTotal_Amt(cursor1.getString(1));
                        feesList.setBalance_Amt(cursor1.getString(2));
                        feesList.setPaid_Amt(cursor1.getString(3));
                        feesList.setDiscount_Amt(cursor1.getString(4));
                        modelvalue.add(feesList);

                        str_Paid =cursor1.getString(3);
                        str_Balance =cursor1.getString(2);
                        str_Total =cursor1.getString(1);
                        str_Discount =cursor1.getString(4);

                        // A non-numeric amount throws here; the outer catch then abandons the rest
                        // of the cached render.
                        dou_Total = Double.parseDouble(str_Total);
                        dou_Paid = Double.parseDouble(str_Paid);
                        dou_Balance = Double.parseDouble(str_Balance);
                        dou_Discount= Double.parseDouble(str_Discount);

                        // Casting truncates toward zero, so "1500.75" adds 1500 and "-2.5" adds -2
                        // to its sum.
                        int_Paid =(int)dou_Paid;
                        int_Total =(int)dou_Total;
                        int_Balance =(int)dou_Balance;
                        int_Discount =(int)dou_Discount;

                        sum_Balance = sum_Balance + int_Balance;
                        sum_Paid = sum_Paid + int_Paid;
                        sum_Total = sum_Total + int_Total;
                        sum_Discount = sum_Discount + int_Discount;

                    } while (cursor1.moveToNext());
                    // The adapter is attached after the loop, once modelvalue holds every cached
                    // row.
                    madapter = new FeesAdapter(FeesActivity.this, modelvalue);
                    recyclerView.setAdapter(madapter);
                    populateList();

                    // Example: rows paid 1000 and 2000, balance 1500, discount 500 give slices of
                    // 3000, 1500 and 500; sum_Total is not charted.
                    yvalues.add(new Entry(sum_Paid, 0));
                    xVals.add("Paid");

                    yvalues.add(new Entry(sum_Balance, 1));
                    xVals.add("Balance");

                    yvalues.add(new Entry(sum_Discount, 2));
                    xVals.add("Discount");


                    PieDataSet dataSet = new PieDataSet(yvalues,"Fees Type");
                    PieData data = new PieData(xVals,dataSet);
                    // Zero decimal places, so slice labels show whole numbers like the truncated
                    // sums.
                    data.setValueFormatter(new DefaultValueFormatter(0));
                    pieChart.setData(data);
                    pieChart.setDescription("Fees Info");
                    pieChart.setDrawHoleEnabled(false);
                    dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                    data.setValueTextSize(13f);
                    data.setValueTextColor(Color.DKGRAY);
                    pieChart.animateXY(1400, 1400);
                }
                cursor1.close();
            }
            } catch (Exception e) {
            }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isConnected()) {
                        SharedPreferences schoolCodePref = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                        String SchoolCode = schoolCodePref.getString("SchoolCode", "");

                        SharedPreferences studentIDPref = getSharedPreferences("STUDENT_ID", MODE_PRIVATE);
                        String Student_id = studentIDPref.getString("STUDENT_ID", "");
                        new GetFeesDetails().execute(Student_id, SchoolCode);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Runs the fees request off the main thread and rebuilds the cache, list and chart from the
     * reply on the main thread.
     */
    class GetFeesDetails extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FeesActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Showing Fees details...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String line = "";
            String result = "";
            URL url = null;
            BufferedReader rd = null;
            StringBuilder sb;
            try {
                url = new URL("https://mobileapi.parentportal.example/ParentApp.asmx/ParentAppFeesdetails?");
                URLConnection connection = url.openConnection();
                // Enabling output makes the connection send the written text as a request body,
                // which turns the call into a POST.
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                // Both values are URL-encoded as UTF-8 so characters such as & or spaces cannot
                // split the form fields.
                wr.write("&StudentId=" + URLEncoder.encode(params[0], "UTF-8") + "&SchoolCode=" + URLEncoder.encode(params[1], "UTF-8"));
                wr.flush();
                wr.close();

                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                // Lines are joined with no separator; JSON parsing does not depend on line breaks.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                line = sb.toString();
                result = line;
                return result;
            } catch (Exception e) {
                // On any failure the exception message becomes the result; onPostExecute then
                // fails to parse it as a JSON array, or sees null, and shows the retry toast.
                result = e.getMessage();
                return result;
            } finally {
                try {

                    // rd is null when the failure came before the reader was made; the resulting
                    // exception is swallowed by the inner catch.
                    rd.close();

                } catch (Exception e) {

                }

            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (result != null && result.length() > 0) {
                    // Parsing comes before the delete, so a reply that is not a JSON array leaves
                    // the cached table untouched.
                    JSONArray jsonarray = new JSONArray(result);
                    // Runs only after a successful parse; the new rows are inserted one by one in
                    // the loop below.
                    controller.DeleteFeestables(0);
                    modelvalue = new ArrayList<FeesModel>();
                    yvalues.clear();
                    xVals.clear();
                    sum_Balance =0;
                    sum_Paid=0;
                    sum_Total=0;
                    sum_Discount=0;

                    JSONObject jsonobject;

                    String FeesName,TotalAmt,PaidAmt,BalanceAmt,DiscountAmt;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobject = jsonarray.getJSONObject(i);

                        try {

                            // Rows with an empty name or the name "0" are skipped entirely: not
                            // stored, listed or summed.
                            if (jsonobject.getString("Fees_Name").length()>0 && !jsonobject.getString("Fees_Name").equals("0")) {
                                FeesName = jsonobject.getString("Fees_Name");
                                TotalAmt = jsonobject.getString("Total_Amt");
                                PaidAmt = jsonobject.getString("Paid_Amt");
                                BalanceAmt = jsonobject.getString("Balance_Amt");
                                DiscountAmt = jsonobject.getString("Discount_Amt");


                                // The row is stored and listed before its amounts are parsed, so a
                                // row with a non-numeric amount still reaches the table and the
                                // list but adds nothing to the sums.
                                controller.InsertTableFees(FeesName, TotalAmt, BalanceAmt, PaidAmt, DiscountAmt);
                                controller.close();


                                feesList = new FeesModel();
                                feesList.setFees_Name(jsonobject.getString("Fees_Name"));
                                feesList.setTotal_Amt(jsonobject.getString("Total_Amt"));
                                feesList.setBalance_Amt(jsonobject.getString("Balance_Amt"));
                                feesList.setPaid_Amt(jsonobject.getString("Paid_Amt"));
                                feesList.setDiscount_Amt(jsonobject.getString("Discount_Amt"));
                                modelvalue.add(feesList);

                                str_Paid =jsonobject.getString("Paid_Amt");
                                str_Balance =jsonobject.getString("Balance_Amt");
                                str_Total =jsonobject.getString("Total_Amt");
                                str_Discount =jsonobject.getString("Discount_Amt");

                                dou_Total = Double.parseDouble(str_Total);
                                dou_Paid = Double.parseDouble(str_Paid);
                                dou_Balance = Double.parseDouble(str_Balance);
                                dou_Discount= Double.parseDouble(str_Discount);

                                int_Paid =(int)dou_Paid;
                                int_Total =(int)dou_Total;
                                int_Balance =(int)dou_Balance;
                                int_Discount =(int)dou_Discount;

                                sum_Balance = sum_Balance + int_Balance;
                                sum_Paid = sum_Paid + int_Paid;
                                sum_Total = sum_Total + int_Total;
                                sum_Discount = sum_Discount + int_Discount;

                            }
                        } catch (Exception e) {
                            // A missing key or unparsable amount only skips the rest of that row;
                            // the loop goes on with the next one.
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }

                        // A new adapter over the freshly built list replaces the one from the
                        // cached render.
                        madapter = new FeesAdapter(FeesActivity.this, modelvalue);
                        recyclerView.setAdapter(madapter);
                        populateList();

                    // Same three slices as the cached render, now built from the server totals.
                    yvalues.add(new Entry(sum_Paid, 0));
                    xVals.add("Paid");

                    yvalues.add(new Entry(sum_Balance, 1));
                    xVals.add("Balance");

                    yvalues.add(new Entry(sum_Discount, 2));
                    xVals.add("Discount");


                    PieDataSet dataSet = new PieDataSet(yvalues,"Fees Type");
                    PieData data = new PieData(xVals,dataSet);
                    data.setValueFormatter(new DefaultValueFormatter(0));
                    pieChart.setData(data);
                    pieChart.setDescription("Fees Info");
                    pieChart.setDrawHoleEnabled(false);
                    dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                    data.setValueTextSize(13f);
                    data.setValueTextColor(Color.DKGRAY);
                    pieChart.animateXY(1400, 1400);



                } else {
                    // Reached when the reply is empty or null; cache, list and chart are left as
                    // they were.
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                pd.dismiss();
                // Any failure, including a reply that is not a JSON array, ends here with the
                // dialog closed.
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }

        }
    }



    /**
     * Builds a cancelable info dialog suggesting a sync; its OK button just cancels it.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.pop_info));
        dialog
                .setMessage("Hi , We couldn't find any Fees Info. You may sync to view more Fees details");
        dialog.setCancelable(true);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = dialog.create();
        // show it
        alertDialog.show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so both checks are
     * needed before reporting a connection.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }


    /**
     * Sets up the recycler view's layout and caching after an adapter is attached.
     */
    public void populateList()
    {
        // A grid with one span lays items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


}
