/*
 * Shows a list of MenuModel entries in a RecyclerView, one list_item_menu row per entry with its
 * text in tv_menu. The activity and list come from the constructor and are read directly, so the
 * row count is whatever the list holds at each getItemCount call. Tapping any row opens
 * ProfileActivity.
 */
package com.prisarel.Adapter;

import android.content.Intent;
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

import com.prisarel.Activity.ProfileActivity;
import com.prisarel.Model.MenuModel;
import com.prisarel.R;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {
    private AppCompatActivity mContext;
    AlertDialog.Builder alertDialog2;
    private ArrayList<MenuModel> selectOptions;

    public ProfileAdapter(AppCompatActivity mContext, ArrayList<MenuModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        alertDialog2 = new AlertDialog.Builder(
                mContext);

    }

    @NonNull
    @Override
    public ProfileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_menu, viewGroup, false);
        return new ProfileAdapter.ViewHolder(v);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ProfileAdapter.ViewHolder viewHolder, final int position) {

        // Position indexes straight into selectOptions, so the list must not shrink without
        // notifying the adapter, or get throws IndexOutOfBoundsException.
        viewHolder.tv_menu.setText(selectOptions.get(position).getText_menu());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target does not depend on position: every row starts the same
                // ProfileActivity with no extras, whatever its text.
                mContext.startActivity(new Intent(mContext, ProfileActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_menu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The lookup happens once per holder, so recycled rows reuse tv_menu instead of
            // searching the layout on each bind.
            tv_menu = itemView.findViewById(R.id.tv_menu);
        }
    }




}
