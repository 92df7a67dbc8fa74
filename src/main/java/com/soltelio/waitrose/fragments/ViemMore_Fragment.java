/*
 * Shows offered products in a paged grid. The first request is for the "Page" argument plus one,
 * and each later page is asked for when the grid's last item comes into view. getOffers raises
 * isloading while a request runs and reads the reply's "next" to learn whether more pages exist.
 * Page 1 builds a new adapter; later pages are appended to the static one.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ViewMoreBuyTheseIngredientsAdapter;
import com.soltelio.waitrose.adapters.Weekely_Offers_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONObject;

import java.util.List;

/**
 * "View more" of the home screen's weekly offers: every product on offer in a grid of cards, 15 a
 * page, the next page loaded when the user scrolls to the end.
 */
public class ViemMore_Fragment extends Fragment {
    /**
     * Static, and set only when page 1 arrives; every later page is appended to whatever adapter
     * this holds.
     */
    public static ViewMoreBuyTheseIngredientsAdapter department_productlisting_adapter;
    public static TextView badges;
    ViewPager_Activity activity;
    GridView gridview;
    /**
     * The last page number requested; it is pre-incremented before each request.
     */
    int page = 0;
    /**
     * isloading blocks a second request while one is running. next turns false once a reply's
     * "next" is empty, which stops further paging.
     */
    boolean isloading = false, next = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gridandlinear_layout, container, false);
        activity = (ViewPager_Activity) getActivity();
        ((TextView) view.findViewById(R.id.catname)).setText(getArguments().getString("Title"));
        ((TextView) view.findViewById(R.id.titles)).setText(getArguments().getString("Title"));
        badges = Home_Fragment.basket(this, view, R.id.img_cart, R.id.badges);
        view.findViewById(R.id.filtersort).setVisibility(View.GONE);
        view.findViewById(R.id.img_menu).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(R.id.backtext).setOnClickListener(v -> getFragmentManager().popBackStack());
        gridview = view.findViewById(R.id.gr_gridView);
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                // first + visible >= total means the last item is on screen. For example, first 6,
                // visible 9, total 15 asks for the next page. total >= 15 stops a grid shorter
                // than one page, say 9 items, from asking again.
                if (first + visible >= total && total >= 15 && !isloading && next) {
                    getOffers(++page);
                }
            }
        });
        // With a "Page" of 0 the first request below is page 1, which is the request that creates
        // the adapter.
        page = getArguments().getInt("Page");
        getOffers(++page);
        return view;
    }

    private void getOffers(int pages) {
        isloading = true;
        // page_size 15 matches the 15 tested in onScroll.
        ShopCalls.get(activity, Constants.GetOffers + "?page=" + pages + "&page_size=15", body -> {
            JSONObject reply = new JSONObject(body);
            List<Products> products = Home_Fragment.products(reply.getJSONArray("results"));
            // optString gives "" for an absent "next", which ends paging.
            next = !reply.optString("next").equals("");
            // Only the reply for page 1 replaces the grid's adapter, as a Weekely_Offers_Adapter
            // held in the ViewMoreBuyTheseIngredientsAdapter field.
            if (pages == 1) {
                department_productlisting_adapter = new Weekely_Offers_Adapter(activity, products, activity);
                gridview.setAdapter(department_productlisting_adapter);
            } else {
                department_productlisting_adapter.addProduct(products);
                department_productlisting_adapter.notifyDataSetChanged();
            }
            // isloading is cleared only here, after a reply has been handled.
            isloading = false;
        });
    }
}
