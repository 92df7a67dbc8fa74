/*
 * Plain string holder for a category node. depth is kept as a string, not a number, so callers
 * parse or compare it themselves. Nothing is checked or defaulted, and unset fields are null.
 */
package com.soltelio.waitrose.Models;

/** A node of the shop's category tree (also the base of Category and SubCategory). */
public class BaseCategory {
    private String depth;
    private String id;
    private String name;
    private String slug;
    private String url;

    public String getDepth() { return depth; }
    public void setDepth(String depth) { this.depth = depth; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
