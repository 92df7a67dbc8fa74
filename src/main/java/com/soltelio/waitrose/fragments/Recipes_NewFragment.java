/*
 * Builds the recipes home view in two steps. Three fixed entry tiles are set up at once. Then one
 * GetRecipesHome request fills the cuisines row and five card rows from a single JSON reply. Each
 * "more" link and the search box opens another fragment through ShopCalls.open, under a tag equal
 * to that fragment's class name. The static badges field keeps the header view returned for this
 * screen.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ChefAdapter;
import com.soltelio.waitrose.adapters.CusinesAdapter;
import com.soltelio.waitrose.adapters.FoodArticleAdapter;
import com.soltelio.waitrose.adapters.Inspirational_Adapter;
import com.soltelio.waitrose.adapters.Recipes_Second_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The recipes home, the bottom bar's Recipes: the way into all cuisines, courses and occasions,
 * the cuisines, the chef's, the week's and the editors' picks, the saved recipes and the
 * articles, each list with its "view more"; the recipe search and the basket.
 */
public class Recipes_NewFragment extends RecipesBaseFragment {
    /**
     * Reassigned on every onCreateView to the view that header returns, so as a static it points
     * at the most recently created screen's badge.
     */
    public static TextView badges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipes_home, container, false);
        badges = header(view, "Recipes");
        // The recipes home shows no menu icon, so the header's menu button is hidden here.
        view.findViewById(R.id.img_menu).setVisibility(View.GONE);
        view.findViewById(R.id.inputSearch).setOnClickListener(v -> ShopCalls.open(this, new SearchRecipesFragment(), "SearchRecipesFragment"));
        view.findViewById(R.id.chefmore).setOnClickListener(v -> ShopCalls.open(this, new ViewMoreChef_Fragment(), "ViewMoreChef_Fragment"));
        view.findViewById(R.id.weeklymore).setOnClickListener(v -> ShopCalls.open(this, new ViewMoreRecipesFragment(), "ViewMoreRecipesFragment"));
        view.findViewById(R.id.editorsmore).setOnClickListener(v -> ShopCalls.open(this, new ViewMoreEditors_Fragment(), "ViewMoreEditors_Fragment"));
        view.findViewById(R.id.savedmore).setOnClickListener(v -> ShopCalls.open(this, new ViewMoreFavouriteRecipeFragment(), "ViewMoreFavouriteRecipeFragment"));

        // Recipes_Second_Adapter gives rows 0, 1 and 2 the titles and types of these three
        List<SubCategory> kinds = new ArrayList<>();
        // Each pair is an id and a shown name. The id matches the group keys listed for
        // GetRecipeGroups, so its spelling must stay exactly as it is.
        String[][] names = {{"cuisine", "Cuisines"}, {"course", "Courses"}, {"occassions", "Occasions"}};
        for (String[] name : names) {
            SubCategory kind = new SubCategory();
            kind.setId(name[0]);
            kind.setName(name[1]);
            kinds.add(kind);
        }
        // The tiles are built locally, so this row appears before any server reply; its second
        // list is passed empty.
        Home_Fragment.horizontal(view, R.id.groups).setAdapter(new Recipes_Second_Adapter(activity, kinds, new ArrayList<>()));

        get(Constants.GetRecipesHome, body -> {
            // getJSONArray throws JSONException when a key is absent, which ends this callback and
            // leaves every row below that key unset.
            JSONObject home = new JSONObject(body);
            // Cuisines go through groups(), while every other key goes through recipes().
            Home_Fragment.horizontal(view, R.id.cusines).setAdapter(new CusinesAdapter(activity, groups(home.getJSONArray("cuisines"))));
            // showCards takes the row, its recipes, an adapter constructor and that adapter's add-
            // and remove-favourite methods. Chef, editors and saved use ChefAdapter, weekly uses
            // Inspirational_Adapter, and articles use FoodArticleAdapter.
            showCards(Home_Fragment.horizontal(view, R.id.chef), recipes(home.getJSONArray("chef")), ChefAdapter::new, ChefAdapter::addToFavRecipe, ChefAdapter::RemoveFavRecipes);
            showCards(Home_Fragment.horizontal(view, R.id.weekly), recipes(home.getJSONArray("weekly")), Inspirational_Adapter::new, Inspirational_Adapter::addToFavRecipe, Inspirational_Adapter::RemoveFavRecipes);
            showCards(Home_Fragment.horizontal(view, R.id.editors), recipes(home.getJSONArray("editors")), ChefAdapter::new, ChefAdapter::addToFavRecipe, ChefAdapter::RemoveFavRecipes);
            showCards(Home_Fragment.horizontal(view, R.id.saved), recipes(home.getJSONArray("saved")), ChefAdapter::new, ChefAdapter::addToFavRecipe, ChefAdapter::RemoveFavRecipes);
            showCards(Home_Fragment.horizontal(view, R.id.articles), recipes(home.getJSONArray("articles")), FoodArticleAdapter::new, FoodArticleAdapter::addToFavRecipe, FoodArticleAdapter::RemoveFavRecipes);
        });
        // The card rows are filled inside the reply callback above, not before this return.
        return view;
    }
}
