/*
 * Holds one row of the parent's bus list. The plate, driver name, session and trip text are shown
 * by BusListParentAdopter. It posts booking_id and bus_id when tracking starts and passes route_id
 * on to MapsActivity.
 */
package com.ixranix.orangehub.orangebus_parents;

public class BusListAdminIndex {
    int listimage;
    String bus_no;
    String  driver_name;
    String session;
    String trip;
    int bus_id;
    /**
     * booking_id is the only private field. The other fields are package visible, so classes in
     * this package can read them directly as well as through the getters.
     */
    private int booking_id;
    int route_id;

    public BusListAdminIndex(int listimage,String bus_no,String driver_name,String session,String trip,int bus_id,int booking_id,int route_id) {
        this.listimage = listimage;
        this.bus_no = bus_no;
        this.driver_name = driver_name;
        this.session = session;
        this.trip = trip;
        this.bus_id = bus_id;
        this.booking_id = booking_id;
        this.route_id = route_id;
    }

    public int getListimage() {
        return listimage;
    }
    public void setListimage(int listimage) {
        this.listimage = listimage;
    }

    public String getBus_no() {
        return bus_no;
    }

    public void setBus_no(String bus_no) {
        this.bus_no = bus_no;
    }

    /**
     * The Bus_driver, Bus_session and Bus_trip accessors read and write driver_name, session and
     * trip, whose field names differ from the getter names.
     */
    public String getBus_driver() {
        return driver_name;
    }

    public void setBus_driver(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getBus_session() {
        return session;
    }

    public void setBus_session(String session) {
        this.session = session;
    }

    public String getBus_trip() {
        return trip;
    }

    public void setBus_trip(String trip){
        this.trip = trip;
    }

    public int getBus_id() {
        return bus_id;
    }

    public void setBus_id(int bus_id) {
        this.bus_id = bus_id;
    }

    public int getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }
    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }


}
