package com.ixranix.orangehub.orangebus_parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

/**
 * Starts the stand-in backend, with fresh seed data, at the port app_path names for each test, and
 * runs the app's requests inline so that idling the main looper delivers their replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Runs each request's background work at once on the calling thread. onPostExecute still
        // goes to the main looper, so replies arrive only when idle() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Listens on the port that app_path names, so the app's requests reach this server.
        // app_path has to contain an explicit port.
        backend = Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_path)).getPort());
    }

    @After
    public void stopBackend() {
        // Stops with no delay, so the port is free for the next test's server.
        backend.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the activity started last, checking that it is of that class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so requests made in onCreate are sent. The
        // following idle() delivers their replies.
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return opened;
    }

    /** Taps the toolbar's back arrow. */
    static void back(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child. Every ImageButton child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
