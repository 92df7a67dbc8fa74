/*
 * A BaseCategory that adds one string, isSelected, with a plain getter and setter.
 */
package com.soltelio.waitrose.Models;

public class SubCategory extends BaseCategory {
    private String isSelected;

    public String getIsSelected() { return isSelected; }
    public void setIsSelected(String isSelected) { this.isSelected = isSelected; }
}
