/*
 * Lists recipe suggestions in an ArrayAdapter, reusing a recycled row when one is given. Each row
 * gets the recipe's title and an image loaded from Constants.ImageServer plus the recipe's image
 * path. A click hands the recipe to RecipeResultsAdapter.open with the "SearchRecipesFragment"
 * tag.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

/**
 * The recipes suggested while typing a search (images through Fresco); a tap opens the recipe
 * over the search screen.
 */
public class RecipeSearchAdapter extends ArrayAdapter<Recipes> {

    public RecipeSearchAdapter(List<Recipes> recipes, Context context) {
        super(context, R.layout.recipe_search_item, recipes);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row keeps its views, so only the text, image and listener are reset below.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.recipe_search_item, parent, false);
        }
        Recipes recipe = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(recipe.getTitle());
        ((SimpleDraweeView) row.findViewById(R.id.image)).setImageURI(Constants.ImageServer + recipe.getRecipe_image());
        // getContext is the Context given to the constructor, which must be an AppCompatActivity
        // for this cast.
        row.setOnClickListener(v -> RecipeResultsAdapter.open((AppCompatActivity) getContext(), recipe, "SearchRecipesFragment"));
        return row;
    }
}
