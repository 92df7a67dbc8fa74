package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ChefAdapter;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * "View more" of the week's recipes, and the paged recipe list that the other "view more" screens
 * and Recipes_Detailed_Fragment show with their own list, title and badge: the next page is asked
 * for when the list is scrolled to its end, until the shop's "next" is "".
 */
public class ViewMoreRecipesFragment extends RecipesBaseFragment {
    public static TextView badges;
    final List<Recipes> list = new ArrayList<>();
    String url, title, next = "";
    boolean loading;
    RecyclerView recycler;

    public ViewMoreRecipesFragment() {
        this(Constants.GetRecipeList + "weekly/", "Recipes of the week");
    }

    ViewMoreRecipesFragment(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipes_list, container, false);
        setBadges(header(view, title));
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        showCards();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (!loading && !next.isEmpty() && !view.canScrollVertically(1)) {
                    load(next);
                }
            }
        });
        reload();
        return view;
    }

    void setBadges(TextView badge) {
        badges = badge;
    }

    /** Shows the list in this screen's cards. */
    void showCards() {
        showCards(recycler, list, ChefAdapter::new, ChefAdapter::addToFavRecipe, ChefAdapter::RemoveFavRecipes);
    }

    /** Shows the list of url from its first page. */
    void reload() {
        list.clear();
        recycler.getAdapter().notifyDataSetChanged();
        load(url);
    }

    private void load(String page) {
        loading = true;
        get(page, body -> {
            JSONObject json = new JSONObject(body);
            list.addAll(recipes(json.getJSONArray("results")));
            next = json.getString("next");
            recycler.getAdapter().notifyDataSetChanged();
            loading = false;
        });
    }
}
