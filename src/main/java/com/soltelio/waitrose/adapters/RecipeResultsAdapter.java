/*
 * Shows recipe search results using the superclass's row binding, then replaces each row's click
 * so it opens the tapped recipe. Opening goes through the static open, which RecipeSearchAdapter
 * also calls. It packs the recipe into a Recipes_Single_Fragment's arguments and adds that
 * fragment over the screen found by tag, hiding that screen rather than removing it.
 */
package com.soltelio.waitrose.adapters;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;

import java.util.List;

/**
 * The recipe search results: RecipeDetailSecondAdapter's rows, but a tap opens the recipe over
 * the results screen ("SearchRecipeResultsFragment"), not over "RecipeDetailFragment".
 */
public class RecipeResultsAdapter extends RecipeDetailSecondAdapter {
    /**
     * Kept here so the tapped recipe can be looked up by position.
     */
    private final List<Recipes> recipes;

    public RecipeResultsAdapter(ViewPager_Activity activity, List<Recipes> recipes) {
        super(activity, recipes);
        this.recipes = recipes;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // super binds first, then this listener replaces any click listener already on
        // parentLayout.
        super.onBindViewHolder(holder, position);
        holder.parentLayout.setOnClickListener(v -> open((AppCompatActivity) v.getContext(), recipes.get(position), "SearchRecipeResultsFragment"));
    }

    /** Opens the recipe over the screen with this tag, which comes back on back. */
    static void open(AppCompatActivity activity, Recipes recipe, String tag) {
        Bundle message = new Bundle();
        message.putString("Title", recipe.getTitle());
        message.putString("Pk", recipe.getId());
        message.putString("ShortDesc", recipe.getShortDesc());
        message.putString("image", recipe.getRecipe_image());
        message.putString("fav", recipe.getFav());
        Fragment recipes_single = Recipes_Single_Fragment.newInstance(null);
        // getArguments must return a Bundle here, so this depends on newInstance having set one.
        recipes_single.getArguments().putAll(message);
        // hide keeps the tagged fragment alive with its view state; back pops the add and shows it
        // again.
        activity.getSupportFragmentManager().beginTransaction()
                .hide(activity.getSupportFragmentManager().findFragmentByTag(tag))
                .add(R.id.frame_container, recipes_single, "RecipeSingleFragment")
                .addToBackStack(null)
                .commit();
    }
}
