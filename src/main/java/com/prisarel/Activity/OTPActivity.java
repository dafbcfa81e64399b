/*
 * Verifies a one-time code sent to a parent's mobile number and, on success, replaces the locally
 * stored student records before opening MainActivity. The mobile number comes from the launching
 * intent's "MobileNo" extra, and the school code is read from the "SchoolCode" shared preferences
 * each time a request starts. startTimer locks the resend link behind a 120-second countdown. Once
 * it unlocks, tapping it posts the number again through UserMobileValidation, which restarts the
 * countdown on success. The verify button posts the number, code, school code and Firebase token
 * through OTPValidation, whose UI-thread handler writes the returned student rows through
 * DBController, cancels the countdown and navigates.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Database.DBController;
import com.prisarel.R;
import com.chaos.view.PinView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity {

    Button verify;
    PinView otp;
    TextView resend ;
    /**
     * Assigned by startTimer, which onCreate calls before any verify tap can finish, so
     * OTPValidation can cancel it without a null check.
     */
    CountDownTimer countDown;
    SQLiteDatabase sql;
    public static final String FCMKEYVAL = "FCMKEYVAL";
    /**
     * Built at construction with this activity as its context; OTPValidation clears the history
     * tables and inserts student rows through it.
     */
    DBController controller = new DBController(this);
    boolean delete = false;
    /**
     * Holds the "MobileNo" extra. It stays null when the activity starts without extras, and
     * string concatenation then sends the text "null" in both requests.
     */
    String UserMobNo;
    private String text;
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        verify = findViewById(R.id.verify);
        resend = findViewById(R.id.resend);
        otp = findViewById(R.id.otp);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            UserMobNo = bundle.getString("MobileNo");
        }
        // Any failure opening the database is swallowed and sql stays null.
        try {
            sql = openOrCreateDatabase("HIFIEDUPARENT", MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the latest saved school code is used; an empty string is
                // sent if none was ever saved.
                SharedPreferences sp4 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                String SchoolCode = sp4.getString("SchoolCode", "");
                new UserMobileValidation().execute(UserMobNo,SchoolCode);
            }
        });
        // After setOnClickListener, which makes resend clickable again
        startTimer();

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. For example, "12" shows the invalid-OTP toast, while
                // "1234" or "123456" is sent to the server unchanged.
                if (otp.getText().length() >= 4) {
                        if (isConnected()) {
                            // The Firebase instance token becomes the fourth task argument and is
                            // posted as FCMKey alongside the code.
                            String deviceToken = FirebaseInstanceId.getInstance().getToken();
                            SharedPreferences sp3 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
                            String SchoolCode = sp3.getString("SchoolCode", "");
                            new OTPValidation().execute(UserMobNo, otp.getText().toString(), SchoolCode, deviceToken);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                        }

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Please Enter Valid OTP Number",Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Takes [mobile number, school code] and posts them to the StudentLogin endpoint. It restarts
     * the resend countdown only when the first JSON row reports MobileStatus "1".
     */
    class UserMobileValidation extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OTPActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            // The dialog is not cancelable, so it blocks input until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Validating Mobile Number...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response;
            BufferedReader bufferedReader = null;
            try {
                URL url;
                url = new URL("https://api.parent-portal.example/ParentService/ParentApp.asmx/StudentLogin?");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                // The body is plain concatenation in fixed order. For example, arguments "123" and
                // "7" give "&MobNo=123&SchoolCode=7".
                String data = "&MobNo=" + strings[0]+"&SchoolCode="+strings[1];
                writer.write(data);
                writer.flush();
                writer.close();

                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // readLine drops line breaks, so a multi-line response is joined into one string
                // before parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                response = sb.toString();
            } catch (Exception e) {
                // On any failure the exception message becomes the result. onPostExecute then
                // treats a null message as empty, or fails to parse the message as JSON and shows
                // the retry toast.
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

                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception ex) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only the first array element is inspected. MobileStatus "1" restarts the
                // countdown, "0" reports an unregistered number, and any other value, a missing
                // key or an empty array ends in a retry toast.
                JSONArray jSArray = new JSONArray(result);
                JSONObject json_data = jSArray.getJSONObject(0);
                if (json_data.getString("MobileStatus").equals("1")) {
                    // Replaces countDown with a new timer. The old one has already finished,
                    // because resend only becomes clickable in onFinish.
                    startTimer();
                } else if (json_data.getString("MobileStatus").equals("0")) {
                    Toast.makeText(getApplicationContext(), "Your Mobile Number Not Register with us", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Takes [mobile number, OTP, school code, device token]. Each row with OTPStatus "1" is stored
     * as a student record, and the screen moves on if at least one row succeeded.
     */
    class OTPValidation extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OTPActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Validating OTP Number...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response;
            BufferedReader bufferedReader = null;
            try {
                URL url;
                url = new URL("https://api.parent-portal.example/ParentService/ParentApp.asmx/ParentAppotpvalidation?");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                // The four arguments are posted in this fixed order, matching the order execute
                // passes them.
                String data = "&MobNo=" + strings[0] + "&OTP=" + strings[1] + "&SchoolCode=" + strings[2] + "&FCMKey=" + strings[3];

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
                // Stays empty until the first row with OTPStatus "1". That row triggers the table
                // wipe, and the final navigation check reads it after the loop.
                String status="";

                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    JSONArray jSArray = new JSONArray(result);
                    for (int i = 0; i < jSArray.length(); i++) {
                        JSONObject json_data = jSArray.getJSONObject(i);
                        try {
                            if (json_data.getString("OTPStatus").equals("1")) {
                                // The history tables are cleared only before the first successful
                                // row; later rows see status "1" and just append. For example,
                                // three rows with OTPStatus "1" give one DeleteHistorytables(0)
                                // call and three inserts.
                                if (!status.equals("1")) {
                                    controller.DeleteHistorytables(0);
                                }
                                status = json_data.getString("OTPStatus");
                                controller.InsertStudentMaster(
                                        json_data.getString("Student_Id"),
                                        json_data.getString("Student_Name"),
                                        json_data.getString("RollNo"),
                                        json_data.getString("RegNo"),
                                        json_data.getString("DOB"),
                                        json_data.getString("PresentAddress"),
                                        json_data.getString("Student_Mobile"),
                                        json_data.getString("Father_Mobile"),
                                        json_data.getString("Gender"),
                                        json_data.getString("Class_Name"),
                                        json_data.getString("Class_Id"),
                                        json_data.getString("Section"),
                                        json_data.getString("Section_Id"),
                                        json_data.getString("Batch_Year"));

                                // Runs after each inserted row, not once after the loop.
                                controller.close();

                            } else if (json_data.getString("OTPStatus").equals("0")) {
                                // These toasts are shown per row, so a response with several
                                // non-"1" rows shows several messages.
                                Toast.makeText(getApplicationContext(), "Invalid OTP . Please use Valid One", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Your Mobile Number Not Register with us", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            // A row missing any expected key shows a toast, and the loop continues
                            // with the next row.
                            Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Navigation depends only on whether any row succeeded. A response mixing "1"
                    // and "0" rows still stores the successful ones and moves on.
                    if (status.equals("1"))
                    {
                        // Stopping the countdown keeps its onTick and onFinish callbacks from
                        // updating resend after the activity finishes.
                        countDown.cancel();
                        Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }catch (Exception ex) {
                // Reached when the whole result is not a JSON array, for example an exception
                // message returned by doInBackground.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Disables the resend link and starts a fresh countdown. Ticks update the label each second,
     * and onFinish makes the link clickable again.
     */
    private void startTimer() {

        resend.setClickable(false);
        resend.setFocusable(false);

         // 120 second countdown before resend becomes available
         countDown = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119500 ms left shows "119 sec".
                resend.setText("OTP Auto resend in " + millisUntilFinished / 1000 + " sec");
            }

            public void onFinish() {
                resend.setText("Resend");
                resend.setClickable(true);
                resend.setFocusable(true);
            }
        };
         countDown.start();
    }
}
