package com.brivavex.org.findmylostphonepro;

/**
 * One tracked point of a friend's phone as DatabaseHelper stores it: coordinates as text, the
 * sender's number, the date and the contact name.
 */
public class TrackLocation_Values {
    int id;
    String LATITUDE, LONGITUDE, PHONE_NUMBER, DATE;
    public String CONTACTNAME;

    public void setId(int id) {
        this.id = id;
    }

    public void setLATITUDE(String latitude) {
        LATITUDE = latitude;
    }

    public void setLONGITUDE(String longitude) {
        LONGITUDE = longitude;
    }

    public void setPHONE_NUMBER(String phoneNumber) {
        PHONE_NUMBER = phoneNumber;
    }

    public void setDATE(String date) {
        DATE = date;
    }

    public void setCONTACTNAME(String contactName) {
        CONTACTNAME = contactName;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public String getPHONE_NUMBER() {
        return PHONE_NUMBER;
    }

    public String getDATE() {
        return DATE;
    }

    public String getCONTACTNAME() {
        return CONTACTNAME;
    }
}
