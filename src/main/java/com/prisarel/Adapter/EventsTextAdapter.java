/*
 * Shows a list of EventsTextModel entries in RecyclerView rows, filling each row's title, date and
 * description from the entry at that position. Rows have no click handling. The adapter keeps the
 * caller's list by reference, so getItemCount gives its current size, and the rows change only
 * after the caller notifies the adapter.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarel.Model.EventsTextModel;
import com.prisarel.R;

import java.util.ArrayList;

public class EventsTextAdapter extends RecyclerView.Adapter<EventsTextAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<EventsTextModel> selectOptions;
    SharedPreferences pref;
    public static final String STUDENT_ID = "STUDENT_ID";
    String StudentId;

    public EventsTextAdapter(Activity context, ArrayList<EventsTextModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The row is inflated against the parent without being attached, so RecyclerView can add
        // it while keeping the parent's layout params.
        View view = inflater.inflate(R.layout.list_item_eventstext, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind sets all three text views, so a recycled row never keeps text from the entry
        // it showed before.
        holder.tv_title.setText(selectOptions.get(position).getEventTitle());
        holder.tv_date.setText(selectOptions.get(position).getEventDate());
        holder.tv_event_disc.setText(selectOptions.get(position).getEventDescription());
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_date,tv_event_disc;

        /**
         * The three text views are looked up once per holder here, so binding does not search the
         * row again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_event_disc = itemView.findViewById(R.id.tv_event_disc);

        }
    }


}
