/*
 * Reuses ViewMoreRecipesFragment's paged recipe list with the editors list's URL and title, and
 * keeps its own static badge.
 */
package com.soltelio.waitrose.fragments;

import android.widget.TextView;

import com.soltelio.waitrose.javaClasses.Constants;

/** "View more" of the recipes home's editor's picks. */
public class ViewMoreEditors_Fragment extends ViewMoreRecipesFragment {
    public static TextView badges;

    public ViewMoreEditors_Fragment() {
        super(Constants.GetRecipeList + "editors/", "Editor's picks");
    }

    @Override
    void setBadges(TextView badge) {
        badges = badge;
    }
}
