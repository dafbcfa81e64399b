// Stand-in for PinView (com.chaos.view): a plain text field for the OTP digits (the layout makes it
// numeric). Custom app: attributes are not supported.
package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PinView extends AppCompatEditText {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
