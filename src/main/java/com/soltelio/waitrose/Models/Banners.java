/*
 * Holds a banner's image, link, name and pk as strings, with no checks or defaults; each field
 * stays null until its setter is called.
 */
package com.soltelio.waitrose.Models;

public class Banners {
    private String image;
    private String linkUrl;
    private String name;
    private String pk;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * The accessors for pk are spelled getPK and setPK.
     */
    public String getPK() { return pk; }
    public void setPK(String pk) { this.pk = pk; }
}
