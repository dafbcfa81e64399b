/*
 * Only shows the activity_firebase layout; FirebaseMainActivity opens it when launched with the
 * right extra.
 */
package com.prisarel.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prisarel.R;

public class FirebaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase);


    }
}
