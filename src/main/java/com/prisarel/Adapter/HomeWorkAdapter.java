/*
 * Shows HomeWorkModel entries as RecyclerView rows holding a date and the homework text, each with
 * a share icon. Tapping the icon builds an ACTION_SEND text/plain intent that joins the date and
 * the homework. It then opens the system chooser from the hosting Activity so the user picks the
 * receiving app. The item count is the size of the caller's list.
 */
package com.prisarel.Adapter;

import android.app.Activity;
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

import com.prisarel.Model.HomeWorkModel;
import com.prisarel.R;

import java.util.ArrayList;

public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<HomeWorkModel> selectOptions;

    public HomeWorkAdapter(Activity context, ArrayList<HomeWorkModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_homework, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_hw_dt.setText(selectOptions.get(position).getHw_dt());
        holder.tv_hw.setText(selectOptions.get(position).getHw());

        // The listener is replaced on every bind, so a recycled row's icon shares the entry at the
        // position it was last bound to.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // For a date value d and homework text h, the shared text is "Home Work (d): "
                // followed by a newline and then h.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Home Work (" + selectOptions.get(position).getHw_dt()+ "): \n"+selectOptions.get(position).getHw());
                sendIntent.setType("text/plain");

                // A null title gives the chooser its system default. Wrapping the intent in a
                // chooser shows the app picker every time instead of going to a default handler.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                mContext.startActivity(shareIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hw_dt, tv_hw;
        ImageView share;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_hw_dt = itemView.findViewById(R.id.tv_hw_dt);
            tv_hw = itemView.findViewById(R.id.tv_hw);
            share = itemView.findViewById(R.id.share);
        }
    }
}
