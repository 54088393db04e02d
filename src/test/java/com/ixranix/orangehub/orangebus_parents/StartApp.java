package com.ixranix.orangehub.orangebus_parents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Starts the app as a user would: the stand-in backend, then the launcher, following it to the
 * screen it opens, whose toolbar title, texts and fields are printed. Not one of the tests: run it
 * with mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server takes the port of app_path, so the app's requests reach it.
        HttpServer backend = Backend.start(Uri.parse(app.getString(R.string.app_path)).getPort());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Follows each screen to the one it starts, until one starts none; screen is then the
        // last.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        // The requests run on background threads: give their replies time to arrive.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Runs what the replies posted to the main thread; 30 rounds give them about 3
            // seconds.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        backend.stop(0);
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar) {
            // Only the title is printed; the toolbar's children are not visited.
            System.out.println("  " + "[" + ((Toolbar) view).getTitle() + "]");
            return;
        }
        // Checked before TextView, which EditText extends, so fields print with their hint.
        if (view instanceof EditText) {
            System.out.println("  " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
