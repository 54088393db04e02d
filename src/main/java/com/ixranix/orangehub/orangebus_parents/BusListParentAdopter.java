/*
 * Binds BusListAdminIndex rows to a ListView of a parent's buses and starts live tracking from
 * each row. Every row shows the plate, "driver | session" and the trip text. Its tracking button
 * checks location permission, then whether GPS_Tracker can get a location, then asks
 * get_active_route.php for the active route of that booking and bus. Only a "200" reply opens
 * MapsActivity, with the server's bus_id and the row's route_id.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusListParentAdopter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity mContext = null;
    /**
     * Each adapter keeps its own list, like BusListAdopter's.
     */
    private List<BusListAdminIndex> busLists = null;
    GPS_Tracker gps;
    public BusListParentAdopter(Activity c, List<BusListAdminIndex> busList){
        this.mContext = c;
        busLists = busList;
        this.inflater    = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        return busLists.size();
    }

    @Override
    public BusListAdminIndex getItem(int i) {
        return busLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // When no view is reused, the row is inflated without a parent. Views are looked up and
        // every text and the listener are reset on each call, because reused rows still carry old
        // data.
        if (view == null) view = inflater.inflate(R.layout.bus_list_contents, null);

        TextView busNo  = view.findViewById(R.id.bus_plate);
        final BusListAdminIndex bus_records = getItem(i);
        busNo.setText(bus_records.getBus_no());
        TextView myBusDetail  = view.findViewById(R.id.myBusDetail);
        // For example, driver "A" and session "Morning" give "A | Morning".
        String busDetail = bus_records.getBus_driver() + " | " + bus_records.getBus_session();
        myBusDetail.setText(busDetail);
        TextView trip_type  = view.findViewById(R.id.trip_type);
        trip_type.setText(bus_records.getBus_trip());
        Button tracking_action = view.findViewById(R.id.tracking_id);

        tracking_action.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Either permission being granted is enough. Only when both are denied is fine
                // location requested, with request code 1, and the tap ends there, so the user
                // must tap again after granting.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]  {android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    // Each tap makes a new tracker and stores it in the shared gps field,
                    // replacing any earlier one.
                    gps = new GPS_Tracker(mContext);
                    if(gps.canGetLocation()){
                        // booking_id and bus_id are ints, so they need no URL encoding.
                        String params = "booking_id="+bus_records.getBooking_id()+"&bus_id="+bus_records.getBus_id();
                        WebRequestCall active_route_req = new WebRequestCall(new TaskDelegate() {
                            @Override
                            public void TaskCompletionResult(String result) throws JSONException {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.getString("status");
                            if (status.equals("200")) {
                                // The server sends bus_id back as text. It is parsed to an int,
                                // and that value, not the row's bus_id, is passed to the map.
                                int bid =  Integer.parseInt(obj.getString("bus_id"));
                                Intent intent = new Intent(mContext,MapsActivity.class);
                                intent.putExtra("bus_id", bid);
                                intent.putExtra("route_id", bus_records.getRoute_id());
                               mContext.startActivity(intent);
                             } else if(status.equals("300")){
                                Toast.makeText(mContext.getApplicationContext(), obj.getString("status_alert"), Toast.LENGTH_LONG).show();
                             }
                            }
                        });
                        active_route_req.execute(mContext.getResources().getString(R.string.app_path)+"get_active_route.php", "POST", params);
                    } else {
                        // When location is off, the tracker's settings prompt and a reminder toast
                        // are shown, and no request is sent.
                        gps.showSettingsAlert();
                        Toast.makeText(mContext,"Please turn on your location for tracking" , Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

         return view;
    }
}
