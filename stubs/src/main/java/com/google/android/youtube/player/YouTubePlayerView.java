// Stand-in for the YouTube Android Player API's YouTubePlayerView: plays nothing; initialize()
// answers at once (success for any non-empty key, DEVELOPER_KEY_INVALID otherwise) and the view
// shows as text the video its player was asked to load: "YouTube video <id>".
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String videoId) {
            setText("YouTube video " + videoId);
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setMinHeight((int) (200 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Answers at once; the real view reports back later, after reaching the YouTube service.
        if (developerKey == null || developerKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }
}
