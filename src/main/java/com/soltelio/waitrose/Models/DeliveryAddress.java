/*
 * Holds one delivery address as strings: the names, title and phone, four address lines, city,
 * country and area, coordinates, notes, a tag and the billing and shipping default flags. Every
 * field is a string, lat, lon and the flags included, so callers parse them. Nothing is validated,
 * and unset fields are null.
 */
package com.soltelio.waitrose.Models;

public class DeliveryAddress {
    /**
     * area_id and area_pk are separate fields; neither is set from the other, so each must be
     * filled on its own.
     */
    private String area_id;
    private String area_pk;
    private String city;
    private String country;
    private String first_name;
    /**
     * The two default flags are strings, not booleans; this class places no limit on their values.
     */
    private String is_default_for_billing;
    private String is_default_for_shipping;
    private String last_name;
    /**
     * lat and lon are kept as the text they were given, with no format or range enforced here.
     */
    private String lat;
    private String line1;
    private String line2;
    private String line3;
    private String line4;
    private String lon;
    private String notes;
    private String phone_number;
    /**
     * pk is the address's key as a string; nothing here keeps it unique.
     */
    private String pk;
    private String tag;
    private String title;

    public String getArea_id() { return area_id; }
    public void setArea_id(String area_id) { this.area_id = area_id; }
    public String getArea_pk() { return area_pk; }
    public void setArea_pk(String area_pk) { this.area_pk = area_pk; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getIs_default_for_billing() { return is_default_for_billing; }
    public void setIs_default_for_billing(String is_default_for_billing) { this.is_default_for_billing = is_default_for_billing; }
    public String getIs_default_for_shipping() { return is_default_for_shipping; }
    public void setIs_default_for_shipping(String is_default_for_shipping) { this.is_default_for_shipping = is_default_for_shipping; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLine1() { return line1; }
    public void setLine1(String line1) { this.line1 = line1; }
    public String getLine2() { return line2; }
    public void setLine2(String line2) { this.line2 = line2; }
    public String getLine3() { return line3; }
    public void setLine3(String line3) { this.line3 = line3; }
    public String getLine4() { return line4; }
    public void setLine4(String line4) { this.line4 = line4; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getPhone_number() { return phone_number; }
    public void setPhone_number(String phone_number) { this.phone_number = phone_number; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
