/*
 * Reads a video id from preferences, initializes the YouTube player view with the developer key,
 * and loads that video once initialization reports success.
 */
package com.prisarel.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.prisarel.Adapter.OnlineHomeWorkAdapter;
import com.prisarel.R;
import com.prisarel.Utils.Constants;

/**
 * Plays the YouTube video whose id OnlineHomeWorkAdapter stored.
 */
public class YoutubePlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerView youTubePlayerView;
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_play);

        // The preferences file and the key share the name HOMEWORK_IMGURL; with nothing stored the
        // id is an empty string.
        SharedPreferences sp = getSharedPreferences(OnlineHomeWorkAdapter.HOMEWORK_IMGURL, MODE_PRIVATE);
        videoId = sp.getString(OnlineHomeWorkAdapter.HOMEWORK_IMGURL, "");

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Initialization is asynchronous; this activity receives the success or failure callback.
        youTubePlayerView.initialize(Constants.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own video and position, so loading again would restart it.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The failure reason's text is shown to the user, and no video loads.
        Toast.makeText(this, "Error initializing YouTube player: " + result.toString(), Toast.LENGTH_LONG).show();
    }
}
