/*
 * Holds a favourite entry whose four fields are set once in the constructor and never change; only
 * image has a getter.
 */
package com.soltelio.waitrose.Models;

public class Myfavourite {
    private final String image;
    private final String title;
    private final String weight;
    private final String price;

    public Myfavourite(String image, String title, String weight, String price) {
        this.image = image;
        this.title = title;
        this.weight = weight;
        this.price = price;
    }

    public String getImage() { return image; }
}
