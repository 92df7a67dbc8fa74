/*
 * Shows the sort-options screen over the activity and fades out the activity's shared navigation
 * view when its view is created. On first use it seeds the static ViewPager_Activity.sortList with
 * six entries, then binds that list to a SortAdapter in a vertical RecyclerView. The list outlives
 * this fragment and each later instance reuses it without refilling. The back text, the back icon,
 * the apply button and the back key all do one thing: pop the top fragment back stack entry if
 * there is one. None of these handlers read the chosen option.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.soltelio.waitrose.adapters.SortAdapter;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_BrandsBySearch extends Fragment implements IOnBackPressed {

    /**
     * The same six labels as the sortList entries below, in the same order.
     */
    String[] listContent = {"Relevancy", "Popularity", "Price high to low", "Price low to high", "Title A-Z", "Title Z-A"};


    SortAdapter sortAdapter;
    RecyclerView recyclerView;

    private EditText surname;


    int pos = 0;
    Button apply;

    /**
     * Static, so one value is shared by every instance. It starts as "relevance", the sort key of
     * the first entry, which is also the one entry seeded as selected.
     */
    public static String selecteditems = "relevance";

    public final static String EXTRA_NAME = "EXTRA_NAME";
    public final static String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    ImageView cancel;
    TextView backtext;

    ViewPager_Activity activity;

    public Fragment_BrandsBySearch() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflates through the activity's inflater with no parent and attachToRoot false. The
        // fragment manager attaches the returned view to the container itself.
        View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.sort_by, null, false);
        // Starts a fade-out of the navigation view; it becomes GONE only when the fade ends, not
        // at once.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);


        apply = (Button) rootView.findViewById(R.id.btn_apply);
        cancel = (ImageView) rootView.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listm);

        activity = (ViewPager_Activity) getActivity();
        backtext = (TextView) rootView.findViewById(R.id.backtext);

        // Fill the shared sort options only once
        if (ViewPager_Activity.sortList.size() == 0) {

            // Each Brands entry keeps the shown label in name and a sort key string in count, for
            // example "price_desc" for "Price high to low". The selected flag is the string "true"
            // or "false", and only this first entry starts as "true".
            Brands brands = new Brands();
            brands.setName("Relevancy");
            brands.setCount("relevance");
            brands.setIsselected("true");
            ViewPager_Activity.sortList.add(brands);

            Brands brands1 = new Brands();
            brands1.setName("Popularity");
            brands1.setCount("rating");
            brands1.setIsselected("false");
            ViewPager_Activity.sortList.add(brands1);

            Brands brands2 = new Brands();
            brands2.setName("Price high to low");
            brands2.setCount("price_desc");
            brands2.setIsselected("false");
            ViewPager_Activity.sortList.add(brands2);


            Brands brands3 = new Brands();
            brands3.setName("Price low to high");
            brands3.setCount("price_asc");
            brands3.setIsselected("false");
            ViewPager_Activity.sortList.add(brands3);


            Brands brands4 = new Brands();
            brands4.setName("Title A-Z");
            brands4.setCount("title_az");
            brands4.setIsselected("false");
            ViewPager_Activity.sortList.add(brands4);


            Brands brands5 = new Brands();
            brands5.setName("Title Z-A");
            brands5.setCount("title_za");
            brands5.setIsselected("false");
            ViewPager_Activity.sortList.add(brands5);


        }

        // The adapter gets the shared static list itself. Whatever the list holds, including
        // selection flags from earlier visits, is what gets shown.
        sortAdapter = new SortAdapter(ViewPager_Activity.sortList, activity, activity);
        recyclerView.setAdapter(sortAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));


        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the manager that holds this fragment, not a child manager.
                FragmentManager fm = getFragmentManager();
                // With an empty back stack the handler only logs, and the screen stays where it
                // is.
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

                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

            }
        });

        // Apply pops the back stack like the two back controls.
        apply.setOnClickListener(new View.OnClickListener() {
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


        return rootView;

    }

    /**
     * Pops one entry when there is one. Returns true from both branches, even when nothing was
     * popped.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");

        }
        return true;
    }

    /**
     * Fades a view in or out. For a hide, the final visibility is applied only after the fade.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        // The view's animator keeps its listener across animations. Without this
        // cancel-then-clear, a pending hide listener would run at the end of a later show and set
        // the view back to GONE.
        view.animate().cancel();
        view.animate().setListener(null);
        // For a show, visibility is set at once so the fade-in can be seen. This relies on alpha
        // still being 0 from an earlier hide.
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1).start();
            view.setVisibility(View.VISIBLE);
        } else {
            // For example, with View.GONE alpha animates to 0 and only then is the view set GONE.
            // View.INVISIBLE follows the same path.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0).start();
        }

    }
}
