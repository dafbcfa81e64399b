package com.prisarel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prisarel.Database.DBController;
import com.prisarel.stub.ParentAppServer;

import java.util.function.BooleanSupplier;

/** What the tests share: the ParentApp stand-in, a signed-in parent, and waiting for AsyncTasks. */
public final class AppTestSupport {
    public static final String SCHOOL = "SCH001";
    public static final String MOBILE = "9876543210";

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
        server();
        save(context, "SchoolCode", SCHOOL);
        DBController db = new DBController(context);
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

    private static void save(Context context, String key, String value) {
        context.getSharedPreferences(key, 0).edit().putString(key, value).commit();
    }

    /** Runs the main looper until the condition holds (an AsyncTask posts its result there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
