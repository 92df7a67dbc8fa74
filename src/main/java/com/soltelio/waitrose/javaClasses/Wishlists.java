/*
 * Holds one wishlist as the app reads it from a server reply. Every value is kept as a String,
 * including counts and flags such as "3" or "true".
 */
package com.soltelio.waitrose.javaClasses;

public class Wishlists {
    private String is_allowed_to_edit;
    private String isinside;
    private String name;
    private String owner_name;
    /**
     * The number of entries in the reply's "participants" array, kept as text.
     */
    private String participant_count;
    /**
     * WishlistSheets.wishlist fills this from the reply's "is_allowed_to_edit" value, not from a
     * field of this name.
     */
    private String participants_permission;
    private String pk;
    /**
     * The reply's "products_count", kept as text.
     */
    private String products_count;
    private String selected;

    public String getIs_allowed_to_edit() { return is_allowed_to_edit; }
    public void setIs_allowed_to_edit(String is_allowed_to_edit) { this.is_allowed_to_edit = is_allowed_to_edit; }
    public void setIsinside(String isinside) { this.isinside = isinside; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOwner_name() { return owner_name; }
    public void setOwner_name(String owner_name) { this.owner_name = owner_name; }
    public String getParticipant_count() { return participant_count; }
    public void setParticipant_count(String participant_count) { this.participant_count = participant_count; }
    public String getParticipants_permission() { return participants_permission; }
    public void setParticipants_permission(String participants_permission) { this.participants_permission = participants_permission; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getProducts_count() { return products_count; }
    public void setProducts_count(String products_count) { this.products_count = products_count; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
}
