/*
 * Shows the main Firebase layout and, when the launching intent carries the extra FirebaseActivity
 * with the string value True, opens FirebaseActivity and closes itself.
 */
package com.prisarel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prisarel.R;

public class FirebaseMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_main);

        if(getIntent().getExtras() != null){
            for (String key:  getIntent().getExtras().keySet()) {
                // getString gives null for keys whose value is not a String.
                String value = getIntent().getExtras().getString(key);
                // The key is compared first, so the value is examined only for that key; both
                // matches are case-sensitive.
                if(key.equals("FirebaseActivity") && value.equals("True")) {

                    Intent intent = new Intent(this, FirebaseActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from FirebaseActivity does not return
                    // here.
                    finish();
                }



            }
        }

    }
}
