/*
 * Shows the search filter screen: a list built from the shared Searchfragment.subCategoryList,
 * plus entries that open the sort and brand screens on top of it. Every way out of the screen runs
 * the same sequence: the back arrow, the back label, apply and the system back key. That sequence
 * pops this screen, drops focus from the search box, keeps the bottom navigation hidden, closes
 * the keyboard, then opens a fresh SearchResultsFragment for the keyword in Searchfragment.sugges.
 * The sort and brand entries stack their screen without popping this one, so it stays on the back
 * stack beneath them.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SortDepartmentSearch;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_FilterbySearch extends Fragment implements IOnBackPressed {

    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    private EditText surname;
    ImageView cancel;
    TextView apply;
    RecyclerView recyclerView;
    ViewPager_Activity activity;
    LinearLayout sortby, deprtmentby;
    TextView backtext;
    FrameLayout crt;
    ImageView img;

    /**
     * Adapter over the static Searchfragment.subCategoryList, so the rows come from whatever the
     * search screen last put in that list.
     */
    SortDepartmentSearch department_adapter;

    String[] listContent = {"ASSORTED ( 57 )", "FRESH X-PRESS ( 16 )",
            " MISCELLANEOUS ( 15)", "USA FRTS & VEG ( 11 )", "TESCO ( 5 )",
            "VEGETABLE - LOCAL ( 4 )", "KENYAN FRUIT&VEG ( 3 )",
            "DRISCOLLS ( 3 )", "GOODNESS FOODS ( 1 )","FRUITS ( 1 )"};

    ListView myList;

    public Fragment_FilterbySearch() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no parent; the returned root is attached to
        // the container by the fragment manager, not here.
        View view = getActivity().getLayoutInflater().inflate(R.layout.filterbysearches, null, false);
        apply = (TextView) view.findViewById(R.id.btn_apply);
        cancel = (ImageView) view.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) view.findViewById(R.id.listm);
        // The cast has no check, so this screen can only be hosted by ViewPager_Activity; any
        // other host throws ClassCastException here.
        activity = (ViewPager_Activity) getActivity();

        department_adapter = new SortDepartmentSearch(Searchfragment.subCategoryList, activity, activity);
        recyclerView.setAdapter(department_adapter);
        // Starts a fade-out of the bottom navigation; it becomes GONE only when the fade ends.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        sortby = (LinearLayout) view.findViewById(R.id.sortby);
        backtext = (TextView) view.findViewById(R.id.backtext);
        deprtmentby = (LinearLayout) view.findViewById(R.id.departmentby);
        crt = (FrameLayout) view.findViewById(R.id.crt);
        img = (ImageView) view.findViewById(R.id.img);
        crt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loop runs exactly once, so one back stack entry, this screen, is popped.
                // popBackStack only queues the pop, and the commit below is queued after it, so
                // the pop is carried out first.
                FragmentManager fm = activity.getSupportFragmentManager();
                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    Searchfragment.searchView.clearFocus();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                    hideKeyboard(activity);
                }

                // catid is fixed at "0" and Page at 0 on every exit; only the keyword varies, read
                // from the static Searchfragment.sugges at the moment of the click.
                Bundle args = new Bundle();
                args.putString("Title", "Search Results");
                args.putString("keyword", Searchfragment.sugges);
                args.putString("catid", "0");
                args.putInt("Page", 0);

                Fragment frag = new SearchResultsFragment();
                frag.setArguments(args);

                // The fragment tagged ProductListingFragment is hidden rather than removed, so it
                // keeps its state. The results screen is added with its own back stack entry, so
                // going back reverses the transaction and shows the hidden fragment again.
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, frag, "SearchResultsFragment").addToBackStack(null).commit();


            }
        });

        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back label: the same exit sequence as the back arrow, step for step.
                FragmentManager fm = activity.getSupportFragmentManager();
                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    Searchfragment.searchView.clearFocus();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                    hideKeyboard(activity);
                }

                Bundle args = new Bundle();
                args.putString("Title", "Search Results");
                args.putString("keyword", Searchfragment.sugges);
                args.putString("catid", "0");
                args.putInt("Page", 0);

                Fragment frag = new SearchResultsFragment();
                frag.setArguments(args);

                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, frag, "SearchResultsFragment").addToBackStack(null).commit();


            }
        });
        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sort screen over this one without popping it first, so this screen
                // stays on the back stack; the sort screen's apply pops two entries to remove
                // both.
                Fragment_SortbySearch fragment = new Fragment_SortbySearch();
                // getFragmentManager() is the manager this fragment was added to, so the sort
                // screen lands in the same frame_container as the rest.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"));
                ft.add(R.id.frame_container, fragment, "Fragment_SortBy");
                ft.addToBackStack(null);
                ft.commit();


            }
        });

        deprtmentby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the brand filter screen the same way, tagged
                // Fragment_FilterbyBrands_search, leaving this screen beneath it.
                Fragment_FilterbyBrands_search fragment = new Fragment_FilterbyBrands_search();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"));
                ft.add(R.id.frame_container, fragment, "Fragment_FilterbyBrands_search");
                ft.addToBackStack(null);
                ft.commit();


            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Apply leaves the same way as back; the list state is not read here, and the
                // results screen gets only the keyword and the fixed arguments.
                FragmentManager fm = activity.getSupportFragmentManager();
                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    Searchfragment.searchView.clearFocus();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                    hideKeyboard(activity);
                }
                Bundle args = new Bundle();
                args.putString("Title", "Search Results");
                args.putString("keyword", Searchfragment.sugges);
                args.putString("catid", "0");
                args.putInt("Page", 0);

                Fragment frag = new SearchResultsFragment();
                frag.setArguments(args);
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, frag, "SearchResultsFragment").addToBackStack(null).commit();


            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // System back runs the same sequence as the back arrow, so pressing back also opens a new
        // results screen.
        FragmentManager fm = activity.getSupportFragmentManager();
        for (int i = 0; i < 1; ++i) {
            fm.popBackStack();
            Searchfragment.searchView.clearFocus();
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            hideKeyboard(activity);
        }

        Bundle args = new Bundle();
        args.putString("Title", "Search Results");
        args.putString("keyword", Searchfragment.sugges);
        args.putString("catid", "0");
        args.putInt("Page", 0);

        Fragment frag = new SearchResultsFragment();
        frag.setArguments(args);

        activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment")).add(R.id.frame_container, frag, "SearchResultsFragment").addToBackStack(null).commit();


        // Returns true on every call, after the results transaction has been queued.
        return true;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling and clearing the listener first stops an earlier fade-out's end callback from
        // setting GONE on a view that is now being shown. The view's animator would otherwise keep
        // that listener across animations.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            // The view is made visible at once, so the fade-in to alpha 1 is seen from wherever
            // alpha currently stands.
            view.setVisibility(View.VISIBLE);
        } else {
            // The requested visibility is applied only when the fade ends, so the view keeps its
            // space while fading. Example: GONE is passed, alpha runs to 0, then the view is set
            // GONE.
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
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED. The window
        // token comes from whichever view holds focus, and with no focused view the call is
        // skipped.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
