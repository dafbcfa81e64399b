/*
 * Binds ExamTimeTableModel entries into RecyclerView rows showing an exam date and two
 * subject/time pairs. The first pair comes from getSub_name and getExam_datetime, the second from
 * getAf_sub and getAftime. The view holder caches the five text views once, and onBindViewHolder
 * copies the entry at the given position into them. There is no click handling, and the item count
 * is the size of the caller's list, which is held by reference.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarel.Model.ExamTimeTableModel;
import com.prisarel.R;

import java.util.ArrayList;

public class ExamTimeTableAdapter extends RecyclerView.Adapter<ExamTimeTableAdapter.ViewHolder> {

    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<ExamTimeTableModel> selectOptions;

    public ExamTimeTableAdapter(Activity context, ArrayList<ExamTimeTableModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_examtimetable, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // All five fields are set on each bind, so a reused row carries nothing over from its
        // earlier entry.
        holder.tv_exam_dt.setText(selectOptions.get(position).getExamdate());
        holder.tv_sub.setText(selectOptions.get(position).getSub_name());
        holder.tv_time.setText(selectOptions.get(position).getExam_datetime());
        holder.tv_sub1.setText(selectOptions.get(position).getAf_sub());
        holder.tv_time1.setText(selectOptions.get(position).getAftime());
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * tv_sub and tv_time hold the first subject and its time, and tv_sub1 and tv_time1 hold
         * the second. The bind code depends on this pairing.
         */
        TextView tv_exam_dt, tv_sub,tv_time,tv_sub1,tv_time1;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_sub = itemView.findViewById(R.id.tv_sub);
            tv_exam_dt = itemView.findViewById(R.id.tv_exam_dt);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_sub1 = itemView.findViewById(R.id.tv_sub1);
            tv_time1 = itemView.findViewById(R.id.tv_time1);
        }
    }
}
