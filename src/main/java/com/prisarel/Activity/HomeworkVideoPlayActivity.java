/*
 * Streams a single video into a VideoView, with the platform MediaController for play, pause and
 * seek, and starts playback as soon as the screen opens. The address is read from the preferences
 * file OnlineHomeWorkAdapter writes under HOMEWORK_IMGURL, so that value must be stored before
 * this activity starts.
 */
package com.prisarel.Activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.prisarel.Adapter.OnlineHomeWorkAdapter;
import com.prisarel.R;

/**
 * Plays the homework video whose address OnlineHomeWorkAdapter stored.
 */
public class HomeworkVideoPlayActivity extends AppCompatActivity {
    VideoView videoView;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_video_play);

        videoView = findViewById(R.id.videoView);
        back = findViewById(R.id.back);

        SharedPreferences sp = getSharedPreferences(OnlineHomeWorkAdapter.HOMEWORK_IMGURL, MODE_PRIVATE);
        String url = sp.getString(OnlineHomeWorkAdapter.HOMEWORK_IMGURL, "");

        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the playback controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        // start() may come before the source is prepared; VideoView begins playing once
        // preparation finishes.
        videoView.start();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
