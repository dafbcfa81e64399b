// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player did or
// did not start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * The real enum has many more results.
     */
    DEVELOPER_KEY_INVALID
}
