/*
 * Shows the sort-order choices for the department product listing in a RecyclerView through
 * SortAdapter, backed by the static ViewPager_Activity.sortList, which is filled with six options
 * whenever it is empty. Apply pops this screen and replaces the frame container with a new
 * DepartmentProductListing_Fragment built from that fragment's static Query, mainid and Title,
 * starting at page 0. Back, the back text and the cancel image each pop the back stack. Every path
 * keeps the activity's bottom navigation hidden.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SortAdapter;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class SortbySingle extends Fragment implements IOnBackPressed {
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    RecyclerView recyclerView;
    ViewPager_Activity activity;
    SortAdapter sortAdapter;
    ImageView cancel;
    /**
     * Public static default sort key; it matches the key of the first option seeded below.
     */
    public static String selecteditems = "relevance";
    private EditText surname;
    TextView apply, backtext;
    int pos = 0;
    /**
     * Display labels in the same order as the names seeded into sortList.
     */
    String[] listContent = new String[]{"Relevancy", "Popularity", "Price high to low", "Price low to high", "Title A-Z", "Title Z-A"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.sort_by, null, false);
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        apply = view.findViewById(R.id.btn_apply);
        cancel = view.findViewById(R.id.img_back);
        recyclerView = view.findViewById(R.id.listm);
        activity = (ViewPager_Activity) getActivity();
        backtext = view.findViewById(R.id.backtext);
        // Seeds only when the list is empty, so a choice made earlier survives reopening this
        // screen. Brands is reused here: name is the label, count holds the sort key (for example
        // "price_desc"), and isselected is the text "true" or "false", with Relevancy preselected.
        if (ViewPager_Activity.sortList.size() == 0) {
            Brands filldata = new Brands();
            filldata.setName("Relevancy");
            filldata.setCount("relevance");
            filldata.setIsselected("true");
            ViewPager_Activity.sortList.add(filldata);
            Brands filldata1 = new Brands();
            filldata1.setName("Popularity");
            filldata1.setCount("rating");
            filldata1.setIsselected("false");
            ViewPager_Activity.sortList.add(filldata1);
            Brands filldata2 = new Brands();
            filldata2.setName("Price high to low");
            filldata2.setCount("price_desc");
            filldata2.setIsselected("false");
            ViewPager_Activity.sortList.add(filldata2);
            Brands filldata3 = new Brands();
            filldata3.setName("Price low to high");
            filldata3.setCount("price_asc");
            filldata3.setIsselected("false");
            ViewPager_Activity.sortList.add(filldata3);
            Brands filldata4 = new Brands();
            filldata4.setName("Title A-Z");
            filldata4.setCount("title_az");
            filldata4.setIsselected("false");
            ViewPager_Activity.sortList.add(filldata4);
            Brands filldata5 = new Brands();
            filldata5.setName("Title Z-A");
            filldata5.setCount("title_za");
            filldata5.setIsselected("false");
            ViewPager_Activity.sortList.add(filldata5);
        }

        sortAdapter = new SortAdapter(ViewPager_Activity.sortList, activity, activity);
        recyclerView.setAdapter(sortAdapter);
        // Lays the six options out in a vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back stack entry; with an empty stack only a log line is written
                // and the screen stays.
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
        // Same behaviour as the back text: hides the navigation and pops one entry if the stack
        // has any.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = activity.getSupportFragmentManager();
                // The loop runs once, popping one entry (this sort screen). popBackStack is
                // queued, so the pop runs before the replace committed below.
                for (int i = 0; i < 1; i++) {
                    manager.popBackStack();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                }
                Bundle calldata = new Bundle();
                // The listing's arguments are rebuilt from static fields of
                // DepartmentProductListing_Fragment, so those fields must still hold the current
                // listing's values.
                if (!DepartmentProductListing_Fragment.Query.equals("")) {
                    calldata.putString("Query", DepartmentProductListing_Fragment.Query);
                } else {
                    calldata.putString("Query", "");
                }
                calldata.putString("message", DepartmentProductListing_Fragment.mainid);
                calldata.putString("Title", DepartmentProductListing_Fragment.Title);
                // Page 0 makes the rebuilt listing start again from its first page under the new
                // order.
                calldata.putInt("Page", 0);
                // Keeps the activity's mainid and mainname in step with the listing being
                // reopened.
                ViewPager_Activity.mainid = DepartmentProductListing_Fragment.mainid;
                ViewPager_Activity.mainname = DepartmentProductListing_Fragment.Title;
                Fragment currentFragment2 = new DepartmentProductListing_Fragment();
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                // replace() removes whatever is in frame_container. This transaction is not added
                // to the back stack, so back from the new listing does not return here.
                ft2.replace(R.id.frame_container, currentFragment2, "ProductListingFragment");
                currentFragment2.setArguments(calldata);
                ft2.commit();
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {

            Log.i("ViewPager_Activity", "popping backstack");
            fm.popBackStack();

        } else {

            Log.i("ViewPager_Activity", "nothing on backstack, calling super");

        }
        return true;
    }

    /**
     * Same fade logic as in Searchfragment: cancel and clear the listener, then fade in at once or
     * fade out and set the visibility at the end.
     */
    public static void animateViewVisibility(View view, int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Hides the navigation again whenever the view state is restored, such as when the screen
        // is recreated.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
    }
}
