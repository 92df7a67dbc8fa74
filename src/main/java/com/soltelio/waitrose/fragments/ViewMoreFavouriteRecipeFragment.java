package com.soltelio.waitrose.fragments;

import android.widget.TextView;

import com.soltelio.waitrose.javaClasses.Constants;

/** The user's saved recipes, "view more" of the recipes home's saved ones; a guest is told to sign in. */
public class ViewMoreFavouriteRecipeFragment extends ViewMoreRecipesFragment {
    public static TextView badges;

    public ViewMoreFavouriteRecipeFragment() {
        super(Constants.GetSavedRecipes, "Saved recipes");
    }

    @Override
    void setBadges(TextView badge) {
        badges = badge;
    }
}
