// Stand-in for the YouTube Android Player API's YouTubePlayer: the player handed over on
// initialisation, with the listener and provider types of that handshake.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Shows the video and (in the real player) starts it. */
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
