/*
 * Builds a fixed list of twelve entries, each a label and an icon name, and shows them through
 * MenuAdapter in a three-column grid. The list's order is the contract with the adapter's
 * position-based routing, so inserting or moving an entry here changes which screen every later
 * tile opens.
 */
package com.prisarel.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prisarel.Adapter.MenuAdapter;
import com.prisarel.Model.MenuModel;
import com.prisarel.R;

import java.util.ArrayList;

/**
 * The main menu: a grid of the twelve screens. MenuAdapter routes a tap by position, so the
 * entries are listed in the order of its switch.
 */
public class MenuActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;
    ArrayList<MenuModel> menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        recyclerView = findViewById(R.id.recycler_view);

        menuList = new ArrayList<>();
        // Position 0. With three columns, the twelve entries fill four rows; for example,
        // Attendance at position 4 sits in the second row, second column.
        menuList.add(new MenuModel("Profile", "ic_menu_profile"));
        menuList.add(new MenuModel("Online Homework", "ic_menu_homework"));
        menuList.add(new MenuModel("Class Timetable", "ic_menu_timetable"));
        menuList.add(new MenuModel("Exam Timetable", "ic_menu_exam"));
        menuList.add(new MenuModel("Attendance", "ic_menu_attendance"));
        menuList.add(new MenuModel("Progress Record", "ic_menu_progress"));
        menuList.add(new MenuModel("Fees", "ic_menu_fees"));
        menuList.add(new MenuModel("Voice Messages", "ic_menu_voice"));
        menuList.add(new MenuModel("Photos", "ic_menu_photos"));
        menuList.add(new MenuModel("PDF", "ic_menu_pdf"));
        menuList.add(new MenuModel("Text Notifications", "ic_menu_text"));
        menuList.add(new MenuModel("Chat", "ic_menu_chat"));

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        madapter = new MenuAdapter(this, menuList);
        recyclerView.setAdapter(madapter);
    }
}
