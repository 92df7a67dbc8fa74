/*
 * Holds one review as five strings: customer, days, short and long text, and star. Each has a
 * plain getter and setter with no parsing, so any turning of days or star into numbers is left to
 * the code that reads them.
 */
package com.soltelio.waitrose.Models;

public class Reviews {
    private String customer;
    private String days;
    private String desc;
    private String desc_long;
    private String star;

    public String getCustomer() { return customer; }
    public void setCustomer(String customer) { this.customer = customer; }
    public String getDays() { return days; }
    public void setDays(String days) { this.days = days; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getDesc_long() { return desc_long; }
    public void setDesc_long(String desc_long) { this.desc_long = desc_long; }
    public String getStar() { return star; }
    public void setStar(String star) { this.star = star; }
}
