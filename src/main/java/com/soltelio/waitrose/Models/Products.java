/*
 * Holds one product as a set of strings, one per property, each read and written through a plain
 * getter and setter with no checks or conversion. Flags such as chk and favourite are kept as
 * text, and the shown adapters treat only the exact string "true" as set. Prices and quantities
 * are text too, and the code that shows them formats them or replaces them whole.
 */
package com.soltelio.waitrose.Models;

public class Products {
    private String before_offer_price;
    /**
     * Set to "true" or "false" from a check box's state in the wishlist rows, and counted there to
     * label the add-to-basket button.
     */
    private String chk;
    /**
     * Only "true" shows the filled star; any other value, null included, shows the empty one.
     */
    private String favourite;
    private String hint;
    private String image;
    private String ishalal;
    private String isnew;
    private String isorganic;
    private String max_qty;
    private String min_qty;
    private String on_offer;
    private String origin;
    /**
     * Used as the product's segment in server paths, such as the wishlist delete path, and as the
     * value matched to find its row.
     */
    private String pk;
    private String price;
    /**
     * Replaced by the quantity text that the basket call returns after each + or − step.
     */
    private String qty;
    private String starrating;
    private String title;
    /**
     * The value "ea" is displayed as "Each"; any other value is shown as stored.
     */
    private String uom;
    private String url;

    public String getBefore_offer_price() { return before_offer_price; }
    public void setBefore_offer_price(String before_offer_price) { this.before_offer_price = before_offer_price; }
    public String getChk() { return chk; }
    public void setChk(String chk) { this.chk = chk; }
    public String getFavourite() { return favourite; }
    public void setFavourite(String favourite) { this.favourite = favourite; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getIshalal() { return ishalal; }
    public void setIshalal(String ishalal) { this.ishalal = ishalal; }
    public String getIsnew() { return isnew; }
    public void setIsnew(String isnew) { this.isnew = isnew; }
    public String getIsorganic() { return isorganic; }
    public void setIsorganic(String isorganic) { this.isorganic = isorganic; }
    public String getMax_qty() { return max_qty; }
    public void setMax_qty(String max_qty) { this.max_qty = max_qty; }
    public String getMin_qty() { return min_qty; }
    public void setMin_qty(String min_qty) { this.min_qty = min_qty; }
    public String getOn_offer() { return on_offer; }
    public void setOn_offer(String on_offer) { this.on_offer = on_offer; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getQty() { return qty; }
    public void setQty(String qty) { this.qty = qty; }
    public String getStarrating() { return starrating; }
    public void setStarrating(String starrating) { this.starrating = starrating; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUom() { return uom; }
    public void setUom(String uom) { this.uom = uom; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
