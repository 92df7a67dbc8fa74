/*
 * Holds one saved card's brand, id, last digits, checked flag and status as strings, with no
 * checks on the values. Because the last digits stay text, any leading zeros are kept.
 */
package com.soltelio.waitrose.Models;

public class SavedCards {
    private String brand;
    private String id;
    private String isChecked;
    private String last_digits;
    private String status;

    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIsChecked() { return isChecked; }
    public void setIsChecked(String isChecked) { this.isChecked = isChecked; }
    public String getLast_digits() { return last_digits; }
    public void setLast_digits(String last_digits) { this.last_digits = last_digits; }
    public void setStatus(String status) { this.status = status; }
}
