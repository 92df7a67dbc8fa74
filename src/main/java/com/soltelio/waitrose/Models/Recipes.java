/*
 * Holds one recipe's properties as strings behind plain getters and setters. Opening a recipe
 * copies its title, id, short description, image path and fav value into the single-recipe
 * screen's arguments, under the keys "Title", "Pk", "ShortDesc", "image" and "fav".
 */
package com.soltelio.waitrose.Models;

public class Recipes {
    private String cook_time;
    private String cuisine;
    private String fav;
    private String id;
    /**
     * A path appended to Constants.ImageServer when the picture is loaded.
     */
    private String recipe_image;
    private String serving;
    private String shortDesc;
    private String title;

    public String getCook_time() { return cook_time; }
    public void setCook_time(String cook_time) { this.cook_time = cook_time; }
    public String getCuisine() { return cuisine; }
    public void setCuisine(String cuisine) { this.cuisine = cuisine; }
    public String getFav() { return fav; }
    public void setFav(String fav) { this.fav = fav; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRecipe_image() { return recipe_image; }
    public void setRecipe_image(String recipe_image) { this.recipe_image = recipe_image; }
    public String getServing() { return serving; }
    public void setServing(String serving) { this.serving = serving; }
    public String getShortDesc() { return shortDesc; }
    public void setShortDesc(String shortDesc) { this.shortDesc = shortDesc; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
