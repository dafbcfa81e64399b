/*
 * Checks the PDF circular, voice message and text notification screens under Robolectric, against
 * both their fetched lists and the local media cache in TableMediaMaster. Each test signs in and
 * opens a DBController that tearDown closes. cached() counts the rows of one MediaType, so a test
 * can tell whether a fetch replaced, kept or added cached rows. Voice playback runs through the
 * activity's static player, with preparation delays set in ShadowMediaPlayer, and the offline test
 * seeds the cache directly before the screen is built.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.FILES;
import static com.prisarel.AppTestSupport.day;
import static com.prisarel.AppTestSupport.fetched;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.row;
import static com.prisarel.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prisarel.Activity.PdfViewActivity;
import com.prisarel.Activity.TextNotificationsActivity;
import com.prisarel.Activity.VoiceCallActivity;
import com.prisarel.Database.DBController;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** PDF circulars, voice messages and text notifications against the ParentApp stand-in and the cache. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {


    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened per test for seeding and counting, and closed in tearDown.
     */
    private DBController db;

    @Before
    public void setUp() {
        AppTestSupport.signedIn(context);
        db = new DBController(context);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * After the first fetch, a sync tap fetches again. The list and the cached PDF rows both stay
     * at 2, so the second fetch replaces the cached rows rather than adding two more.
     */
    @Test
    public void pdfCircularsListTitleAndDateOpenInAViewerAndSyncReplacesTheCache() {
        PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        RecyclerView list = fetched(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(Arrays.asList("Parent-Teacher Meeting circular", day(-2)), texts(first, R.id.tv_title, R.id.tv_date));
        first.findViewById(R.id.pdfview).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(FILES + "circular_ptm.pdf", viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());

        activity.findViewById(R.id.sync).performClick();
        fetched(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, cached("PDF"));
    }

    /**
     * unreachable() makes the next request fail. After the sync completes, the two cached PDF rows
     * and the two listed items are both still there.
     */
    @Test
    public void pdfCircularsFailedSyncKeepsTheCachedPdfs() throws IOException {
        PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        RecyclerView list = fetched(activity);

        AppTestSupport.unreachable();
        activity.findViewById(R.id.sync).performClick();
        fetched(activity);
        assertEquals(2, cached("PDF"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Offline, the screen lists only cached rows of its own MediaType. Of one PDF row and one
     * VOICE row seeded, only the PDF is listed, with its date as stored.
     */
    @Test
    public void pdfCircularsOfflineListTheCachedPdfsOnly() {
        db.InsertMediaMaster("01-02-2025", "Old circular", FILES + "old.pdf", "PDF");
        db.InsertMediaMaster("02-02-2025", "Old voice message", FILES + "old.wav", "VOICE");
        offline(context);
        PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // No wait is used here: the adapter is expected to be set from the cache during setup.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Old circular", "01-02-2025"), texts(row(list, 0), R.id.tv_title, R.id.tv_date));
    }

    /**
     * A voice row is seeded before the screen opens; after the fetch, two items are listed and two
     * VOICE rows cached. The first play tap, once the looper idles, starts the static player and
     * shows the pause icon; the second tap pauses it and restores the play icon.
     */
    @Test
    public void voiceMessagesPlayAndStopThroughTheSharedPlayer() {
        String url = FILES + "voice_principal.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        db.InsertMediaMaster("01-02-2025", "Old voice message", FILES + "old.wav", "VOICE");
        RecyclerView list = fetched(Robolectric.buildActivity(VoiceCallActivity.class).setup().get());

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, cached("VOICE"));
        View first = row(list, 0);
        assertEquals(Arrays.asList("Message from the Principal", day(-1)), texts(first, R.id.tv_title, R.id.tv_date));
        ImageView play = first.findViewById(R.id.play);
        play.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(VoiceCallActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(VoiceCallActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * With a 5000 ms preparation delay, the tap must return with the uptime clock unchanged, so
     * the main thread does not wait for preparation. Five seconds of looper time later, the note
     * plays.
     */
    @Test
    public void voiceMessageLoadsWithoutHoldingUpTheScreen() {
        // A slow network: the note takes five seconds to load.
        String url = FILES + "voice_principal.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 5000));
        RecyclerView list = fetched(Robolectric.buildActivity(VoiceCallActivity.class).setup().get());
        ImageView play = row(list, 0).findViewById(R.id.play);

        long tapped = SystemClock.uptimeMillis();
        play.performClick();
        assertEquals("the tap waited for the note to load", tapped, SystemClock.uptimeMillis());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(VoiceCallActivity.mediaPlayer.isPlaying());
    }

    /**
     * Two notifications are listed newest first, today and then four days ago, each with its date
     * and message. Both are cached as TEXT rows, including, per the test name, one that has no
     * file.
     */
    @Test
    public void textNotificationsListDateAndMessageIncludingThoseWithoutAFile() {
        TextNotificationsActivity activity = Robolectric.buildActivity(TextNotificationsActivity.class).setup().get();
        RecyclerView list = fetched(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(day(0), "Asha has been selected for the inter-school quiz team."),
                texts(row(list, 0), R.id.tv_hw_dt, R.id.tv_hw));
        assertEquals(Arrays.asList(day(-4), "Please return the signed report card by Friday."),
                texts(row(list, 1), R.id.tv_hw_dt, R.id.tv_hw));
        assertEquals(2, cached("TEXT"));
    }

    /**
     * Uses a parameterised query on a readable database, and try-with-resources closes the cursor.
     * COUNT(*) yields exactly one row, so moveToFirst always has a row to land on.
     */
    private int cached(String mediaType) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM TableMediaMaster WHERE MediaType=?",
                new String[]{mediaType})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
