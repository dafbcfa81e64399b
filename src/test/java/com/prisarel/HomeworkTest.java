/*
 * Drives the online homework screens under Robolectric, each test starting from a signed-in
 * session: the dated subject menu with its per-kind counts, the items screen a count opens,
 * handing an answer file back, and the image, PDF, audio, video and YouTube viewers an item leads
 * to. The menu and the items screen share the chosen date through a shared-preferences entry, so
 * items() writes that entry before building the items screen, as a tap on the menu would leave it.
 * Lists fill only after their fetch, so each check first waits through loaded() for the list's
 * adapter to be set. Hand-ins are judged by how many uploads the server helper records before and
 * after.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.FILES;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.row;
import static com.prisarel.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.prisarel.Activity.HomeworkImageSliderActivity;
import com.prisarel.Activity.HomeworkVideoPlayActivity;
import com.prisarel.Activity.OnlineHomeWorkActivity;
import com.prisarel.Activity.OnlineHomeWorkMenuActivity;
import com.prisarel.Activity.VoiceCallActivity;
import com.prisarel.Activity.YoutubePlayActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

/** Online homework (Asha, section 51) against the ParentApp stand-in: menu, items, hand-in, media. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Every panel a homework row can show, in the order shown() reports them; assertions compare
     * against sublists of this order, so reordering it changes every expected list.
     */
    private static final int[] PANELS = {R.id.ln_desc, R.id.ln_img, R.id.ln_pdf, R.id.ln_audio, R.id.ln_video,
            R.id.ln_youtube, R.id.ln_submission, R.id.ln_teacher};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts from a signed-in session; the hand-in test later expects the upload to
        // carry studentId 1001 and SchoolCode SCH001.
        AppTestSupport.signedIn(context);
    }

    /**
     * The calendar row holds eight day views with the last one, index 7, selected, and today
     * becomes the stored date. Tapping index 6 moves the stored date back one day and triggers a
     * second fetch, which loaded() can only tell apart by its new adapter.
     */
    @Test
    public void menuShowsTheWeekLoadsTodayThenATappedDateAndOpensACount() {
        OnlineHomeWorkMenuActivity activity = Robolectric.buildActivity(OnlineHomeWorkMenuActivity.class).setup().get();
        RecyclerView list = loaded(activity, R.id.recycler_view_sub, null);

        LinearLayout days = (LinearLayout) ((HorizontalCalendarView) activity.findViewById(R.id.calendarView)).getChildAt(0);
        assertEquals(8, days.getChildCount());
        assertTrue(days.getChildAt(7).isSelected());
        assertEquals(day(0), selectedDate());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("English", "1", "1", "0"), counts(row(list, 0)));

        days.getChildAt(6).performClick();
        // Passing the previous adapter keeps the wait going until the refetch for the tapped date
        // has replaced it, instead of returning at once with the old list.
        list = loaded(activity, R.id.recycler_view_sub, list.getAdapter());
        assertEquals(day(-1), selectedDate());
        assertEquals(Arrays.asList("Hindi", "0", "1", "0"), counts(row(list, 2)));

        // The question count opens the items screen with the row's subject id and kind "2"; on day
        // -1 the third row is subject 505.
        row(list, 2).findViewById(R.id.rl_ques).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineHomeWorkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("505", started.getStringExtra("subjectId"));
        assertEquals("2", started.getStringExtra("UserSelectedType"));
    }

    /**
     * The Science row on today's date has assessment count 0 and homework count 2. A tap on the
     * zero count starts no activity, while the homework count opens kind "3".
     */
    @Test
    public void aCountOfZeroOpensNothing() {
        OnlineHomeWorkMenuActivity activity = Robolectric.buildActivity(OnlineHomeWorkMenuActivity.class).setup().get();
        View science = row(loaded(activity, R.id.recycler_view_sub, null), 2);
        assertEquals(Arrays.asList("Science", "0", "0", "2"), counts(science));

        science.findViewById(R.id.rl_assessment).performClick();
        // getNextStartedActivity returns null because the tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        science.findViewById(R.id.rl_hw).performClick();
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("UserSelectedType"));
    }

    /**
     * Row 1's assessment count is tapped and the intent the menu started builds the items screen,
     * so the subject and kind pass through unchanged.
     */
    @Test
    public void itemsScreenListsWhatTheMenuCountOpens() {
        OnlineHomeWorkMenuActivity menu = Robolectric.buildActivity(OnlineHomeWorkMenuActivity.class).setup().get();
        row(loaded(menu, R.id.recycler_view_sub, null), 1).findViewById(R.id.rl_assessment).performClick();
        Activity activity = Robolectric.buildActivity(OnlineHomeWorkActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = loaded(activity, R.id.recycler_view, null);

        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(list, 0);
        assertEquals("Mathematics", text(item, R.id.tv_sub));
        assertEquals("Fractions worksheet", text(item, R.id.tv_title));
        // Not yet marked: the submission panel, beside the image panel of an IMAGE item.
        assertEquals(Arrays.asList(R.id.ln_img, R.id.ln_submission), shown(item));
    }

    /**
     * Day -1, subject 501, kind 1 holds one marked item. Its text panel and the teacher's panel,
     * with comment and obtained marks, show, and the submission panel stays hidden.
     */
    @Test
    public void aMarkedItemShowsTheTeachersPanelInsteadOfTheSubmissionPanel() {
        View item = row(loaded(items(-1, "501", "1"), R.id.recycler_view, null), 0);

        assertEquals(Arrays.asList(R.id.ln_desc, R.id.ln_teacher), shown(item));
        assertEquals("Write a letter to a friend about your holidays.", text(item, R.id.tv_desc));
        assertEquals("Well written, check the spellings.", text(item, R.id.teacher_comments));
        assertEquals("8", text(item, R.id.obtained_marks));
    }

    /**
     * On day -3 the answer has no items: the adapter is set but empty, and an AlertDialog is left
     * showing.
     */
    @Test
    public void anEmptyAnswerSaysThereIsNoHomework() {
        RecyclerView list = loaded(items(-3, "501", "1"), R.id.recycler_view, null);

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With the connection off, the items screen toasts and never sets an adapter, so the list's
     * adapter stays null.
     */
    @Test
    public void offlineTheItemsScreenAsksForAConnection() {
        offline(context);
        Activity activity = items(0, "502", "1");

        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    /**
     * Tapping img_btn starts a content pick for images. The result comes back with a content URI
     * whose stream Robolectric serves as three bytes, and the screen finishes once the send ends.
     */
    @Test
    public void handingInAnImageUploadsThePickedFileAndCloses() {
        OnlineHomeWorkActivity activity = items(0, "502", "1");
        row(loaded(activity, R.id.recycler_view, null), 0).findViewById(R.id.img_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Counting before the result lets the assertions look only at the one entry this hand-in
        // adds, whatever the helper already recorded.
        int before = AppTestSupport.server().uploads().size();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // waitFor polls until the activity is finishing; the tests below show this happens after a
        // failed send as well as a completed one.
        AppTestSupport.waitFor(activity::isFinishing);

        List<Map<String, String>> uploads = AppTestSupport.server().uploads();
        assertEquals(before + 1, uploads.size());
        Map<String, String> upload = uploads.get(before);
        assertEquals("IMAGE", upload.get("MsgType"));
        assertEquals("1001", upload.get("studentId"));
        assertEquals("5102", upload.get("AssessmentId"));
        assertEquals("SCH001", upload.get("SchoolCode"));
        // The sent file carries a .jpg name even though the picked URI ends in a bare number.
        assertTrue(upload.get("files").endsWith(".jpg"));
        assertEquals("Home Work Submission Completed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Kind "2" picks PDFs. itemClicked with assessment id 9999, not the item's own id, leads to a
     * send that reports "Not Send." and adds nothing to the recorded uploads.
     */
    @Test
    public void anUploadTheServerRefusesReportsNotSent() throws IOException {
        OnlineHomeWorkActivity activity = items(0, "502", "2");
        loaded(activity, R.id.recycler_view, null);
        activity.itemClicked("9999", "2");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", pick.getType());

        // A real, readable file starting with "%PDF-1.4", so the failure here comes from the send
        // for id 9999 and not from reading the file.
        File pdf = new File(context.getCacheDir(), "answers.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        int before = AppTestSupport.server().uploads().size();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        AppTestSupport.waitFor(activity::isFinishing);

        assertEquals("Not Send.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppTestSupport.server().uploads().size());
    }

    /**
     * The reverse of the test above: id 5102 is the item's own, but the picked file was never
     * created, so nothing can be read and no upload reaches the server helper.
     */
    @Test
    public void aPickedFileThatCannotBeReadIsNotSent() {
        OnlineHomeWorkActivity activity = items(0, "502", "1");
        loaded(activity, R.id.recycler_view, null);
        activity.itemClicked("5102", "2");
        Intent pick = shadowOf(activity).getNextStartedActivity();

        int before = AppTestSupport.server().uploads().size();
        // Never written, so Uri.fromFile points at a path with no file behind it.
        File gone = new File(context.getCacheDir(), "removed.pdf");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        AppTestSupport.waitFor(activity::isFinishing);

        assertEquals("Not Send.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppTestSupport.server().uploads().size());
    }

    /**
     * The image panel of today's item under subject 502 starts the slider. The slider's pager gets
     * its adapter only after a delay, so the page count of 2 is read after waitFor.
     */
    @Test
    public void anImageItemOpensItsPicturesInTheSlider() {
        OnlineHomeWorkActivity activity = items(0, "502", "1");
        row(loaded(activity, R.id.recycler_view, null), 0).findViewById(R.id.ln_img).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeworkImageSliderActivity.class.getName(), started.getComponent().getClassName());

        Activity slider = Robolectric.buildActivity(HomeworkImageSliderActivity.class, started).setup().get();
        ViewPager pager = slider.findViewById(R.id.viewPager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
    }

    /**
     * Subject 503, kind 3 lists a video item and then a YouTube item. Each panel tap's intent is
     * replayed into its player activity to check what that player loads.
     */
    @Test
    public void videoAndYouTubeItemsPlayInTheirPlayers() {
        OnlineHomeWorkActivity activity = items(0, "503", "3");
        RecyclerView list = loaded(activity, R.id.recycler_view, null);
        assertEquals(Arrays.asList(R.id.ln_video, R.id.ln_submission), shown(row(list, 0)));
        assertEquals(Arrays.asList(R.id.ln_youtube, R.id.ln_submission), shown(row(list, 1)));

        row(list, 0).findViewById(R.id.ln_video).performClick();
        Activity video = Robolectric.buildActivity(HomeworkVideoPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The VideoView is handed the item's file URL exactly as served.
        assertEquals(FILES + "water_cycle.mp4",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());

        row(list, 1).findViewById(R.id.ln_youtube).performClick();
        Activity youtube = Robolectric.buildActivity(YoutubePlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The YouTube screen is checked through the text its player view reports for the item's
        // video.
        assertEquals("YouTube video GVPS5sci001", text(youtube.getWindow().getDecorView(), R.id.youtube_player_view));
    }

    /**
     * ShadowMediaPlayer gives the audio a 1500 ms preparation delay. The tap returns without the
     * clock moving, and only after 1500 ms of looper time does it play and the icon switch to the
     * pause drawable; a second tap pauses it. A PDF item on another screen then opens an
     * ACTION_VIEW intent for its file.
     */
    @Test
    public void audioPlaysInPlaceOnceItsStreamIsReadyAndAPdfOpensAViewer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "lion_mouse.wav"),
                new ShadowMediaPlayer.MediaInfo(5000, 1500));
        OnlineHomeWorkActivity activity = items(0, "501", "2");
        View audio = row(loaded(activity, R.id.recycler_view, null), 0);
        long tapped = SystemClock.uptimeMillis();
        audio.findViewById(R.id.ln_audio).performClick();
        assertEquals("the tap waited for the stream", tapped, SystemClock.uptimeMillis());
        // Advancing the main looper by the full preparation delay lets preparation finish, which
        // the playing assertion below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // mediaPlayer is a static field of the activity, so it is read straight off the class.
        assertTrue(OnlineHomeWorkActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_button,
                shadowOf(((ImageView) audio.findViewById(R.id.audio_view)).getDrawable()).getCreatedFromResId());
        audio.findViewById(R.id.ln_audio).performClick();
        assertFalse(OnlineHomeWorkActivity.mediaPlayer.isPlaying());

        // A second items screen, kind "2" for subject 502, whose first item is a PDF.
        OnlineHomeWorkActivity pdfs = items(0, "502", "2");
        row(loaded(pdfs, R.id.recycler_view, null), 0).findViewById(R.id.ln_pdf).performClick();
        Intent viewer = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(FILES + "chapter4_questions.pdf", viewer.getDataString());
    }

    /**
     * A holder first bound to a marked item, with its text and teacher panels shown, is rebound by
     * another list's adapter to an unmarked image item. Afterwards only the image and submission
     * panels may be visible, so binding has to hide the panels the previous item showed.
     */
    @Test
    public void aRecycledRowShowsOnlyThePanelsOfItsNewItem() {
        RecyclerView marked = loaded(items(-1, "501", "1"), R.id.recycler_view, null);
        // Row 0 is looked up first so that findViewHolderForAdapterPosition has a holder to
        // return.
        row(marked, 0);
        RecyclerView.ViewHolder holder = marked.findViewHolderForAdapterPosition(0);
        RecyclerView unmarkedImage = loaded(items(0, "502", "1"), R.id.recycler_view, null);

        unmarkedImage.getAdapter().bindViewHolder(holder, 0);
        assertEquals(Arrays.asList(R.id.ln_img, R.id.ln_submission), shown(holder.itemView));
    }

    /**
     * Both players get zero preparation delay, so a plain idle() starts them. Pausing and stopping
     * each activity through its controller must stop that activity's static player.
     */
    @Test
    public void leavingTheScreenStopsTheVoiceMessageOrAudioItemThatPlays() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "voice_principal.wav"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "lion_mouse.wav"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<VoiceCallActivity> voice = Robolectric.buildActivity(VoiceCallActivity.class).setup();
        row(AppTestSupport.fetched(voice.get()), 0).findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoiceCallActivity.mediaPlayer.isPlaying());
        // pause() then stop() walks the lifecycle the way leaving the screen does.
        voice.pause().stop();
        assertFalse(VoiceCallActivity.mediaPlayer.isPlaying());

        ActivityController<OnlineHomeWorkActivity> audio = itemsScreen(0, "501", "2");
        row(loaded(audio.get(), R.id.recycler_view, null), 0).findViewById(R.id.ln_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OnlineHomeWorkActivity.mediaPlayer.isPlaying());
        audio.pause().stop();
        assertFalse(OnlineHomeWorkActivity.mediaPlayer.isPlaying());
    }

    /** The items screen as the menu leaves it: the date chosen there, the subject and kind tapped. */
    private OnlineHomeWorkActivity items(int day, String subjectId, String type) {
        return itemsScreen(day, subjectId, type).get();
    }

    /**
     * Builds the items screen without the menu. The menu's stored date is overwritten with
     * day(day), an offset from today, and the subject and kind go in as the extras the menu sends;
     * for example, items(-1, "501", "1") opens subject 501, kind 1, dated yesterday.
     */
    private ActivityController<OnlineHomeWorkActivity> itemsScreen(int day, String subjectId, String type) {
        // The preferences file and the key inside it share the name SELECTED_DATE. commit() writes
        // synchronously, so the screen sees the new date during setup.
        context.getSharedPreferences(OnlineHomeWorkMenuActivity.SELECTED_DATE, 0).edit()
                .putString(OnlineHomeWorkMenuActivity.SELECTED_DATE, day(day)).commit();
        Intent intent = new Intent(context, OnlineHomeWorkActivity.class)
                .putExtra("subjectId", subjectId).putExtra("UserSelectedType", type);
        return Robolectric.buildActivity(OnlineHomeWorkActivity.class, intent).setup();
    }

    /** The list once a fetch has set an adapter other than {@code old}. */
    private static RecyclerView loaded(Activity activity, int id, RecyclerView.Adapter<?> old) {
        RecyclerView list = activity.findViewById(id);
        // Waits until a fetch has set an adapter that is not old; passing null accepts the first
        // adapter set.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
        return list;
    }

    /**
     * Subject name, then the assessment, question and homework counts, for example ["Hindi", "0",
     * "1", "0"].
     */
    private static List<String> counts(View row) {
        return Arrays.asList(text(row, R.id.subject_name), text(row, R.id.assessment_count),
                text(row, R.id.ques_count), text(row, R.id.hw_count));
    }

    /**
     * Returns the ids in PANELS whose views are VISIBLE, in PANELS order; INVISIBLE and GONE both
     * count as hidden.
     */
    private static List<Integer> shown(View row) {
        List<Integer> shown = new ArrayList<>();
        for (int id : PANELS) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    /**
     * Returns the empty string while no date has been stored.
     */
    private String selectedDate() {
        return context.getSharedPreferences(OnlineHomeWorkMenuActivity.SELECTED_DATE, 0)
                .getString(OnlineHomeWorkMenuActivity.SELECTED_DATE, "");
    }

    /**
     * ISO yyyy-MM-dd for today plus offset days, so -1 gives yesterday; the date assertions
     * compare these strings directly with what the menu stores.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }
}
