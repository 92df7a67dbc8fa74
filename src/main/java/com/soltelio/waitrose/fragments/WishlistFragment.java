/*
 * Loads the user's wishlists in one request and lists them in a RecyclerView, showing the empty
 * view when none come back. A signed-out user gets the inflated view with no request sent. Each
 * reply item becomes a Wishlists through WishlistSheets.wishlist and then gets its edit
 * permission, participants permission and owner name set. The adapter receives the activity twice,
 * once as context and once as its third argument.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.WishLists_ShowAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.soltelio.waitrose.javaClasses.WishlistSheets;
import com.soltelio.waitrose.javaClasses.Wishlists;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The bottom bar's "Lists": the wishlists the user owns or shares (WishLists_ShowAdapter), each
 * opening its products, with a menu to edit, share or delete it. Deleting re-attaches this screen,
 * which loads the lists again.
 */
public class WishlistFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishlists, container, false);
        ViewPager_Activity activity = (ViewPager_Activity) getActivity();
        // Makes the bottom navigation bar visible whenever this screen is created.
        SearchResultsFragment.animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        View empty = view.findViewById(R.id.empty);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // A guest returns here before any request, so the list stays blank and the empty view
        // keeps its layout state.
        if (!ShopCalls.signedIn(activity)) {
            return view;
        }
        // Only page 1 with a page_size of 100 is requested, and "next" is never read, so lists
        // beyond the first hundred are not shown.
        HttpUrl url = HttpUrl.parse(Constants.Getwishlists).newBuilder()
                .addQueryParameter("page", "1")
                .addQueryParameter("page_size", "100")
                .build();
        ShopCalls.get(activity, url, true, body -> {
            List<Wishlists> lists = new ArrayList<>();
            JSONArray results = new JSONObject(body).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                Wishlists list = WishlistSheets.wishlist(item);
                // getString throws when any of these three keys is missing, which ends the
                // callback before the adapter or the empty view is set.
                list.setIs_allowed_to_edit(item.getString("is_allowed_to_edit"));
                list.setParticipants_permission(item.getString("participants_permission"));
                list.setOwner_name(item.getString("owner_name"));
                lists.add(list);
            }
            // The empty view is shown only after a reply has been parsed; a reply with zero
            // results shows it.
            empty.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            recycler.setAdapter(new WishLists_ShowAdapter(activity, lists, activity));
        });
        return view;
    }
}
