package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.CusineDetailAdapter;
import com.soltelio.waitrose.adapters.RecipeDetailSecondAdapter;
import com.soltelio.waitrose.javaClasses.Constants;

import org.json.JSONArray;

/**
 * The recipes of one cuisine, course or occasion (arguments "Title" and "Pk"; which of the three
 * ViewPager_Activity.type says), tagged "RecipeDetailFragment" as its rows (RecipeDetailSecondAdapter)
 * expect when they open a recipe over it. The strip of the other groups of that kind
 * (CusineDetailAdapter) switches the list to another group.
 */
public class Recipes_Detailed_Fragment extends ViewMoreRecipesFragment {
    public static TextView badges;
    /** The title of the group shown, which the strip marks. */
    public static String name;
    private String type;

    public Recipes_Detailed_Fragment() {
        super(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (type == null) {
            type = ViewPager_Activity.type;
        }
        show();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView strip = Home_Fragment.horizontal(view, R.id.category);
        strip.setVisibility(View.VISIBLE);
        get(Constants.GetRecipeGroups + type + "/", body -> {
            CusineDetailAdapter groups = new CusineDetailAdapter(activity, groups(new JSONArray(body)));
            groups.setClickListener((pk, title) -> {
                getArguments().putString("Pk", pk);
                getArguments().putString("Title", title);
                show();
                catname.setText(title);
                reload();
            });
            strip.setAdapter(groups);
            strip.scrollToPosition(Home_Fragment.position_);
        });
        return view;
    }

    /** Takes the group to show from the arguments. */
    private void show() {
        name = title = getArguments().getString("Title");
        url = Constants.GetRecipesByGroup + type + "/" + getArguments().getString("Pk") + "/";
    }

    @Override
    void setBadges(TextView badge) {
        badges = badge;
    }

    @Override
    void showCards() {
        showCards(recycler, list, RecipeDetailSecondAdapter::new, RecipeDetailSecondAdapter::addToFavRecipe, RecipeDetailSecondAdapter::RemoveFavRecipes);
    }
}
