/*
 * Sort screen for search results, built like the listing sort screen but keeping its options in
 * Searchfragment.sortList and showing them through SortAdapterSearch. The list is seeded with the
 * same six options only while empty, so flags left by an earlier visit stay as they were. Back
 * label, back arrow and the system back key pop one entry if there is one. Apply instead pops
 * twice, clears search focus, hides the navigation and keyboard, and opens a fresh
 * SearchResultsFragment for the keyword in Searchfragment.sugges. Only onCreateView and apply fade
 * out the bottom navigation here.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SortAdapterSearch;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_SortbySearch extends Fragment implements IOnBackPressed {

        public static final String EXTRA_NAME = "EXTRA_NAME";
        public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
        /**
         * Public static sort key starting at "relevance", separate from
         * Fragment_SortBy.selecteditems; nothing in this file changes it.
         */
        public static String selecteditems="relevance";
        private EditText surname;
        ImageView cancel;
        TextView apply;
        RecyclerView recyclerView;
        ViewPager_Activity activity;
        TextView backtext;
        SortAdapterSearch sortAdapter;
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
        // Fades out the bottom navigation when the view is built; the back paths below do not
        // repeat this.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        apply = (TextView) view.findViewById(R.id.btn_apply);
        cancel= (ImageView) view.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) view.findViewById(R.id.listm);
        activity = (ViewPager_Activity) getActivity();
        backtext = (TextView) view.findViewById(R.id.backtext);
        // Seeded only while empty: Searchfragment.sortList outlives this fragment, so reopening
        // the screen keeps the state left by an earlier visit.
        if(Searchfragment.sortList.size()==0){
            // Same six labels and keys as the listing sort screen, with Relevancy alone marked
            // "true".
            Brands brands = new Brands();
            brands.setName("Relevancy");
            brands.setCount("relevance");
            brands.setIsselected("true");
            Searchfragment.sortList.add(brands);
            Brands brands2 = new Brands();
            brands2.setName("Popularity");
            brands2.setCount("rating");
            brands2.setIsselected("false");
            Searchfragment.sortList.add(brands2);
            Brands brands3 = new Brands();
            brands3.setName("Price high to low");
            brands3.setCount("price_desc");
            brands3.setIsselected("false");
            Searchfragment.sortList.add(brands3);
            Brands brands4 = new Brands();
            brands4.setName("Price low to high");
            brands4.setCount("price_asc");
            brands4.setIsselected("false");
            Searchfragment.sortList.add(brands4);
            Brands brands5 = new Brands();
            brands5.setName("Title A-Z");
            brands5.setCount("title_az");
            brands5.setIsselected("false");
            Searchfragment.sortList.add(brands5);
            Brands brands6 = new Brands();
            brands6.setName("Title Z-A");
            brands6.setCount("title_za");
            brands6.setIsselected("false");
            Searchfragment.sortList.add(brands6);
        }
        // The adapter gets the search sort list after seeding, so it never receives an empty list.
        sortAdapter = new SortAdapterSearch(Searchfragment.sortList, activity, activity);
        recyclerView.setAdapter(sortAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Back label pops one entry without touching the navigation or keyboard; with an empty
        // back stack it only logs.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });

        // Back arrow behaves the same as the back label.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply leaves through the same steps as the search filter screen, but pops two
                // entries instead of one.
                FragmentManager fm = activity.getSupportFragmentManager();
                // Two passes mean two pops. When this screen was opened from the search filter
                // screen, which stays on the back stack beneath it, both screens are removed. The
                // focus, navigation and keyboard calls simply repeat on the second pass. Both pops
                // are queued before the commit below, so they are carried out first.
                for (int i = 0; i < 2; ++i) {
                    fm.popBackStack();
                    Searchfragment.searchView.clearFocus();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                    hideKeyboard(activity);
                }

                // Only the keyword from Searchfragment.sugges varies; catid "0" and Page 0 are
                // fixed, and no sort key is put into the arguments here.
                Bundle args = new Bundle();
                args.putString("Title", "Search Results");
                args.putString("keyword", Searchfragment.sugges);
                args.putString("catid", "0");
                args.putInt("Page", 0);

                Fragment frag = new SearchResultsFragment();
                frag.setArguments(args);

                // The fragment tagged ProductListingFragment is hidden, not removed, and the
                // results screen is added with its own back stack entry.
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, frag, "SearchResultsFragment").addToBackStack(null).commit();
            }
        });
        return view;
    }


    @Override
    public boolean onBackPressed() {
        // System back pops one entry, unlike apply, and returns true even when nothing was popped.
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");

        }
        return true;
    }

    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling and clearing the old listener stops an earlier fade-out from setting the view
        // GONE after a later call shows it.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            // Non-visible targets are applied only at the end of the fade to alpha 0.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    /********************************
     * This method is used to hide the keypad
     *******************************/

    public static void hideKeyboard(Activity activity) {
        // HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED in place; the window token
        // comes from the currently focused view.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            // Nothing happens when no view holds focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
