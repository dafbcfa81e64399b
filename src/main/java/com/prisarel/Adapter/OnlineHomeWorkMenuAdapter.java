/*
 * Shows one row per subject with three counts: assessments, questions and shared homework. Tapping
 * a count area whose value is above zero opens OnlineHomeWorkActivity for that subject. The extras
 * carry the subject id and a type code "1", "2" or "3" for the tapped area. Counts come from the
 * model as strings, shown unchanged and parsed to int only on click to decide whether to open.
 */
package com.prisarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisarel.Activity.OnlineHomeWorkActivity;
import com.prisarel.Model.OnlineHWMenuModel;
import com.prisarel.R;

import java.util.ArrayList;

public class OnlineHomeWorkMenuAdapter extends RecyclerView.Adapter<OnlineHomeWorkMenuAdapter.ViewHolder> {
    /**
     * Activity used to start the homework screen and to open preference files and system services.
     */
    private AppCompatActivity mContext;
    /**
     * Subjects in display order; each adapter position reads its row from here.
     */
    private ArrayList<OnlineHWMenuModel> selectOptions;
    private Boolean play = false;
    // -------------  SharedPreferences -------------------------------
    public static final String HOMEWORK_IMGURL = "HOMEWORK_IMGURL";


    /**
     * Dialog builder created from the activity in the constructor.
     */
    AlertDialog.Builder alertDialog2;

    /**
     * Stores the activity and list by reference and builds the dialog builder from the activity.
     */
    public OnlineHomeWorkMenuAdapter(AppCompatActivity mContext,
                                     ArrayList<OnlineHWMenuModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        this.alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_onlinehw_menu, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineHomeWorkMenuAdapter.ViewHolder holder, final int position) {

        holder.tv_sub.setText(selectOptions.get(position).getSubject_Name());
        // Counts are set as text, so the model must return strings; these same strings are parsed
        // again on click.
        holder.assessment_count.setText(selectOptions.get(position).getAssessment());
        holder.ques_count.setText(selectOptions.get(position).getQuestion());
        holder.hw_count.setText(selectOptions.get(position).getShare());


        // Listeners are replaced on each bind and capture this bind's position.
        holder.rl_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count must be a decimal integer string: "3" opens the screen, and "0" does
                // nothing.
                int assessmentCount = Integer.parseInt(selectOptions.get(position).getAssessment());
                if (assessmentCount>0){
                    Intent intent = new Intent(mContext, OnlineHomeWorkActivity.class);
                    intent.putExtra("subjectId", selectOptions.get(position).getSubject_Id());
                    // Type "1" opens the list in assessment mode for this subject.
                    intent.putExtra("UserSelectedType", "1");
                    mContext.startActivity(intent);
                }

            }
        });


        holder.rl_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for questions: only a parsed count above zero opens the screen.
                int questionCount = Integer.parseInt(selectOptions.get(position).getQuestion());
                if (questionCount>0){
                    Intent intent = new Intent(mContext, OnlineHomeWorkActivity.class);
                    intent.putExtra("subjectId", selectOptions.get(position).getSubject_Id());
                    // Type "2" selects questions.
                    intent.putExtra("UserSelectedType", "2");
                    mContext.startActivity(intent);
                }

            }
        });


        holder.rl_hw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared homework follows the same rule, based on the share count.
                int hwCount = Integer.parseInt(selectOptions.get(position).getShare());
                if (hwCount>0){
                    Intent intent = new Intent(mContext, OnlineHomeWorkActivity.class);
                    intent.putExtra("subjectId", selectOptions.get(position).getSubject_Id());
                    // Type "3" selects shared homework.
                    intent.putExtra("UserSelectedType", "3");
                    mContext.startActivity(intent);
                }

            }
        });

    }
    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows nothing.
        return selectOptions.size();
    }

    /**
     * Caches the subject name, the three count labels and their three tappable areas for each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub, assessment_count,ques_count,hw_count;
        RelativeLayout rl_assessment,rl_ques,rl_hw;

        // Finds the views in a list item

        public ViewHolder(View itemView) {
            super(itemView);

            tv_sub = itemView.findViewById(R.id.subject_name);
            assessment_count = itemView.findViewById(R.id.assessment_count);
            ques_count = itemView.findViewById(R.id.ques_count);
            hw_count = itemView.findViewById(R.id.hw_count);
            rl_assessment = itemView.findViewById(R.id.rl_assessment);
            rl_ques = itemView.findViewById(R.id.rl_ques);
            rl_hw = itemView.findViewById(R.id.rl_hw);


        }
    }
    /**
     * Writes to the HOMEWORK_IMGURL file and key, the same name OnlineHomeWorkAdapter uses, so
     * both share one stored link. commit is synchronous, and exceptions are ignored.
     */
    public void SaveURLPreferences(String url_img) {
        try {

            SharedPreferences pref = mContext.getSharedPreferences(HOMEWORK_IMGURL, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(HOMEWORK_IMGURL, url_img);
            edit.commit();

        } catch (Exception e) {

        }

    }

    /**
     * True only when an active network exists and reports connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Releases the static player of OnlineHomeWorkActivity when present, printing any failure; the
     * field is left set.
     */
    private void killMediaPlayer() {
        if (OnlineHomeWorkActivity.mediaPlayer != null) {
            try {
                OnlineHomeWorkActivity.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
