/*
 * Lets a signed-in parent link a bus route by entering a contact value. The button handler reads
 * the contact field and the parent_id saved in default shared preferences, then posts both to
 * set_route_bus.php through WebRequestCall and acts on the JSON reply. A status of "200" shows the
 * server's status_alert and opens LoggedIn. Any other status only shows status_alert. The screen
 * is full screen and held in portrait.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRoute extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addroute);
        // Full screen and the portrait lock are set right after the layout. The toolbar back arrow
        // only finishes this activity, which returns to whatever started it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("Add Bus Route");
        myToolbar.setNavigationIcon(R.drawable.back_arrow);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        Button add_bus_btn = findViewById(R.id.add_bus_btn);
        // Clearing the transformation method stops the button from drawing its label in all caps,
        // which the default button style would apply.
        add_bus_btn.setTransformationMethod(null);

        add_bus_btn.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) {

                EditText Contact = findViewById(R.id.contact);
                String callContact = Contact.getText().toString();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // parent_id falls back to an empty string when nothing was saved, so the request
                // still goes out, with an empty parent_id.
                String parent_id = sharedPreferences.getString("parent_id", "");
                // The typed contact is URL encoded, so "+", "&" or "=" reach the server as typed.
                String params = "contact=" + Uri.encode(callContact) + "&parent_id=" + parent_id;
                // An empty field stops here with a prompt and sends no request. Whitespace-only
                // input is not empty, so it is sent.
                if(callContact.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Contact", Toast.LENGTH_SHORT).show();
                } else {

                    String url = getResources().getString(R.string.app_path)+"set_route_bus.php";
                    // The delegate receives the server reply. new JSONObject and getString throw
                    // JSONException when the reply is not JSON or lacks status or status_alert.
                    WebRequestCall webRequestCall = new WebRequestCall(new TaskDelegate() {
                        @Override
                        public void TaskCompletionResult(String result) throws JSONException {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.getString("status");

                            // Status is compared as text. getString also turns a numeric 200 in
                            // the JSON into "200", so that matches too.
                            if (status.equals("200")) {
                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_SHORT).show();
                                // On success LoggedIn is started on top of this screen. finish is
                                // not called, so this screen stays in the back stack.
                                Intent intent = new Intent(getApplicationContext(),LoggedIn.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    webRequestCall.execute(url, "POST", params);
                }
            }
        });
    }
}
