/*
 * Fetches one bus's details from bus_detail.php through WebRequestCall, keyed by the bus_id extra,
 * and fills four text views once the reply arrives with status "200". Any other status leaves the
 * views as the layout set them. The same bus_id is passed on to StudentAddNonLogin when Book is
 * tapped. The request runs asynchronously, so Book works even before the reply arrives.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one bus and its driver, fetched by the bus_id extra; Book opens the booking form for it.
 */
public class DriverBusDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_bus_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bus Detail");
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives 0, which is still sent as bus_id=0 and passed to the booking form.
        // The variable is final so both anonymous listeners can capture it.
        final int bus_id = getIntent().getIntExtra("bus_id", 0);

        WebRequestCall bus_detail = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                // A reply that is not JSON or has no "status" throws JSONException, which
                // WebRequestCall catches and logs, so the screen stays as laid out.
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");
                // Only "200" fills the fields. Experience gets " year Experience" appended, so a
                // reply value of 8 shows "8 year Experience".
                if (status.equals("200")) {
                    ((TextView) findViewById(R.id.bus_plate)).setText(obj.getString("bus_plate_no"));
                    ((TextView) findViewById(R.id.driver_name)).setText(obj.getString("driver_name"));
                    ((TextView) findViewById(R.id.gender)).setText(obj.getString("gender"));
                    ((TextView) findViewById(R.id.experience)).setText(obj.getString("drive_experience") + " year Experience");
                }
            }
        });
        // The int id needs no encoding, so the body is built directly, e.g. "bus_id=2".
        bus_detail.execute(getResources().getString(R.string.app_path) + "bus_detail.php", "POST", "bus_id=" + bus_id);

        Button book_btn = findViewById(R.id.book_btn);
        book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverBusDetail.this, StudentAddNonLogin.class);
                intent.putExtra("bus_id", bus_id);
                startActivity(intent);
            }
        });
    }
}
