/*
 * Robolectric tests that drive the attendance and chat screens against the ParentAppServer and the
 * SQLite cache. AppTestSupport.signedIn starts the server and stores a signed-in parent with Asha
 * selected. Each test builds a new activity, waits through fetched until its progress dialog
 * closes, and then reads row texts through row and texts. setUp also opens a DBController on the
 * same application context, so a test can seed the cache before the screen starts and count the
 * rows afterwards. tearDown closes that controller.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.count;
import static com.prisarel.AppTestSupport.day;
import static com.prisarel.AppTestSupport.fetched;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.row;
import static com.prisarel.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.prisarel.Activity.AttendanceNewActivity;
import com.prisarel.Activity.ChatActivity;
import com.prisarel.Database.DBController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Attendance and chat screens against the ParentApp stand-in and the cache. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceChatTest {

    /**
     * The application context the screens also run in, so the preferences and the database the
     * tests write are where the activities look.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DBController db;

    @Before
    public void setUp() {
        // Runs before any activity is built, because the screens read the school code and the
        // selected child during onCreate.
        AppTestSupport.signedIn(context);
        db = new DBController(context);
    }

    @After
    public void tearDown() {
        // Releases the connection opened in setUp.
        db.close();
    }

    @Test
    public void attendanceListsEachSchoolDayWithItsStatusAndReplacesTheCache() {
        // The server's answer has no row for this 2020 date, so the final count of 20 shows that
        // the fetch replaced the cache instead of adding to it.
        db.InsertTableAttendance("01-01-2020", "A");
        AttendanceNewActivity activity = Robolectric.buildActivity(AttendanceNewActivity.class).setup().get();
        RecyclerView list = fetched(activity);

        // Asha: 20 school days, oldest first, absent on the 5th and the 15th; the last is today.
        assertEquals(20, list.getAdapter().getItemCount());
        // Position 4 is the fifth school day, the first absence.
        assertEquals("A", texts(row(list, 4), R.id.tv_hw).get(0));
        // The last school day is yesterday (Saturday) when today is Sunday, and today otherwise.
        String last = day(LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY ? -1 : 0);
        assertEquals(Arrays.asList(last, "P"), texts(row(list, 19), R.id.tv_hw_dt, R.id.tv_hw));
        // The count is 20, not 21: the seeded 2020 row is gone.
        assertEquals(20, count(db, "TableAttendance"));
    }

    @Test
    public void attendanceOfflineListsTheCachedDays() {
        db.InsertTableAttendance("03-02-2025", "P");
        db.InsertTableAttendance("04-02-2025", "A");
        // Taken offline before the build, so onCreate already sees no active network, shows the
        // toast and lists the cached rows.
        offline(context);
        AttendanceNewActivity activity = Robolectric.buildActivity(AttendanceNewActivity.class).setup().get();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second insert, so the cached days are listed in the order they were stored.
        assertEquals(Arrays.asList("04-02-2025", "A"), texts(row(list, 1), R.id.tv_hw_dt, R.id.tv_hw));
    }

    @Test
    public void chatListsTheConversationAndSendsATypedMessage() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The conversation request runs in the background, and fetched returns once its dialog has
        // closed.
        RecyclerView list = fetched(activity);

        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the oldest message, from three days ago; its text is prefixed with the sender.
        assertEquals(Arrays.asList(day(-3) + " 10:15",
                "School: Asha did very well in the spelling test."), texts(row(list, 0), R.id.tv_hw_dt, R.id.tv_hw));

        EditText message = activity.findViewById(R.id.et_message);
        // The ampersand would split a form body if it were sent raw, so the fourth row showing the
        // whole text proves it arrives intact.
        message.setText("Will do & thanks");
        activity.findViewById(R.id.send).performClick();
        // Waits for the send request's own progress dialog before the list is read again.
        fetched(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Parent: Will do & thanks", texts(row(list, 3), R.id.tv_hw).get(0));
        // The input is cleared only after a send has been answered.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void chatEmptyMessageIsNotSent() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        fetched(activity);
        // Kept so the check below can show that no new progress dialog, and so no request, was
        // started.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        ((EditText) activity.findViewById(R.id.et_message)).setText("   ");
        // Whitespace-only text counts as empty.
        activity.findViewById(R.id.send).performClick();
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());
        // The same dialog instance is still the latest, so the click opened nothing.
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }
}
