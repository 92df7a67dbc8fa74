/*
 * Shows the brand filter for search results, with brand rows from the static
 * Searchfragment.brandList through a BrandAdapterSearch, and fades out the activity's navigation
 * view. The back text and the back key pop one back stack entry. They then add a new
 * SearchResultsFragment built from Searchfragment.sugges at page 0, with the
 * ProductListingFragment hidden and no back stack record. Apply pops two entries, clears focus
 * from Searchfragment.searchView and hides the soft keyboard. It then adds the same kind of
 * results fragment but records it on the back stack. State moves only through these static fields
 * of Searchfragment, which must be set before this screen is used.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BrandAdapterSearch;
import com.soltelio.waitrose.adapters.SortDepartmentSearch;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_FilterbyBrands_search extends Fragment implements IOnBackPressed {

    String[] listContent = {"ASSORTED ( 57 )", "FRESH X-PRESS ( 16 )", " MISCELLANEOUS ( 15)", "USA FRTS & VEG ( 11 )", "TESCO ( 5 )",
            "VEGETABLE - LOCAL ( 4 )", "KENYAN FRUIT&VEG ( 3 )", "DRISCOLLS ( 3 )", "GOODNESS FOODS ( 1 )", "FRUITS ( 1 )"};


    BrandAdapterSearch brandAdapter;
    SortDepartmentSearch sortDepartmentSearch;
    RecyclerView departments;
    LinearLayout brandby, sortby;
    private EditText surname;
    ListView myList;

    TextView apply;
    public final static String EXTRA_NAME = "EXTRA_NAME";
    public final static String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    ImageView cancel;
    TextView backtext;
    ViewPager_Activity activity;

    public Fragment_FilterbyBrands_search() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.filterbysearch, null, false);
        // This RecyclerView holds the brand rows.
        departments = (RecyclerView) rootView.findViewById(R.id.department);


        apply = (TextView) rootView.findViewById(R.id.btn_apply);
        cancel = (ImageView) rootView.findViewById(R.id.img_back);
        activity = (ViewPager_Activity) getActivity();
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        // The rows are whatever Searchfragment.brandList holds when this view is created; this
        // fragment does not fill it.
        brandAdapter = new BrandAdapterSearch(Searchfragment.brandList, activity, activity);
        departments.setAdapter(brandAdapter);
        departments.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        backtext = (TextView) rootView.findViewById(R.id.backtext);

        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop below runs once, so one entry is popped. The pop is queued and runs
                // before the transaction committed after it.
                FragmentManager fm = activity.getSupportFragmentManager();

                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("Title", "Search Results");
                // The current search text stored in Searchfragment.sugges becomes the keyword of
                // the new results screen.
                bundle1.putString("keyword", Searchfragment.sugges);
                bundle1.putString("catid", "0");
                bundle1.putInt("Page", 0);

                Fragment fragment = new SearchResultsFragment();
                fragment.setArguments(bundle1);
                // add, not replace: the results fragment goes over frame_container while the
                // listing found by tag is only hidden. With no back stack record, back does not
                // undo this step.
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().
                        findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, fragment, "SearchResultsFragment").commit();


            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = activity.getSupportFragmentManager();

                // Two passes pop two back stack entries. Clearing focus, hiding the navigation
                // view and hiding the keyboard are repeated on each pass.
                for (int i = 0; i < 2; ++i) {
                    fm.popBackStack();
                    Searchfragment.searchView.clearFocus();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                    hideKeyboard(activity);

                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("Title", "Search Results");
                bundle1.putString("keyword", Searchfragment.sugges);
                bundle1.putString("catid", "0");
                bundle1.putInt("Page", 0);

                Fragment fragment = new SearchResultsFragment();
                fragment.setArguments(bundle1);
                // Unlike the back text path, this transaction is on the back stack, so back
                // removes the results and shows the hidden listing again.
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().
                        findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, fragment, "SearchResultsFragment").
                        addToBackStack(null).commit();


            }
        });

        return rootView;

    }

    /**
     * Same steps as the back text handler. Returns true after the new results fragment is
     * committed.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = activity.getSupportFragmentManager();

        for (int i = 0; i < 1; ++i) {
            fm.popBackStack();
        }
        Bundle bundle1 = new Bundle();
        bundle1.putString("Title", "Search Results");
        bundle1.putString("keyword", Searchfragment.sugges);
        bundle1.putString("catid", "0");
        bundle1.putInt("Page", 0);

        Fragment fragment = new SearchResultsFragment();
        fragment.setArguments(bundle1);
        activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().
                findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, fragment, "SearchResultsFragment").commit();

        return true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Same fade helper as in the other filter fragments.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0).start();
        }

    }

    /**
     * Hides the soft keyboard through the window of the view that has focus now. If no view has
     * focus, it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was first shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
