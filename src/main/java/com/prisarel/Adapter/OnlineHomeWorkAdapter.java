/*
 * Binds homework entries to list rows. Each row shows the subject, the title, either a submission
 * panel or the teacher's comments and marks, and one media panel chosen by the entry's message
 * type. Tapping a media panel opens it. YouTube and video rows save a link in shared preferences
 * and then start a player screen. Image rows save the assessment id and then start a slider
 * screen. PDF rows hand the link to an installed PDF viewer. Audio rows stream through a
 * MediaPlayer kept in a static field of OnlineHomeWorkActivity. Two buttons report the assessment
 * id to the listener with a type code, and every preference is committed before the matching
 * screen starts.
 */
package com.prisarel.Adapter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Activity.HomeworkImageSliderActivity;
import com.prisarel.Activity.HomeworkVideoPlayActivity;
import com.prisarel.Activity.OnlineHomeWorkActivity;
import com.prisarel.Activity.YoutubePlayActivity;
import com.prisarel.Interface.PositionClickListener;
import com.prisarel.Model.OnlineHWModel;
import com.prisarel.R;

import java.util.ArrayList;

public class OnlineHomeWorkAdapter extends RecyclerView.Adapter<OnlineHomeWorkAdapter.ViewHolder> {
    /**
     * Activity used to inflate nothing but to start screens, open preference files, query
     * connectivity and read its lifecycle state before audio starts.
     */
    private AppCompatActivity mContext;
    /**
     * Backing list, held by reference; every bind and click indexes it by adapter position, and
     * its size is the row count.
     */
    private ArrayList<OnlineHWModel> selectOptions;
    /**
     * Audio state for the single static player: true from the tap that begins preparing until the
     * next tap, completion or an error. One flag serves every row.
     */
    private Boolean play = false;
    // -------------  SharedPreferences -------------------------------
    public static final String HOMEWORK_IMGURL = "HOMEWORK_IMGURL";
    /**
     * Name of both the preference file and the key that carry the tapped entry's assessment id to
     * the image slider screen, in the same way HOMEWORK_IMGURL carries links.
     */
    public static final String ASSESSMENT_ID = "ASSESSMENT_ID";


    /**
     * Dialog builder made once per adapter from the activity in the constructor.
     */
    AlertDialog.Builder alertDialog2;
    /**
     * Receives the assessment id with "1" from a row's image button or "2" from its PDF button.
     */
    private PositionClickListener listener;

