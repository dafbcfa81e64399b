/*
 * Lists PDF entries, showing each entry's name and date. Tapping a row's PDF icon hands that
 * entry's link to whatever installed app views the PDF MIME type. The list is read only by
 * position, and apart from the list and the activity no other state is kept.
 */
package com.prisarel.Adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Model.PdfModel;
import com.prisarel.R;

import java.util.ArrayList;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {
    /**
     * Preference name constant for a student id.
     */
    public static final String STUDENT_ID = "STUDENT_ID";
    /**
     * Activity that receives the viewer intent.
     */
    private AppCompatActivity mContext;
    /**
     * Entries shown in order; its size sets the row count.
     */
    private ArrayList<PdfModel> selectOptions;
    private Boolean play = false;
    SharedPreferences pref;
    String StudentId;
    /**
     * Dialog builder made from the activity when the adapter is constructed.
     */
    AlertDialog.Builder alertDialog2;

    public PdfAdapter(AppCompatActivity mContext,
                      ArrayList<PdfModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        this.alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdfview, parent,
                false);
        return new ViewHolder(view);
    }

    /**
     * The annotation marks the method as needing API level 16 (JELLY_BEAN) for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final PdfAdapter.ViewHolder holder, final int position) {
        holder.tv_title.setText(selectOptions.get(position).getPdfNodeName());
        holder.tv_date.setText(selectOptions.get(position).getPdfNodedate());
        holder.pdfview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The link comes from the entry's pdfNode field. If no app can view PDFs or
                    // the start fails, the exception is caught and printed, and nothing else
                    // happens.
                    String url = selectOptions.get(position).getPdfNode();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return selectOptions.size();
    }

    /**
     * Caches the title, date and tappable PDF icon of each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date;
        ImageView pdfview;
        // Finds the views in a list item

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            pdfview = itemView.findViewById(R.id.pdfview);

        }
    }

}
