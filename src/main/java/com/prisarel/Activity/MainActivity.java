/*
 * Decides at launch between a returning user and the login form by counting rows in
 * TableStudentMaster. On a login tap it checks that both fields are filled and the device is
 * online. It then saves the school code to SharedPreferences and sends the number to StudentLogin
 * through UserMobileValidation. The task's reply decides the next step: MobileStatus "1" moves on
 * to OTPActivity with the number as the MobileNo extra, and "0" reports an unregistered number.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prisarel.Database.DBController;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. With students in the cache it goes straight to StudentActivity; otherwise it asks
 * for the school code and mobile number, stores the school code and asks StudentLogin to send an
 * OTP, then opens OTPActivity with the number.
 */
public class MainActivity extends AppCompatActivity {

    EditText school_code, mobile_no;
    Button login;
    DBController controller = new DBController(this);
    /**
     * Used both as the preferences file name and as the key inside it; other screens read the
     * school code through the same literal string.
     */
    public static final String SchoolCode = "SchoolCode";
    /**
     * Held in a field so onPostExecute can pass the number that was sent to OTPActivity; every
     * login tap overwrites it.
     */
    String UserMobNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        school_code = findViewById(R.id.school_code);
        mobile_no = findViewById(R.id.mobile_no);
        login = findViewById(R.id.login);

        // Stays 0 when the query throws, for instance when the table does not exist yet, which
        // leads to the login form.
        int cnt = 0;
        try {
            SQLiteDatabase sql = controller.getReadableDatabase();
            Cursor c = sql.rawQuery("SELECT Student_Id FROM TableStudentMaster", null);
            cnt = c.getCount();
            c.close();
        } catch (Exception e) {
        }

        // Any cached student skips login. finish removes this screen from the back stack, and
        // return keeps the login listener from being set.
        if (cnt >= 1) {
            Intent intent = new Intent(MainActivity.this, StudentActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = school_code.getText().toString().trim();
                UserMobNo = mobile_no.getText().toString().trim();
                // The school code is checked before the number, so with both fields empty only the
                // school code toast shows.
                if (code.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter School Code", Toast.LENGTH_LONG).show();
                } else if (UserMobNo.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
                } else if (isConnected()) {
                    // Saved before the server has answered, so a rejected number still leaves this
                    // code in preferences.
                    SaveSchoolCodePreferences(code);
                    // doInBackground reads params[0] as MobNo and params[1] as SchoolCode.
                    new UserMobileValidation().execute(UserMobNo, code);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void SaveSchoolCodePreferences(String value) {
        try {
            SharedPreferences pref = getSharedPreferences(SchoolCode, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SchoolCode, value);
            // commit writes synchronously, so the code is stored before the request task starts.
            editor.commit();

        } catch (Exception e) {
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    class UserMobileValidation extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Validating Mobile Number...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return ParentAppRequest.post("https://api.parent-portal.example/ParentService/ParentApp.asmx/StudentLogin?",
                    "&MobNo=" + strings[0] + "&SchoolCode=" + strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                // A null or empty reply ends here with a retry toast; the form stays, so the user
                // can tap login again.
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
                JSONArray jSArray = new JSONArray(result);
                // Only the first object of the reply array is read.
                JSONObject json_data = jSArray.getJSONObject(0);
                if (json_data.getString("MobileStatus").equals("1")) {
                    Intent intent = new Intent(MainActivity.this, OTPActivity.class);
                    intent.putExtra("MobileNo", UserMobNo);
                    startActivity(intent);
                    // finish drops the login screen, so back from OTPActivity does not return
                    // here.
                    finish();
                } else if (json_data.getString("MobileStatus").equals("0")) {
                    Toast.makeText(getApplicationContext(), "Your Mobile Number Not Register with us", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Reached when the reply is not a JSON array or lacks MobileStatus.
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
