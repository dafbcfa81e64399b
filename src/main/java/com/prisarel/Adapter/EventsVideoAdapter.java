/*
 * Fills RecyclerView rows from EventsVideoModel items and sets only each row's title and text. One
 * list_item_eventstvideo layout is inflated per view holder, and no click handler is attached. The
 * adapter keeps the caller's list by reference, and its size is the item count.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Model.EventsVideoModel;
import com.prisarel.R;

import java.util.ArrayList;

public class EventsVideoAdapter extends RecyclerView.Adapter<EventsVideoAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<EventsVideoModel> selectOptions;

    public EventsVideoAdapter(Activity context, ArrayList<EventsVideoModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // With attachToRoot false, RecyclerView attaches the row itself while still applying the
        // parent's layout params.
        View view = inflater.inflate(R.layout.list_item_eventstvideo, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both text views are set on every bind, so a reused row shows only the current item's
        // strings.
        holder.tv_events_text.setText(selectOptions.get(position).getText());
        holder.tv_events_title.setText(selectOptions.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_events_text,tv_events_title;
        ImageView iv_events;

        /**
         * Views are looked up once when the holder is created and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_events_text = itemView.findViewById(R.id.tv_events_text);
            tv_events_title = itemView.findViewById(R.id.tv_events_title);
            iv_events = itemView.findViewById(R.id.iv_events);

        }
    }
}
