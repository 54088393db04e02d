/*
 * Holds one bus search result for BusListAdopter: driver image URL, plate, age and gender text,
 * and the bus_id handed to DriverBusDetail.
 */
package com.ixranix.orangehub.orangebus_parents;

public class BusListIndex {
    String listimage;
    String bus_no;
    /**
     * BusListNonLogin stores the drive_experience value here, and BusListAdopter prints it as
     * years of experience. getBus_age and getBus_gender read age and gender.
     */
    String age;
    String gender;
    int bus_id;


    public BusListIndex(String listimage,String bus_no,String age,String gender,int bus_id) {
        this.listimage = listimage;
        this.bus_no = bus_no;
        this.age = age;
        this.gender = gender;
        this.bus_id = bus_id;
    }

    public String getListimage() {
        return listimage;
    }
    public void setListimage(String listimage) {
        this.listimage = listimage;
    }

    public String getBus_no() {
        return bus_no;
    }

    public void setBus_no(String bus_no) {
        this.bus_no = bus_no;
    }

    public String getBus_age() {
        return age;
    }

    public void setBus_age(String age) {
        this.age = age;
    }

    public String getBus_gender() {
        return gender;
    }

    public void setBus_gender(String gender) {
        this.gender = gender;
    }

    public int getBus_id() {
        return bus_id;
    }

    public void setBus_id(int bus_id) {
        this.bus_id = bus_id;
    }

}
