package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: opens the parent's home when logged in, else the guest bus search, and closes.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getApplicationContext());
        // The launcher finishes itself, so Back from the opened screen leaves the app instead of
        // returning to an empty screen.
        startActivity(new Intent(this, session.isLoggedIn() ? LoggedIn.class : SearchBusNonLogin.class));
        finish();
    }
}
