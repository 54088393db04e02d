/*
 * Lets a user book a student onto a bus. Three requests, each answered through a TaskDelegate
 * callback, fetch school, trip and session lists. Each reply fills a spinner, and that spinner's
 * listener stores the chosen id in a temp field. The confirm button posts those ids, the typed
 * name, contact and address, a stored parent id and the Firebase token. On success it goes to
 * LoggedIn if a parent id is stored, otherwise to SearchBusNonLogin. The callbacks and the click
 * handler share the arrays and temp ids, and the code sets no order between the three list
 * replies.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAddNonLogin extends AppCompatActivity {

    /**
     * Whole lists from the replies; after parsing, only the id and name arrays below are read.
     */
    JSONArray school_array;
    JSONArray trip_array;
    JSONArray session_array;

    /**
     * Parallel arrays: index i of the id and the name come from the same JSON element, and a
     * spinner position indexes both.
     */
    String[] school_id;
    String[] school_name;

    String[] trip_id;
    String[] trip_name;

    String[] session_id;
    String[] session_name;

    SharedPreferences sharedPreferences;

    /**
     * Ids of the current choices, read by the confirm handler; each stays null until its spinner
     * reports a selection.
     */
    String temp_school_id;
    String temp_trip_id;
    String temp_session_id;

    Spinner schoolDropDown;
    Spinner tripDropDown;
    Spinner sessionDropDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locale language code, for example "en", sent as the Language parameter of the trip
        // request.
        String Language = Locale.getDefault().getLanguage();


        setContentView(R.layout.activity_student_add_non_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Defaults to 0 when the extra is missing, and that 0 goes unchanged into both the school
        // request and the booking.
        int bus_id = getIntent().getIntExtra("bus_id",0);

        Toolbar toolbar = findViewById(R.id.student_add_toolbar);


        toolbar.setTitle(R.string.booking_student);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentAddNonLogin.this.finish();
            }
        });

        // Final so the session callback can dismiss it; that callback is the only place it is
        // closed.
        final ProgressDialog pDialog = new ProgressDialog(this);

        // Showing progress dialog before making http request
        pDialog.setIndeterminate(true);
        // Not cancelable, so back presses don't close it and the screen stays blocked until the
        // session reply arrives.
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Please wait...");
        pDialog.show();

        // For example bus_id=7.
        String params_school = "bus_id="+bus_id;

        WebRequestCall school_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                // A reply that isn't JSON, or has no status key, throws JSONException out of this
                // callback before anything is filled.
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if (status.equals("200")) {

                    school_array = obj.getJSONArray("school_list");

                    // Sized to the list; an empty list gives an empty spinner that reports no
                    // selection, so temp_school_id stays null.
                    school_id = new String[school_array.length()];
                    school_name = new String[school_array.length()];

                    // looping through all schools
                    for (int i = 0; i < school_array.length(); i++) {
                        JSONObject c = school_array.getJSONObject(i);

                        school_id[i] = c.getString("id");
                        school_name[i] = c.getString("name");

                    }

                    // Looked up only here, so the field stays null unless a 200 reply came back.
                    schoolDropDown = findViewById(R.id.school_id);
                    CustomSpinerAdapter schoolAdapter = new CustomSpinerAdapter(getApplicationContext(), school_id, school_name);
                    schoolDropDown.setAdapter(schoolAdapter);
                    schoolDropDown
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Android spinners report their first item once laid out, so
                                    // the first school is stored without any user action. The
                                    // current position indexes school_id.
                                    int sid = schoolDropDown.getSelectedItemPosition();

                                    temp_school_id = school_id[sid];
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });

                } else if (status.equals("300")) {

                }
            }
        });

        school_req.execute(getResources().getString(R.string.app_path) + "booking_school_list.php", "POST", params_school);

        // For example Language=en.
        String params_trip = "Language="+Language;

        WebRequestCall trip_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if (status.equals("200")) {

                    trip_array = obj.getJSONArray("trip_list");

                    // An empty trip list leaves temp_trip_id null, for the same reason as the
                    // schools.
                    trip_id = new String[trip_array.length()];
                    trip_name = new String[trip_array.length()];

                    // looping through all trips
                    for (int i = 0; i < trip_array.length(); i++) {
                        JSONObject c = trip_array.getJSONObject(i);

                        trip_id[i] = c.getString("id");
                        trip_name[i] = c.getString("name");

                    }

                    // Filled only on a 200 reply; any other status leaves the trip spinner empty.
                    tripDropDown = findViewById(R.id.trip);
                    CustomSpinerAdapter tripAdapter = new CustomSpinerAdapter(getApplicationContext(), trip_id, trip_name);
                    tripDropDown.setAdapter(tripAdapter);
                    tripDropDown
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes trip_id, which was built in the same
                                    // order as the spinner entries.
                                    int sid = tripDropDown.getSelectedItemPosition();

                                    temp_trip_id = trip_id[sid];
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });

                } else if (status.equals("300")) {

                }
            }
        });

        trip_req.execute(getResources().getString(R.string.app_path) + "trips.php", "POST", params_trip);

        // The session list takes no parameters, so an empty body is posted.
        String params_session = "";

        WebRequestCall session_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                // The first dialog is dismissed here only, before the reply is parsed, so a reply
                // that fails to parse doesn't leave it on screen.
                pDialog.dismiss();
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if (status.equals("200")) {

                    session_array = obj.getJSONArray("session_list");

                    // An empty session list leaves temp_session_id null.
                    session_id = new String[session_array.length()];
                    session_name = new String[session_array.length()];

                    // looping through all sessions
                    for (int i = 0; i < session_array.length(); i++) {
                        JSONObject c = session_array.getJSONObject(i);

                        session_id[i] = c.getString("id");
                        session_name[i] = c.getString("name");

                    }

                    // Filled only on a 200 reply.
                    sessionDropDown = findViewById(R.id.session);
                    CustomSpinerAdapter sessionAdapter = new CustomSpinerAdapter(getApplicationContext(), session_id, session_name);
                    sessionDropDown.setAdapter(sessionAdapter);
                    sessionDropDown
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes session_id.
                                    int sid = sessionDropDown.getSelectedItemPosition();

                                    temp_session_id = session_id[sid];
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });

                } else if (status.equals("300")) {

                }
            }
        });

        // This reply's callback is the one that closes the first dialog.
        session_req.execute(getResources().getString(R.string.app_path) + "sessions.php", "POST", params_session);

        Button confirmbooking = findViewById(R.id.confirm_booking);
        confirmbooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so whatever text is in the fields when the button is pressed
                // is sent.
                EditText studentname = findViewById(R.id.student_name);
                EditText contactno = findViewById(R.id.contact);
                EditText student_address = findViewById(R.id.address);


                // A new dialog for this click that shadows the one from onCreate; the booking
                // callback dismisses it.
                final ProgressDialog pDialog = new ProgressDialog(StudentAddNonLogin.this);

                // Showing progress dialog before making http request
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage("Please wait...");
                pDialog.show();

                // Default preferences, not SessionManager's file; parent_id is empty when none has
                // been stored.
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                // getToken can return null before a token exists; that null is then sent as the
                // text null.
                String device_token = FirebaseInstanceId.getInstance().getToken();
                String parent_id = sharedPreferences.getString("parent_id","");

                // Typed values are URL encoded, and any spinner whose list never loaded or was never
                // touched adds the text "null".
                String params = "parent_id="+parent_id+"&bus_id="+bus_id+"&trip="+temp_trip_id+"&session="+temp_session_id+"&school_id="+temp_school_id+"&student_name="+Uri.encode(studentname.getText().toString())+"&contact_no="+Uri.encode(contactno.getText().toString())+"&address="+Uri.encode(student_address.getText().toString())+"&device_id="+device_token;

                WebRequestCall addbooking = new WebRequestCall(new TaskDelegate() {
                    @Override
                    public void TaskCompletionResult(String result) throws JSONException {
                        // Dismissed before the reply is parsed, whatever its status.
                        pDialog.dismiss();
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");

                        if (status.equals("200")) {

                            // Read again when the reply arrives, to choose the next screen.
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String parent_id = sharedPreferences.getString("parent_id","");

                            if (!parent_id.equals("")) {

                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_LONG).show();
                                Intent intents = new Intent(getApplicationContext(), LoggedIn.class);
                                // If LoggedIn is already in the task, CLEAR_TOP closes every
                                // activity above it, including this one. The EXIT extra is left
                                // for the target to read.
                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intents.putExtra("EXIT", true);
                                startActivity(intents);
                            } else {

                                Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_LONG).show();
                                Intent intents = new Intent(getApplicationContext(), SearchBusNonLogin.class);
                                // Same flags and extra as the logged-in branch, only the target
                                // differs.
                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intents.putExtra("EXIT", true);
                                startActivity(intents);
                            }


                        } else if (status.equals("300")) {
                            // On 300 the server's alert is shown and the form stays filled for
                            // another try; any other status only closes the dialog.
                            Toast.makeText(getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // One request per click; nothing stops a second click while the first is pending,
                // and the non-cancelable dialog is what blocks the screen meanwhile.
                addbooking.execute(getResources().getString(R.string.app_path) + "add_booking.php", "POST", params);
            }
        });
    }
}
