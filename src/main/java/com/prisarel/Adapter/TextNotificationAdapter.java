/*
 * Shows TextNotificationModel entries as list_item_textnotifications rows in a RecyclerView, each
 * with a date text from getHw_dt and a body text from getHw. Rows have no click handling. The row
 * count is the current size of the list passed to the constructor, which is read directly rather
 * than copied.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Model.TextNotificationModel;
import com.prisarel.R;

import java.util.ArrayList;

public class TextNotificationAdapter extends RecyclerView.Adapter<TextNotificationAdapter.ViewHolder> {
    private Activity mContext;
    AlertDialog.Builder alertDialog2;
    private ArrayList<TextNotificationModel> selectOptions;

    public TextNotificationAdapter(Activity mContext, ArrayList<TextNotificationModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;

        alertDialog2 = new AlertDialog.Builder(
                mContext);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself when it
        // lays it out.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_textnotifications, viewGroup, false);
        return new ViewHolder(v);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        // Both text views are set on every bind, so recycled holders show only the current row's
        // values.
        viewHolder.tv_hw_dt.setText(selectOptions.get(position).getHw_dt());
        viewHolder.tv_hw.setText(selectOptions.get(position).getHw());
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_hw_dt,tv_hw;
        ImageView share;
        /**
         * The lookups run once per holder; an id missing from the layout leaves its field null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_hw_dt = itemView.findViewById(R.id.tv_hw_dt);
            tv_hw = itemView.findViewById(R.id.tv_hw);
            share = itemView.findViewById(R.id.share);
        }
    }
}
