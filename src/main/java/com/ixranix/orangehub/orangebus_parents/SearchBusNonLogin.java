/*
 * Builds the guest home in onCreate: three toolbar menu items, each carrying an intent, and the
 * search fragment placed in the container. Because each item holds an intent and no selection
 * handler is set here, selecting an item starts its screen.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.WindowManager;

import com.ixranix.orangehub.orangebus_parents.fragments.FragmentSearchBus_NonLogin;

/**
 * Guest home: hosts the bus search, and its toolbar menu opens login, tracking and the terms.
 */
public class SearchBusNonLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_bus_non_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Each item opens its screen through its intent.
        Menu menu = toolbar.getMenu();
        // The item ids are the identifiers the tests pass to performIdentifierAction: 1 login, 2
        // tracking, 3 terms. Renumbering them breaks those tests. The fourth argument only sets
        // display order.
        menu.add(Menu.NONE, 1, 1, "Login").setIntent(new Intent(this, LoginActivity.class));
        menu.add(Menu.NONE, 2, 2, "Bus Tracking").setIntent(new Intent(this, TrackingNonLogin.class));
        menu.add(Menu.NONE, 3, 3, "Terms of use").setIntent(new Intent(this, TermsOfUse.class));

        getFragmentManager().beginTransaction().replace(R.id.container, new FragmentSearchBus_NonLogin()).commit();
    }
}
