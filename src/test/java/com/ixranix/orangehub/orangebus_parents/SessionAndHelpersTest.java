/*
 * Robolectric tests of session storage and small app helpers. SessionManager values must survive
 * into a new instance. Preference values drive the LoggedIn screen's notification badge and forced
 * logout. The game and session ID checks must fall back to MainActivity. The spinner adapter's
 * index lookup, Utils.isNumeric and Utils.CopyStream are checked on fixed inputs.
 */
package com.ixranix.orangehub.orangebus_parents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class SessionAndHelpersTest extends AppTestBase {
    private final Utils app = (Utils) RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("", Context.MODE_PRIVATE);

    @Test
    public void sessionStoreKeepsLoginFlagAndBothActivities() {
        SessionManager written = new SessionManager(app);
        written.setLogin(true);
        written.setLastActivity("SearchBusNonLogin");
        written.setCurrentActivity("LoggedIn");
        // A second manager over a different Context object must still see all three values, so
        // they are held in the app's shared storage and not in the writing instance.
        SessionManager read = new SessionManager(new ContextWrapper(app));
        assertTrue(read.isLoggedIn());
        assertEquals("SearchBusNonLogin", read.getLastActivity());
        assertEquals("LoggedIn", read.getCurrentActivity());
    }

    @Test
    public void sessionCheckShowsTheBadgeOrLogsOut() {
        // The sound of a new notification plays through the media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new MediaInfo());
        // A count of 3 must give a visible badge reading "3" and be recorded under
        // old_notification; a count of 0 must hide the badge.
        pref.edit().putInt("user_notification", 3).commit();
        View badge = Robolectric.buildActivity(LoggedIn.class).setup().get().findViewById(R.id.notification_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", text(badge));
        assertEquals(3, pref.getInt("old_notification", 0));
        pref.edit().putInt("user_notification", 0).commit();
        badge = Robolectric.buildActivity(LoggedIn.class).setup().get().findViewById(R.id.notification_count);
        assertEquals(View.GONE, badge.getVisibility());

        // With the login flag set and the stored status "logout", opening LoggedIn must lead to
        // LoginActivity and clear both the flag and the current activity name.
        SessionManager session = new SessionManager(app);
        session.setLogin(true);
        session.setCurrentActivity("LoggedIn");
        pref.edit().putString("user_status", "logout").commit();
        follow(Robolectric.buildActivity(LoggedIn.class).setup().get(), LoginActivity.class);
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getCurrentActivity());
    }

    @Test
    public void noIdChecksOpenMainActivity() {
        app.checkGameID(app);
        // getNextStartedActivity removes the intent it returns, so the second assertion sees only
        // the start made by checkSessionID.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.checkSessionID(app);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spinnerIndexNumbersAndStreamCopy() throws Exception {
        CustomSpinerAdapter levels = new CustomSpinerAdapter(app, new String[]{"7", "9"}, new String[]{"Primary", "9"});
        // "Primary" appears only in the second array and gives -1, so labels are not searched; "9"
        // is found at index 1.
        assertEquals(1, levels.getIndexPosition("9"));
        assertEquals(-1, levels.getIndexPosition("Primary"));

        assertTrue(Utils.isNumeric("-5") && Utils.isNumeric("12") && Utils.isNumeric("3.14"));
        // A decimal point needs digits on both sides, and exponent notation is refused.
        assertFalse(Utils.isNumeric(".5") || Utils.isNumeric("5.") || Utils.isNumeric("1e3"));

        byte[] data = new byte[5000];
        // The fixed seed gives the same 5000 bytes on every run, covering arbitrary byte values
        // rather than text only.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());
    }
}
