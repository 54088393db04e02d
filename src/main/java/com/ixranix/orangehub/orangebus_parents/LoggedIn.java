/*
 * Sets up the logged-in home by placing FragmentMyBus into the container once in onCreate. Every
 * onResume then hands the activity and the notification count view to the application's Utils for
 * a session check. Because onResume always follows onCreate, the view field is assigned before
 * checkSession receives it, including when the user returns from another screen.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixranix.orangehub.orangebus_parents.fragments.FragmentMyBus;

/**
 * Parent's home: hosts the parent's buses and checks the stored session each time it shows.
 */
public class LoggedIn extends AppCompatActivity {
    TextView notificationacount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logged_in);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        notificationacount = findViewById(R.id.notification_count);
        getFragmentManager().beginTransaction().replace(R.id.container, new FragmentMyBus()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Utils) getApplication()).checkSession(this, notificationacount);
    }
}
