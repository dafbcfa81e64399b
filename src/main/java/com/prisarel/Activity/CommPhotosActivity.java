/*
 * Shows one of three screens in R.id.container, chosen by the selected tab: positions 0, 1 and 2
 * map to events, notices and photos in showFragment. On a fresh start the first fragment is shown
 * directly. After recreation, only the saved tab index is selected again.
 */
package com.prisarel.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.prisarel.Fragment.EventsFragment;
import com.prisarel.Fragment.EventsTextFragment;
import com.prisarel.Fragment.PhotosFragment;
import com.prisarel.R;

/**
 * Hosts the school's events, notices and photos, one fragment at a time; a tab switches between
 * them. Each fragment brings its own title, back and sync views.
 */
public class CommPhotosActivity extends AppCompatActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab's position.
     */
    private static final String SELECTED_TAB = "SELECTED_TAB";
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_photos);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.events_tab_events));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.events_tab_notices));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.events_tab_photos));

        if (savedInstanceState == null) {
            // The first tab added is already selected, so only its fragment needs showing.
            showFragment(0);
        } else {
            // The fragment manager restores the shown fragment itself; only the tab is set back.
            tabLayout.getTabAt(savedInstanceState.getInt(SELECTED_TAB)).select();
        }

        // The listener is attached after the initial selection, so selecting the saved tab on
        // recreation does not replace the fragment the manager restored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_TAB, tabLayout.getSelectedTabPosition());
    }

    private void showFragment(int position) {
        Fragment fragment;
        // Any position other than 1 or 2 falls through to the events fragment; position 0 reaches
        // it this way.
        switch (position) {
            case 1:
                fragment = new EventsTextFragment();
                break;
            case 2:
                fragment = new PhotosFragment();
                break;
            default:
                fragment = new EventsFragment();
                break;
        }
        // replace removes whatever the container holds, so only one fragment is present at a time.
        // Nothing is added to the back stack, so back leaves the activity instead of returning to
        // an earlier tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
