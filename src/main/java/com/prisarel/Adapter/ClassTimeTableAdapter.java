/*
 * Binds each timetable entry to a row and shows a join label only for entries that carry a class
 * link. Tapping the label hands the link to whatever app handles it through a view intent, started
 * from the activity passed to the constructor.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarel.Model.ClassTimeTableModel;
import com.prisarel.R;

import java.util.ArrayList;

/**
 * One row per period of the chosen day: period, teacher and subject. ClassTimeTableActivity sets
 * Activity_URL to "000" when the period has no online class; any other value is the class link,
 * which the row offers to open.
 */
public class ClassTimeTableAdapter extends RecyclerView.Adapter<ClassTimeTableAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it are what later
     * binding and getItemCount see.
     */
    private ArrayList<ClassTimeTableModel> selectOptions;

    public ClassTimeTableAdapter(Activity context, ArrayList<ClassTimeTableModel> option) {
        this.mContext = context;
        this.selectOptions = option;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_classtimetable, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_period.setText(selectOptions.get(position).getPeriod_No());
        holder.tv_teacher.setText(selectOptions.get(position).getTeacher());
        holder.tv_subject.setText(selectOptions.get(position).getTimetable());

        // Declared final so the click listener below can capture it.
        final String url = selectOptions.get(position).getActivity_URL();
        // Example: "000" and null hide the label, while any other text, even an empty string,
        // shows it and is used as the URI.
        if (url != null && !url.equals("000")) {
            holder.tv_join.setVisibility(View.VISIBLE);
            holder.tv_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If no app can open the URI, startActivity throws; the catch only prints
                        // the trace, so the tap does nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Rows are recycled, so both visibility and listener are reset here; otherwise a row
            // reused for a period without a link could still show and open the previous period's
            // link.
            holder.tv_join.setVisibility(View.GONE);
            holder.tv_join.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_period, tv_teacher, tv_subject, tv_join;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_period = itemView.findViewById(R.id.tv_period);
            tv_teacher = itemView.findViewById(R.id.tv_teacher);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_join = itemView.findViewById(R.id.tv_join);
        }
    }
}
