/*
 * Holds one recipe ingredient as strings: names, price, amount, quantity and minimum, units,
 * image, rating, origin, the halal and organic markers, a check mark, a favourite mark and a video
 * id. Only chk, img, name, pk, qty and vimeoid have getters, so the other fields can be set but
 * not read back through this class.
 */
package com.soltelio.waitrose.Models;

public class Ingredients {
    private String amount;
    private String chk;
    private String fav;
    private String hint;
    private String img;
    private String isHalal;
    private String minimum_quantity;
    private String name;
    private String organic;
    private String origin;
    private String pk;
    private String price;
    private String productname;
    private String qty;
    private String starrating;
    private String uom;
    private String uoms;
    private String vimeoid;

    public void setAmount(String amount) { this.amount = amount; }
    /**
     * The chk accessors are spelled getCHK and setCHK.
     */
    public String getCHK() { return chk; }
    public void setCHK(String chk) { this.chk = chk; }
    public void setFav(String fav) { this.fav = fav; }
    public void setHint(String hint) { this.hint = hint; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public void setIsHalal(String isHalal) { this.isHalal = isHalal; }
    public void setMinimum_quantity(String minimum_quantity) { this.minimum_quantity = minimum_quantity; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setOrganic(String organic) { this.organic = organic; }
    public void setOrigin(String origin) { this.origin = origin; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public void setPrice(String price) { this.price = price; }
    public void setProductname(String productname) { this.productname = productname; }
    public String getQty() { return qty; }
    public void setQty(String qty) { this.qty = qty; }
    public void setStarrating(String starrating) { this.starrating = starrating; }
    /**
     * setUOM writes uom; uoms is a separate field with its own setter.
     */
    public void setUOM(String uom) { this.uom = uom; }
    public void setUoms(String uoms) { this.uoms = uoms; }
    public String getVimeoid() { return vimeoid; }
    public void setVimeoid(String vimeoid) { this.vimeoid = vimeoid; }
}
