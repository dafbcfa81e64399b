/*
 * Shows photos as rows with a title and an image loaded by Glide from the entry's URL. Tapping an
 * image commits that URL to the SELECT_IMGURL1 preference and then starts SchoolPhotoZoomActivity,
 * so the stored value already reflects the tap when that screen opens. The list is read by adapter
 * position only.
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

import com.prisarel.Activity.SchoolPhotoZoomActivity;
import com.prisarel.Model.PhotosModel;
import com.prisarel.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    /**
     * A plain Activity is enough here for Glide, preference files and starting the zoom screen.
     */
    private Activity mContext;
    private ArrayList<PhotosModel> selectOptions;
    // -------------  SharedPreferences -------------------------------
    public static final String SELECT_IMGURL1 = "SELECT_IMGURL1";


    /**
     * Dialog builder made from the activity in the constructor.
     */
    AlertDialog.Builder alertDialog2;

    public PhotosAdapter(Activity mContext,
                         ArrayList<PhotosModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        this.alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent,
                false);
        return new ViewHolder(view);
    }

    /**
     * The annotation marks the method as needing API level 16 (JELLY_BEAN) for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final PhotosAdapter.ViewHolder holder, final int position) {

        holder.tv_events_title.setText(selectOptions.get(position).getTitle());

        // Glide.with(activity) ties the load to the activity's lifecycle. Loading into a recycled
        // ImageView replaces any earlier request for that view, so an old photo does not land on a
        // reused row.
        Glide.with(mContext).load(selectOptions.get(position).getImg())
                .into(holder.iv_events);
        // A new listener is set on every bind and captures this bind's position.
        holder.iv_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped entry's image URL is stored before the zoom screen starts.
                SaveURLPreferences(selectOptions.get(position).getImg());
                Intent intent = new Intent(mContext, SchoolPhotoZoomActivity.class);
                mContext.startActivity(intent);
            }});

    }

    @Override
    public int getItemCount() {
        // Row count follows the list size; an empty list shows nothing.
        return selectOptions.size();
    }

    /**
     * Caches each row's title label and image view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_events_title;
        ImageView iv_events;
        // Finds the views in a list item

        public ViewHolder(View itemView) {
            super(itemView);

            tv_events_title = itemView.findViewById(R.id.tv_events_title);
            iv_events = itemView.findViewById(R.id.iv_events);
        }
    }

    /**
     * Uses its own SELECT_IMGURL1 file and key, so photo URLs do not overwrite the homework link
     * stored under HOMEWORK_IMGURL. commit writes synchronously, and any exception is ignored.
     */
    public void SaveURLPreferences(String url_img) {
        try {

            SharedPreferences pref = mContext.getSharedPreferences(SELECT_IMGURL1, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(SELECT_IMGURL1, url_img);
            edit.commit();

        } catch (Exception e) {

        }

    }

}
