/*
 * Shows the sort options for product listings, kept in the activity-wide list
 * ViewPager_Activity.sortList and displayed through SortAdapter. On first use the list is seeded
 * with six options. Each is a Brands object whose name is the label, whose count holds the sort
 * key and whose isselected flag is the string "true" or "false". Back label, back arrow, apply and
 * the system back key all do the same thing: fade out the bottom navigation and pop one back stack
 * entry if there is one. No result is passed back from here.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SortAdapter;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_SortBy extends Fragment implements IOnBackPressed {

        public static final String EXTRA_NAME = "EXTRA_NAME";
        public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
        /**
         * Public static sort key, starting at "relevance", the key of the first seeded option;
         * nothing in this file changes it.
         */
        public static String selecteditems="relevance";
        private EditText surname;
        ImageView cancel;
        TextView apply;
        RecyclerView recyclerView;
        ViewPager_Activity activity;
        TextView backtext;
        SortAdapter sortAdapter;
        int pos=0;

    String[] listContent = {
            "Relevancy",
            "Popularity",
            "Price high to low",
            "Price low to high",
            "Title A-Z",
            "Title Z-A",

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.sort_by, null, false);
        // Fades out the bottom navigation as soon as the view is built.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        apply = (TextView) view.findViewById(R.id.btn_apply);
        cancel= (ImageView) view.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) view.findViewById(R.id.listm);
        activity = (ViewPager_Activity) getActivity();
        backtext = (TextView) view.findViewById(R.id.backtext);
        // Seeded only while empty: the list lives on the activity, so on later visits its entries
        // and their flags are kept as they were left rather than reset to Relevancy.
        if(ViewPager_Activity.sortList.size()==0){
            // Example: on the first visit the list ends up holding relevance, rating, price_desc,
            // price_asc, title_az and title_za in that order, with only the first marked "true".
            Brands brands = new Brands();
            brands.setName("Relevancy");
            brands.setCount("relevance");
            brands.setIsselected("true");
            ViewPager_Activity.sortList.add(brands);
            Brands brands2 = new Brands();
            brands2.setName("Popularity");
            brands2.setCount("rating");
            brands2.setIsselected("false");
            ViewPager_Activity.sortList.add(brands2);
            Brands brands3 = new Brands();
            brands3.setName("Price high to low");
            brands3.setCount("price_desc");
            brands3.setIsselected("false");
            ViewPager_Activity.sortList.add(brands3);
            Brands brands4 = new Brands();
            brands4.setName("Price low to high");
            brands4.setCount("price_asc");
            brands4.setIsselected("false");
            ViewPager_Activity.sortList.add(brands4);
            Brands brands5 = new Brands();
            brands5.setName("Title A-Z");
            brands5.setCount("title_az");
            brands5.setIsselected("false");
            ViewPager_Activity.sortList.add(brands5);
            Brands brands6 = new Brands();
            brands6.setName("Title Z-A");
            brands6.setCount("title_za");
            brands6.setIsselected("false");
            ViewPager_Activity.sortList.add(brands6);
        }
        // The adapter gets the shared list after seeding, so it never receives an empty list.
        sortAdapter = new SortAdapter(ViewPager_Activity.sortList, activity, activity);
        recyclerView.setAdapter(sortAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Closing path shared by the back label, back arrow and apply: fade out the navigation,
        // then pop one entry. With an empty back stack only a log line is written and the screen
        // stays.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });

        // Apply closes the screen exactly like back and cancel; it passes no result and starts no
        // new listing.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });
        return view;
    }


    @Override
    public boolean onBackPressed() {
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        FragmentManager fm = getFragmentManager();
        // The count check keeps popBackStack from being called when there is nothing to pop.
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");

        }
        // Returns true in both branches, including when nothing was popped.
        return true;
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
    }

    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling and clearing the old listener stops a pending fade-out from hiding the view
        // after a later call shows it.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE or INVISIBLE is applied only when the fade to alpha 0 ends.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }


}
