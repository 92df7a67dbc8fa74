/*
 * Holds one search suggestion: a single name string with a getter and setter.
 */
package com.soltelio.waitrose.Models;

public class SearchSuggestions {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
