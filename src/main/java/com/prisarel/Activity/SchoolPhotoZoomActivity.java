package com.prisarel.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisarel.Adapter.PhotosAdapter;
import com.prisarel.R;

/**
 * Shows the school photo last tapped in PhotosAdapter full screen; the adapter stores its URL
 * under SELECT_IMGURL1 before starting this screen.
 */
public class SchoolPhotoZoomActivity extends AppCompatActivity {

    ImageView iv_zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);
        getSupportActionBar().hide();
        iv_zoom = findViewById(R.id.iv_zoom);

        // The preferences file and the key are both named SELECT_IMGURL1, matching where
        // PhotosAdapter stores the tapped photo's URL.
        SharedPreferences pref = getSharedPreferences(PhotosAdapter.SELECT_IMGURL1, Context.MODE_PRIVATE);
        String url = pref.getString(PhotosAdapter.SELECT_IMGURL1, "");
        Glide.with(this).load(url).into(iv_zoom);
    }
}
