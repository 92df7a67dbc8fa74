/*
 * Keeps one fragment at a time in frame_container. Top-level screens are shown after the whole
 * back stack is popped, so they become the root and back from them leaves the activity. Account
 * screens are pushed on top, so back returns to the screen below. On first creation Home is shown,
 * and then either Profile or Cart may be pushed above it. The back key is offered to the current
 * fragment first through IOnBackPressed.
 */
package com.soltelio.waitrose.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.MyAddress_Fragment;
import com.soltelio.waitrose.fragments.MyOrders_Fragment;
import com.soltelio.waitrose.fragments.PreferenceFragment;
import com.soltelio.waitrose.fragments.ProfileDetailFragment;
import com.soltelio.waitrose.fragments.PromoCode_Fragment;
import com.soltelio.waitrose.fragments.Recipes_NewFragment;
import com.soltelio.waitrose.fragments.SavedCardsFragment;
import com.soltelio.waitrose.fragments.ShoppingCart_fragment;
import com.soltelio.waitrose.fragments.WishlistFragment;
import com.soltelio.waitrose.javaClasses.DataBaseHelper;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of every screen. Fragments go into frame_container; the bottom bar opens the top-level
 * screens, its account item a menu of the account screens. The statics carry the state that the
 * screens and their adapters share.
 */
public class ViewPager_Activity extends AppCompatActivity {

    /**
     * Replaced by a new helper on each onCreate; fragments reach it through this static.
     */
    public static DataBaseHelper dbHelper;
    public static BottomNavigationView navView;
    /** Which list opened the wishlist sheet, so its reply goes back to that list. */
    public static int FavActivity, Listposition;
    public static Products favproducts;
    /**
     * addedSort is reset to the single key "relevance" in onCreate; addedbrand and the two Brands
     * lists are not reset here.
     */
    public static ArrayList<String> addedSort = new ArrayList<>(), addedbrand = new ArrayList<>();
    public static ArrayList<Brands> sortList = new ArrayList<>(), brandList = new ArrayList<>();
    public static List<SubCategory> lastsubCategories = new ArrayList<>();
    /**
     * mainid and mainname start as ""; Prd_ID, LocationPk and type stay null until something
     * assigns them.
     */
    public static String mainid = "", mainname = "", Prd_ID, LocationPk, type;
    /** "true" when the thank-you screen asked to open the profile. */
    public static String RiderectToUpdateProfile = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        dbHelper = new DataBaseHelper(this);
        // Clearing before adding keeps exactly one default sort key, even though the list is
        // static and outlives earlier hosts.
        addedSort.clear();
        addedSort.add("relevance");
        navView = findViewById(R.id.navView);
        // The handler returns true for every item, so the tapped item, the account item too, is
        // shown as selected.
        navView.setOnItemSelectedListener(this::openTopLevel);
        // After recreation the FragmentManager restores the fragments itself, so adding them again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            show(new Home_Fragment(), "Home_Fragment", false);
            if (RiderectToUpdateProfile.equals("true")) {
                // The flag is reset before use, so the profile opens only once per request.
                RiderectToUpdateProfile = "false";
                show(new ProfileDetailFragment(), "ProfileDetailFragment", true);
            } else if (getIntent().getBooleanExtra("cart", false)) { // after a declined card payment
                show(new ShoppingCart_fragment(), "ShoppingCart_fragment", true);
            }
        }
    }

    private boolean openTopLevel(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_home) {
            show(new Home_Fragment(), "Home_Fragment", false);
        } else if (id == R.id.navigation_departments) {
            show(new GridViewListView_Fragment(), "GridViewListView_Fragment", false);
        } else if (id == R.id.navigation_recipes) {
            show(new Recipes_NewFragment(), "Recipes_NewFragment", false);
        } else if (id == R.id.navigation_lists) {
            show(new WishlistFragment(), "WishlistFragment", false);
        } else {
            // Any item id that isn't one of the four above opens the account popup, anchored to
            // the bottom bar.
            PopupMenu account = new PopupMenu(this, navView);
            account.inflate(R.menu.account);
            account.setOnMenuItemClickListener(this::openAccountScreen);
            account.show();
        }
        return true;
    }

    private boolean openAccountScreen(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.account_orders) {
            show(new MyOrders_Fragment(), "MyOrders_Fragment", true);
        } else if (id == R.id.account_addresses) {
            show(new MyAddress_Fragment(), "MyAddress_Fragment", true);
        } else if (id == R.id.account_profile) {
            show(new ProfileDetailFragment(), "ProfileDetailFragment", true);
        } else if (id == R.id.account_preferences) {
            show(new PreferenceFragment(), "PreferenceFragment", true);
        } else if (id == R.id.account_cards) {
            show(new SavedCardsFragment(), "SavedCardsFragment", true);
        } else {
            show(new PromoCode_Fragment(), "PromoCode_Fragment", true);
        }
        return true;
    }

    private void show(Fragment fragment, String tag, boolean addToBackStack) {
        if (!addToBackStack) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry. For
            // example, Home, then Orders pushed, then a tap on Departments: Orders is popped and
            // Departments replaces it, so back then exits.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, tag);
        if (addToBackStack) {
            // No name is given; top-level screens pop the stack by clearing all of it, not by
            // name.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** The back key goes first to the screen on top, if it handles it. */
    @Override
    public void onBackPressed() {
        // This is the fragment currently in the container, or null if there is none.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The fragment returns true when it handled back; otherwise the default runs, which pops
        // the back stack or finishes the activity.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
