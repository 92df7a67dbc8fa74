/*
 * Holds one basket line as strings: product pk, title, image, prices, quantity with its min and
 * max, unit and total. Numbers such as price and max_qty stay strings, so any arithmetic needs
 * parsing by the caller, and unset fields are null.
 */
package com.soltelio.waitrose.Models;

public class Cart {
    private String before_offer_price;
    private String image;
    private String keywords;
    private String max_qty;
    private String min_qty;
    private String on_offer;
    private String pk;
    private String price;
    private String quantity;
    private String title;
    /**
     * total_Amt is stored as given, not computed from price and quantity.
     */
    private String total_Amt;
    private String uom;

    public String getBefore_offer_price() { return before_offer_price; }
    public void setBefore_offer_price(String before_offer_price) { this.before_offer_price = before_offer_price; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    /**
     * keywords has a setter but no getter, so a value set here can't be read back through this
     * class.
     */
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getMax_qty() { return max_qty; }
    public void setMax_qty(String max_qty) { this.max_qty = max_qty; }
    public String getMin_qty() { return min_qty; }
    public void setMin_qty(String min_qty) { this.min_qty = min_qty; }
    public String getOn_offer() { return on_offer; }
    public void setOn_offer(String on_offer) { this.on_offer = on_offer; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTotal_Amt() { return total_Amt; }
    public void setTotal_Amt(String total_Amt) { this.total_Amt = total_Amt; }
    public String getUom() { return uom; }
    public void setUom(String uom) { this.uom = uom; }
}
