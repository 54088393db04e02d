/*
 * Shows the buses that match a search made on an earlier screen. onCreate reads five search extras
 * from the starting intent and posts them to search_company_bus_list.php. When the reply status is
 * "200", each item of its school_list array becomes a BusListIndex row, and a BusListAdopter
 * holding those rows is attached to the list view. A status of "300", or any other, leaves the
 * list empty and shows no message.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListNonLogin extends AppCompatActivity  {
    BusListAdopter myAdapter;
    JSONArray result_array;
    /**
     * These arrays start with one slot. They are replaced with arrays sized to the reply before
     * filling, so they only mirror the last reply.
     */
    String[] bus_no = new String[1];
    String[] driver_image = new String[1];
    String  [] gender = new String[1];
    String [] experience = new String[1];
    int[] bus_id = new int[1];

    ListView rv ;
    /**
     * Rows are appended and never cleared. With one request per onCreate, the list holds only that
     * reply's buses.
     */
    final ArrayList<BusListIndex> bus_list_var = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list_non_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar myToolbar = findViewById(R.id.bus_search_toolbar);
        myToolbar.setTitle(R.string.search_bus_available);
        myToolbar.setNavigationIcon(R.drawable.back_arrow);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String postal_code = intent.getStringExtra("search_postal_code");
        String bus_plate = intent.getStringExtra("search_bus_plate");
        String school_id = intent.getStringExtra("search_school_id");
        String state_id = intent.getStringExtra("search_state_id");
        String edu_id = intent.getStringExtra("search_edu_id");
        // A missing intent extra appears as the text "null" in the request; the typed postal code
        // and plate are URL encoded.
        String params = "postal_code="+ Uri.encode(postal_code) + "&bus_plate=" +Uri.encode(bus_plate)+ "&school_id="+school_id+"&state_id="+state_id+"&edu_id="+edu_id;
        WebRequestCall search_bus_list = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");
                if (status.equals("200")) {
                    // The bus items arrive under the key school_list. An empty array yields an
                    // adapter with no rows.
                    result_array = obj.getJSONArray("school_list");
                    bus_id = new int[result_array.length()];
                    bus_no = new String[result_array.length()];
                    experience = new String[result_array.length()];
                    gender = new String[result_array.length()];
                    driver_image = new String[result_array.length()];
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject c = result_array.getJSONObject(i);
                        // Each item needs bus_id as an int plus the four text keys. A missing key
                        // throws JSONException out of the loop before the adapter is attached.
                        bus_id[i] = c.getInt("bus_id");
                        bus_no[i] = c.getString("bus_plate_no");
                        experience[i] = c.getString("drive_experience");
                        gender[i] = c.getString("gender");
                        driver_image[i] = c.getString("driver_image");
                        // drive_experience goes into the age slot, which is the value the
                        // adapter's experience line reads.
                        BusListIndex slist = new BusListIndex(driver_image[i],bus_no[i],experience[i],gender[i],bus_id[i]);
                        bus_list_var.add(slist);
                    }
                    // The adapter is attached only after every row is built, so the list appears
                    // at once, in reply order.
                    myAdapter = new BusListAdopter(BusListNonLogin.this, bus_list_var);
                    rv = findViewById(R.id.bus_list_result);
                    rv.setAdapter(myAdapter);
                } else if(status.equals("300")){
                }
            }
        });
        search_bus_list.execute(getResources().getString(R.string.app_path)+"search_company_bus_list.php", "POST", params);
    }
}
