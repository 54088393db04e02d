/*
 * Drives the guest screens end to end under Robolectric against the HTTP backend that AppTestBase
 * starts with seed data. The main looper is idled after each action so request replies reach their
 * delegates. The tests cover the search spinners, including school replies that arrive out of
 * order; an unreachable and a malformed backend; a bus row leading to driver detail and the
 * booking form; booking validation; and the two menu screens. Expected texts and counts come from
 * the seed data.
 */
package com.ixranix.orangehub.orangebus_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toolbar;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class GuestJobsTest extends AppTestBase {

    @Test
    public void searchFillsListsReloadsSchoolsAndOpensMatchingBuses() {
        // setup() runs create, start and resume, and the following idle delivers the replies to
        // the fragment's first list requests.
        SearchBusNonLogin home = Robolectric.buildActivity(SearchBusNonLogin.class).setup().get();
        idle();
        Spinner state = home.findViewById(R.id.state_id), level = home.findViewById(R.id.edu_level);
        Spinner school = home.findViewById(R.id.school_id);
        // The counts follow the seed: three states and two education levels, with the first
        // level's first school selected.
        assertEquals(3, state.getCount());
        assertEquals(2, level.getCount());
        assertEquals("Riverside Primary School", text(school.getSelectedView()));

        // Changing the level reloads the school spinner for that level, as the next assertion
        // checks.
        level.setSelection(1);
        idle();
        assertEquals("Riverside Secondary School", text(school.getSelectedView()));
        // Two quick state changes whose school replies come back in the opposite order.
        List<Runnable> requests = new ArrayList<>();
        // Queuing requests instead of running them lets the test set the reply order. Index 0 is
        // the request for state 2 and index 1 the one for state 0.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        state.setSelection(2);
        idle();
        state.setSelection(0);
        idle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The reply for the current state 0 lands first and the older one for state 2 lands last.
        // The assertion that the school stays as for state 0 checks that the older reply does not
        // overwrite it.
        requests.get(1).run();
        requests.get(0).run();
        idle();
        assertEquals("Riverside Secondary School", text(school.getSelectedView()));
        ((EditText) home.findViewById(R.id.postal_code)).setText("40100");
        home.findViewById(R.id.search_bus_nonlogin).performClick();

        // peek leaves the intent queued so follow can consume it. All ids travel as string extras
        // taken from the selected seed rows.
        Intent search = shadowOf(home).peekNextStartedActivity();
        assertEquals("2", search.getStringExtra("search_school_id"));
        assertEquals("1", search.getStringExtra("search_state_id"));
        assertEquals("2", search.getStringExtra("search_edu_id"));
        ListView buses = follow(home, BusListNonLogin.class).findViewById(R.id.bus_list_result);
        assertEquals(1, buses.getCount());
        assertEquals("RVS 1234", text(buses.getChildAt(0).findViewById(R.id.bus_plate)));
        // The row joins gender and experience, e.g. "Male, 5 year Experience".
        assertEquals("Male, 5 year Experience", text(buses.getChildAt(0).findViewById(R.id.busGender)));
    }

    @Test
    public void searchScreenOutlivesAnUnreachableBackend() {
        // With nothing listening, the request fails and WebRequestCall logs it without calling the
        // delegate. The state spinner stays empty and the screen still starts.
        stopBackend();
        SearchBusNonLogin home = Robolectric.buildActivity(SearchBusNonLogin.class).setup().get();
        idle();
        assertEquals(0, ((Spinner) home.findViewById(R.id.state_id)).getCount());
    }

    @Test
    public void bookingFormClosesItsWaitDialogsOnAMalformedReply() throws Exception {
        InetSocketAddress address = backend.getAddress();
        stopBackend();
        // Rebinds the same address that app_path points at, with a server that answers 200 and no
        // body. The empty reply fails JSON parsing in each delegate.
        backend = HttpServer.create(address, 0);
        backend.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        backend.start();
        StudentAddNonLogin form = Robolectric.buildActivity(StudentAddNonLogin.class).setup().get();
        idle();
        // Checked after the form's load requests and again after confirm: the wait dialog must be
        // closed even though the reply was malformed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.confirm_booking).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busRowShowsThePhotoAndOpensDriverDetailWhoseBookOpensTheBookingForm() throws InterruptedException {
        // A plate fragment as the only criterion matches a single seeded bus.
        Intent search = new Intent().putExtra("search_bus_plate", "5678");
        BusListNonLogin buses = Robolectric.buildActivity(BusListNonLogin.class, search).setup().get();
        idle();
        View row = ((ListView) buses.findViewById(R.id.bus_list_result)).getChildAt(0);
        // The image loader fetches the photo on its own threads.
        ImageView photo = row.findViewById(R.id.school_img);
        // Polls up to 50 times at 100 ms, about five seconds, idling so the loader's main-thread
        // display step runs. A CircleDrawable shows that the fetched bitmap went through the
        // circle displayer.
        for (int i = 0; i < 50 && !(photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        row.performClick();

        DriverBusDetail detail = follow(buses, DriverBusDetail.class);
        assertEquals("RVS 5678", text(detail.findViewById(R.id.bus_plate)));
        assertEquals("Maria Tan", text(detail.findViewById(R.id.driver_name)));
        assertEquals("Female", text(detail.findViewById(R.id.gender)));
        assertEquals("8 year Experience", text(detail.findViewById(R.id.experience)));
        detail.findViewById(R.id.book_btn).performClick();
        // The bus id behind the tapped row is carried through DriverBusDetail to the form.
        assertEquals(2, follow(detail, StudentAddNonLogin.class).getIntent().getIntExtra("bus_id", 0));
    }

    @Test
    public void guestBookingWithoutNameIsRefusedThenStoredAndBackToSearch() {
        StudentAddNonLogin form = Robolectric.buildActivity(StudentAddNonLogin.class, new Intent().putExtra("bus_id", 1)).setup().get();
        idle();
        // Each spinner is filled by the form's own requests, two seed entries each.
        assertEquals(2, ((Spinner) form.findViewById(R.id.school_id)).getCount());
        assertEquals(2, ((Spinner) form.findViewById(R.id.trip)).getCount());
        assertEquals(2, ((Spinner) form.findViewById(R.id.session)).getCount());
        ((EditText) form.findViewById(R.id.contact)).setText("0197778888");
        form.findViewById(R.id.confirm_booking).performClick();
        idle();
        // A contact alone is refused with a toast and no screen started.
        assertEquals("Enter the student's name and a contact number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).peekNextStartedActivity());

        ((EditText) form.findViewById(R.id.student_name)).setText("Dan Tan");
        form.findViewById(R.id.confirm_booking).performClick();
        idle();
        assertEquals("Booking confirmed", ShadowToast.getTextOfLatestToast());
        // With no session stored, a successful booking returns to the guest search.
        follow(form, SearchBusNonLogin.class);
    }

    @Test
    public void guestMenuOpensTermsOfUseWhichBackCloses() {
        SearchBusNonLogin home = Robolectric.buildActivity(SearchBusNonLogin.class).setup().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(3, 0);
        TermsOfUse terms = follow(home, TermsOfUse.class);
        Toolbar toolbar = terms.findViewById(R.id.toolbar);
        assertEquals("Terms of use", toolbar.getTitle());
        // The terms are loaded into the WebView as data with a base URL, so the check reads the
        // last such load.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.terms_detail)).getLastLoadDataWithBaseURL().data.contains("Terms & Conditions"));
        // back clicks each ImageButton child of the toolbar, here the navigation arrow, whose
        // listener calls finish().
        back(toolbar);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void guestMenuOpensTrackingScreenWhichBackCloses() {
        SearchBusNonLogin home = Robolectric.buildActivity(SearchBusNonLogin.class).setup().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);
        TrackingNonLogin tracking = follow(home, TrackingNonLogin.class);
        // The tracking screen's toolbar has its own id, tracking_toolbar, unlike the other
        // screens.
        Toolbar toolbar = tracking.findViewById(R.id.tracking_toolbar);
        assertEquals("Bus Tracking", toolbar.getTitle());
        back(toolbar);
        assertTrue(tracking.isFinishing());
    }
}
