/*
 * Shows a recipe's cooking directions in a RecyclerView, taking its rows from the static
 * categoryList1 held by Recipes_Single_Fragment, which must be filled before this view is created.
 * An empty list shows a toast instead. A static helper sets a ListView's height to the full height
 * of its rows.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.CookingInstructionsNewAdapter;
import com.github.florent37.viewanimator.ViewAnimator;

public class Recipe_DirectionFragment extends Fragment {

    ViewPager_Activity activity;

    /**
     * Static, so every instance shares the reference and it can outlive a single view; only
     * cookinglistview is assigned in this class.
     */
    public static RecyclerView recyclerViewingredients,cookinglistview,nutritionallist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootview = getActivity().getLayoutInflater().inflate(R.layout.fragment_direction, null, false);

        activity = (ViewPager_Activity) getActivity();


        cookinglistview=(RecyclerView) rootview.findViewById(R.id.cookinglistview);


        cookinglistview.setNestedScrollingEnabled(true);

        // The shared list is read once when the view is created; a non-empty list also gets a 500
        // ms accelerating fade-in.
        if (Recipes_Single_Fragment.categoryList1.size()>0)
        {

            CookingInstructionsNewAdapter cookingInstructionsAdapter = new CookingInstructionsNewAdapter(Recipes_Single_Fragment.categoryList1, activity, activity);
            cookinglistview.setAdapter(cookingInstructionsAdapter);
            cookinglistview.addItemDecoration(new DividerItemDecoration(activity, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
            cookinglistview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            ViewAnimator
                    .animate(cookinglistview)
                    .fadeIn()
                    .accelerate()
                    .duration(500)
                    .start();
        }
        else
        {
            Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show();
        }



        return rootview;
    }

    @Override
    public void onDestroyView() {
        View rootview = getView();
        // Clears the static reference only if it still points at this fragment's own list, so a
        // newer instance that already replaced it keeps its list.
        if (rootview != null && cookinglistview == rootview.findViewById(R.id.cookinglistview)) {
            cookinglistview = null;
        }
        super.onDestroyView();
    }

    /**
     * Sums the measured height of every row and sets that as the list's height, so a ListView
     * inside a scrolling parent shows all rows; the adapter must already be set, and without one
     * nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // sum the measured heights of all rows
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        View view = null;
        for (int size = 0; size < adapterCount; size++) {
             // Each row is built with the previous row as its convert view, so the adapter may
             // reuse one view for measuring.
             view = listAdapter.getView(size, view, listView);
            if (size == 0) {
                view.setLayoutParams(
                        new  ViewGroup.LayoutParams(
                                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED),
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                );
            }
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.UNSPECIFIED
            );
            totalHeight += view.getMeasuredHeight();
        }
        // apply rows plus dividers as the list's height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 100 px with 2 px dividers give
        // 300 + 2 × 2 = 304 px, and an empty adapter gives a height of 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapterCount - 1, 0);
        listView.setLayoutParams(params);
    }
}
