/*
 * Lists ExamTimeTableModel entries as list_item_examtimetable rows in a RecyclerView. Each row
 * carries a date plus two subject-and-time pairs: getSub_name with getExam_datetime, and getAf_sub
 * with getAftime. Rows are display-only and get no click handling. The list passed to the
 * constructor is read directly on every bind and count.
 */
package com.prisarel.Adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarel.Model.ExamTimeTableModel;
import com.prisarel.R;

import java.util.ArrayList;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {
    private AppCompatActivity mContext;
    AlertDialog.Builder alertDialog2;
    private ArrayList<ExamTimeTableModel> selectOptions;

    public ProgressAdapter(AppCompatActivity mContext, ArrayList<ExamTimeTableModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;

        alertDialog2 = new AlertDialog.Builder(
                mContext);

    }

    @NonNull
    @Override
    public ProgressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView while leaving the attach to RecyclerView itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_examtimetable, viewGroup, false);
        return new ProgressAdapter.ViewHolder(v);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ProgressAdapter.ViewHolder viewHolder, final int position) {

        // Every bind overwrites all five text views, so a recycled holder never keeps text from
        // the row it showed before.
        viewHolder.tv_exam_dt.setText(selectOptions.get(position).getExamdate());
        viewHolder.tv_sub.setText(selectOptions.get(position).getSub_name());
        viewHolder.tv_time.setText(selectOptions.get(position).getExam_datetime());
        viewHolder.tv_sub1.setText(selectOptions.get(position).getAf_sub());
        viewHolder.tv_time1.setText(selectOptions.get(position).getAftime());


    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * All five views are found once in the constructor; an id absent from
         * list_item_examtimetable leaves its field null.
         */
        TextView tv_sub,tv_exam_dt,tv_time,tv_sub1,tv_time1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_sub = itemView.findViewById(R.id.tv_sub);
            tv_exam_dt = itemView.findViewById(R.id.tv_exam_dt);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_sub1 = itemView.findViewById(R.id.tv_sub1);
            tv_time1 = itemView.findViewById(R.id.tv_time1);

        }
    }


}
