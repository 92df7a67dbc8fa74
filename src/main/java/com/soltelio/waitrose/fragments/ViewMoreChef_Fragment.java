/*
 * Reuses ViewMoreRecipesFragment's paged recipe list with the chef list's URL and title, and keeps
 * its own static badge.
 */
package com.soltelio.waitrose.fragments;

import android.widget.TextView;

import com.soltelio.waitrose.javaClasses.Constants;

/** "View more" of the recipes home's chef's picks. */
public class ViewMoreChef_Fragment extends ViewMoreRecipesFragment {
    public static TextView badges;

    public ViewMoreChef_Fragment() {
        super(Constants.GetRecipeList + "chef/", "Chef's picks");
    }

    @Override
    void setBadges(TextView badge) {
        badges = badge;
    }
}
