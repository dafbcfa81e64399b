/*
 * Binds MenuModel items to RecyclerView rows, each with a label and an icon whose drawable is
 * found at run time from the item's image name. Tapping a row opens a screen chosen only by the
 * row's position, 0 through 11, and not by anything in the model. The order of items in the
 * caller's list must therefore match the switch order. A row at position 12 or later does nothing
 * when tapped.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Activity.AttendanceNewActivity;
import com.prisarel.Activity.ChatActivity;
import com.prisarel.Activity.ClassTimeTableActivity;
import com.prisarel.Activity.CommPhotosActivity;
import com.prisarel.Activity.ExamTimeTableActivity;
import com.prisarel.Activity.FeesActivity;
import com.prisarel.Activity.OnlineHomeWorkMenuActivity;
import com.prisarel.Activity.PdfViewActivity;
import com.prisarel.Activity.ProfileActivity;
import com.prisarel.Activity.ProgressRecordActivity;
import com.prisarel.Activity.TextNotificationsActivity;
import com.prisarel.Activity.VoiceCallActivity;
import com.prisarel.Model.MenuModel;
import com.prisarel.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<MenuModel> selectOptions;

    public MenuAdapter(Activity context, ArrayList<MenuModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_menu, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_menu.setText(selectOptions.get(position).getText_menu());

        // The context comes from the bound view, and its resources and package name are used for
        // the drawable lookup.
        Context context = holder.img_menu.getContext();
        // getIdentifier looks up a drawable with the model's image name in this app's package and
        // returns 0 when no drawable of that name exists. For example, the name "ic_fees" resolves
        // only if the app has a drawable named ic_fees.
        int id = context.getResources().getIdentifier(selectOptions.get(position).getImg(), "drawable", context.getPackageName());
        holder.img_menu.setImageResource(id);

        // The listener captures the position it was bound with, and each bind replaces it, so a
        // recycled row follows its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions map to screens as follows: 0 ProfileActivity, 1
                // OnlineHomeWorkMenuActivity, 2 ClassTimeTableActivity, 3 ExamTimeTableActivity, 4
                // AttendanceNewActivity, 5 ProgressRecordActivity, 6 FeesActivity, 7
                // VoiceCallActivity, 8 CommPhotosActivity, 9 PdfViewActivity, 10
                // TextNotificationsActivity, 11 ChatActivity. Inserting an item shifts every row
                // after it. For example, a new item at index 2 would move the class timetable row
                // to index 3, where a tap opens ExamTimeTableActivity.
                switch (position){
                    case 0:
                        mContext.startActivity(new Intent(mContext, ProfileActivity.class));
                        break;

                    case 1:
                        mContext.startActivity(new Intent(mContext, OnlineHomeWorkMenuActivity.class));
                        break;

                    case 2:
                        mContext.startActivity(new Intent(mContext, ClassTimeTableActivity.class));
                        break;

                    case 3:
                        mContext.startActivity(new Intent(mContext, ExamTimeTableActivity.class));
                        break;

                    case 4:
                        mContext.startActivity(new Intent(mContext, AttendanceNewActivity.class));
                        break;

                    case 5:
                        mContext.startActivity(new Intent(mContext, ProgressRecordActivity.class));
                        break;

                    case 6:
                        mContext.startActivity(new Intent(mContext, FeesActivity.class));
                        break;

                    case 7:
                        mContext.startActivity(new Intent(mContext, VoiceCallActivity.class));
                        break;

                    case 8:
                        mContext.startActivity(new Intent(mContext, CommPhotosActivity.class));
                        break;

                    case 9:
                        mContext.startActivity(new Intent(mContext, PdfViewActivity.class));
                        break;

                    case 10:
                        mContext.startActivity(new Intent(mContext, TextNotificationsActivity.class));
                        break;

                    case 11:
                        mContext.startActivity(new Intent(mContext, ChatActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the list size, but only the first twelve positions have a screen
        // in the switch above.
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu;
        ImageView img_menu;

        /**
         * The label and icon views are looked up once per holder and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_menu = itemView.findViewById(R.id.tv_menu);
            img_menu = itemView.findViewById(R.id.img_menu);
        }
    }
}
