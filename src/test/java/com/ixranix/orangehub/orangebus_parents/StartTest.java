/*
 * Checks that the launcher routes by the stored login flag: MainActivity finishes at once and
 * starts guest bus search when logged out, or the parent home screen when logged in.
 */
package com.ixranix.orangehub.orangebus_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /**
     * Each call overwrites the flag first, so both cases can run in one test.
     */
    private static String landsOn(boolean loggedIn) {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(loggedIn);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensGuestSearchOrParentHome() {
        assertEquals(SearchBusNonLogin.class.getName(), landsOn(false));
        assertEquals(LoggedIn.class.getName(), landsOn(true));
    }
}
