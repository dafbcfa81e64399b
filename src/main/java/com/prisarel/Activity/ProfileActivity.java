/*
 * Shows the stored student's profile details and photo. Text fields come from the
 * TableStudentMaster row whose Student_Id matches the STUDENT_ID preference. When online,
 * GetStudentPhoto posts the student id and school code, takes StudentImg from the first JSON
 * entry, saves it through SaveStudentPhotoPreferences and shows the decoded image. When offline,
 * the Base64 string saved by an earlier fetch is decoded instead. The settings view opens
 * StudentActivity.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    TextView std_name, class_name, section, batch_year, roll_no,
            admission_no, DOB, class_name1,settings;
    ImageView back;
    CircularImageView circularImageView;
    SQLiteDatabase sql;
    /**
     * Holds the bytes of the most recently decoded photo, from either the cache or the server.
     */
    byte[] imageBytes;
    int cnt=0;

    /**
     * Used as both the preferences file name and the key; onCreate reads the same value through
     * the literal "StudentPhoto".
     */
    public static final String StudentPhoto = "StudentPhoto";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        std_name=findViewById(R.id.std_name);
        class_name=findViewById(R.id.class_name);
        section=findViewById(R.id.section);
        batch_year=findViewById(R.id.batch_year);
        roll_no=findViewById(R.id.roll_no);
        admission_no=findViewById(R.id.admission_no);
        DOB=findViewById(R.id.DOB);
        class_name1=findViewById(R.id.class_name1);
        back=findViewById(R.id.back);
        settings=findViewById(R.id.settings);
        circularImageView=findViewById(R.id.student_pic);

        try {

            if(isConnected()) {
                SharedPreferences preferences = getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
                String SchoolCode = preferences.getString("SchoolCode", "");
                SharedPreferences preferences1 = getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);
                String studentId = preferences1.getString("STUDENT_ID", "");
                new GetStudentPhoto().execute(studentId, SchoolCode);

 }else {

                // The offline path can only show a photo saved by an earlier successful fetch.
                SharedPreferences preferences2 = getSharedPreferences("StudentPhoto", Context.MODE_PRIVATE);
                String Studentphoto = preferences2.getString("StudentPhoto", "");

                // An empty string means no photo has been saved yet.
                if (Studentphoto.length() > 0) {
                    imageBytes = Base64.decode(Studentphoto, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, and setting a
                    // null bitmap leaves the view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    circularImageView.setImageBitmap(bitmap);

                } else {
                    Toast.makeText(getApplicationContext(), "Student Photo Not Available", Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){

        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the student list without finishing this screen.
                Intent intent=new Intent(ProfileActivity.this,StudentActivity.class);
                startActivity(intent);

            }
        });

        try {
            // Opened after the photo task has started; the task never uses this handle.
            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        } catch (Exception e) {

        }

        try {

        SharedPreferences preference2 = getSharedPreferences("STUDENT_ID",Context.MODE_PRIVATE);
        String StudentId = preference2.getString("STUDENT_ID","");
        // The student id is passed as a bound argument. If several rows match, each one overwrites
        // the fields, so the last row is what stays shown.
        Cursor c = sql.rawQuery("SELECT Student_Name,Class_Name,Section,Batch_Year,RollNo,RegNo,DOB FROM TableStudentMaster " +
                "where Student_Id=? ", new String[]{StudentId});
        if (c.moveToFirst()) {
            do {
                std_name.setText(c.getString(0));
                class_name.setText(c.getString(1));
                section.setText(c.getString(2));
                batch_year.setText(c.getString(3));
                roll_no.setText(c.getString(4));
                admission_no.setText(c.getString(5));
                DOB.setText(c.getString(6));
                // Shows the same Class_Name column again in a second view.
                class_name1.setText(c.getString(1));


            } while (c.moveToNext());

        }
            c.close();
            // Closed here because nothing later in this activity reads the database.
            sql.close();
    }catch (Exception e){

        }

    }

    /**
     * Stores the Base64 photo string. commit writes synchronously, and its boolean result is not
     * checked.
     */
    public void SaveStudentPhotoPreferences(String value) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(StudentPhoto, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdit = sharedPreferences.edit();
            mEdit.putString(StudentPhoto, value);
            mEdit.commit();

        } catch (Exception e) {

        }
    }
    public boolean isConnected(){
        ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
    /**
     * Takes params[0] as the student id and params[1] as the school code. Returns the response
     * body or an exception message.
     */
    class GetStudentPhoto extends AsyncTask<String, String, String> {

        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ProfileActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Showing Student Photo...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader reader = null;

            try {
                URL url = new URL("https://mobileapi.parentportal.example/ParentApi/ParentApp.asmx/ParentAppStudentPhoto?");
                URLConnection conn = url.openConnection();
                // Makes the request a POST, with a body such as "&StudentId=12&SchoolCode=AB".
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                StringBuilder sb = new StringBuilder();

                sb.append("&StudentId=" + params[0]);
                sb.append("&SchoolCode=" + params[1]);
                wr.write(sb.toString());
                wr.flush();
                wr.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                String line;


                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();

            } catch (Exception e) {
                // The message is parsed as JSON in onPostExecute, fails there, and ends in the
                // "Please try again!!" toast.
                return e.getMessage();

            } finally {
                try {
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

                // Returning here keeps the parsing step below from running on a missing body.
                if (result == null || result.length() <= 0) {

                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                return;
            }

            // Only the first entry of the response holds the photo
            try {
                // An empty array or a non-JSON body throws here and is caught by the toast below.
                JSONObject jo_inside = new JSONArray(result).getJSONObject(0);
                // "0" marks a student with no photo; any other string is treated as Base64 image
                // data.
                if (! jo_inside.getString("StudentImg").equals("0")) {

                    // Saved before decoding, so the offline path can later show this photo.
                    SaveStudentPhotoPreferences(jo_inside.getString("StudentImg"));
                    imageBytes = Base64.decode(jo_inside.getString("StudentImg"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    circularImageView.setImageBitmap(bitmap);
                } else if (jo_inside.getString("StudentImg").equals("0")) {
                    Toast.makeText(getApplicationContext(), "Photo not Available", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();

                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }

        }
    }

}
