/*
 * Builds a bus_id and route_id body from the intent extras, posts it to bus_location.php, and
 * writes the reply's latitude and longitude into one text view. A "300" reply shows the server's
 * status_alert as a long toast and leaves the text unchanged. Other statuses are ignored. Nothing
 * refreshes after the first reply, so the shown position is the one from when the screen opened.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking screen for a running route: shows the bus's position from the bus_id and route_id
 * extras as text, since no map renderer is part of this app.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bus Tracking");
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Missing extras become 0, e.g. bus 1 with no route sends "bus_id=1&route_id=0".
        String params = "bus_id=" + getIntent().getIntExtra("bus_id", 0) + "&route_id=" + getIntent().getIntExtra("route_id", 0);
        WebRequestCall location = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");
                // The coordinates are shown as the received strings, e.g. "Bus at 3.0689,
                // 101.5248", with no parsing or rounding.
                if (status.equals("200")) {
                    ((TextView) findViewById(R.id.location)).setText("Bus at " + obj.getString("latitude") + ", " + obj.getString("longitude"));
                } else if (status.equals("300")) {
                    Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_LONG).show();
                }
            }
        });
        location.execute(getResources().getString(R.string.app_path) + "bus_location.php", "POST", params);
    }
}
