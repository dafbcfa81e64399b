/*
 * Lists VoiceCallModel recordings with a title, a date and a play button that streams the
 * recording's URL. All playback goes through the static VoiceCallActivity.mediaPlayer, so only one
 * player exists across rows: starting a row releases whatever player is there and builds a new
 * one. A single adapter-wide play flag tracks whether a start or playback is under way and decides
 * whether the next tap stops or starts. isConnected gates each tap; without a connected active
 * network only a toast is shown.
 */
package com.prisarel.Adapter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Activity.VoiceCallActivity;
import com.prisarel.Model.VoiceCallModel;
import com.prisarel.R;

import java.util.ArrayList;

public class VoiceCallAdapter extends RecyclerView.Adapter<VoiceCallAdapter.ViewHolder> {
    private AppCompatActivity mContext;
    AlertDialog.Builder alertDialog2;
    SharedPreferences pref;
    /**
     * Shared by every row rather than held per holder, so a tap on any row while another is
     * playing takes the stop branch.
     */
    private Boolean play = false;
    private ArrayList<VoiceCallModel> selectOptions;
    String StudentId;
    public static final String STUDENT_ID = "STUDENT_ID";

    public VoiceCallAdapter(AppCompatActivity mContext, ArrayList<VoiceCallModel> selectOptions) {
        this.mContext = mContext;
        this.selectOptions = selectOptions;
        alertDialog2 = new AlertDialog.Builder(
                mContext);

    }

    @NonNull
    @Override
    public VoiceCallAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_voicecall, viewGroup, false);
        return new ViewHolder(v);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull final VoiceCallAdapter.ViewHolder viewHolder, final int position) {
        // Title and date are rebound each time, and the play listener is replaced, so it captures
        // this bind's position and holder.
        viewHolder.tv_title.setText(selectOptions.get(position).getVoiceNodeName());
        viewHolder.tv_date.setText(selectOptions.get(position).getVoiceNodedate());
        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The connectivity check runs before the flag is read; offline taps show a
                    // toast and leave play and the icon unchanged.
                    if (isConnected()) {
                        String audiourl = selectOptions.get(position).getVoiceNode();

                        // Example: a first tap with play false takes the start branch and sets
                        // play to true; a second tap on any row finds true, stops the shared
                        // player and restores the play icon.
                        if (play) {
                            viewHolder.play.setImageResource(R.drawable.ic_play_button);
                            play = false;
                            // stop() leaves the player unreleased; a later play releases it
                            // before building a new one.
                            VoiceCallActivity.mediaPlayer.stop();

                        } else {
                            viewHolder.play.setImageResource(R.drawable.ic_play_button);
                            play = true;
                            // prepareAsync() loads the remote audio off the UI thread and the
                            // player starts once prepared, unless the row was tapped again or the
                            // screen left meanwhile; a bad URL throws and lands in the catch, a
                            // network error reaches the error listener.
                            killMediaPlayer();
                            // The stream type is set on the fresh player before prepareAsync,
                            // which MediaPlayer needs for it to take effect.
                            VoiceCallActivity.mediaPlayer = new MediaPlayer();
                            VoiceCallActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            VoiceCallActivity.mediaPlayer.setDataSource(audiourl);
                            VoiceCallActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (play && mContext.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        mp.start();
                                    }
                                }
                            });
                            // The completion and error listeners are attached right after this
                            // call on the same UI thread, which has to finish this handler before
                            // any callback for the new player can run there.
                            VoiceCallActivity.mediaPlayer.prepareAsync();
                            // On completion or a failed load the play flag and icon are reset, so
                            // the next tap plays again.
                            VoiceCallActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    VoiceCallActivity.mediaPlayer.stop();
                                    play = false;
                                    viewHolder.play.setImageResource(R.drawable.ic_play_button);
                                }
                            });
                            VoiceCallActivity.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    play = false;
                                    viewHolder.play.setImageResource(R.drawable.ic_play_button);
                                    // Returning true marks the error handled, so MediaPlayer does
                                    // not also call the completion listener.
                                    return true;
                                }
                            });
                            // The pause icon is shown as soon as loading begins, before audio
                            // actually starts; if any step above throws, this line is skipped and
                            // the play icon set earlier stays.
                            viewHolder.play.setImageResource(R.drawable.ic_pause_button);
                        }

                    } else {
                        Toast.makeText(mContext, "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Clearing the flag means the next tap takes the start branch again instead of
                    // trying to stop.
                    play = false;
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_date;
        ImageView play;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            play = itemView.findViewById(R.id.play);
        }
    }

    public boolean isConnected() {
        // Returns true only when an active network exists and reports connected; a null
        // NetworkInfo, as when no network is active, gives false.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            return true;
        return false;
    }

    /**
     * Releases any current player first so only one shared player exists, then prepares the URL
     * off the UI thread and starts it once prepared.
     */
    private void playAudio(String url) throws Exception
    {
        killMediaPlayer();

        VoiceCallActivity.mediaPlayer = new MediaPlayer();
        VoiceCallActivity.mediaPlayer.setDataSource(url);
        VoiceCallActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        VoiceCallActivity.mediaPlayer.prepareAsync();
    }

    private void killMediaPlayer() {
        // release() frees the old player but the static field keeps pointing at it until the
        // caller assigns a new MediaPlayer; errors from release are printed and ignored.
        if(VoiceCallActivity.mediaPlayer!=null) {
            try {
                VoiceCallActivity.mediaPlayer.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }
}
