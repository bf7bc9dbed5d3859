/*
 * Robolectric tests of how the app starts. Splash waits on a timer, then opens Welcome or
 * MainActivity depending on whether the UserSession holds a logged-in student. With a logged-in
 * student it also starts RegistrationIntentService, and a stored database id of "0" is refilled
 * from the saved student row. Welcome's pages advance with Next until Login opens, or jump there
 * with Skip. Each test builds the activity and reads the activities and services it starts from
 * the shadow queues.
 */
package com.valtaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.valtaren.model.StudentDetails;
import com.valtaren.service.RegistrationIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: Splash routes by the session, Welcome's pages reach Login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** Waits (on the main looper) for the activity that Splash's 2 s timer starts. */
    private static Intent nextStartedActivity(SplashActivity splash) throws InterruptedException {
        // peek leaves the intent in the queue while waiting. The get below then takes it, so the
        // same intent is not lost between the wait and the read.
        SchoolServerRule.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashWithoutUserOpensWelcome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        // Splash finishes, so Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithLoggedInUserStartsRegistrationAndMain() throws Exception {
        // UserSession is a shared instance, so the values set here are the ones Splash reads.
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setStudentId(7);
        session.setDatabaseId("3");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        // Besides MainActivity, Splash starts the registration service for a logged-in user.
        Intent service = shadowOf(splash).getNextStartedService();
        assertNotNull(service);
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void splashRefillsDatabaseIdFromStudentRow() {
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setStudentId(7);
        // A database id of "0" together with a student id makes Splash look up the student row.
        session.setDatabaseId("0");
        StudentDetails student = new StudentDetails();
        student.Student_ID = 7;
        student.Student_FirstName = "Asha";
        // The row's database id, 42, is the value the session is expected to take.
        student.setDatabaseID(42);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveStudentDetails(student, false, 1);

        // The refill happens during setup, before the 2 s timer, so no wait is needed before the
        // check.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // "42" is the row's numeric id as a string.
        assertEquals("42", session.getDatabaseId());
    }

    /** A second of the screen being drawn, as the display does, so that a page change scrolls into place. */
    private static void frames(Activity a) {
        // A 1x1 bitmap is enough; the drawing only drives the pager's scroll, and its pixels are
        // never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms each add up to one second.
        for (int f = 0; f < 20; f++) {
            // Advancing the looper clock lets the pager's scroll animation move on between draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void welcomeNextWalksTheSixPagesThenOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.pager);
        // The pager has six pages, 0 to 5.
        assertEquals(6, pager.getAdapter().getCount());
        // Each Next moves from page page-1 to page. The loop stops early if the scroll onto the
        // last page already started Login.
        for (int page = 1; page <= 5; page++) {
            welcome.findViewById(R.id.arrow_next_imageview).performClick();
            frames(welcome);
            // peek, not get, so the single Login intent is still there for the check after the
            // loop.
            if (shadowOf(welcome).peekNextStartedActivity() != null) break;
            assertEquals(page, pager.getCurrentItem());
        }
        // Next on the last page asks for Login again.
        welcome.findViewById(R.id.arrow_next_imageview).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // once only, though both the scroll onto the last page and Next there asked
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void welcomeSkipOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skip opens Login from the first page.
        welcome.findViewById(R.id.skip_textview).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
