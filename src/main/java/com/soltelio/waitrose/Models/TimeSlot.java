/*
 * Holds one time slot as strings: its date, day name, start, end, availability and key, each with
 * a plain getter and setter. Dates and times are kept as text and are not parsed here.
 */
package com.soltelio.waitrose.Models;

public class TimeSlot {
    private String available;
    private String date;
    private String day_name;
    private String end;
    private String start;
    private String timeslot_pk;

    public String getAvailable() { return available; }
    public void setAvailable(String available) { this.available = available; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDay_name() { return day_name; }
    public void setDay_name(String day_name) { this.day_name = day_name; }
    public String getEnd() { return end; }
    public void setEnd(String end) { this.end = end; }
    public String getStart() { return start; }
    public void setStart(String start) { this.start = start; }
    public String getTimeslot_pk() { return timeslot_pk; }
    public void setTimeslot_pk(String timeslot_pk) { this.timeslot_pk = timeslot_pk; }
}
