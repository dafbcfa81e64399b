package com.prisarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisarel.Database.DBController;
import com.prisarel.stub.ParentAppServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the ParentApp stand-in, a signed-in parent, waiting for AsyncTasks, going
 * offline, and reading the rows of a screen's list.
 */
public final class AppTestSupport {
    public static final String SCHOOL = "SCH001";
    public static final String MOBILE = "9876543210";
    /** Where the stand-in's data names its files. */
    public static final String FILES = "http://files.parentportal.example/files/";

    private AppTestSupport() {
    }

    /** Starts the ParentApp stand-in (once) and points the JVM's proxies at it. */
    public static ParentAppServer server() {
        return ParentAppServer.start();
    }

    /**
     * The state a finished sign-in leaves: the school code, the parent's children in
     * TableStudentMaster (as OTPActivity stores them) and the first child selected (as
     * StudentAdapter stores it).
     */
    public static void signedIn(Context context) {
        // Started first, so the proxies point at ParentAppServer before any screen sends a
        // request.
        server();
        save(context, "SchoolCode", SCHOOL);
        DBController db = new DBController(context);
        // Two children share MOBILE; the tests expect Asha (1001, class 5, section 51) to be the
        // selected one.
        db.InsertStudentMaster("1001", "Asha Rao", "12", "R1001", "2014-03-02", "12 Lake Road", "9876500001",
                MOBILE, "F", "V", "5", "A", "51", "2024");
        db.InsertStudentMaster("1002", "Ravi Rao", "7", "R1002", "2012-07-19", "12 Lake Road", "9876500002",
                MOBILE, "M", "VII", "7", "B", "72", "2024");
        db.close();
        select(context, "1001", "5", "51", "Asha Rao");
    }

    /** Selects a child the way StudentAdapter stores the choice. */
    public static void select(Context context, String studentId, String classId, String sectionId, String name) {
        save(context, "STUDENT_ID", studentId);
        save(context, "CLASS_ID", classId);
        save(context, "SEC_ID", sectionId);
        save(context, "STD_NAME", name);
    }

    /**
     * Each value goes in its own preferences file, named after its key, in mode 0 (private).
     * commit() writes before returning, so an activity built next reads the value.
     */
    private static void save(Context context, String key, String value) {
        context.getSharedPreferences(key, 0).edit().putString(key, value).commit();
    }

    /** Runs the main looper until the condition holds (an AsyncTask posts its result there). */
    public static void waitFor(BooleanSupplier condition) {
        // The wait gives up after 20 seconds. The 20 ms sleeps give the AsyncTask's background
        // thread time to finish.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper, including the AsyncTask's posted result.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again and returns without checking the condition.
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits until the screen's last request has been answered (its progress dialog is closed). */
    public static RecyclerView fetched(Activity activity) {
        // The screen must already have shown a dialog; if none has been shown, getLatestDialog()
        // is null and this throws.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity.findViewById(R.id.recycler_view);
    }

    /** Takes the network away: the screens then see no active network. */
    public static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screens take their offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Points the JVM's proxies at a closed port, so every request fails to connect (server() points them back). */
    public static void unreachable() throws IOException {
        server();
        String closed;
        // Port 0 binds a free port. Closing the socket leaves a port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = String.valueOf(socket.getLocalPort());
        }
        // server() runs first so the other proxy settings are in place; only the port is replaced
        // here.
        System.setProperty("http.proxyPort", closed);
        System.setProperty("https.proxyPort", closed);
    }

    /** The number of rows in a table of the cache. */
    public static int count(DBController db, String table) {
        // The table name is put into the SQL as given. COUNT(*) always yields one row, so
        // moveToFirst() finds it.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Picks an entry the way a tap in the drop-down does; the listener runs from the main looper. */
    public static void pick(Spinner spinner, int position) {
        // false skips the selection animation.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a 1080 x 4000 screen and returns the row view at the position. */
    public static View row(RecyclerView list, int position) {
        // The tall exact size lays out enough rows. findViewByPosition gives null for a row
        // outside the 4000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Scrolls to the position, lays the list out and returns the view holder bound there. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Applies the scroll before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // 0 is an UNSPECIFIED measure spec, so the list sizes itself.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The text of the TextView with the id inside the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id inside the holder's row. */
    public static String text(RecyclerView.ViewHolder row, int id) {
        return text(row.itemView, id);
    }

    /** The texts of the row's TextViews with the ids, in that order. */
    public static List<String> texts(View row, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(row, id));
        }
        return out;
    }

    /** The date {@code offset} days from today as the screens show it (dd-MM-yyyy). */
    public static String day(int offset) {
        // day(0) is today and day(-1) is yesterday. Single-digit days and months are padded, e.g.
        // "05-03".
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
