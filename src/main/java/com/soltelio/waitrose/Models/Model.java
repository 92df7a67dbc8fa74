/*
 * Holds an animal string and a selected flag; both can be set, but neither has a getter.
 */
package com.soltelio.waitrose.Models;

public class Model {
    private String animal;
    private boolean selected;

    public void setAnimal(String animal) { this.animal = animal; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
