/*
 * Requests the image list for one homework item and shows it as swipeable pages in a ViewPager.
 * The assessment id comes from the preferences file OnlineHomeWorkAdapter writes, and the school
 * code from the one MainActivity writes, so both must be saved before this screen opens. The fetch
 * runs once, from onCreate, with no retry; offline, the pager stays empty and back is the only
 * action.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisarel.Adapter.HomeworkSliderAdapter;
import com.prisarel.Adapter.OnlineHomeWorkAdapter;
import com.prisarel.Model.HomeworkSliderModel;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the images of the homework item whose assessment id OnlineHomeWorkAdapter stored.
 */
public class HomeworkImageSliderActivity extends AppCompatActivity {
    ViewPager viewPager;
    ImageView back;
    /**
     * Replaced by a new list on each successful parse; each entry pairs an assessment id with one
     * image URL.
     */
    ArrayList<HomeworkSliderModel> sliderModelArrayList;
    HomeworkSliderAdapter sliderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_image_slider);

        viewPager = findViewById(R.id.viewPager);
        back = findViewById(R.id.back);
        sliderModelArrayList = new ArrayList<>();

        if (isConnected()) {
            SharedPreferences sp1 = getSharedPreferences(OnlineHomeWorkAdapter.ASSESSMENT_ID, MODE_PRIVATE);
            String assessmentId = sp1.getString(OnlineHomeWorkAdapter.ASSESSMENT_ID, "");
            SharedPreferences sp2 = getSharedPreferences("SchoolCode", MODE_PRIVATE);
            String SchoolCode = sp2.getString("SchoolCode", "");
            // doInBackground reads params[0] as AssessmentId and params[1] as SchoolCode.
            new GetHomeWorkImagesTask().execute(assessmentId, SchoolCode);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class GetHomeWorkImagesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(HomeworkImageSliderActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Images...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Expects a JSON array of objects, each carrying AssessmentId and ImageURL strings.
            return ParentAppRequest.post("https://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppHomeWorkImages?",
                    "&AssessmentId=" + strings[0] + "&SchoolCode=" + strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed first, before any parsing can throw.
                pd.dismiss();
                // A null or empty reply shows the retry toast and leaves the pager without an
                // adapter.
                if (result == null || result.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                } else {
                    sliderModelArrayList = new ArrayList<>();
                    JSONArray jSArray = new JSONArray(result);
                    for (int i = 0; i < jSArray.length(); i++) {
                        JSONObject json_data = jSArray.getJSONObject(i);
                        // A missing key throws, and the catch shows the retry toast, so one bad
                        // entry discards the whole list.
                        sliderModelArrayList.add(new HomeworkSliderModel(json_data.getString("AssessmentId"),
                                json_data.getString("ImageURL")));
                    }
                    // An empty array still gets an adapter below, so after the toast the pager is
                    // set with zero pages.
                    if (sliderModelArrayList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "No Images Found", Toast.LENGTH_LONG).show();
                    }
                    sliderAdapter = new HomeworkSliderAdapter(HomeworkImageSliderActivity.this, sliderModelArrayList);
                    viewPager.setAdapter(sliderAdapter);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
