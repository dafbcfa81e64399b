/*
 * Lists every student stored in TableStudentMaster in a one-column RecyclerView, through
 * StudentAdapter. Each row becomes a StudentModel in the static modelvalue list. The database is
 * opened in onCreate and closed once the rows are read. The back button opens MenuActivity and
 * finishes this screen.
 */
package com.prisarel.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prisarel.Adapter.StudentAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.StudentModel;
import com.prisarel.R;

import java.util.ArrayList;

public class StudentActivity extends AppCompatActivity {
    DBController controller = new DBController(this);
    RecyclerView recyclerView;
    private SQLiteDatabase db;
    /**
     * Public and static, so other classes can reach the list built here; it is replaced each time
     * onCreate runs.
     */
    public static ArrayList<StudentModel> modelvalue;
    /**
     * Reassigned to a new StudentModel for every row, so list entries are distinct objects.
     */
    public static StudentModel studentList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;

    SQLiteDatabase sql;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);

        modelvalue = new ArrayList<>();

        try {

            sql = openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);
        }catch (Exception e){

        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts MenuActivity and then finishes this one, so this screen leaves the back
                // stack.
                Intent intent = new Intent(StudentActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        try {

            // No WHERE clause, so every stored student is listed, not just the one in STUDENT_ID.
            Cursor c = sql.rawQuery("SELECT Student_Id,Student_Name,RollNo,RegNo,Class_Name,Class_Id,Section_Id" +
                    " FROM TableStudentMaster", null);
            // An empty table skips the loop and sets no adapter, leaving the list blank.
            if (c.moveToFirst()) {
                do {

                   studentList = new StudentModel();
                    studentList.setStudentId(c.getString(0));
                    studentList.setStudentName(c.getString(1));
                    studentList.setRollNo(c.getString(2));
                    studentList.setRegNo(c.getString(3));
                    studentList.setClassName(c.getString(4));
                    studentList.setClass_Id(c.getString(5));
                    studentList.setSection_Id(c.getString(6));

                    modelvalue.add(studentList);

                } while (c.moveToNext());

                // The adapter is created once, after all rows are collected.
                madapter = new StudentAdapter(this, modelvalue);
                recyclerView.setAdapter(madapter);
                populateList();

            }

                c.close();
                // Closed after reading; nothing later in this activity uses sql.
                sql.close();

        }catch (Exception e){

        }
        
    }

    public void populateList() {
        // A span count of 1 gives one student per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);


        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
}
