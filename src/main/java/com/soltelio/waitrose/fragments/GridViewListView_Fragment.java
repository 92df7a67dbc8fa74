/*
 * Builds the departments screen. It shows the bottom navigation and wires the header basket. It
 * then fetches the category tree and lists what Home_Fragment.departments picks from it, the three
 * specials first.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ListviewAdapter_Stores;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONArray;

/** The departments screen: the special collections and every department, each opening its listing. */
public class GridViewListView_Fragment extends Fragment {
    /**
     * Public and static, and reassigned to this screen's header badge each time the view is built.
     */
    public static TextView badges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departments, container, false);
        ViewPager_Activity activity = (ViewPager_Activity) getActivity();
        DepartmentProductListing_Fragment.animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        badges = Home_Fragment.basket(this, view, R.id.img_cart, R.id.badges);
        ListView list = view.findViewById(R.id.lv_listm);
        // The list stays empty until the categories reply arrives. The array is parsed in the
        // callback, so a reply without the expected fields throws there and no adapter is set.
        ShopCalls.get(activity, Constants.GetCategories, body -> list.setAdapter(new ListviewAdapter_Stores(Home_Fragment.departments(new JSONArray(body)), activity)));
        return view;
    }
}
