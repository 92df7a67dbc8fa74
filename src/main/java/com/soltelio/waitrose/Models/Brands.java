/*
 * Holds a brand filter entry, its name, count and selected state, all as strings; unset fields
 * stay null.
 */
package com.soltelio.waitrose.Models;

public class Brands {
    private String count;
    /**
     * isselected is a string, not a boolean.
     */
    private String isselected;
    private String name;

    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getIsselected() { return isselected; }
    public void setIsselected(String isselected) { this.isselected = isselected; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
