/*
 * Binds a list of EventsModel items into RecyclerView rows, each showing a title, some text and an
 * image that Glide loads from the item's image address. Tapping a row's image writes that address
 * to private shared preferences under SELECT_IMGURL2 and then starts EventPhotoZoomActivity. The
 * Intent carries no extras, so the saved preference is how the address reaches the next screen,
 * and the save must run before the launch. The adapter keeps the caller's list by reference, and
 * that list's size is the item count.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Activity.EventPhotoZoomActivity;
import com.prisarel.Model.EventsModel;
import com.prisarel.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<EventsModel> selectOptions;
    /**
     * The same string is both the preferences file name and the key inside it, so code that reads
     * the saved address must use it for both.
     */
    public static final String SELECT_IMGURL2 = "SELECT_IMGURL2";

    public EventsAdapter(Activity context, ArrayList<EventsModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // With attachToRoot false, RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = inflater.inflate(R.layout.list_item_events, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_events_text.setText(selectOptions.get(position).getText());
        holder.tv_events_title.setText(selectOptions.get(position).getTitle());

        // Glide loads into the recycled ImageView without blocking and replaces whatever image an
        // earlier position left there.
        Glide.with(mContext).load(selectOptions.get(position).getImg()).into(holder.iv_events);
        holder.iv_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before startActivity so the zoom screen finds the tapped image's
                // address already stored.
                SaveURLPreferences(selectOptions.get(position).getImg());
                mContext.startActivity(new Intent(mContext, EventPhotoZoomActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_events_text,tv_events_title;
        ImageView iv_events;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_events_text = itemView.findViewById(R.id.tv_events_text);
            tv_events_title = itemView.findViewById(R.id.tv_events_title);
            iv_events = itemView.findViewById(R.id.iv_events);

        }
    }


    /**
     * Stores the given image address (the parameter named id) with a synchronous commit and
     * overwrites any earlier value. Any exception is caught and dropped, so the caller gets no
     * signal either way.
     */
    public void SaveURLPreferences(String id) {
        SharedPreferences pref;
        try {
            pref =  mContext.getSharedPreferences(SELECT_IMGURL2, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SELECT_IMGURL2, id);
            editor.commit();
        } catch (Exception e) {
        }
    }
}