    /**
     * Stores the activity, the list and the listener as given; the dialog builder needs the
     * activity, so it is created here.
     */
    public OnlineHomeWorkAdapter(AppCompatActivity mContext,
                                 ArrayList<OnlineHWModel> selectOptions, PositionClickListener listener) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        this.listener = listener;
        this.alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, while attachToRoot is false because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_onlinehw, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineHomeWorkAdapter.ViewHolder holder, final int position) {

        holder.tv_sub.setText(selectOptions.get(position).getSub());
        holder.tv_title.setText(selectOptions.get(position).getTitle());

        // Both values are compared with "NA" just below, so the model must return non-null strings
        // here.
        String comments = selectOptions.get(position).getComments();
        String totalObtainedMarks= selectOptions.get(position).getTotalObtainedMarks();

        // A recycled row first hides the panels of the item it showed before.
        for (View panel : new View[]{holder.ln_submission, holder.ln_teacher, holder.ln_desc, holder.ln_img,
                holder.ln_pdf, holder.ln_audio, holder.ln_video, holder.ln_youtube}) {
            panel.setVisibility(View.GONE);
        }
        // The submission panel shows only when both values are "NA". If either has content, the
        // teacher panel shows both; for example, comments "Good" with marks "NA" shows "Good" and
        // "NA".
        if (comments.equals("NA")&& totalObtainedMarks.equals("NA")){
            holder.ln_submission.setVisibility(View.VISIBLE);
        }else{
            holder.ln_teacher.setVisibility(View.VISIBLE);
            holder.teacher_comments.setText(selectOptions.get(position).getComments());
            holder.obtained_marks.setText(selectOptions.get(position).getTotalObtainedMarks());
        }

        // Upper-casing makes the type match case-insensitive, so "pdf" or "Pdf" both select the
        // PDF panel. A type outside these six leaves every media panel hidden.
        if (selectOptions.get(position).getMsg_type().toUpperCase().equals("MESSAGE")) {
            holder.ln_desc.setVisibility(View.VISIBLE);
            holder.tv_desc.setText(selectOptions.get(position).getDesc());
        } else if (selectOptions.get(position).getMsg_type().toUpperCase().equals("IMAGE")){
            holder.ln_img.setVisibility(View.VISIBLE);
        }else if (selectOptions.get(position).getMsg_type().toUpperCase().equals("PDF")){
            holder.ln_pdf.setVisibility(View.VISIBLE);

        }else if (selectOptions.get(position).getMsg_type().toUpperCase().equals("AUDIO")){
            holder.ln_audio.setVisibility(View.VISIBLE);

        }else if (selectOptions.get(position).getMsg_type().toUpperCase().equals("VIDEO")){
            holder.ln_video.setVisibility(View.VISIBLE);

        }else if (selectOptions.get(position).getMsg_type().toUpperCase().equals("YOUTUBE")){
            holder.ln_youtube.setVisibility(View.VISIBLE);

        }


        // Every bind sets new listeners that replace the previous ones, capturing this bind's
        // position and holder.
        holder.ln_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  data = selectOptions.get(position).getUrl_img();
                String url=  data.replace("https://www.youtube.com/watch?v=","");

                // The id goes into the HOMEWORK_IMGURL preference and is committed before the
                // player screen is started.
                SaveURLPreferences(url);
                Intent intent = new Intent(mContext, YoutubePlayActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.ln_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no active connection, a toast is shown and the player and icon are left
                    // as they were.
                    if (isConnected()) {
                        // The audio stream's address is read from the entry's pdf field.
                        String  data = selectOptions.get(position).getPdf();

                        // A second tap stops the shared player; the next start releases it and
                        // builds a new one.
                        if (play) {
                            // Both branches show the play icon; the pause icon appears only after
                            // preparation succeeds.
                            holder.audio_view.setImageResource(R.drawable.ic_play_button);
                            play = false;

                            OnlineHomeWorkActivity.mediaPlayer.stop();
                        } else {
                            holder.audio_view.setImageResource(R.drawable.ic_play_button);
                            play = true;

                            // Any earlier player, whichever row started it, is released before the
                            // static field is overwritten with a fresh one.
                            if (OnlineHomeWorkActivity.mediaPlayer != null) {
                                OnlineHomeWorkActivity.mediaPlayer.release();
                            }
                            OnlineHomeWorkActivity.mediaPlayer = new MediaPlayer();
                            OnlineHomeWorkActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            // A failure here or in any later setup call is caught by the outer
                            // handler and only printed.
                            OnlineHomeWorkActivity.mediaPlayer.setDataSource(data);
                            OnlineHomeWorkActivity.mediaPlayer.setOnCompletionListener(
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // On completion the player is stopped and the row is
                                            // ready to play again.
                                            OnlineHomeWorkActivity.mediaPlayer.stop();
                                            holder.audio_view.setImageResource(R.drawable.ic_play_button);
                                            play = false;
                                        }
                                    });
                            OnlineHomeWorkActivity.mediaPlayer.setOnPreparedListener(
                                    new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // Preparation finishes later, so playback starts only
                                            // if no second tap cleared the flag and the activity
                                            // is still at least STARTED. For example, a stream
                                            // that becomes ready after the user switched apps
                                            // stays silent.
                                            if (play && mContext.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                                OnlineHomeWorkActivity.mediaPlayer.start();

                                                holder.audio_view.setImageResource(R.drawable.ic_pause_button);
                                            }
                                        }
                                    });
                            OnlineHomeWorkActivity.mediaPlayer.setOnErrorListener(
                                    new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            play = false;
                                            // Returning true marks the error as handled, so
                                            // MediaPlayer does not go on to call the completion
                                            // listener.
                                            return true;
                                        }
                                    });
                            // The remote stream is prepared off the UI thread; playback starts once
                            // it is ready, unless the row was tapped again or the screen left
                            // meanwhile, and a stream that fails leaves the row ready to try again.
                            OnlineHomeWorkActivity.mediaPlayer.prepareAsync();
                        }
                    } else {
                        Toast toast=Toast.makeText(mContext, "Please Check your Internet Connection", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});

        holder.ln_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String  data = selectOptions.get(position).getPdf();

                    // The video screen gets its link through the HOMEWORK_IMGURL preference, taken
                    // from the url_img field.
                    SaveURLPreferences(selectOptions.get(position).getUrl_img());
                    Intent intent = new Intent(mContext, HomeworkVideoPlayActivity.class);
                    mContext.startActivity(intent);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }});

        holder.ln_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String assessmentId = selectOptions.get(position).getAssessmentId();

                // Committed before the slider screen starts, so that screen can read the id from
                // the ASSESSMENT_ID file.
                SaveAssessmentIdPreferences(assessmentId);
                Intent intent = new Intent(mContext, HomeworkImageSliderActivity.class);
                mContext.startActivity(intent);
            }});

        holder.ln_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = selectOptions.get(position).getPdf();
                    // ACTION_VIEW with the PDF MIME type lets the system choose a viewer; with
                    // none installed, startActivity throws, and the catch below prints it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String assessmentId =selectOptions.get(position).getAssessmentId();
                // Code "1" tells the listener the image button of this entry was tapped.
                listener.itemClicked(assessmentId,"1");
            }});

        holder.pdf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String assessmentId =selectOptions.get(position).getAssessmentId();

                // Code "2" tells the listener the PDF button was tapped.
                listener.itemClicked(assessmentId,"2");
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return selectOptions.size();
    }

    /**
     * Caches each row's views so binding does not search the layout again when a row is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub, tv_title,tv_desc,obtained_marks,teacher_comments;
        ImageView img_view,pdf_view,video_view,youtube_view,audio_view,img_btn,pdf_btn;
        /**
         * Panels toggled in binding: at most one media panel, plus either the submission or the
         * teacher panel, is visible per row.
         */
        LinearLayout ln_img,ln_pdf,ln_desc,ln_video,ln_youtube,ln_audio,ln_submission,ln_teacher;

        // Finds the views in a list item

        public ViewHolder(View itemView) {
            super(itemView);

            tv_sub = itemView.findViewById(R.id.tv_sub);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            obtained_marks = itemView.findViewById(R.id.obtained_marks);
            teacher_comments = itemView.findViewById(R.id.teacher_comments);

            img_view = itemView.findViewById(R.id.img_view);
            pdf_view = itemView.findViewById(R.id.pdf_view);
            ln_img = itemView.findViewById(R.id.ln_img);
            ln_pdf = itemView.findViewById(R.id.ln_pdf);
            ln_desc = itemView.findViewById(R.id.ln_desc);
            ln_video = itemView.findViewById(R.id.ln_video);
            ln_youtube = itemView.findViewById(R.id.ln_youtube);
            ln_audio = itemView.findViewById(R.id.ln_audio);
            ln_submission = itemView.findViewById(R.id.ln_submission);
            ln_teacher = itemView.findViewById(R.id.ln_teacher);

            video_view = itemView.findViewById(R.id.video_view);
            youtube_view = itemView.findViewById(R.id.youtube_view);
            audio_view = itemView.findViewById(R.id.audio_view);
            img_btn = itemView.findViewById(R.id.img_btn);
            pdf_btn = itemView.findViewById(R.id.pdf_btn);

        }
    }
    /**
     * Writes the value to the HOMEWORK_IMGURL file under a key of the same name. commit writes
     * synchronously, so the value is stored before the caller starts a screen. Any exception is
     * ignored.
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
     * Same pattern as SaveURLPreferences, but it uses the ASSESSMENT_ID file and key for the image
     * slider screen.
     */
    public void SaveAssessmentIdPreferences(String assessmentId) {
        try {

            SharedPreferences pref = mContext.getSharedPreferences(ASSESSMENT_ID, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(ASSESSMENT_ID, assessmentId);
            edit.commit();

        } catch (Exception e) {

        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * active network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Releases the static player when one exists and prints any failure; the field keeps its
     * reference afterwards.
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
