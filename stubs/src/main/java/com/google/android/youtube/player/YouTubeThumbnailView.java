// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: a plain ImageView that shows
// a dark placeholder unless the layout gives it an image (the app never loads a thumbnail into it).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) setImageDrawable(new ColorDrawable(Color.DKGRAY));
    }
}
