/*
 * Drives sign-in under Robolectric, from MainActivity's login form to the OTP screen and back. The
 * form stores the school code under the "SchoolCode" preference and opens OTPActivity with the
 * number as the "MobileNo" extra. OTPActivity checks the code the server recorded for that number.
 * A correct code stores the students and returns to MainActivity, which then goes straight on to
 * StudentActivity. The other tests cover an empty field, an unregistered number, a short or wrong
 * OTP, and the resend countdown.
 */
package com.prisarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prisarel.Activity.MainActivity;
import com.prisarel.Activity.OTPActivity;
import com.prisarel.Activity.StudentActivity;
import com.prisarel.Database.DBController;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sign-in: MainActivity's form, OTPActivity's check of the one-time password, the start with a filled cache. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The application context; the activities under test read the same shared preferences and
     * database through it.
     */
    private Context context;

    @Before
    public void setUp() {
        // Called at the start of each test, before any activity is built; its return value is not
        // needed here.
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start only
     * once. The one-element array lets the polling lambda hand back the intent it found, because a
     * lambda cannot assign a local variable.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * setup() takes MainActivity through its lifecycle up to resumed, so both fields and the
     * button exist. The click's outcome shows up later as a toast or a started activity, so
     * callers either wait or idle the looper.
     */
    private MainActivity fillForm(String school, String mobile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.school_code)).setText(school);
        ((EditText) main.findViewById(R.id.mobile_no)).setText(mobile);
        main.findViewById(R.id.login).performClick();
        return main;
    }

    /**
     * Opens the OTP screen without the form by doing what the form is shown to do in the first
     * test: it stores the school code and passes the number as "MobileNo". commit() writes
     * synchronously, so the value is there before onCreate reads it.
     */
    private OTPActivity otpScreen() {
        context.getSharedPreferences("SchoolCode", 0).edit().putString("SchoolCode", AppTestSupport.SCHOOL).commit();
        Intent intent = new Intent(context, OTPActivity.class).putExtra("MobileNo", AppTestSupport.MOBILE);
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    /**
     * Counts the TableStudentMaster rows; try-with-resources closes the controller once the count
     * is taken.
     */
    private int storedStudents() {
        try (DBController db = new DBController(context)) {
            return AppTestSupport.count(db, "TableStudentMaster");
        }
    }

    @Test
    public void signsInThroughTheOtpAndGoesOnToTheChildren() {
        MainActivity main = fillForm(AppTestSupport.SCHOOL, AppTestSupport.MOBILE);
        Intent toOtp = waitForStart(main);
        assertEquals(OTPActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals(AppTestSupport.MOBILE, toOtp.getStringExtra("MobileNo"));
        // The form saves the school code before the OTP screen opens; otpScreen imitates this
        // step.
        assertEquals(AppTestSupport.SCHOOL, context.getSharedPreferences("SchoolCode", 0).getString("SchoolCode", ""));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, toOtp).setup().get();
        ((EditText) otp.findViewById(R.id.otp)).setText(AppTestSupport.server().otpFor(AppTestSupport.MOBILE));
        otp.findViewById(R.id.verify).performClick();
        Intent toMain = waitForStart(otp);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The OTP screen finishes itself, so going back does not return to it.
        assertTrue(otp.isFinishing());
        // The server's data for this number has two students, and a successful check stores both.
        assertEquals(2, storedStudents());
        // The server recorded the device's Firebase token together with the successful validation.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppTestSupport.server().fcmKeyOf(AppTestSupport.MOBILE));

        // Built from the intent the OTP screen started. With the student cache now filled,
        // MainActivity does not show the form: it starts StudentActivity and finishes itself.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(StudentActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        MainActivity main = fillForm("", AppTestSupport.MOBILE);
        // The toast is posted to the main looper, so idling it makes the toast visible. No dialog
        // and no started activity mean that no request was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enter School Code", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", context.getSharedPreferences("SchoolCode", 0).getString("SchoolCode", ""));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUnregisteredNumberIsTold() {
        // This number is not registered on the server, so the reply, and with it the toast, comes
        // back asynchronously and must be waited for.
        MainActivity main = fillForm(AppTestSupport.SCHOOL, "9000000000");
        AppTestSupport.waitFor(() -> "Your Mobile Number Not Register with us".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aShortOrWrongOtpIsRefused() {
        OTPActivity otp = otpScreen();
        EditText pin = (EditText) otp.findViewById(R.id.otp);
        // Three digits are refused locally, so the toast appears at once and no wait is needed.
        pin.setText("123");
        otp.findViewById(R.id.verify).performClick();
        assertEquals("Please Enter Valid OTP Number", ShadowToast.getTextOfLatestToast());

        // Four digits pass the local check, but the server rejects this code, so the test waits
        // for its reply. No students are stored.
        pin.setText("0000");
        otp.findViewById(R.id.verify).performClick();
        AppTestSupport.waitFor(() -> "Invalid OTP . Please use Valid One".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertEquals(0, storedStudents());
    }

    @Test
    public void resendIsOfferedAfterTheCountdownAndRestartsIt() {
        OTPActivity otp = otpScreen();
        TextView resend = (TextView) otp.findViewById(R.id.resend);
        assertFalse(resend.isClickable());

        // Advances the main looper's clock by 121 seconds, enough to finish the countdown that
        // keeps Resend disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("Resend", resend.getText().toString());
        assertTrue(resend.isClickable());

        resend.performClick();
        // Clicking Resend requests a new code and restarts the countdown, so the label goes back
        // to the countdown text and clicks are refused again.
        AppTestSupport.waitFor(() -> resend.getText().toString().startsWith("OTP Auto resend in"));
        assertFalse(resend.isClickable());
        assertNotNull(AppTestSupport.server().otpFor(AppTestSupport.MOBILE));
    }
}
