/*
 * Loads the current parent's bus bookings from the server and shows them in a list, with a button
 * that opens AddRoute to add another. The parent id is read from default shared preferences and
 * posted to bookings.php when the view is created. The reply is handled later in a callback, which
 * parses each booking into a BusListAdminIndex row and binds the rows to the list view through a
 * BusListParentAdopter. The list is only filled when the reply's status is 200.
 */
package com.ixranix.orangehub.orangebus_parents.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixranix.orangehub.orangebus_parents.AddRoute;
import com.ixranix.orangehub.orangebus_parents.BusListAdminIndex;
import com.ixranix.orangehub.orangebus_parents.BusListParentAdopter;
import com.ixranix.orangehub.orangebus_parents.R;
import com.ixranix.orangehub.orangebus_parents.TaskDelegate;
import com.ixranix.orangehub.orangebus_parents.WebRequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentMyBus extends Fragment {
    /**
     * Bundle keys for the two optional string arguments; newInstance(String, String) writes them
     * and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    SharedPreferences sharedPreferences;

    /**
     * Holds the student_list array from the most recent bookings reply; it is only assigned inside
     * the request callback.
     */
    JSONArray result_array;

    /**
     * The framework recreates fragments through this no-argument constructor, so any setup data
     * has to travel through the arguments bundle instead.
     */
    public FragmentMyBus() {
        // Required empty public constructor
    }

    /**
     * With no arguments bundle, getArguments() returns null in onCreate and both params stay null.
     */
    public static FragmentMyBus newInstance() {
        FragmentMyBus fragment = new FragmentMyBus();
        return fragment;
    }

    public static FragmentMyBus newInstance(String param1, String param2) {
        FragmentMyBus fragment = new FragmentMyBus();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Falls back to an empty string when no parent id is stored, in which case the request
        // body becomes parent_id= with no value.
        String parent_id = sharedPreferences.getString("parent_id", "");

        // Single-element arrays let the callback below swap in new contents, because an anonymous
        // class can only capture effectively final locals; each slot is replaced by a full-length
        // array once the reply size is known.
        final String[][] bus_no = {new String[1]};
        final int[][] bus_id = {new int[1]};
        final int[][] route_id = {new int[1]};
        final int[][] booking_id = {new int[1]};
        final String[][] driver_name_temp = {new String[1]};
        final String[][] session = {new String[1]};
        final String[][] trip = {new String[1]};

        // Gets one row per booking, in reply order; it is created anew on each onCreateView, so a
        // recreated view starts from an empty list.
        ArrayList<BusListAdminIndex> bus_list_var = new ArrayList<BusListAdminIndex>();


        final BusListParentAdopter[] myAdapter = new BusListParentAdopter[1];
        final ListView[] rv = new ListView[1];


        View rootview = inflater.inflate(R.layout.fragment_my_bus, container, false);

        // Searches the host activity, not this fragment's layout, so the activity must contain a
        // view with the toolbar id or setTitle throws a null pointer exception.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("My Bus");

        Button add = rootview.findViewById(R.id.add_bus);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddRoute.class);
                startActivity(intent);
            }
        });

        final String params = "parent_id=" + parent_id;

        // The callback runs after the request finishes, well after onCreateView has returned, so
        // everything it touches is reached through captured finals.
        WebRequestCall bookings_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {

                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if(status.equals("200")){

                    // getJSONArray and the getInt and getString calls below throw JSONException
                    // when a key is missing or has the wrong type, which stops the loop before the
                    // adapter is set.
                    result_array = obj.getJSONArray("student_list");

                    booking_id[0] = new int[result_array.length()];
                    route_id[0] = new int[result_array.length()];
                    bus_id[0] = new int[result_array.length()];
                    bus_no[0] = new String[result_array.length()];
                    driver_name_temp[0] = new String[result_array.length()];
                    session[0] = new String[result_array.length()];
                    trip[0] = new String[result_array.length()];
                    for(int i =0;i<result_array.length();i++){
                        JSONObject c = result_array.getJSONObject(i);

                        booking_id[0][i] = c.getInt("booking_id");
                        route_id[0][i] = c.getInt("routeid");
                        bus_id[0][i] = c.getInt("bus_id");
                        bus_no[0][i] = c.getString("bus_plate_no");
                        driver_name_temp[0][i] = c.getString("driver_name");
                        session[0][i] = c.getString("session");
                        trip[0][i] = c.getString("trip");

                        // Each row takes the same index from all seven parallel arrays, so for a
                        // reply of three bookings, row 2 is built entirely from slot 2.
                        BusListAdminIndex slist = new BusListAdminIndex(0,bus_no[0][i] ,
                                driver_name_temp[0][i],session[0][i],trip[0][i],bus_id[0][i],booking_id[0][i],route_id[0][i]);
                        bus_list_var.add(slist);

                    }

                    myAdapter[0] = new BusListParentAdopter(getActivity(), bus_list_var);
                    // The list view is found on the root inflated in onCreateView, which is
                    // captured by the callback and stays valid after that method returns.
                    rv[0] = rootview.findViewById(R.id.bus_list_result);

                    rv[0].setAdapter(myAdapter[0]);

                }
                else if(status.equals("300")){

                }
            }
        });

        // The URL is the app_path string resource with bookings.php appended, and the body is the
        // form-encoded parent id built above.
        bookings_req.execute(getResources().getString(R.string.app_path)+"bookings.php","POST",params);

        return rootview;
    }


}
