/*
 * Shows the brand filter screen for a department listing, with brand rows from the static
 * ViewPager_Activity.brandList, and keeps the activity's navigation view faded out. The back icon,
 * the back text, apply and the back key all run the same steps. They pop one back stack entry and
 * build a fresh DepartmentProductListing_Fragment from the static mainid, Title and Query of that
 * class, at page 0. That fragment replaces the contents of frame_container under the tag
 * "ProductListingFragment". The sort row instead opens Fragment_SortBy on top of the hidden
 * listing. All state comes through those static fields, so they must already be set before any of
 * these handlers run.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.soltelio.waitrose.adapters.BrandAdapter;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

public class Fragment_FilterBy extends Fragment implements IOnBackPressed {

    String[] listContent = {"ASSORTED ( 57 )", "FRESH X-PRESS ( 16 )", " MISCELLANEOUS ( 15)", "USA FRTS & VEG ( 11 )", "TESCO ( 5 )",
            "VEGETABLE - LOCAL ( 4 )", "KENYAN FRUIT&VEG ( 3 )", "DRISCOLLS ( 3 )", "GOODNESS FOODS ( 1 )", "FRUITS ( 1 )"};


    BrandAdapter brandAdapter;
    RecyclerView recyclerView;
    LinearLayout deprtmentby, sortby;
    private EditText surname;
    ListView myList;

    TextView apply;
    public final static String EXTRA_NAME = "EXTRA_NAME";
    public final static String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    ImageView cancel;
    TextView backtext;
    ViewPager_Activity activity;

    public Fragment_FilterBy() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.filterby, null, false);

        apply = (TextView) rootView.findViewById(R.id.btn_apply);
        cancel = (ImageView) rootView.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listm);

        activity = (ViewPager_Activity) getActivity();


        // The rows are whatever ViewPager_Activity.brandList holds when this view is created. This
        // fragment never fills that list.
        brandAdapter = new BrandAdapter(ViewPager_Activity.brandList, activity, activity);
        recyclerView.setAdapter(brandAdapter);
        // The navigation view is faded out here and again on every return path below, so it stays
        // hidden while filter screens are on top.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        sortby = (LinearLayout) rootView.findViewById(R.id.sortby);

        backtext = (TextView) rootView.findViewById(R.id.backtext);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the activity's own support manager, so the pop acts on the activity-level
                // back stack.
                FragmentManager fm = activity.getSupportFragmentManager();

                // The loop body runs once, so exactly one entry is popped. popBackStack is queued,
                // not immediate. The replace committed below is queued after it, so the pop runs
                // first.
                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                }
                Bundle bundle1 = new Bundle();
                // DepartmentProductListing_Fragment.Query must be non-null here. An empty query is
                // passed as "". Any other value is passed as the stored
                // text.
                if (DepartmentProductListing_Fragment.Query.equals("")) {
                    bundle1.putString("Query", "");
                } else {
                    bundle1.putString("Query", DepartmentProductListing_Fragment.Query);
                }
                // The department id travels under the key "message", with the title under "Title".
                bundle1.putString("message", DepartmentProductListing_Fragment.mainid);
                bundle1.putString("Title", DepartmentProductListing_Fragment.Title);
                // Page 0 makes the rebuilt listing start again from its first page.
                bundle1.putInt("Page", 0);
                // Keeps the activity's mainid and mainname equal to the values handed to the new
                // listing.
                ViewPager_Activity.mainid = DepartmentProductListing_Fragment.mainid;
                ViewPager_Activity.mainname = DepartmentProductListing_Fragment.Title;
                // A new instance, not the earlier one. replace removes whatever is in
                // frame_container, and the reused tag lets later
                // findFragmentByTag("ProductListingFragment") calls, as in the sort handler, find
                // this one.
                Fragment fragment = new DepartmentProductListing_Fragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment, "ProductListingFragment");
                // Setting arguments after replace but before commit still works, because the
                // fragment is not attached until the commit runs.
                fragment.setArguments(bundle1);
                // Not added to the back stack, so back from the rebuilt listing does not return to
                // this filter screen.
                fragmentTransaction.commit();
            }
        });

        // Same steps as the back icon handler above.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = activity.getSupportFragmentManager();

                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                }
                Bundle bundle1 = new Bundle();
                if (DepartmentProductListing_Fragment.Query.equals("")) {
                    bundle1.putString("Query", "");
                } else {
                    bundle1.putString("Query", DepartmentProductListing_Fragment.Query);
                }
                bundle1.putString("message", DepartmentProductListing_Fragment.mainid);
                bundle1.putString("Title", DepartmentProductListing_Fragment.Title);
                bundle1.putInt("Page", 0);
                ViewPager_Activity.mainid = DepartmentProductListing_Fragment.mainid;
                ViewPager_Activity.mainname = DepartmentProductListing_Fragment.Title;
                Fragment fragment = new DepartmentProductListing_Fragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment, "ProductListingFragment");
                fragment.setArguments(bundle1);
                fragmentTransaction.commit();
            }
        });

        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the manager that holds this fragment, while the hide below looks up the
                // listing through the activity's manager.
                FragmentManager fm = getFragmentManager();

                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                Fragment fragment = new Fragment_SortBy();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The listing found by its tag is hidden rather than removed, so it keeps its
                // state. This filter fragment is neither hidden nor removed.
                fragmentTransaction.hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"));
                fragmentTransaction.add(R.id.frame_container, fragment, "Fragment_SortBy");
                // Recorded on the back stack, so popping it removes the sort screen and shows the
                // listing again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();


            }
        });

        // Apply leaves the same way as the back controls; it passes no filter data of its own
        // beyond the static fields.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FragmentManager fm = activity.getSupportFragmentManager();

                for (int i = 0; i < 1; ++i) {
                    fm.popBackStack();
                    animateViewVisibility(ViewPager_Activity.navView, View.GONE);
                }
                Bundle bundle1 = new Bundle();
                if (DepartmentProductListing_Fragment.Query.equals("")) {
                    bundle1.putString("Query", "");
                } else {
                    bundle1.putString("Query", DepartmentProductListing_Fragment.Query);
                }
                bundle1.putString("message", DepartmentProductListing_Fragment.mainid);
                bundle1.putString("Title", DepartmentProductListing_Fragment.Title);
                bundle1.putInt("Page", 0);
                ViewPager_Activity.mainid = DepartmentProductListing_Fragment.mainid;
                ViewPager_Activity.mainname = DepartmentProductListing_Fragment.Title;
                Fragment fragment = new DepartmentProductListing_Fragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment, "ProductListingFragment");
                fragment.setArguments(bundle1);
                fragmentTransaction.commit();
            }
        });

        return rootView;

    }

    /**
     * Same steps as the apply handler; the order of the Bundle puts does not matter. Always
     * returns true.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = activity.getSupportFragmentManager();

        for (int i = 0; i < 1; ++i) {
            fm.popBackStack();
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        }
        Bundle bundle1 = new Bundle();

        bundle1.putString("message", DepartmentProductListing_Fragment.mainid);
        bundle1.putString("Title", DepartmentProductListing_Fragment.Title);
        bundle1.putInt("Page", 0);
        if (DepartmentProductListing_Fragment.Query.equals("")) {
            bundle1.putString("Query", "");
        } else {
            bundle1.putString("Query", DepartmentProductListing_Fragment.Query);
        }
        ViewPager_Activity.mainid = DepartmentProductListing_Fragment.mainid;
        ViewPager_Activity.mainname = DepartmentProductListing_Fragment.Title;
        Fragment fragment = new DepartmentProductListing_Fragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment, "ProductListingFragment");
        fragment.setArguments(bundle1);
        fragmentTransaction.commit();
        return true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Both branches fade the navigation view out, so it stays hidden when this fragment is shown
     * again, for example after the sort screen is popped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        } else {
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Same fade helper as in Fragment_BrandsBySearch: it cancels and clears the animator first,
     * shows at once, and hides only when the fade ends.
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
}
