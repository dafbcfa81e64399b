/*
 * Shows a class timetable as a grid of six weekdays by eight periods, filled from the local SQLite
 * table TableTimetableMaster. When a network is present, onCreate reads the section id and school
 * code from shared preferences and starts GetClassTimetable. Its onPostExecute replaces the stored
 * rows through DBController and then calls Refresh_Timetable to redraw the grid from the table.
 * Offline, onCreate fills the grid straight from the stored rows with the same per-day queries.
 * Each stored cell holds text joined by "~", and only the second piece is displayed. The share
 * button captures the table layout into a bitmap, saveImage writes it as a JPEG on external
 * storage and records the file in sharefile, and an ACTION_SEND chooser offers that file.
 */
package com.prisarel.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Database.DBController;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTimeTableNewActivity extends AppCompatActivity {
    ImageView back;
    SQLiteDatabase sql;
    /**
     * Built at field initialisation with this activity as context, before onCreate runs; in the
     * shown code it is only used by onPostExecute to delete and insert timetable rows.
     */
    DBController controller = new DBController(this);
    /**
     * cnt holds the row count of TableTimetableMaster from the most recent check; a value of zero
     * or less leads to the no-record dialog instead of the grid.
     */
    int cnt = 0,notifypendingbatch =0;
    /**
     * Forty-eight cells named by a weekday prefix (mo, tu, we, th, fr, sa) and a period digit 1 to
     * 8; the digit matches the column P1 to P8 whose text goes into that cell.
     */
    TextView mo1,mo2,mo3,mo4,mo5,mo6,mo7,mo8;
    TextView tu1,tu2,tu3,tu4,tu5,tu6,tu7,tu8;
    TextView we1,we2,we3,we4,we5,we6,we7,we8;
    TextView th1,th2,th3,th4,th5,th6,th7,th8;
    TextView fr1,fr2,fr3,fr4,fr5,fr6,fr7,fr8;
    TextView sa1,sa2,sa3,sa4,sa5,sa6,sa7,sa8;
    Button share;
    private TableLayout tbl_layout;
    /**
     * Last capture of the table layout, set on the UI thread by the posted runnable each time
     * share is pressed.
     */
    private Bitmap myBitmap;
    private Bitmap bitmap;
    String imagePath;
    LinearLayout llPdf;
    /**
     * Set by saveImage to the JPEG it just wrote and read when the share intent is built, so
     * saveImage has to run before any share intent uses it.
     */
    File sharefile;
    /**
     * Request code handed to requestPermissions; Android returns it in the permission result
     * callback to identify this request.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classtimetablenew);
        back = findViewById(R.id.back);
        tbl_layout = findViewById(R.id.tbl_layout);
        llPdf = findViewById(R.id.llPdf);
        share = findViewById(R.id.share);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPermissions returns at once without waiting for the user, so the posted
                // capture below runs whether or not access has been granted yet; a write that is
                // refused throws an IOException that the outer catch below absorbs.
                requestAppPermissions();

                // Posting onto the view's message queue runs the capture after any layout already
                // queued, so width and height are measured; a view with zero size makes
                // createBitmap throw, and captureScreen then returns null.
                tbl_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        myBitmap =captureScreen(tbl_layout);

                        try {
                            // A null capture skips both saving and sharing without telling the
                            // user.
                            if(myBitmap!=null){
                                //save image to SD card
                                saveImage(myBitmap);
                                try{
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    share.setType("image/jpeg");

                                    // Points the chooser at the exact file saveImage just wrote,
                                    // through the sharefile field rather than a return value.
                                    share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(sharefile));

                                    startActivity(Intent.createChooser(share, "Time Table"));


                                }catch(Exception e){
                                    // Failures when building or starting the chooser, such as no
                                    // app able to receive the image, appear as a toast with the
                                    // exception message.
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (IOException e) {
                            // Reached when saveImage cannot create or write the file, for example
                            // without storage permission; the trace is printed and no share
                            // happens.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        mo1 = findViewById(R.id.mo1);
        mo2 = findViewById(R.id.mo2);
        mo3 = findViewById(R.id.mo3);
        mo4 = findViewById(R.id.mo4);
        mo5 = findViewById(R.id.mo5);
        mo6 = findViewById(R.id.mo6);
        mo7 = findViewById(R.id.mo7);
        mo8 = findViewById(R.id.mo8);

        tu1 = findViewById(R.id.tu1);
        tu2 = findViewById(R.id.tu2);
        tu3 = findViewById(R.id.tu3);
        tu4 = findViewById(R.id.tu4);
        tu5 = findViewById(R.id.tu5);
        tu6 = findViewById(R.id.tu6);
        tu7 = findViewById(R.id.tu7);
        tu8 = findViewById(R.id.tu8);

        we1 = findViewById(R.id.we1);
        we2 = findViewById(R.id.we2);
        we3 = findViewById(R.id.we3);
        we4 = findViewById(R.id.we4);
        we5 = findViewById(R.id.we5);
        we6 = findViewById(R.id.we6);
        we7 = findViewById(R.id.we7);
        we8 = findViewById(R.id.we8);

        th1 = findViewById(R.id.th1);
        th2 = findViewById(R.id.th2);
        th3 = findViewById(R.id.th3);
        th4 = findViewById(R.id.th4);
        th5 = findViewById(R.id.th5);
        th6 = findViewById(R.id.th6);
        th7 = findViewById(R.id.th7);
        th8 = findViewById(R.id.th8);

        fr1 = findViewById(R.id.fr1);
        fr2 = findViewById(R.id.fr2);
        fr3 = findViewById(R.id.fr3);
        fr4 = findViewById(R.id.fr4);
        fr5 = findViewById(R.id.fr5);
        fr6 = findViewById(R.id.fr6);
        fr7 = findViewById(R.id.fr7);
        fr8 = findViewById(R.id.fr8);

        sa1 = findViewById(R.id.sa1);
        sa2 = findViewById(R.id.sa2);
        sa3 = findViewById(R.id.sa3);
        sa4 = findViewById(R.id.sa4);
        sa5 = findViewById(R.id.sa5);
        sa6 = findViewById(R.id.sa6);
        sa7 = findViewById(R.id.sa7);
        sa8 = findViewById(R.id.sa8);


        try {
            // Opens or creates the named database in app-private storage; if this fails, sql stays
            // null and the offline queries below throw into the catch at the end of this block.
            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {

        }


        try{
            // Online, the stored copy is not drawn here; the grid stays empty until the download
            // finishes and Refresh_Timetable runs.
            if(isConnected()){
                SharedPreferences sharedPreferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                // A missing preference yields an empty string, and that empty value is still sent
                // to the service as a request parameter.
                String schoolcode = sharedPreferences.getString("SchoolCode","");
                SharedPreferences sharedPref = getSharedPreferences("SEC_ID", Context.MODE_PRIVATE);
                String secid=sharedPref.getString("SEC_ID","");
                // execute runs doInBackground off the UI thread, so the HTTP call does not block
                // this method; onPostExecute comes back on the UI thread.
                new GetClassTimetable().execute(secid,schoolcode);
            }
            else{
                Toast.makeText(getApplicationContext(),"Please Check your Internet Connection",Toast.LENGTH_LONG).show();

                // The total row count of the table, across all weekdays, decides between drawing
                // the grid and showing the no-record dialog; both branches simply set cnt to
                // getCount.
                Cursor cur = sql.rawQuery("SELECT * FROM TableTimetableMaster", null);
                if (cur.getCount() >= 1) {
                    cnt = cur.getCount();
                } else {
                    cnt = 0;
                }
                cur.close();
                if (cnt >= 1) {
                    String scode;
                    // Column 0 is Weekday and columns 1 to 8 are P1 to P8, so getString(1) is
                    // period one; each value is split on "~" and piece [1] is shown, e.g. "X~Y"
                    // gives ["X","Y"] and the cell shows "Y". A value with no "~" gives a
                    // one-element array, so [1] throws ArrayIndexOutOfBoundsException; a null
                    // column throws NullPointerException. Either ends the whole block with later
                    // cells and days left unfilled.
                    Cursor c = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='MONDAY' ", null);
                    if (c.moveToFirst()) {
                        // If several rows share the weekday, each pass overwrites the same eight
                        // cells, so the last row returned is what stays visible.
                        do {
                            scode=c.getString(1);
                            String[] words=scode.split("~");
                            mo1.setText(words[1]);
                            String[] wor2=c.getString(2).split("~");
                            mo2.setText(wor2[1]);
                            String[] wor3=c.getString(3).split("~");
                            mo3.setText(wor3[1]);
                            String[] wor4=c.getString(4).split("~");
                            mo4.setText(wor4[1]);
                            String[] wor5=c.getString(5).split("~");
                            mo5.setText(wor5[1]);
                            String[] wor6=c.getString(6).split("~");
                            mo6.setText(wor6[1]);
                            String[] wor7=c.getString(7).split("~");
                            mo7.setText(wor7[1]);
                            String[] wor8=c.getString(8).split("~");
                            mo8.setText(wor8[1]);
                        } while (c.moveToNext());
                    }
                    c.close();
                    // Same column layout and "~" split as Monday, writing into the tu cells.
                    Cursor c1 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='TUESDAY' ", null);
                    if (c1.moveToFirst()) {
                        do {
                            scode=c1.getString(1);
                            String[] words1=scode.split("~");
                            tu1.setText(words1[1]);
                            String[] wor21=c1.getString(2).split("~");
                            tu2.setText(wor21[1]);
                            String[] wor31=c1.getString(3).split("~");
                            tu3.setText(wor31[1]);
                            String[] wor41=c1.getString(4).split("~");
                            tu4.setText(wor41[1]);
                            String[] wor51=c1.getString(5).split("~");
                            tu5.setText(wor51[1]);
                            String[] wor61=c1.getString(6).split("~");
                            tu6.setText(wor61[1]);
                            String[] wor71=c1.getString(7).split("~");
                            tu7.setText(wor71[1]);
                            String[] wor81=c1.getString(8).split("~");
                            tu8.setText(wor81[1]);
                        } while (c1.moveToNext());
                    }
                    c1.close();

                    // Same pattern for the we cells; a weekday with no row leaves its cells at the
                    // layout's initial text.
                    Cursor c2 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='WEDNESDAY' ", null);
                    if (c2.moveToFirst()) {
                        do {
                            scode=c2.getString(1);
                            String[] words2=scode.split("~");
                            we1.setText(words2[1]);
                            String[] wor22=c2.getString(2).split("~");
                            we2.setText(wor22[1]);
                            String[] wor32=c2.getString(3).split("~");
                            we3.setText(wor32[1]);
                            String[] wor42=c2.getString(4).split("~");
                            we4.setText(wor42[1]);
                            String[] wor52=c2.getString(5).split("~");
                            we5.setText(wor52[1]);
                            String[] wor62=c2.getString(6).split("~");
                            we6.setText(wor62[1]);
                            String[] wor72=c2.getString(7).split("~");
                            we7.setText(wor72[1]);
                            String[] wor82=c2.getString(8).split("~");
                            we8.setText(wor82[1]);
                        } while (c2.moveToNext());
                    }
                    c2.close();

                    // Same pattern for the th cells.
                    Cursor c3 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='THURSDAY' ", null);
                    if (c3.moveToFirst()) {
                        do {
                            scode=c3.getString(1);
                            String[] words3=scode.split("~");
                            th1.setText(words3[1]);
                            String[] wor23=c3.getString(2).split("~");
                            th2.setText(wor23[1]);
                            String[] wor33=c3.getString(3).split("~");
                            th3.setText(wor33[1]);
                            String[] wor43=c3.getString(4).split("~");
                            th4.setText(wor43[1]);
                            String[] wor53=c3.getString(5).split("~");
                            th5.setText(wor53[1]);
                            String[] wor63=c3.getString(6).split("~");
                            th6.setText(wor63[1]);
                            String[] wor73=c3.getString(7).split("~");
                            th7.setText(wor73[1]);
                            String[] wor83=c3.getString(8).split("~");
                            th8.setText(wor83[1]);
                        } while (c3.moveToNext());
                    }
                    c3.close();

                    // Same pattern for the fr cells.
                    Cursor c4 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='FRIDAY' ", null);
                    if (c4.moveToFirst()) {
                        do {
                            scode=c4.getString(1);
                            String[] words4=scode.split("~");
                            fr1.setText(words4[1]);
                            String[] wor24=c4.getString(2).split("~");
                            fr2.setText(wor24[1]);
                            String[] wor34=c4.getString(3).split("~");
                            fr3.setText(wor34[1]);
                            String[] wor44=c4.getString(4).split("~");
                            fr4.setText(wor44[1]);
                            String[] wor54=c4.getString(5).split("~");
                            fr5.setText(wor54[1]);
                            String[] wor64=c4.getString(6).split("~");
                            fr6.setText(wor64[1]);
                            String[] wor74=c4.getString(7).split("~");
                            fr7.setText(wor74[1]);
                            String[] wor84=c4.getString(8).split("~");
                            fr8.setText(wor84[1]);
                        } while (c4.moveToNext());
                    }
                    c4.close();

                    // Same pattern for the sa cells; Sunday is never queried, so only six rows of
                    // the grid exist.
                    Cursor c5 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='SATURDAY' ", null);
                    if (c5.moveToFirst()) {
                        do {
                            scode=c5.getString(1);
                            String[] words5=scode.split("~");
                            sa1.setText(words5[1]);
                            String[] wor25=c5.getString(2).split("~");
                            sa2.setText(wor25[1]);
                            String[] wor35=c5.getString(3).split("~");
                            sa3.setText(wor35[1]);
                            String[] wor45=c5.getString(4).split("~");
                            sa4.setText(wor45[1]);
                            String[] wor55=c5.getString(5).split("~");
                            sa5.setText(wor55[1]);
                            String[] wor65=c5.getString(6).split("~");
                            sa6.setText(wor65[1]);
                            String[] wor75=c5.getString(7).split("~");
                            sa7.setText(wor75[1]);
                            String[] wor85=c5.getString(8).split("~");
                            sa8.setText(wor85[1]);
                        } while (c5.moveToNext());
                    }
                    c5.close();



                } else {
                    // Only reached offline with an empty table; tells the user to sync rather than
                    // leaving a blank grid without explanation.
                    appNoRecordDialog();
                }
            }



        }catch (Exception e){

        }


        // Registered outside the try, so the back button still works even when loading the
        // timetable threw.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Redraws the grid from TableTimetableMaster using the same queries and "~" split as the
     * offline branch of onCreate. It is called from onPostExecute on the UI thread after the fresh
     * rows are stored. Any exception, such as a cell without "~", stops it silently partway, and
     * cells not reached keep their previous text.
     */
    public void Refresh_Timetable() {
        try{
            Cursor cur = sql.rawQuery("SELECT * FROM TableTimetableMaster", null);
            if (cur.getCount() >= 1) {
                cnt = cur.getCount();
            } else {
                cnt = 0;
            }
            cur.close();
            if (cnt >= 1) {
                String scode;
                // Reads through the activity's own sql handle, not through DBController, so it
                // sees the rows only once the inserts are committed to the same database file.
                Cursor c = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='MONDAY' ", null);
                if (c.moveToFirst()) {
                    do {
                        scode=c.getString(1);
                        String[] words=scode.split("~");
                        mo1.setText(words[1]);
                        String[] wor2=c.getString(2).split("~");
                        mo2.setText(wor2[1]);
                        String[] wor3=c.getString(3).split("~");
                        mo3.setText(wor3[1]);
                        String[] wor4=c.getString(4).split("~");
                        mo4.setText(wor4[1]);
                        String[] wor5=c.getString(5).split("~");
                        mo5.setText(wor5[1]);
                        String[] wor6=c.getString(6).split("~");
                        mo6.setText(wor6[1]);
                        String[] wor7=c.getString(7).split("~");
                        mo7.setText(wor7[1]);
                        String[] wor8=c.getString(8).split("~");
                        mo8.setText(wor8[1]);
                    } while (c.moveToNext());
                }
                c.close();
                Cursor c1 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='TUESDAY' ", null);
                if (c1.moveToFirst()) {
                    do {
                        scode=c1.getString(1);
                        String[] words1=scode.split("~");
                        tu1.setText(words1[1]);
                        String[] wor21=c1.getString(2).split("~");
                        tu2.setText(wor21[1]);
                        String[] wor31=c1.getString(3).split("~");
                        tu3.setText(wor31[1]);
                        String[] wor41=c1.getString(4).split("~");
                        tu4.setText(wor41[1]);
                        String[] wor51=c1.getString(5).split("~");
                        tu5.setText(wor51[1]);
                        String[] wor61=c1.getString(6).split("~");
                        tu6.setText(wor61[1]);
                        String[] wor71=c1.getString(7).split("~");
                        tu7.setText(wor71[1]);
                        String[] wor81=c1.getString(8).split("~");
                        tu8.setText(wor81[1]);
                    } while (c1.moveToNext());
                }
                c1.close();

                Cursor c2 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='WEDNESDAY' ", null);
                if (c2.moveToFirst()) {
                    do {
                        scode=c2.getString(1);
                        String[] words2=scode.split("~");
                        we1.setText(words2[1]);
                        String[] wor22=c2.getString(2).split("~");
                        we2.setText(wor22[1]);
                        String[] wor32=c2.getString(3).split("~");
                        we3.setText(wor32[1]);
                        String[] wor42=c2.getString(4).split("~");
                        we4.setText(wor42[1]);
                        String[] wor52=c2.getString(5).split("~");
                        we5.setText(wor52[1]);
                        String[] wor62=c2.getString(6).split("~");
                        we6.setText(wor62[1]);
                        String[] wor72=c2.getString(7).split("~");
                        we7.setText(wor72[1]);
                        String[] wor82=c2.getString(8).split("~");
                        we8.setText(wor82[1]);
                    } while (c2.moveToNext());
                }
                c2.close();

                Cursor c3 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='THURSDAY' ", null);
                if (c3.moveToFirst()) {
                    do {
                        scode=c3.getString(1);
                        String[] words3=scode.split("~");
                        th1.setText(words3[1]);
                        String[] wor23=c3.getString(2).split("~");
                        th2.setText(wor23[1]);
                        String[] wor33=c3.getString(3).split("~");
                        th3.setText(wor33[1]);
                        String[] wor43=c3.getString(4).split("~");
                        th4.setText(wor43[1]);
                        String[] wor53=c3.getString(5).split("~");
                        th5.setText(wor53[1]);
                        String[] wor63=c3.getString(6).split("~");
                        th6.setText(wor63[1]);
                        String[] wor73=c3.getString(7).split("~");
                        th7.setText(wor73[1]);
                        String[] wor83=c3.getString(8).split("~");
                        th8.setText(wor83[1]);
                    } while (c3.moveToNext());
                }
                c3.close();

                Cursor c4 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='FRIDAY' ", null);
                if (c4.moveToFirst()) {
                    do {
                        scode=c4.getString(1);
                        String[] words4=scode.split("~");
                        fr1.setText(words4[1]);
                        String[] wor24=c4.getString(2).split("~");
                        fr2.setText(wor24[1]);
                        String[] wor34=c4.getString(3).split("~");
                        fr3.setText(wor34[1]);
                        String[] wor44=c4.getString(4).split("~");
                        fr4.setText(wor44[1]);
                        String[] wor54=c4.getString(5).split("~");
                        fr5.setText(wor54[1]);
                        String[] wor64=c4.getString(6).split("~");
                        fr6.setText(wor64[1]);
                        String[] wor74=c4.getString(7).split("~");
                        fr7.setText(wor74[1]);
                        String[] wor84=c4.getString(8).split("~");
                        fr8.setText(wor84[1]);
                    } while (c4.moveToNext());
                }
                c4.close();

                Cursor c5 = sql.rawQuery("SELECT Weekday,P1,P2,P3,P4,P5,P6,P7,P8 FROM TableTimetableMaster where Weekday='SATURDAY' ", null);
                if (c5.moveToFirst()) {
                    do {
                        scode=c5.getString(1);
                        String[] words5=scode.split("~");
                        sa1.setText(words5[1]);
                        String[] wor25=c5.getString(2).split("~");
                        sa2.setText(wor25[1]);
                        String[] wor35=c5.getString(3).split("~");
                        sa3.setText(wor35[1]);
                        String[] wor45=c5.getString(4).split("~");
                        sa4.setText(wor45[1]);
                        String[] wor55=c5.getString(5).split("~");
                        sa5.setText(wor55[1]);
                        String[] wor65=c5.getString(6).split("~");
                        sa6.setText(wor65[1]);
                        String[] wor75=c5.getString(7).split("~");
                        sa7.setText(wor75[1]);
                        String[] wor85=c5.getString(8).split("~");
                        sa8.setText(wor85[1]);
                    } while (c5.moveToNext());
                }
                c5.close();

            } else {
                // After a download this means the service returned no row whose Weekday had more
                // than one character, or the table is otherwise empty.
                appNoRecordDialog();
            }
        }catch(Exception e){

        }
    }

    /**
     * Reports only whether the active network is connected; it says nothing about whether the
     * timetable service can be reached. getActiveNetworkInfo returns null when there is no default
     * network, which counts as offline here.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Cancelable, information-only dialog whose single OK button just dismisses it; nothing is
     * synced from here.
     */
    private void appNoRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pop_info));
        builder.setMessage("Hi , We couldn't find Timetable for you. You may sync to view Timetable");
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


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current on-screen size, using 4 bytes per
     * pixel, so a 1080 by 1500 view needs 6,480,000 bytes. A null view returns null. A zero width
     * or height makes createBitmap throw, which is logged, and null is returned.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try
        {
            if(v!=null)
            {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        }
        catch (Exception e)
        {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }
    /**
     * Writes the bitmap as a JPEG under ParentApp/Images on external storage, creating the folders
     * when absent. The file name is the current time in milliseconds, so each call makes a new
     * file. The whole image is compressed into memory first and then written in one call, and the
     * stream is closed in finally even when the write throws.
     */
    public void saveImage(Bitmap bitmap) throws IOException {
        File sdCard= Environment.getExternalStorageDirectory();
        File directory = new File(sdCard.getAbsolutePath() +"/ParentApp/Images");
        if(!directory.exists()){
            directory.mkdirs();
        }
        File file = new File(sdCard.getAbsolutePath() +"/ParentApp/Images",System.currentTimeMillis()+".jpg");
        // Recorded before any writing, so if the write later fails, sharefile already points at a
        // path whose file may be empty.
        sharefile = file;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel; 40 on the 0 to 100 quality scale trades detail for a
        // smaller file to share.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

        // Returns false when the name already exists, and the FileOutputStream below then
        // truncates that file anyway.
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }
    }
    /**
     * Share captured image
     */
    private void shareImage() {
        // Builds the same send intent as the share button, without the read-grant flag, and
        // depends on saveImage having set sharefile first.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharefile));
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    /**
     * Requests read and write storage permissions at once if not already granted.
     */
    private void requestAppPermissions() {

        // On versions below Lollipop it returns without checking or asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Asks only when at least one of the two storage permissions is missing.
        if (hasReadPermissions() && hasWritePermissions() ) {
            return;
        }

        // Both permissions go in one request, so the user sees a single system prompt; the answer
        // comes back asynchronously under REQUEST_WRITE_STORAGE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }
    private boolean hasReadPermissions() {
        // Compares the granted state for the base context against PERMISSION_GRANTED; any other
        // state counts as not granted.
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Downloads the timetable for args[0] as the section id and args[1] as the school code. The
     * background step returns either the response body or an exception message. onPostExecute
     * turns a parsed response into stored rows and then redraws the grid.
     */
    class GetClassTimetable extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot use the screen until
            // onPostExecute dismisses it on every path.
            pd=new ProgressDialog(ClassTimeTableNewActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Timetable...");
            pd.show();
        }
        protected String doInBackground(String... args) {
            URL url;
            String response = "";
            BufferedReader br=null;
            try {
                url = new URL("https://mobileapi.school-api.example/Apps/ParentApp.asmx/ParentAppTimeTable?");
                URLConnection con = url.openConnection();
                // setDoOutput(true) makes the HTTP connection send a POST, and the parameters
                // below travel in the request body rather than in the query string.
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                // Values are concatenated exactly as they are, without URL encoding, and the body
                // begins with "&".
                String parameters = "&SectionId="+args[0]+"&SchoolCode="+args[1];
                wr.write(parameters);
                wr.flush();
                // getInputStream sends the body and waits for the reply; lines are appended
                // without separators, which a JSON array tolerates.
                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
            } catch (Exception e) {
                // On any failure the result becomes the exception message, which can be null;
                // onPostExecute treats null or empty as a failure and text that is not JSON fails
                // in the JSONArray parse.
                response = e.getMessage();
            }
            finally {
                try {
                    // Any exception from closing the reader is ignored so the response is still
                    // returned.
                    br.close();
                } catch (Exception e) {
                }
            }
            return response;
        }

        /**
         * Runs on the UI thread with doInBackground's string, so it can touch views, the database
         * controller and toasts directly.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed first so the blocking dialog closes whether parsing succeeds or not.
                pd.dismiss();
                if (result!=null && result.length()>0) {
                    // The body must be a top-level JSON array of objects that each carry Weekday
                    // and P1 to P8; any other shape throws here and lands in the outer catch with
                    // the stored rows untouched.
                    JSONArray object=new JSONArray(result);
                    // The stored timetable is cleared only once the response has parsed, so a failed
                    // request or an error text keeps the local timetable for the offline view.
                    controller.DeleteClasstimetables(0);
                    for (int j = 0; j < object.length(); j++) {
                        JSONObject object1=object.getJSONObject(j);
                        try {
                            // Rows whose Weekday has one character or none are skipped; a missing
                            // key makes getString throw, shows a toast for that row only, and the
                            // loop goes on with the next object.
                            if (object1.getString("Weekday").length()>1) {
                                controller.InsertTimetableMaster(object1.getString("Weekday"), object1.getString("P1"), object1.getString("P2"), object1.getString("P3"), object1.getString("P4"), object1.getString("P5"), object1.getString("P6"), object1.getString("P7"), object1.getString("P8"));
                                controller.close();
                            }
                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(),"Please try again!!",Toast.LENGTH_LONG).show();
                        }
                    }
                    // Redraws all cells from the table just refilled, so the grid shows exactly
                    // what was stored rather than the raw response.
                    Refresh_Timetable();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Please try again!!",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Dismissing a second time covers exceptions thrown before the first dismiss.
                pd.dismiss();
                Toast.makeText(getApplicationContext(),"Please try again!!",Toast.LENGTH_LONG).show();
            }
        }
    }
}
