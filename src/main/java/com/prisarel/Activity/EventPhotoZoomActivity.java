package com.prisarel.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisarel.Adapter.EventsAdapter;
import com.prisarel.R;

/**
 * Shows the event picture last tapped in EventsAdapter full screen; the adapter stores its URL
 * under SELECT_IMGURL2 before starting this screen.
 */
public class EventPhotoZoomActivity extends AppCompatActivity {

    ImageView iv_zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);
        getSupportActionBar().hide();
        iv_zoom = findViewById(R.id.iv_zoom);

        // File name and key must both match what EventsAdapter writes; with nothing stored the URL
        // is an empty string.
        SharedPreferences pref = getSharedPreferences(EventsAdapter.SELECT_IMGURL2, Context.MODE_PRIVATE);
        String url = pref.getString(EventsAdapter.SELECT_IMGURL2, "");
        Glide.with(this).load(url).into(iv_zoom);
    }
}
