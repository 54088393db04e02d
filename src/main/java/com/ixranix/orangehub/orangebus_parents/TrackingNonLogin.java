/*
 * Shows a fullscreen portrait screen titled Bus Tracking. Its only behaviour is a back arrow that
 * finishes it, and it loads no data.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

public class TrackingNonLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tracking_non_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Same fullscreen and portrait setup as the other screens here, applied after the layout
        // is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.tracking_toolbar);


        toolbar.setTitle("Bus Tracking");
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that launched this one.
                TrackingNonLogin.this.finish();
            }
        });

    }
}
