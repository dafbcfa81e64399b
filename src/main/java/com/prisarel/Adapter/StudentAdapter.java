/*
 * Lists StudentModel entries as cards and keeps one of them marked as the selected student in
 * SharedPreferences. Binding reads the saved id and draws the matching card with the present
 * border and a green exchange icon, the rest with the absent border and red. If nothing is saved
 * yet, the row at position 0 becomes the selection while it binds. A tap saves that row's id,
 * class, section and name, clears history tables through DBController and opens MenuActivity.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Activity.MenuActivity;
import com.prisarel.Database.DBController;
import com.prisarel.Model.StudentModel;
import com.prisarel.R;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {
    private Activity mContext;
    AlertDialog.Builder alertDialog2;
    SharedPreferences pref;
    private ArrayList<StudentModel> selectOptions;
    /**
     * Scratch copies of one row's values; the auto-select in onBindViewHolder and the click
     * handler both overwrite them right before saving, so they carry nothing between calls.
     */
    String StudentId, Class_Id, Section_Id, std_Name;
    /**
     * Each constant serves as both the preferences file name and the key inside it, e.g. the
     * student id lives under key STUDENT_ID in file STUDENT_ID, which the literal read in
     * onBindViewHolder relies on.
     */
    public static final String STUDENT_ID = "STUDENT_ID";
    public static final String CLASS_ID = "CLASS_ID";
    public static final String SEC_ID = "SEC_ID";
    public static final String STD_NAME = "STD_NAME";

    public StudentAdapter(Activity mContext, ArrayList<StudentModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;

        alertDialog2 = new AlertDialog.Builder(
                mContext);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_student, viewGroup, false);
        return new ViewHolder(v);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        viewHolder.tv_student_name.setText("Name : " + selectOptions.get(position).getStudentName());
        viewHolder.tv_reg_no.setText("Reg No : " + selectOptions.get(position).getRegNo());
        viewHolder.tv_roll_no.setText("Roll No : " + selectOptions.get(position).getRollNo());
        viewHolder.tv_class_name.setText("Class : " + selectOptions.get(position).getClassName());
        // Reads the same file and key SavePreferences writes, so the highlight follows the most
        // recently committed selection.
        SharedPreferences preferences = mContext.getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE);

        String savedStudentId = preferences.getString("STUDENT_ID", "");
        // Example: rows hold ids A, B and C with B saved; only B's card gets the present border
        // and green icon, A and C get absent and red.
        if (savedStudentId.length() > 0) {
            if (selectOptions.get(position).getStudentId().equals(savedStudentId)) {
                viewHolder.student_card.setBackgroundResource(R.drawable.cardview_border_present);
                viewHolder.exchange.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
            } else {
                viewHolder.student_card.setBackgroundResource(R.drawable.cardview_border_absent);
                viewHolder.exchange.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
            }
        } else {
            // No student selected yet: the first one becomes the selected student
            if (position == 0) {
                // Example: three students and nothing saved; binding position 0 saves its id,
                // class, section and name and marks it present, while positions 1 and 2 are drawn
                // absent. Because commit writes synchronously, rows bound afterwards find the
                // saved id and take the comparing branch.
                StudentId = selectOptions.get(position).getStudentId();
                Class_Id = selectOptions.get(position).getClass_Id();
                Section_Id = selectOptions.get(position).getSection_Id();
                std_Name = selectOptions.get(position).getStudentName();
                SavePreferences(StudentId);
                SaveClassPreferences(Class_Id);
                SaveSectionPreferences(Section_Id);
                SavestudentnamePreferences(std_Name);
                viewHolder.student_card.setBackgroundResource(R.drawable.cardview_border_present);
                viewHolder.exchange.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
            } else {
                viewHolder.student_card.setBackgroundResource(R.drawable.cardview_border_absent);
                viewHolder.exchange.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Position is final and captured at bind time, so the tap saves the row that was
                // bound at that position.
                StudentId = selectOptions.get(position).getStudentId();
                Class_Id = selectOptions.get(position).getClass_Id();
                Section_Id = selectOptions.get(position).getSection_Id();
                std_Name = selectOptions.get(position).getStudentName();
                SavePreferences(StudentId);
                SaveClassPreferences(Class_Id);
                SaveSectionPreferences(Section_Id);
                SavestudentnamePreferences(std_Name);
                try {
                    // Any exception from opening the database or deleting is caught and dropped,
                    // so MenuActivity still starts.
                    DBController dbcon = new DBController(mContext);
                    dbcon.DeleteStudentHistorytables(0);
                } catch (Exception e) {
                }
                // All four preferences already hold the tapped row's values when MenuActivity
                // starts.
                mContext.startActivity(new Intent(mContext, MenuActivity.class));


            }
        });

    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_student_name, tv_roll_no, tv_reg_no, tv_class_name;
        ImageView exchange;
        CardView student_card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            tv_roll_no = itemView.findViewById(R.id.tv_roll_no);
            tv_reg_no = itemView.findViewById(R.id.tv_reg_no);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            exchange = itemView.findViewById(R.id.exchange);
            student_card = itemView.findViewById(R.id.student_card);
        }
    }

    /**
     * commit() writes to disk synchronously on the calling thread, here the UI thread; its boolean
     * result is ignored and any exception is caught and dropped.
     */
    public void SavePreferences(String value) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(STUDENT_ID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(STUDENT_ID, value);
            editor.commit();

        } catch (Exception e) {
        }

    }

    /**
     * Same pattern as SavePreferences, filed and keyed under CLASS_ID; the section and name savers
     * below follow it with SEC_ID and STD_NAME.
     */
    public void SaveClassPreferences(String value) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(CLASS_ID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(CLASS_ID, value);
            editor.commit();

        } catch (Exception e) {
        }

    }

    public void SaveSectionPreferences(String value) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(SEC_ID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SEC_ID, value);
            editor.commit();

        } catch (Exception e) {
        }

    }

    public void SavestudentnamePreferences(String value) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(STD_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(STD_NAME, value);
            editor.commit();

        } catch (Exception e) {
        }

    }
}
