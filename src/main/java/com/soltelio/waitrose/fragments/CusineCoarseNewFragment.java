package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.CusinCourseNewAdapter;
import com.soltelio.waitrose.adapters.Cusine_Courses_Occassion_Adapter;
import com.soltelio.waitrose.adapters.ListViewRecipeCategoryAdapter;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

import org.json.JSONArray;

/**
 * All cuisines, courses or occasions (arguments "Title" and "type"), each opening its recipes
 * (Recipes_Detailed_Fragment) over this screen; the kind goes on in ViewPager_Activity.type. Each
 * kind has its own adapter: cuisines a grid of the tiles the home's cuisines use
 * (Cusine_Courses_Occassion_Adapter), courses cards (CusinCourseNewAdapter), occasions a list
 * (ListViewRecipeCategoryAdapter).
 */
public class CusineCoarseNewFragment extends RecipesBaseFragment {
    public static TextView badges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipes_list, container, false);
        badges = header(view, getArguments().getString("Title"));
        String type = getArguments().getString("type");
        ViewPager_Activity.type = type;
        get(Constants.GetRecipeGroups + type + "/", body -> {
            List<Recipes> groups = groups(new JSONArray(body));
            if (type.equals("cuisine")) {
                GridView grid = view.findViewById(R.id.gr_gridView);
                grid.setVisibility(View.VISIBLE);
                grid.setAdapter(new Cusine_Courses_Occassion_Adapter(activity, groups));
            } else if (type.equals("course")) {
                // The cards load their image as given, so they get the whole URL
                for (Recipes group : groups) {
                    group.setRecipe_image(Constants.ImageServer + group.getRecipe_image());
                }
                RecyclerView cards = view.findViewById(R.id.recycler);
                cards.setLayoutManager(new GridLayoutManager(activity, 2));
                cards.setAdapter(new CusinCourseNewAdapter(activity, groups));
            } else {
                ListView list = view.findViewById(R.id.lv_listm);
                list.setVisibility(View.VISIBLE);
                list.setAdapter(new ListViewRecipeCategoryAdapter(groups, activity));
            }
        });
        return view;
    }
}
