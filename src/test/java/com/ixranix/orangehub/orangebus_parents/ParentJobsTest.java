/*
 * Exercises the logged-in screens against the seeded backend: login, the My Bus list, bookings
 * that appear at home, linking guest bookings by contact, and tracking with its permission and
 * location checks. homeOf writes parent_id and the session flag directly, so a test can start at
 * LoggedIn for a chosen parent without calling login.php. Seed parent 1 has two bookings and
 * parent 2 none, which the expected counts rely on.
 */
package com.ixranix.orangehub.orangebus_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ParentJobsTest extends AppTestBase {

    private static LoggedIn homeOf(String parentId) {
        // commit writes synchronously, so the value is stored before LoggedIn and its fragment
        // read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("parent_id", parentId).commit();
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        LoggedIn home = Robolectric.buildActivity(LoggedIn.class).setup().get();
        idle();
        return home;
    }

    private static ListView busesOf(LoggedIn home) {
        return home.findViewById(R.id.bus_list_result);
    }

    /** Books a student on bus 1 through the booking form. */
    private static StudentAddNonLogin book(String name, String contact) {
        // The form uses whatever session is stored. After homeOf the booking goes to that parent
        // and the form returns to LoggedIn. With no session it is a guest booking.
        StudentAddNonLogin form = Robolectric.buildActivity(StudentAddNonLogin.class, new Intent().putExtra("bus_id", 1)).setup().get();
        idle();
        ((EditText) form.findViewById(R.id.student_name)).setText(name);
        ((EditText) form.findViewById(R.id.contact)).setText(contact);
        form.findViewById(R.id.confirm_booking).performClick();
        idle();
        return form;
    }

    @Test
    public void loginChecksFieldsAndPasswordThenStoresParentAndOpensHome() {
        SearchBusNonLogin guest = Robolectric.buildActivity(SearchBusNonLogin.class).setup().get();
        ((Toolbar) guest.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        LoginActivity login = follow(guest, LoginActivity.class);
        EditText contact = login.findViewById(R.id.contact), password = login.findViewById(R.id.password);
        // Empty fields are refused before any request, so the toast can be read without idling.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Enter Contact", ShadowToast.getTextOfLatestToast());

        contact.setText("0121112222");
        password.setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        // The server's alert is toasted and no screen starts, which is LoginActivity's non-"200"
        // branch.
        assertEquals("Wrong contact or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        password.setText("bus123");
        login.findViewById(R.id.login_btn).performClick();
        idle();
        // This contact and password belong to seed parent 1, whose id the login stores.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(login).getString("parent_id", ""));
        assertTrue(new SessionManager(login).isLoggedIn());
        follow(login, LoggedIn.class);
    }

    @Test
    public void myBusListsTheParentsBookingsAndAddOpensAddRoute() {
        LoggedIn home = homeOf("1");
        assertEquals("My Bus", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        ListView buses = busesOf(home);
        assertEquals(2, buses.getCount());
        View row = buses.getChildAt(0);
        assertEquals("RVS 5678", text(row.findViewById(R.id.bus_plate)));
        // The detail line joins two reply fields with " | ".
        assertEquals("Maria Tan | 2026", text(row.findViewById(R.id.myBusDetail)));
        assertEquals("School to home", text(row.findViewById(R.id.trip_type)));
        home.findViewById(R.id.add_bus).performClick();
        follow(home, AddRoute.class);
    }

    @Test
    public void parentBookingIsStoredAndListedAtHome() {
        // Parent 2 starts with no bookings, so the single row after booking is the new one on bus
        // 1.
        assertEquals(0, busesOf(homeOf("2")).getCount());
        StudentAddNonLogin form = book("Eve Lim", "0133334444");
        assertEquals("RVS 1234", text(busesOf(follow(form, LoggedIn.class)).getChildAt(0).findViewById(R.id.bus_plate)));
    }

    @Test
    public void addRouteLinksGuestBookingsByContact() {
        // The seed holds a guest booking with this contact too.
        book("Dan Tan", "+60135556666");
        // book ran before any session existed, so it added a second guest booking with the seeded
        // contact, hence the count of 2 below. AddRoute is built before homeOf("2"), so the
        // session is only needed when the button posts.
        AddRoute add = Robolectric.buildActivity(AddRoute.class).setup().get();
        homeOf("2");
        add.findViewById(R.id.add_bus_btn).performClick();
        // An empty contact is refused locally with no request sent.
        assertEquals("Enter Contact", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.contact)).setText("+60135556666");
        add.findViewById(R.id.add_bus_btn).performClick();
        idle();
        assertEquals("2 booking(s) added to your buses", ShadowToast.getTextOfLatestToast());
        assertEquals("HCR 42", text(busesOf(follow(add, LoggedIn.class)).getChildAt(0).findViewById(R.id.bus_plate)));
    }

    @Test
    public void trackAsksPermissionThenLocationThenOpensRunningRoute() {
        LoggedIn home = homeOf("1");
        // Parent 1's first row is a running route. Its tap checks permission first, then location,
        // then posts.
        View running = busesOf(home).getChildAt(0).findViewById(R.id.tracking_id);
        running.performClick();
        // Without the permission the tap only requests it. The next line consumes any intent
        // started so far, so the settings assertion reads only the next one.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Both providers off makes GPS_Tracker.canGetLocation false, since either one alone would
        // count.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        running.performClick();
        assertEquals("Please turn on your location for tracking", ShadowToast.getTextOfLatestToast());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button is GPS_Tracker's Settings, which starts the location-source settings
        // action.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // GPS alone is enough to pass the location check.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        running.performClick();
        idle();
        MapsActivity map = follow(home, MapsActivity.class);
        assertEquals("Bus Tracking", ((Toolbar) map.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Bus at 3.0689, 101.5248", text(map.findViewById(R.id.location)));
    }

    @Test
    public void trackOfAStoppedRouteOrUnknownPositionToastsTheAlert() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoggedIn home = homeOf("1");
        // The second row is a route that is not running. Its alert is toasted and no map opens.
        busesOf(home).getChildAt(1).findViewById(R.id.tracking_id).performClick();
        idle();
        assertEquals("This bus is not on its route now", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // Route 4 matches no seeded route, so MapsActivity receives a "300" whose alert is
        // toasted.
        Robolectric.buildActivity(MapsActivity.class, new Intent().putExtra("bus_id", 1).putExtra("route_id", 4)).setup();
        idle();
        assertEquals("Unknown route", ShadowToast.getTextOfLatestToast());
    }
}
