/*
 * Reuses the ingredients tab's layout and setup and swaps in only the adapter.
 */
package com.soltelio.waitrose.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.adapters.Nutrional_NewAdapter;

/** The Nutritional Facts tab of Recipes_Single_Fragment (NutritionList). */
public class Recipe_NutritionFragment extends Recipe_IngredientsFragment {

    /**
     * The static NutritionList is read each time the view is created.
     */
    @Override
    RecyclerView.Adapter<?> adapter(ViewPager_Activity activity) {
        return new Nutrional_NewAdapter(Recipes_Single_Fragment.NutritionList, activity, activity);
    }
}
