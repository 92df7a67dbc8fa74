/*
 * Holds a place's name and feature as two strings, with plain accessors and no checks.
 */
package com.soltelio.waitrose.Models;

public class LocationModel {
    private String feature;
    private String name;

    public String getFeature() { return feature; }
    public void setFeature(String feature) { this.feature = feature; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
