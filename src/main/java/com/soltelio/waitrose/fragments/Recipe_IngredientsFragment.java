/*
 * Lists the ingredients held in Recipes_Single_Fragment's static categoryLists, reading that list
 * when the view is created. The adapter comes from an overridable hook, so a subclass reuses the
 * same layout for another list.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.IngredientsListingNewAdapter;

/**
 * The Ingredients tab of Recipes_Single_Fragment: its ingredients (categoryLists), to tick for the
 * basket.
 */
public class Recipe_IngredientsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view is itself the list, so the cast needs that root to be a
        // RecyclerView.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_direction, container, false);
        ViewPager_Activity activity = (ViewPager_Activity) getActivity();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter(activity));
        return list;
    }

    /**
     * Called once per view creation; Recipe_NutritionFragment overrides it to show the nutrition
     * list instead.
     */
    RecyclerView.Adapter<?> adapter(ViewPager_Activity activity) {
        return new IngredientsListingNewAdapter(Recipes_Single_Fragment.categoryLists, activity, activity);
    }
}
