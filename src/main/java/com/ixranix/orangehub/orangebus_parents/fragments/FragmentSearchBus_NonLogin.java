/*
 * Lets a user who is not logged in build a bus search from a postal code, a plate number and three
 * linked drop-down choices, then opens BusListNonLogin with them. On view creation the state and
 * education lists are requested separately; each reply fills its spinner, and choosing an entry in
 * either spinner requests the school list filtered by both current ids. The three temp_*_id fields
 * are the state shared between parts: the spinner listeners write them, the school queries and the
 * search button read them. Both school-request paths write the same school arrays and spinner and
 * go through latest_school_req.
 */
package com.ixranix.orangehub.orangebus_parents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixranix.orangehub.orangebus_parents.BusListNonLogin;
import com.ixranix.orangehub.orangebus_parents.CustomSpinerAdapter;
import com.ixranix.orangehub.orangebus_parents.R;
import com.ixranix.orangehub.orangebus_parents.TaskDelegate;
import com.ixranix.orangehub.orangebus_parents.WebRequestCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentSearchBus_NonLogin#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentSearchBus_NonLogin extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * For each list, index i of the id array and of the name array describe the same entry, and a
     * spinner position indexes both.
     */
    JSONArray state_array,school_array,edu_array;
    String[] state_id,state_name;
    String[] school_id,school_name;
    String[] edu_id,edu_name;

    /**
     * Current choices, empty until a spinner reports a selection; the school-filter requests and
     * the search intent read them.
     */
    String temp_edu_id = "";
    String temp_state_id = "";
    String temp_school_id = "";

    Spinner schoolDropDown,eduDropDown,stateDropDown;

    // The latest school request; a newer one cancels it so that an older reply can't replace the
    // newer list.
    WebRequestCall latest_school_req;



    /**
     * The framework recreates fragments through this no-argument constructor, so setup data must
     * go through the arguments bundle.
     */
    public FragmentSearchBus_NonLogin() {
        // Required empty public constructor
    }

    /**
     * With no arguments bundle, onCreate leaves both params null.
     */
    public static FragmentSearchBus_NonLogin newInstance() {
        FragmentSearchBus_NonLogin fragment = new FragmentSearchBus_NonLogin();
        return fragment;
    }

    public static FragmentSearchBus_NonLogin newInstance(String param1, String param2) {
        FragmentSearchBus_NonLogin fragment = new FragmentSearchBus_NonLogin();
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

        // Final so the request callbacks, which run after this method returns, can still look up
        // spinners in this view.
        final View rootview = inflater.inflate(R.layout.fragment_search_bus_non_login, container, false);

        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Search Bus");

        // The states request carries no filter, so its body is empty.
        String params = "";

        WebRequestCall state_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {

                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if(status.equals("200")){

                    state_array = obj.getJSONArray("state_list");

                    state_id = new String[state_array.length()];
                    state_name = new String[state_array.length()];

                    for(int i =0;i<state_array.length();i++){
                        JSONObject c = state_array.getJSONObject(i);

                        state_id[i]  = c.getString("id");
                        state_name[i] = c.getString("name");

                    }


                    // The state spinner is only looked up and filled once its list arrives; the
                    // adapter pairs ids and names in reply order.
                    stateDropDown = rootview.findViewById(R.id.state_id);

                    final CustomSpinerAdapter stateAdapter = new CustomSpinerAdapter(getActivity(), state_id, state_name);
                    stateDropDown.setAdapter(stateAdapter);
                    // A spinner normally reports its first entry as selected once an adapter is
                    // set and it is laid out, so a school request goes out as soon as the states
                    // load, before the user touches anything.
                    stateDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The spinner's current position and the position argument refer to
                            // the same entry, which indexes state_id.
                            int sid=stateDropDown.getSelectedItemPosition();

                            temp_state_id = state_id[sid];

                            // If no education level has been chosen yet, the query uses 1, so
                            // state 5 sends edu_id=1&state_id=5; this also stores 1 in
                            // temp_edu_id, so the search later carries it too.
                            if(temp_edu_id.equals("")){
                                temp_edu_id = "1";
                            }

                            String params_school = "edu_id=" + temp_edu_id + "&state_id=" + temp_state_id;

                            WebRequestCall school_req = new WebRequestCall(new TaskDelegate() {

                                @Override
                                public void TaskCompletionResult(String result) throws JSONException {

                                    JSONObject obj = new JSONObject(result);
                                    String status = obj.getString("status");

                                    if(status.equals("200")){

                                        // The school arrays are shared with the education listener
                                        // below; only the latest request's reply fills them.
                                        school_array = obj.getJSONArray("school_list");

                                        school_id = new String[school_array.length()];
                                        school_name = new String[school_array.length()];

                                        for(int i =0;i<school_array.length();i++){
                                            JSONObject c = school_array.getJSONObject(i);

                                            school_id[i]  = c.getString("id");
                                            school_name[i] = c.getString("name");

                                        }


                                        // Every successful reply gives the school spinner a new
                                        // adapter and listener, replacing whatever an earlier
                                        // reply set.
                                        schoolDropDown = rootview.findViewById(R.id.school_id);

                                        final CustomSpinerAdapter schoolAdapter = new CustomSpinerAdapter(getActivity(), school_id, school_name);
                                        schoolDropDown.setAdapter(schoolAdapter);
                                        schoolDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                // Indexes the school_id field as it stands when the
                                                // user picks, so that field must still hold the
                                                // array this adapter was built from.
                                                int sid=schoolDropDown.getSelectedItemPosition();

                                                temp_school_id = school_id[sid];

                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });


                                    }
                                    else if(status.equals("300")){

                                        // On status 300 the previous school choice is cleared and
                                        // the spinner gets an empty adapter, so neither the old
                                        // list nor its id survives the filter change and the
                                        // search sends an empty school id.
                                        temp_school_id = "";
                                        ((Spinner) rootview.findViewById(R.id.school_id)).setAdapter(new CustomSpinerAdapter(getActivity(), new String[0], new String[0]));
                                    }
                                }
                            });

                            // The old request is cancelled before the field is overwritten; in the
                            // other order its reference would be lost and it could no longer be
                            // cancelled.
                            if(latest_school_req != null) latest_school_req.cancel(true);
                            latest_school_req = school_req;
                            // Same app_path base as the other requests; the body carries both
                            // filter ids, form-encoded.
                            school_req.execute(getResources().getString(R.string.app_path)+"schools_filter.php","POST",params_school);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                }
                else if(status.equals("300")){


                }
            }
        });

        // The state and education requests start one after the other and may finish in either
        // order; a school query uses whichever ids are set when a spinner fires.
        state_req.execute(getResources().getString(R.string.app_path)+"states.php", "POST", params);

        // The education-level request is unfiltered as well.
        String params_edu = "";

        WebRequestCall edu_req = new WebRequestCall(new TaskDelegate() {
            @Override
            public void TaskCompletionResult(String result) throws JSONException {

                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");

                if(status.equals("200")){

                    edu_array = obj.getJSONArray("edu_list");

                    edu_id = new String[edu_array.length()];
                    edu_name = new String[edu_array.length()];

                    for(int i =0;i<edu_array.length();i++){
                        JSONObject c = edu_array.getJSONObject(i);

                        edu_id[i]  = c.getString("id");
                        edu_name[i] = c.getString("name");

                    }


                    // The education spinner is filled only after its reply arrives, with ids and
                    // names in reply order.
                    eduDropDown = rootview.findViewById(R.id.edu_level);

                    final CustomSpinerAdapter eduAdapter = new CustomSpinerAdapter(getActivity(), edu_id, edu_name);
                    eduDropDown.setAdapter(eduAdapter);
                    eduDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Choosing a level records its id and re-queries schools with the
                            // current state id, which is still empty if no state has been chosen,
                            // giving for example edu_id=2&state_id= with nothing after the equals
                            // sign.
                            int sid=eduDropDown.getSelectedItemPosition();

                            temp_edu_id = edu_id[sid];

                            String params_school = "edu_id=" + temp_edu_id + "&state_id=" + temp_state_id;

                            // Reply handling matches the school request in the state listener; the
                            // two share the school arrays, the school spinner and
                            // latest_school_req, so a change to one should be made in the other.
                            WebRequestCall school_req = new WebRequestCall(new TaskDelegate() {

                                @Override
                                public void TaskCompletionResult(String result) throws JSONException {

                                    JSONObject obj = new JSONObject(result);
                                    String status = obj.getString("status");

                                    if(status.equals("200")){

                                        school_array = obj.getJSONArray("school_list");

                                        school_id = new String[school_array.length()];
                                        school_name = new String[school_array.length()];

                                        for(int i =0;i<school_array.length();i++){
                                            JSONObject c = school_array.getJSONObject(i);

                                            school_id[i]  = c.getString("id");
                                            school_name[i] = c.getString("name");

                                        }


                                        schoolDropDown = rootview.findViewById(R.id.school_id);

                                        final CustomSpinerAdapter schoolAdapter = new CustomSpinerAdapter(getActivity(), school_id, school_name);
                                        schoolDropDown.setAdapter(schoolAdapter);
                                        schoolDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                int sid=schoolDropDown.getSelectedItemPosition();

                                                temp_school_id = school_id[sid];

                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });


                                    }
                                    else if(status.equals("300")){

                                        temp_school_id = "";
                                        ((Spinner) rootview.findViewById(R.id.school_id)).setAdapter(new CustomSpinerAdapter(getActivity(), new String[0], new String[0]));
                                    }
                                }
                            });

                            // Both listeners store their request in this one field, so a request
                            // from either spinner cancels the other spinner's pending one.
                            if(latest_school_req != null) latest_school_req.cancel(true);
                            latest_school_req = school_req;
                            school_req.execute(getResources().getString(R.string.app_path)+"schools_filter.php","POST",params_school);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });




                }
                else if(status.equals("300")){


                }
            }
        });

        // Posts to educational_level.php under the same app_path base, with an empty body.
        edu_req.execute(getResources().getString(R.string.app_path)+"educational_level.php","POST",params_edu);


        Button search_bus = rootview.findViewById(R.id.search_bus_nonlogin);
        search_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusListNonLogin.class);

                // The text fields are looked up through the host activity at click time, so they
                // must be in the view hierarchy the activity shows then, which includes this
                // fragment's layout.
                EditText postalcode = getActivity().findViewById(R.id.postal_code);
                String postal_code = postalcode.getText().toString();

                EditText bus_plate = getActivity().findViewById(R.id.bus_plate);
                String bus_no = bus_plate.getText().toString();

                // All ids are sent as strings, and any of them may be empty if its list has not
                // loaded or nothing was chosen.
                // BusListNonLogin reads the search back using these extra keys, so the key names
                // must match on both sides.
                intent.putExtra("search_postal_code",postal_code);
                intent.putExtra("search_bus_plate",bus_no);
                intent.putExtra("search_school_id",temp_school_id);
                intent.putExtra("search_state_id",temp_state_id);
                // This may already be 1 even if no level was chosen, because the state listener
                // stores that default before its first school query.
                intent.putExtra("search_edu_id",temp_edu_id);

                startActivity(intent);

            }
        });
        // The spinners are still empty at this point; they fill in as the requests started above
        // reply.
        return rootview;
    }



}
