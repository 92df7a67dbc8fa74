/*
 * Adds a spec string to the category node fields it inherits.
 */
package com.soltelio.waitrose.Models;

public class Category extends BaseCategory {
    private String spec;

    public String getSpec() { return spec; }
    public void setSpec(String spec) { this.spec = spec; }
}
