/*
 * Checks the two fields locally before any request, then posts them to login.php and acts on the
 * JSON reply on the main thread. On "200" it writes parent_id and the login flag before starting
 * LoggedIn, so the new screen's session check finds both. On "300" it only toasts the server's
 * status_alert, and any other status does nothing. The activity is not finished after login, so it
 * stays beneath LoggedIn.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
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

/**
 * Parent login: posts contact and password, stores the returned parent_id and the login flag, and
 * opens LoggedIn when the server replies with status "200".
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Login");
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = ((EditText) findViewById(R.id.contact)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();
                // The checks run in order, so with both fields empty only "Enter Contact" shows.
                // Whitespace-only input is not empty and goes to the server.
                if (contact.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Contact", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    // An AsyncTask runs only once, so each tap builds a new WebRequestCall. Taps
                    // made before a reply arrives send further requests.
                    WebRequestCall login = new WebRequestCall(new TaskDelegate() {
                        @Override
                        public void TaskCompletionResult(String result) throws JSONException {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.getString("status");
                            if (status.equals("200")) {
                                // parent_id goes to the default preferences, where the other
                                // screens read it.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("parent_id", obj.getString("parent_id")).apply();
                                // This is set after parent_id is written and before startActivity,
                                // so LoggedIn's onResume sees a complete session.
                                new SessionManager(getApplicationContext()).setLogin(true);
                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LoggedIn.class));
                            } else if (status.equals("300")) {
                                // The login screen stays open with the fields kept, so the user
                                // can correct the password and tap again.
                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Uri.encode escapes characters such as & and = that would otherwise split the
                    // form body, e.g. a password "a&b" is sent as "a%26b".
                    login.execute(getResources().getString(R.string.app_path) + "login.php", "POST",
                            "contact=" + Uri.encode(contact) + "&password=" + Uri.encode(password));
                }
            }
        });
    }
}
