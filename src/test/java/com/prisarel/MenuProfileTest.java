/*
 * Covers choosing a child, the twelve-entry main menu, the profile screen and its kept photo,
 * stacked progress dialogs, and the launch path of a notification tap, all under Robolectric.
 * Choices and the photo are read back from SharedPreferences files whose key has the same name as
 * the file, through pref(). setUp only calls the server helper and fetches the context. Each test
 * that needs a session calls signedIn itself, while the child test seeds two students into the
 * database instead.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.holder;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.ImageView;

import com.prisarel.Activity.AttendanceNewActivity;
import com.prisarel.Activity.ChatActivity;
import com.prisarel.Activity.ClassTimeTableActivity;
import com.prisarel.Activity.CommPhotosActivity;
import com.prisarel.Activity.ExamTimeTableActivity;
import com.prisarel.Activity.FeesActivity;
import com.prisarel.Activity.FirebaseActivity;
import com.prisarel.Activity.FirebaseMainActivity;
import com.prisarel.Activity.MenuActivity;
import com.prisarel.Activity.OnlineHomeWorkMenuActivity;
import com.prisarel.Activity.PdfViewActivity;
import com.prisarel.Activity.ProfileActivity;
import com.prisarel.Activity.ProgressRecordActivity;
import com.prisarel.Activity.StudentActivity;
import com.prisarel.Activity.TextNotificationsActivity;
import com.prisarel.Activity.VoiceCallActivity;
import com.prisarel.Database.DBController;
import com.prisarel.Utils.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a child, the menu, the profile and a notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class MenuProfileTest {
    private Context context;

    @Before
    public void setUp() {
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the value stored under key in the preferences file of the same name. It returns ""
     * when absent, which the profile tests use to wait for the photo.
     */
    private String pref(String key) {
        return context.getSharedPreferences(key, 0).getString(key, "");
    }

    /**
     * Two students are seeded with the same mobile. The screen pre-selects the first, storing id
     * 1001 and its name, and a tap on the second replaces STUDENT_ID, CLASS_ID, SEC_ID and
     * STD_NAME with that row's values and opens the menu. Back also opens the menu and finishes
     * the screen.
     */
    @Test
    public void theFirstChildIsSelectedByDefaultAndATapChoosesAnother() {
        DBController db = new DBController(context);
        db.InsertStudentMaster("1001", "Asha Rao", "12", "R1001", "2014-03-02", "12 Lake Road", "9876500001",
                AppTestSupport.MOBILE, "F", "V", "5", "A", "51", "2024");
        db.InsertStudentMaster("1002", "Ravi Rao", "7", "R1002", "2012-07-19", "12 Lake Road", "9876500002",
                AppTestSupport.MOBILE, "M", "VII", "7", "B", "72", "2024");
        db.close();

        StudentActivity students = Robolectric.buildActivity(StudentActivity.class).setup().get();
        RecyclerView list = (RecyclerView) students.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder second = holder(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1001", pref("STUDENT_ID"));
        assertEquals("Asha Rao", pref("STD_NAME"));
        // The row shows the name with a "Name : " prefix, unlike the bare name kept in
        // preferences.
        assertEquals("Name : Ravi Rao", text(second, R.id.tv_student_name));

        second.itemView.performClick();
        assertEquals("1002", pref("STUDENT_ID"));
        assertEquals("7", pref("CLASS_ID"));
        assertEquals("72", pref("SEC_ID"));
        assertEquals("Ravi Rao", pref("STD_NAME"));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(students).getNextStartedActivity().getComponent().getClassName());

        students.findViewById(R.id.back).performClick();
        assertEquals(MenuActivity.class.getName(),
                shadowOf(students).getNextStartedActivity().getComponent().getClassName());
        assertTrue(students.isFinishing());
    }

    /**
     * names and screens are parallel arrays: entry i must show names[i] and an icon, and its tap
     * must start screens[i]. Each tap's intent is consumed by getNextStartedActivity, so each
     * iteration checks only its own tap. The failure messages name the entry.
     */
    @Test
    public void eachMenuEntryOpensItsScreen() {
        AppTestSupport.signedIn(context);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        String[] names = {"Profile", "Online Homework", "Class Timetable", "Exam Timetable", "Attendance",
                "Progress Record", "Fees", "Voice Messages", "Photos", "PDF", "Text Notifications", "Chat"};
        Class<?>[] screens = {ProfileActivity.class, OnlineHomeWorkMenuActivity.class, ClassTimeTableActivity.class,
                ExamTimeTableActivity.class, AttendanceNewActivity.class, ProgressRecordActivity.class,
                FeesActivity.class, VoiceCallActivity.class, CommPhotosActivity.class, PdfViewActivity.class,
                TextNotificationsActivity.class, ChatActivity.class};
        assertEquals(12, list.getAdapter().getItemCount());
        for (int i = 0; i < 12; i++) {
            RecyclerView.ViewHolder holder = holder(list, i);
            assertEquals(names[i], text(holder, R.id.tv_menu));
            assertNotNull(names[i], ((ImageView) holder.itemView.findViewById(R.id.img_menu)).getDrawable());
            holder.itemView.performClick();
            assertEquals(names[i], screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The photo arrives after setup, so the test waits until the StudentPhoto preference is
     * non-empty. The shown bitmap is 64 pixels wide, and the settings button opens the child
     * chooser.
     */
    @Test
    public void theProfileShowsTheChildAndKeepsThePhoto() {
        AppTestSupport.signedIn(context);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppTestSupport.waitFor(() -> pref("StudentPhoto").length() > 0);
        assertEquals("Asha Rao", text(profile.getWindow().getDecorView(), R.id.std_name));
        assertEquals("V", text(profile.getWindow().getDecorView(), R.id.class_name));
        assertEquals("A", text(profile.getWindow().getDecorView(), R.id.section));
        assertEquals("R1001", text(profile.getWindow().getDecorView(), R.id.admission_no));
        ImageView photo = (ImageView) profile.findViewById(R.id.student_pic);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        profile.findViewById(R.id.settings).performClick();
        assertEquals(StudentActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A first, online profile stores the photo as Base64 in StudentPhoto. A second profile built
     * offline must show a bitmap the size of that stored photo once decoded, which ties the
     * offline image to the stored copy.
     */
    @Test
    public void offlineTheProfileShowsTheKeptPhoto() {
        AppTestSupport.signedIn(context);
        Robolectric.buildActivity(ProfileActivity.class).setup();
        AppTestSupport.waitFor(() -> pref("StudentPhoto").length() > 0);

        offline(context);
        ProfileActivity offline = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ImageView photo = (ImageView) offline.findViewById(R.id.student_pic);
        byte[] kept = Base64.decode(pref("StudentPhoto"), Base64.DEFAULT);
        Bitmap keptPhoto = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(keptPhoto.getWidth(), shown.getWidth());
        assertEquals(keptPhoto.getHeight(), shown.getHeight());
    }

    /**
     * Two overlapping shows are followed by a single dismiss. Both dialogs were shown and neither
     * is still showing, so dismissProgressDialog closes every open progress dialog, not only the
     * latest.
     */
    @Test
    public void overlappingProgressDialogsAllCloseWithTheLastDismiss() {
        AppTestSupport.signedIn(context);
        StudentActivity screen = Robolectric.buildActivity(StudentActivity.class).setup().get();
        DialogUtils.showProgressDialog(screen, "Please wait...");
        DialogUtils.showProgressDialog(screen, "Please wait...");
        DialogUtils.dismissProgressDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A launch with FirebaseActivity set to "True" makes the main screen forward to
     * FirebaseActivity with value set to "True" and finish itself.
     */
    @Test
    public void aNotificationTapOpensTheNotificationScreen() {
        Intent tap = new Intent(context, FirebaseMainActivity.class).putExtra("FirebaseActivity", "True");
        FirebaseMainActivity main = Robolectric.buildActivity(FirebaseMainActivity.class, tap).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FirebaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("True", next.getStringExtra("value"));
        assertTrue(main.isFinishing());
    }
}
