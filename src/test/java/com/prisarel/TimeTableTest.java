/*
 * Tests the class timetable (today's eight periods, with a join button on the periods that have an
 * online class, and a weekday spinner) and the week grid of subjects, which can be shared as a
 * JPEG. Expected values come from FIRST and LINKED, which describe the server's section 51 data,
 * or from rows written directly through DBController. setUp signs in and picks a time zone in
 * which today is a school day, so "today" matches what the app shows. The offline,
 * unreachable-server and empty-section cases check what happens to the cached tables and what is
 * shown from them.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.count;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.pick;
import static com.prisarel.AppTestSupport.row;
import static com.prisarel.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisarel.Activity.ClassTimeTableActivity;
import com.prisarel.Activity.ClassTimeTableNewActivity;
import com.prisarel.Database.DBController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class timetable (today's periods, online-class links) and the week grid, against the stand-in and the cache. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    /**
     * Sunday is absent. The spinner positions are these indices plus one, as the calls to pick
     * below assume.
     */
    private static final List<String> DAYS =
            Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY");
    /** Section 51 in the stand-in: each school day's first period and its periods with an online class. */
    private static final Map<String, String> FIRST = new HashMap<>();
    /**
     * For each day, the periods that have an online class, in ascending order, which is the order
     * linkedPeriods returns them in.
     */
    private static final Map<String, List<Integer>> LINKED = new HashMap<>();

    static {
        // Each row holds the day, the first period's "Teacher~Subject", and then the periods that
        // have a link. For example, the TUESDAY row gives FIRST "Mr. Khan~Mathematics" and LINKED
        // [1, 3].
        String[][] data = {
                {"MONDAY", "Mrs. Iyer~English", "1", "2", "4"}, {"TUESDAY", "Mr. Khan~Mathematics", "1", "3"},
                {"WEDNESDAY", "Ms. Das~Science", "2", "5"}, {"THURSDAY", "Mrs. Iyer~English", "1", "6"},
                {"FRIDAY", "Mr. Khan~Mathematics", "3", "4"}, {"SATURDAY", "Mr. Pillai~Social Studies", "1"}};
        for (String[] d : data) {
            FIRST.put(d[0], d[1]);
            List<Integer> periods = new ArrayList<>();
            // Starts at index 2 to skip the day name and the first-period entry.
            for (int i = 2; i < d.length; i++) {
                periods.add(Integer.valueOf(d[i]));
            }
            LINKED.put(d[0], periods);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default zone as it was before setUp changes it; tearDown puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private DBController db;
    /**
     * Today's upper-cased day name in the default locale, such as MONDAY, which is compared with
     * DAYS and with the spinner's selection.
     */
    private String today;

    @Before
    public void setUp() {
        // The screen shows today's periods and there is no school on Sunday. Two time zones 26
        // hours apart are never both on a Sunday: run (app and stand-in alike) in one where
        // today is a school day.
        for (String id : new String[] {"GMT-12:00", "GMT+14:00"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            today = new SimpleDateFormat("EEEE").format(new Date()).toUpperCase();
            if (DAYS.contains(today)) {
                // Keeps the first zone where today is a school day. For example, when it is Sunday
                // 23:00 at GMT-12:00, it is Tuesday 01:00 at GMT+14:00, and that second zone is
                // kept.
                break;
            }
        }
        // Done before any activity is built, so each test starts signed in.
        AppTestSupport.signedIn(context);
        db = new DBController(context);
    }

    @After
    public void tearDown() {
        // Restores the zone so that later tests see the original one.
        TimeZone.setDefault(zone);
    }

    @Test
    public void classTimetableShowsTodaysPeriodsWithTheirOnlineClassesAndAnyPickedDay() {
        ClassTimeTableActivity activity = Robolectric.buildActivity(ClassTimeTableActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Spinner days = activity.findViewById(R.id.week_days);
        // The list is filled after the server replies; eight rows means all of today's periods
        // have arrived.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);

        assertEquals(today, days.getSelectedItem());
        // Six timetable rows (one for each school day) and eight video rows are what the server's
        // section data stores.
        assertEquals(6, count(db, "TableTimetableMaster"));
        assertEquals(8, count(db, "TableVideoConference"));
        String[] first = FIRST.get(today).split("~");
        assertEquals(Arrays.asList("1st Period", "Teacher : " + first[0], "Subject : " + first[1]),
                texts(row(list, 0), R.id.tv_period, R.id.tv_teacher, R.id.tv_subject));
        assertEquals(LINKED.get(today), linkedPeriods(list));

        // Rows are zero-based, so period p is at row p - 1; for example, MONDAY's first linked
        // period, 1, is row 0.
        int period = LINKED.get(today).get(0);
        row(list, period - 1).findViewById(R.id.tv_join).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link is built from the day's first three letters, lower-cased, and the period, for
        // example "mon-1".
        assertEquals("https://meet.school-portal.example/SCH001/51/" + today.substring(0, 3).toLowerCase() + "-"
                + period, open.getDataString());

        // Another day: its periods, and no online class (the links are today's).
        String other = DAYS.get((DAYS.indexOf(today) + 1) % DAYS.size());
        pick(days, DAYS.indexOf(other) + 1);
        String[] otherFirst = FIRST.get(other).split("~");
        assertEquals(Arrays.asList("Teacher : " + otherFirst[0], "Subject : " + otherFirst[1]),
                texts(row(list, 0), R.id.tv_teacher, R.id.tv_subject));
        assertEquals(new ArrayList<Integer>(), linkedPeriods(list));
    }

    @Test
    public void weekGridShowsTheSectionsSubjectsAndSharesItAsAnImage() throws Exception {
        ClassTimeTableNewActivity activity = Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup().get();
        // The grid is filled after the server replies; the test waits until Saturday's period 8, a
        // cell the data fills, has text.
        AppTestSupport.waitFor(() -> cell(activity, "sa", 8).length() > 0);

        assertEquals(Arrays.asList("English", "Mathematics", "Science", "Social Studies", "Hindi", "Computer",
                "Free Period", "Games"), day(activity, "mo"));
        assertEquals(Arrays.asList("Social Studies", "English", "Mathematics", "Science", "Free Period",
                "Free Period", "Games", "Hindi"), day(activity, "sa"));
        assertEquals("Library", cell(activity, "tu", 8));

        activity.findViewById(R.id.share).performClick();
        // Runs the work that the share click posted to the main looper, so the chooser has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.length() > 0);
        byte[] head = Files.readAllBytes(saved.toPath());
        assertEquals("ffd8", String.format("%02x%02x", head[0], head[1])); // a JPEG, as its name and type say
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        View grid = activity.findViewById(R.id.tbl_layout);
        // The saved image has exactly the size of the timetable table view, so it is the drawn
        // table and not the whole screen.
        assertEquals(Arrays.asList(grid.getWidth(), grid.getHeight()),
                Arrays.asList(image.getWidth(), image.getHeight()));
    }

    @Test
    public void classTimetableOfflineShowsTheCacheAndSyncFetchesAgainOnceOnline() {
        // Periods split as "Teacher~Subject"; period 2 has an online class, period 3 "000" (none).
        db.InsertTimetableMaster(today, "Ms. Old~Art", "Mr. Old~Music", "-~Free Period", "a~b", "a~b", "a~b", "a~b",
                "a~b");
        // Only the fourth and fifth arguments matter here: the link and its period.
        db.InsertVideoURLMaster("", "", "", "https://meet.example/old-2", "2");
        db.InsertVideoURLMaster("", "", "", "000", "3");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so that it can be restored later for the sync.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline(context);

        ClassTimeTableActivity activity = Robolectric.buildActivity(ClassTimeTableActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Teacher : Ms. Old", "Subject : Art"),
                texts(row(list, 0), R.id.tv_teacher, R.id.tv_subject));
        assertEquals(Arrays.asList("Teacher : -", "Subject : Free Period"), texts(row(list, 2), R.id.tv_teacher,
                R.id.tv_subject));
        // Period 3's "000" hides its join button, which leaves only period 2.
        assertEquals(Arrays.asList(2), linkedPeriods(list));

        // With the network back, the sync click fetches again. The wait ends when row 0 shows the
        // server's teacher instead of the cached one.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.sync).performClick();
        AppTestSupport.waitFor(() -> texts(row(list, 0), R.id.tv_teacher).get(0).equals(
                "Teacher : " + FIRST.get(today).split("~")[0]));
        assertEquals(LINKED.get(today), linkedPeriods(list));
    }

    @Test
    public void classTimetableSyncThatFailsKeepsTheCachedPeriodsAndLinks() throws Exception {
        ClassTimeTableActivity activity = Robolectric.buildActivity(ClassTimeTableActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);

        // From here on, requests fail, so the sync below cannot fetch anything.
        AppTestSupport.unreachable();
        activity.findViewById(R.id.sync).performClick();
        AppTestSupport.fetched(activity);

        // The failed sync left both cached tables in place with their counts, and the list still
        // shows the server's periods.
        assertEquals(6, count(db, "TableTimetableMaster"));
        assertEquals(8, count(db, "TableVideoConference"));
        assertEquals(Arrays.asList("Teacher : " + FIRST.get(today).split("~")[0]), texts(row(list, 0), R.id.tv_teacher));
    }

    @Test
    public void classTimetableShowsNoPeriodsForAPickedDayWithoutAny() {
        // Only today has a cached row, so any other day has nothing to show.
        db.InsertTimetableMaster(today, "Ms. Old~Art", "Mr. Old~Music", "a~b", "a~b", "a~b", "a~b", "a~b", "a~b");
        offline(context);

        ClassTimeTableActivity activity = Robolectric.buildActivity(ClassTimeTableActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getItemCount());

        String other = DAYS.get((DAYS.indexOf(today) + 1) % DAYS.size());
        pick((Spinner) activity.findViewById(R.id.week_days), DAYS.indexOf(other) + 1);
        // Picking a day with no cached row empties the list; rows from the previous day are not
        // kept.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void classTimetableOnADeviceInAnotherLanguageShowsTodaysPeriodsAndLinks() {
        Locale locale = Locale.getDefault();
        // today was computed in setUp, before this change, so the assertions show that matching
        // the day to the data does not follow the device language.
        Locale.setDefault(Locale.FRENCH);
        try {
            ClassTimeTableActivity activity = Robolectric.buildActivity(ClassTimeTableActivity.class).setup().get();
            RecyclerView list = AppTestSupport.fetched(activity);

            assertEquals(today, ((Spinner) activity.findViewById(R.id.week_days)).getSelectedItem());
            assertEquals(LINKED.get(today), linkedPeriods(list));
        } finally {
            // Restores the locale even when an assertion fails, so later tests are not affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void weekGridKeepsTheCachedDaysWhenTheRequestFails() throws Exception {
        ClassTimeTableNewActivity online = Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup().get();
        // The first, online load fills the cache that the later steps rely on.
        AppTestSupport.waitFor(() -> cell(online, "sa", 8).length() > 0);

        AppTestSupport.unreachable();
        Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup();
        // The second load's request fails; the test waits until its progress dialog has been
        // dismissed.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, count(db, "TableTimetableMaster"));

        offline(context);
        ClassTimeTableNewActivity cached = Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup().get();
        // "Games", Monday's period 8 in the server data, is read back from the cache.
        assertEquals("Games", cell(cached, "mo", 8));
    }

    @Test
    public void weekGridOfflineShowsTheCachedDays() {
        db.InsertTimetableMaster("MONDAY", "Ms. A~Art", "Mr. B~Music", "c~3", "d~4", "e~5", "f~6", "g~7", "h~8");
        offline(context);

        ClassTimeTableNewActivity activity = Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup().get();

        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Each cell shows the part after "~", so "c~3" is displayed as "3".
        assertEquals(Arrays.asList("Art", "Music", "3", "4", "5", "6", "7", "8"), day(activity, "mo"));
        // Tuesday has no cached row, so its cells stay empty.
        assertEquals("", cell(activity, "tu", 1));
    }

    @Test
    public void weekGridOfASectionWithoutTimetableClearsTheCacheAndSaysSo() {
        db.InsertTimetableMaster("MONDAY", "a~1", "a~2", "a~3", "a~4", "a~5", "a~6", "a~7", "a~8");
        // Switches the selected student to one in a section for which the server has no timetable.
        AppTestSupport.select(context, "1001", "5", "59", "Asha Rao");

        Robolectric.buildActivity(ClassTimeTableNewActivity.class).setup();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // The answer for a section without a timetable empties the cached table and shows an
        // alert.
        assertEquals(0, count(db, "TableTimetableMaster"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The periods (1-8) whose row offers to join an online class. */
    private static List<Integer> linkedPeriods(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        // Row i holds period i + 1; a row counts only when its join view is VISIBLE.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).findViewById(R.id.tv_join).getVisibility() == View.VISIBLE) {
                out.add(i + 1);
            }
        }
        return out;
    }

    private static String cell(Activity activity, String day, int period) {
        // Resolves the view id from its resource name, day code plus period, for example "mo" and
        // 8 give "mo8". getIdentifier returns 0 when no such id exists.
        int id = activity.getResources().getIdentifier(day + period, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> day(Activity activity, String day) {
        List<String> out = new ArrayList<>();
        // Periods 1 to 8 in order, matching the expected lists in the tests.
        for (int p = 1; p <= 8; p++) {
            out.add(cell(activity, day, p));
        }
        return out;
    }
}
