/*
 * Shows one recipe's detail screen and lets a signed-in user save the recipe or put its
 * ingredients in the cart. onCreateView reads the recipe key and texts from the fragment
 * arguments, wires the buttons and calls getRecipesDetail. That call's callback parses
 * ingredients, steps and nutrition into public static lists and fields, then builds the three-tab
 * pager on the main thread. The ingredients sheet sends the product keys of checked rows to
 * addISelectedIngredientstoCart, while the save controls call addToFavRecipe or RemoveFavRecipes
 * and record the outcome in the activity's dbHelper. Each request builds its own OkHttp client and
 * shows the shared progress dialog.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BottomIngredientsAdapter;
import com.soltelio.waitrose.adapters.IngredientsListingNewAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.SlidingTabLayout;
import com.soltelio.waitrose.javaClasses.ViewPagerAdapter;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOnBackPressed so the host activity can pass it the back key. Most of its state sits
 * in public static fields, so creating a second instance overwrites the key, texts and lists the
 * first one parsed, and any other class reading them sees the newest values.
 */
public class Recipes_Single_Fragment extends Fragment implements IOnBackPressed {
    /**
     * Argument key for the shared-element transition name; newInstance stores it and onCreateView
     * copies it onto the main image before the postponed transition is started.
     */
    private static final String EXTRA_TRANSITION_NAME = "transition_name";
    private static final String TAG = "FragmentActivity";
    /**
     * Preferences file holding the sign-in TOKEN and the cartcount written after cart calls; a
     * TOKEN equal to "0", which is also the default when nothing is stored, is treated as signed
     * out by every button handler here.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    /**
     * Filled from the arguments in onCreateView. Pk is the path segment for the detail request and
     * the key sent by the save, remove and cart calls. isFav is the text "true" or something else,
     * and only "true" (any case) shows the saved state.
     */
    public static String Pk, Title, ShortDesc, image, isFav, header;
    public static TextView title;
    TextView recipestatus, recipestatussaved, backtext;
    AppCompatImageView img_fav_white, img_fav_black, smallimage;
    ImageView img_back;
    /**
     * Static and replaced by a new CustomProgressBar at the start of every request, so callbacks
     * dismiss whichever instance the field holds when they run, and the ingredients button
     * dismisses it too.
     */
    private static CustomProgressBar progressBar;
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    /**
     * Rebuilt by getRecipesDetail: categoryLists gets one entry per ingredient, categoryLists2
     * only ingredients backed by a product, categoryList1 one per instruction step, and
     * NutritionList the nutrition rows. The ingredients button later replaces categoryLists2 with
     * only the rows that are still checked.
     */
    public static List<Ingredients> categoryLists, NutritionList, categoryList1, categoryLists1, categoryLists2, IngredientsList;
    List<Category> categoryList;
    /**
     * Tab titles handed to ViewPagerAdapter together with the page count 3, so the two must stay
     * in step.
     */
    CharSequence[] Titles = {"Ingredients", "Directions", "Nutritional Facts"};
    /**
     * Static views and strings for the recipe facts; the strings are set from the detail response
     * on the OkHttp thread and copied into the views later on the main thread.
     */
    public static TextView tit, servingno, preptime, cooktime, cusine, createdby, prep_diff;
    public static String images, servingno_, preptime_, cooktime_, cusine_, prep_diff_,
            createdby_;
    CollapsingToolbarLayout ll;
    public static LinearLayout Ingredients;
    public static LinearLayout nutrition, cooking, basic, Info;
    public static TextView item_txt;
    public static TextView showIngredients;
    ListView listView;
    public static ListView nutritionallist, cookinglistview, recyclerViewingredients;
    AppCompatImageView mainimage;
    RecyclerView recyclerView;
    public static TextView shortdesc;
    /**
     * Parallel per-ingredient lists filled in getRecipesDetail. The upper-case ones gain an entry
     * for every ingredient, including those with no product, and the added* ones only for
     * product-backed ingredients. The send button reuses addedName and addedQty for the keys and
     * quantities of the checked rows.
     */
    public static ArrayList<String> addedPK, addedQty, addedName, addedDESC, addedIMG, addedAMOUNT, addedUOM, addedstar,
            addedNEW_PRICE, addedFAV, addedhinttitle, addedOrigin, addedhint, addedOrganic, AMOUNT, FAV, UOM, NEW_PRICE, IMG, DESC, STAR, ORIGIN, HINT, ORGANIC, PK;
    /**
     * Positions, in ingredient order, of ingredients that have no product, and a static counter
     * incremented once for each such ingredient as it is parsed.
     */
    public static List<Integer> nonavailableposition;
    public static int nonavailable;
    /**
     * Product key and amount per ingredient, with "0" and "" stored for ingredients that have no
     * product, so positions match categoryLists.
     */
    public static ArrayList<String> CheckedQty, CheckedName;
    List<Recipes> productsList;
    Boolean listactive = false;
    ViewPager_Activity activity;
    /**
     * One bottom sheet per created view, shared by the ingredients button, which replaces its
     * content on every click before showing it again.
     */
    public static BottomSheetDialog dialog;
    public static TextView listViewBtmSheet, ingredientstitle, apply;
    public static BottomIngredientsAdapter wishadapter;
    IngredientsListingNewAdapter ingredientsListingNewAdapter;
    private Menu mOptionsMenu;
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();

    /**
     * Puts only the transition name in the arguments. onCreateView also reads Pk, Title,
     * ShortDesc, image and fav from the same bundle, so callers add those before the fragment is
     * shown; Title has to be non-null because html2text dereferences it.
     */
    public static Recipes_Single_Fragment newInstance(String transitionName) {
        Recipes_Single_Fragment fragment = new Recipes_Single_Fragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRANSITION_NAME, transitionName);
        fragment.setArguments(args);
        return fragment;
    }

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        postponeEnterTransition();
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Shared-element transitions exist from API 21 on, hence the version check; the
            // platform fade is used as the enter transition for the shared image.
            setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
        }
    }

    FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and returned; the fragment manager attaches it to
        // the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.main_activity, null, false);
        // The cast means the fragment only works inside ViewPager_Activity. activity and prefs
        // have to be set here before any request method runs, since all of them use both fields.
        activity = (ViewPager_Activity) getActivity();
        analytics = FirebaseAnalytics.getInstance(activity);
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Fades out the activity's navigation view and sets it to GONE once the fade ends, giving
        // the recipe screen the full height.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        Pk = getArguments().getString("Pk");
        Title = getArguments().getString("Title");
        ShortDesc = getArguments().getString("ShortDesc");
        image = getArguments().getString("image");
        // The state last saved here or on a card (FavRecp) wins over the opener's, which may be older.
        String saved = ViewPager_Activity.dbHelper.CheckRecipeExist(Pk);
        isFav = saved.equals("0") ? getArguments().getString("fav") : saved;
        // A fresh sheet on each onCreateView, bound to the current activity.
        dialog = new BottomSheetDialog(activity);
        // Start every list empty, so code reading them before the detail response arrives finds
        // empty lists rather than null ones; getRecipesDetail replaces them when the response
        // parses.
        CheckedName = new ArrayList<>();
        CheckedQty = new ArrayList<>();
        IMG = new ArrayList<>();
        DESC = new ArrayList<>();
        UOM = new ArrayList<>();
        NEW_PRICE = new ArrayList<>();
        AMOUNT = new ArrayList<>();
        FAV = new ArrayList<>();
        STAR = new ArrayList<>();
        ORGANIC = new ArrayList<>();
        ORIGIN = new ArrayList<>();
        HINT = new ArrayList<>();

        addedName = new ArrayList<>();
        addedUOM = new ArrayList<>();
        addedIMG = new ArrayList<>();
        addedPK = new ArrayList<>();
        addedDESC = new ArrayList<>();
        addedNEW_PRICE = new ArrayList<>();
        addedAMOUNT = new ArrayList<>();
        addedFAV = new ArrayList<>();
        addedQty = new ArrayList<>();
        addedstar = new ArrayList<>();
        addedhint = new ArrayList<>();
        addedhinttitle = new ArrayList<>();
        addedOrigin = new ArrayList<>();
        addedOrganic = new ArrayList<>();

        // Read here but applied only from API 21 on, just before the postponed enter transition is
        // released.
        String transitionName = getArguments().getString(EXTRA_TRANSITION_NAME);


        tit = view.findViewById(R.id.tit);
        title = view.findViewById(R.id.title);
        showIngredients = view.findViewById(R.id.showIngredients);
        recipestatus = view.findViewById(R.id.recipestatussave);
        recipestatussaved = view.findViewById(R.id.recipestatussaved);
        img_fav_white = view.findViewById(R.id.img_fav_white);
        img_fav_black = view.findViewById(R.id.img_fav_black);
        shortdesc = view.findViewById(R.id.t1);
        mainimage = view.findViewById(R.id.imageView1);
        // Title and short description fade in over 300 ms, while the image and timings fade in
        // later when the detail response arrives.
        ViewAnimator
                .animate(tit)
                .fadeIn()
                .accelerate()
                .duration(300)
                .start();
        ViewAnimator
                .animate(shortdesc)
                .fadeIn()
                .accelerate()
                .duration(300)
                .start();

        // Makes this screen's own toolbar the activity's action bar and hides its title, so only
        // the fragment's title view shows the recipe name.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolBar_hotel_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(null);


        pager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        servingno = view.findViewById(R.id.serving);
        preptime = view.findViewById(R.id.preptime);
        cooktime = view.findViewById(R.id.cooktime);


        // The transition name must be on the image before startPostponedEnterTransition below, or
        // the shared element has nothing to match and the transition cannot run.
        if (Build.VERSION.SDK_INT >= 21) {
            mainimage.setTransitionName(transitionName);
        }
        startPostponedEnterTransition();

        // White scrim and no built-in title, because the recipe name is shown by the tit view
        // instead.
        ll = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing);
        ll.setContentScrimColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
        ll.setTitleEnabled(false);
        ll.setEnabled(false);
        ll.setTitleEnabled(false);

        // The title is shown with "&amp;" decoded; other entities stay as received.
        tit.setText(html2text(Title));
        shortdesc.setText(ShortDesc);
        // Sets the collapsing title paint to white through reflection; if the expected private
        // fields are missing, the default colour stays.
        makeCollapsingToolbarLayoutLooksGood(ll);
        // Only "true" in any letter case counts as saved; every other value, such as "false" or
        // "1", shows the unsaved text and the white icon.
        if (isFav.equalsIgnoreCase("true")) {
            recipestatus.setVisibility(View.GONE);
            recipestatussaved.setVisibility(View.VISIBLE);
            img_fav_white.setVisibility(View.GONE);
            img_fav_black.setVisibility(View.VISIBLE);
        } else {
            recipestatus.setVisibility(View.VISIBLE);
            recipestatussaved.setVisibility(View.GONE);
            img_fav_white.setVisibility(View.VISIBLE);
            img_fav_black.setVisibility(View.GONE);
        }
        // getRecipesDetail only enqueues the request and returns at once; the tabs, main image and
        // timings are filled later from its callback.
        try {
            getRecipesDetail();
        } catch (IOException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }

        // Opens the bottom sheet listing the ingredients still checked in
        // IngredientsListingNewAdapter, from which the user sends products to the cart.
        showIngredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes any progress dialog still showing before the sheet opens; progressBar was
                // assigned by getRecipesDetail, which runs earlier in onCreateView.
                progressBar.getDialog().dismiss();
                // Replacing the content on every click gives the shared dialog fresh views, so
                // listView and the send button are looked up again each time.
                dialog.setContentView(R.layout.bottomrecipelayout);
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                listView = dialog.findViewById(R.id.listViewBtmSheet);
                TextView send = dialog.findViewById(R.id.send);
                // Send closes the sheet first, then either asks for sign-in or posts the checked
                // rows of the sheet's adapter.
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A TOKEN of "0" means signed out, and then nothing is sent; the dialog
                        // offers the login screen instead.
                        if (prefs.getString("TOKEN", "0").equals("0")) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Sign in required")
                                    .setMessage("Please sign in to add the products")
                                    .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Starts the login screen and finishes the host
                                            // activity, which takes this fragment with it.
                                            Intent registerIntent = new Intent(activity, Login_Activity.class);
                                            activity.startActivity(registerIntent);
                                            activity.finish();
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            // Rebuilds addedName and addedQty from the sheet adapter's rows whose
                            // CHK is "true", storing each row's product key and quantity. For
                            // example, with three rows of which the first and third are checked,
                            // both lists end with two entries, in that order.
                            if (BottomIngredientsAdapter.categoryList.size() > 0) {
                                addedName.clear();
                                addedQty.clear();
                                for (int i = 0; i < BottomIngredientsAdapter.categoryList.size(); i++) {
                                    if (BottomIngredientsAdapter.categoryList.get(i).getCHK().equals("true")) {
                                        addedName.add(BottomIngredientsAdapter.categoryList.get(i).getPk());
                                        addedQty.add(BottomIngredientsAdapter.categoryList.get(i).getQty());
                                    }
                                }
                                // If no row is checked, no request is made and the sheet simply
                                // stays closed.
                                if (addedName.size() > 0) {
                                    try {
                                        addISelectedIngredientstoCart();
                                    } catch (IOException ex) {
                                        Log.e("", "error in getting response get request with query string okhttp");
                                    }
                                }


                            }

                        }
                    }
                });


                // Does nothing when the adapter's dataSet is empty. Otherwise categoryLists2
                // becomes a new list holding only the dataSet rows whose CHK is "true", in their
                // listing order.
                if (IngredientsListingNewAdapter.dataSet.size() > 0) {
                    categoryLists2 = new ArrayList<Ingredients>();
                    for (int d = 0; d < IngredientsListingNewAdapter.dataSet.size(); d++) {
                        if (IngredientsListingNewAdapter.dataSet.get(d).getCHK().equals("true")) {
                            categoryLists2.add(IngredientsListingNewAdapter.dataSet.get(d));
                        }
                    }

                    // An empty selection shows a short Snackbar instead of an empty sheet.
                    if (categoryLists2.size() > 0) {

                        // The adapter receives addedName and addedIMG as filled by
                        // getRecipesDetail, plus the checked rows; the send handler later reads
                        // the adapter's static categoryList.
                        wishadapter = new BottomIngredientsAdapter(activity, addedName, addedIMG, activity, categoryLists2);
                        listView.setAdapter(wishadapter);
                        // Sizes the sheet to the window height and expands it before showing, so
                        // the whole list is visible without dragging.
                        setupFullHeight(dialog);
                        dialog.show();
                    } else {
                        final Snackbar snackbar = Snackbar
                                .make(activity.findViewById(android.R.id.content), "Sorry no ingredients available for the moment", Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });

                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();
                    }

                }
            }
        });

        // Saves the recipe. Signed-out users get the sign-in dialog; otherwise the saved text and
        // black icon are shown at once, before the server answers, and addToFavRecipe posts the
        // request.
        img_fav_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent registerIntent = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(registerIntent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            })
                            .show();

                } else {

                    try {
                        recipestatus.setVisibility(View.GONE);
                        recipestatussaved.setVisibility(View.VISIBLE);
                        img_fav_black.setVisibility(View.VISIBLE);
                        img_fav_white.setVisibility(View.GONE);
                        addToFavRecipe(Pk, Title);

                    } catch (IOException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        // Same save path as the white icon, for taps on the "save" status text.
        recipestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent registerIntent = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(registerIntent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {

                    try {
                        recipestatus.setVisibility(View.GONE);
                        recipestatussaved.setVisibility(View.VISIBLE);
                        img_fav_black.setVisibility(View.VISIBLE);
                        img_fav_white.setVisibility(View.GONE);
                        addToFavRecipe(Pk, Title);
                    } catch (IOException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        // Unsaves the recipe: for a signed-in user the unsaved text and white icon are shown at
        // once, and RemoveFavRecipes sends the delete request.
        recipestatussaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent registerIntent = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(registerIntent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {

                    try {
                        recipestatus.setVisibility(View.VISIBLE);
                        recipestatussaved.setVisibility(View.GONE);
                        img_fav_black.setVisibility(View.GONE);
                        img_fav_white.setVisibility(View.VISIBLE);
                        RemoveFavRecipes(Pk, Title);
                    } catch (IOException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        // Same unsave path as the saved status text, for taps on the black icon.
        img_fav_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent registerIntent = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(registerIntent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    try {
                        recipestatus.setVisibility(View.VISIBLE);
                        recipestatussaved.setVisibility(View.GONE);
                        img_fav_black.setVisibility(View.GONE);
                        img_fav_white.setVisibility(View.VISIBLE);
                        RemoveFavRecipes(Pk, Title);
                    } catch (IOException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        return view;
    }

    /**
     * Pops one back-stack entry when there is one. It returns true in both cases, so the caller
     * treats the back key as consumed even when nothing was popped.
     */
    @Override
    public boolean onBackPressed() {


        FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fragmentManager.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter, menu);
        mOptionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getFragmentManager();
                int count = fragmentManager.getBackStackEntryCount();
                if (count > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Posts a save for the static Pk and shows a generic Snackbar, without naming the recipe or
     * writing to dbHelper; the save buttons call the two-argument addToFavRecipe instead.
     */
    public void addToFavRecipe() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");


        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // addEncodedPathSegments splits on "/" and does not escape, so a Pk of "42" yields
        // ".../42/" with a trailing slash, and a Pk containing "/" would add extra segments.
        HttpUrl url = HttpUrl
                .parse(Constants.AddToFavRecipe)
                .newBuilder()
                .addEncodedPathSegments(Pk + "/")
                .build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each request goes through this interceptor, which adds "Token " plus the stored TOKEN
        // and keeps the original method and body.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            return chain.proceed(builder1.build());
        }).build();

        // Thirty-second limits for connect, read and write; a timeout arrives in onFailure like
        // any other IOException.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        // The POST carries an empty JSON object, "{}", since the recipe is identified by the URL
        // alone.
        JSONObject postdata = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so toString() supplies one to log and show.
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                String newmessage = mMessage;

                // A failure to resolve the shop host is shown as a connection hint; every other
                // failure text is shown as it is.
                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), newmessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();


                // Only 200 and 204 count as success here; any other status, 201 included, shows
                // the generic error Snackbar.
                if (response.code() == 200 || response.code() == 204) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            final Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), "Successfully added!", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });

                            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            final Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), "Some errors occurred!", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reaches into the toolbar's private mCollapsingTextHelper and its mTextPaint to colour the
     * title text white. Any reflection failure, such as a renamed field or a different class
     * layout, is caught and ignored, so the screen still opens.
     */
    private void makeCollapsingToolbarLayoutLooksGood(CollapsingToolbarLayout collapsingToolbarLayout) {
        try {
            final Field titleField = collapsingToolbarLayout.getClass().getDeclaredField("mCollapsingTextHelper");
            titleField.setAccessible(true);

            final Object collapsingTextHelper = titleField.get(collapsingToolbarLayout);

            Field tpf = collapsingTextHelper.getClass().getDeclaredField("mTextPaint");

            tpf.setAccessible(true);
            ((TextPaint) tpf.get(collapsingTextHelper)).setColor(getResources().getColor(R.color.white));


        } catch (Exception ex) {
            // The toolbar internals differ from what is expected; keep the default text colour
        }
    }

    /**
     * Posts "{}" to the AddIngredients endpoint for the whole recipe at Pk. On success it stores
     * the basket's line count and shows it on the home badge; on any other status it shows the raw
     * response body in a bottom sheet.
     */
    public void addIngredientstoCart() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl
                .parse(Constants.AddIngredients)
                .newBuilder()
                .addEncodedPathSegments(Pk + "/")
                .build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            return chain.proceed(builder1.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        JSONObject postdata = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                String newmessage = mMessage;

                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), newmessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();


                // 200 or 201 means success; the number of entries in "lines" becomes the cart
                // count. If "lines" is missing the JSONException is logged and the progress dialog
                // is left open.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jasonObject = null;
                        jasonObject = new JSONObject(mMessage);
                        final JSONArray m = jasonObject.getJSONArray("lines");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                final Snackbar snackbar = Snackbar
                                        .make(activity.findViewById(android.R.id.content), "Successfully added!", Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });

                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // Stored as text, so a response with four lines gives "4", and the
                                // same text goes on the home badge.
                                editor.putString("cartcount", m.length() + "");
                                editor.apply();
                                Home_Fragment.badges.setText(m.length() + "");
                            }
                        });
                    } catch (JSONException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    // Shows the server's response body unmodified in a sheet whose apply button
                    // only closes it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                            dialog.setContentView(R.layout.bootmsheet_dialog);
                            apply = (TextView) dialog.findViewById(R.id.apply);
                            listViewBtmSheet = (TextView) dialog.findViewById(R.id.listViewBtmSheet);
                            listViewBtmSheet.setText(mMessage);
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the recipe by Pk and parses it on the OkHttp thread into the static lists and
     * strings. It then builds the tab pager, main image and timings on the main thread, or shows
     * the error body in a sheet for any status other than 200 or 201.
     */
    public void getRecipesDetail() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        // addPathSegment escapes the key, so Pk "42" gives GetRecipesDetail + "/42" without a
        // trailing slash, unlike the save and cart URLs.
        HttpUrl url = HttpUrl.parse(Constants.GetRecipesDetail).newBuilder().addPathSegment(Pk).build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            // Unlike the other requests here, the Authorization header is left off when signed
            // out, so the detail loads for anonymous users too.
            prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            if (!(prefs.getString("TOKEN", "0").equals("0"))) {
                builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            }

            return chain.proceed(builder1.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                String newmessage = mMessage;
                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), newmessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the parse and
                // the error sheet.
                final String mMessage = response.body().string();


                // The progress dialog is dismissed before parsing, so a parse failure below leaves
                // the screen without tabs but not blocked.
                if (response.code() == 200 || response.code() == 201) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();


                        }
                    });
                    // A missing ingredients, instruction_steps, main_image, credits, serving,
                    // prepare_time, cook_time, cuisine or difficulty key jumps to the outer catch.
                    // That catch returns before the pager is built, so nothing else on the screen
                    // changes.
                    try {
                        JSONObject jasonObject = null;
                        jasonObject = new JSONObject(mMessage);
                        JSONArray m = jasonObject.getJSONArray("ingredients");
                        JSONArray m2 = jasonObject.getJSONArray("instruction_steps");
                        productsList = new ArrayList<>();
                        categoryLists = new ArrayList<Ingredients>();
                        categoryLists2 = new ArrayList<Ingredients>();
                        NutritionList = new ArrayList<Ingredients>();
                        categoryList1 = new ArrayList<Ingredients>();

                        // A second parse of the same text, used only by the nutrition block below.
                        JSONObject jasonObject2 = new JSONObject(mMessage);
                        // A path, not a full URL: the main thread later prefixes it with
                        // Constants.ImageServer for Glide.
                        images = jasonObject.getJSONObject("main_image").getString("url");
                        createdby_ = jasonObject.getString("credits");
                        servingno_ = jasonObject.getString("serving");
                        preptime_ = jasonObject.getString("prepare_time");
                        cooktime_ = jasonObject.getString("cook_time");

                        cusine_ = jasonObject.getString("cuisine");
                        prep_diff_ = jasonObject.getString("difficulty");

                        // Clearing first empties the old list objects that other code may still
                        // hold; new instances are then created, and only those are filled by this
                        // parse.
                        CheckedQty.clear();
                        CheckedName.clear();
                        IMG.clear();
                        DESC.clear();
                        NEW_PRICE.clear();
                        UOM.clear();
                        categoryLists.clear();
                        categoryList1.clear();
                        categoryLists2.clear();
                        AMOUNT.clear();
                        FAV.clear();


                        CheckedName = new ArrayList<>();
                        CheckedQty = new ArrayList<>();
                        nonavailableposition = new ArrayList<>();
                        IMG = new ArrayList<>();
                        DESC = new ArrayList<>();
                        UOM = new ArrayList<>();
                        NEW_PRICE = new ArrayList<>();
                        categoryList1 = new ArrayList<Ingredients>();
                        categoryLists = new ArrayList<Ingredients>();
                        categoryLists2 = new ArrayList<Ingredients>();
                        AMOUNT = new ArrayList<>();
                        FAV = new ArrayList<>();
                        STAR = new ArrayList<>();
                        ORGANIC = new ArrayList<>();
                        ORIGIN = new ArrayList<>();
                        HINT = new ArrayList<>();
                        addedName = new ArrayList<>();
                        addedUOM = new ArrayList<>();
                        addedIMG = new ArrayList<>();
                        addedPK = new ArrayList<>();
                        addedDESC = new ArrayList<>();
                        addedNEW_PRICE = new ArrayList<>();
                        addedAMOUNT = new ArrayList<>();
                        addedFAV = new ArrayList<>();
                        addedQty = new ArrayList<>();
                        addedstar = new ArrayList<>();
                        addedhint = new ArrayList<>();
                        addedhinttitle = new ArrayList<>();
                        addedOrigin = new ArrayList<>();
                        addedOrganic = new ArrayList<>();


                        // A malformed ingredient or step stops both lists; the nutrition facts are still read
                        try {
                            // Each ingredient becomes either a placeholder, when it has no
                            // product, or a full product row. Every ingredient that parses to the
                            // end adds one entry to categoryLists and to each upper-case list.
                            for (int j = 0; j < m.length(); j++) {
                                JSONObject jsonObject = m.getJSONObject(j);
                                Ingredients categoryList = new Ingredients();
                                // org.json represents JSON null as JSONObject.NULL, whose
                                // equals(null) is true, so this branch takes ingredients whose
                                // product is null; a missing product key throws and ends both
                                // loops instead.
                                if (jsonObject.get("product").equals(null)) {
                                    categoryList.setName(jsonObject.getString("name"));
                                    // Placeholders use "0" for key, image, UOM, star and favourite
                                    // and "" for quantity and price. CHK is "0", so the "true"
                                    // checks on CHK never select them.
                                    categoryList.setStarrating("0");
                                    categoryList.setUOM("0");
                                    categoryList.setUoms("0");
                                    categoryList.setQty("");
                                    categoryList.setPrice("");
                                    categoryList.setImg("0");
                                    categoryList.setPk("0");
                                    categoryList.setCHK("0");
                                    categoryList.setAmount(jsonObject.getString("amount"));
                                    categoryList.setFav("0");
                                    CheckedQty.add("");
                                    CheckedName.add("0");
                                    IMG.add("0");
                                    DESC.add("0");
                                    AMOUNT.add(jsonObject.getString("amount"));
                                    FAV.add("0");
                                    UOM.add("0");
                                    STAR.add("0");
                                    ORGANIC.add("");
                                    ORIGIN.add("null");
                                    HINT.add("");
                                    NEW_PRICE.add("0");
                                    categoryLists.add(categoryList);
                                    // j is the ingredient's position in the response, so
                                    // nonavailableposition lines up with categoryLists. For
                                    // example, if ingredients 1 and 4 lack products, the list
                                    // becomes [1, 4].
                                    nonavailableposition.add(j);
                                    nonavailable++;
                                } else {
                                    // setUOM and setQty both take the product's amount, while the
                                    // UOM list below takes minimum_quantity; readers must go by
                                    // which list or field they use.
                                    categoryList.setName(jsonObject.getString("name"));
                                    categoryList.setUOM(jsonObject.getJSONObject("product").getString("amount"));
                                    categoryList.setQty(jsonObject.getJSONObject("product").getString("amount"));
                                    // When the ingredient's rating is null, "0" goes to the star
                                    // rating and to both star lists.
                                    if (!jsonObject.isNull("rating")) {
                                        categoryList.setStarrating(jsonObject.getJSONObject("product").getJSONObject("detail").getString("rating"));
                                        addedstar.add(jsonObject.getString("rating"));
                                        STAR.add(jsonObject.getString("rating"));
                                    } else {
                                        categoryList.setStarrating("0");
                                        addedstar.add("0");
                                        STAR.add("0");
                                    }
                                    categoryList.setProductname(jsonObject.getJSONObject("product").getJSONObject("detail").getString("title"));
                                    categoryList.setImg(jsonObject.getJSONObject("product").getJSONObject("detail").getJSONObject("image_original").getString("url"));
                                    categoryList.setPk(jsonObject.getJSONObject("product").getJSONObject("detail").getString("pk"));
                                    // Product rows start with CHK "true", the value that the
                                    // ingredients sheet and the send button test for.
                                    categoryList.setCHK("true");
                                    categoryList.setAmount(jsonObject.getString("amount"));
                                    categoryList.setFav(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_favourite"));
                                    categoryList.setHint(jsonObject.getJSONObject("product").getJSONObject("detail").getString("hint"));
                                    categoryList.setOrigin(jsonObject.getJSONObject("product").getJSONObject("detail").getString("origin_country_code"));
                                    categoryList.setOrganic(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_organic"));
                                    categoryList.setUoms(jsonObject.getJSONObject("product").getJSONObject("detail").getString("uom"));
                                    categoryList.setMinimum_quantity(jsonObject.getJSONObject("product").getJSONObject("detail").getString("minimum_quantity"));
                                    categoryList.setPrice(jsonObject.getJSONObject("product").getString("price"));
                                    // A null is_pork_or_tobacco is stored as "false", while a
                                    // missing key throws and stops the loop.
                                    if (!jsonObject.isNull("is_pork_or_tobacco")) {
                                        categoryList.setIsHalal(jsonObject.getString("is_pork_or_tobacco"));
                                    } else {
                                        categoryList.setIsHalal("false");
                                    }
                                    CheckedQty.add(jsonObject.getJSONObject("product").getString("amount"));
                                    CheckedName.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("pk"));
                                    IMG.add(jsonObject.getJSONObject("product").getJSONObject("detail").getJSONObject("image_original").getString("url"));
                                    DESC.add(jsonObject.getString("name"));
                                    AMOUNT.add(jsonObject.getString("amount"));
                                    FAV.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_favourite"));
                                    UOM.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("minimum_quantity"));
                                    NEW_PRICE.add(jsonObject.getJSONObject("product").getString("price"));
                                    ORGANIC.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_organic"));
                                    ORIGIN.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("origin_country_code"));
                                    HINT.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("hint"));

                                    // The added* lists get entries only for product rows, so their
                                    // positions match categoryLists2 and not categoryLists.
                                    addedQty.add(jsonObject.getJSONObject("product").getString("amount"));
                                    addedName.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("pk"));
                                    addedIMG.add(jsonObject.getJSONObject("product").getJSONObject("detail").getJSONObject("image_original").getString("url"));
                                    addedDESC.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("title"));
                                    addedAMOUNT.add(jsonObject.getString("amount"));
                                    addedFAV.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_favourite"));
                                    addedUOM.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("minimum_quantity"));
                                    addedNEW_PRICE.add(jsonObject.getJSONObject("product").getString("price"));
                                    addedhint.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("hint"));
                                    addedOrigin.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("origin_country_code"));
                                    addedOrganic.add(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_organic"));
                                    // The same object goes into both lists, so a later change to
                                    // it, such as its CHK, shows through both.
                                    categoryLists.add(categoryList);
                                    categoryLists2.add(categoryList);
                                    // Copies the server's is_favourite value for this product key
                                    // into the activity's dbHelper. It runs on the OkHttp thread,
                                    // once for each product row parsed.
                                    ViewPager_Activity.dbHelper.UpdateFav(jsonObject.getJSONObject("product").getJSONObject("detail").getString("is_favourite"),jsonObject.getJSONObject("product").getJSONObject("detail").getString("pk"));
                                }
                            }
                            // Each instruction step keeps its text and sets the quantity to "". An
                            // absent or null image or vimeo_id is stored as the text "null", which
                            // readers compare against.
                            for (int k = 0; k < m2.length(); k++) {
                                JSONObject jsonObject = m2.getJSONObject(k);
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName(jsonObject.getString("text"));
                                categoryList.setQty("");
                                if (!jsonObject.isNull("image")) {
                                    categoryList.setImg(jsonObject.getJSONObject("image").getString("url"));
                                } else {
                                    categoryList.setImg("null");
                                }
                                if (!jsonObject.isNull("vimeo_id")) {
                                    categoryList.setVimeoid(jsonObject.getString("vimeo_id"));
                                } else {
                                    categoryList.setVimeoid("null");
                                }


                                categoryList1.add(categoryList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Has its own try, so a missing nutrition key stops the rows at that point
                        // but keeps those already added. For example, a missing protein_unit
                        // leaves only Calories, Fat and possibly Saturated fat.
                        try {
                            productsList = new ArrayList<>();
                            // getString turns a JSON null into the text "null", which is what
                            // these checks compare against. Calories are shown without a unit and
                            // are trimmed by trimDecimals(), e.g. "250.00" shows as "250".
                            if (jasonObject2.getString("calories").equals("null")) {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Calories");
                                categoryList.setQty("0");
                                NutritionList.add(categoryList);
                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Calories");
                                categoryList.setQty(trimDecimals(jasonObject2.getString("calories")));
                                NutritionList.add(categoryList);

                            }
                            // A value is joined to its unit with no space, so fat "12" with
                            // fat_unit "g" shows "12g"; a null fat shows "0g". Protein,
                            // carbohydrates and sugars follow the same rule.
                            if (jasonObject2.getString("fat").equals("null")) {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Fat");
                                categoryList.setQty("0" + jasonObject2.getString("fat_unit"));
                                NutritionList.add(categoryList);
                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Fat");
                                categoryList.setQty(jasonObject2.getString("fat") + jasonObject2.getString("fat_unit"));
                                NutritionList.add(categoryList);
                            }
                            // Unlike the other facts, saturated fat is left out entirely when null
                            // rather than shown as zero, so NutritionList has five or six rows.
                            if (jasonObject2.getString("saturated_fat").equals("null")) {

                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Saturated fat");
                                categoryList.setQty(jasonObject2.getString("saturated_fat") + jasonObject2.getString("saturated_fat_unit"));
                                NutritionList.add(categoryList);
                            }

                            if (jasonObject2.getString("protein").equals("null")) {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Protien");
                                categoryList.setQty("0" + jasonObject2.getString("protein_unit"));
                                NutritionList.add(categoryList);
                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Protien");
                                categoryList.setQty(jasonObject2.getString("protein") + jasonObject2.getString("protein_unit"));
                                NutritionList.add(categoryList);
                            }
                            if (jasonObject2.getString("carbohydrates").equals("null")) {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Carbs");
                                categoryList.setQty("0" + jasonObject2.getString("carbohydrates_unit"));
                                NutritionList.add(categoryList);
                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Carbs");
                                categoryList.setQty(jasonObject2.getString("carbohydrates") + jasonObject2.getString("carbohydrates_unit"));
                                NutritionList.add(categoryList);
                            }
                            if (jasonObject2.getString("sugars").equals("null")) {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Sugars");
                                categoryList.setQty("0" + jasonObject2.getString("sugars_unit"));
                                NutritionList.add(categoryList);
                            } else {
                                Ingredients categoryList = new Ingredients();
                                categoryList.setName("Sugars");
                                categoryList.setQty(jasonObject2.getString("sugars") + jasonObject2.getString("sugars_unit"));
                                NutritionList.add(categoryList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "error in getting response get request with query string okhttp");
                        return;
                    }
                    // Builds the UI from the parsed strings on the main thread; this runs only
                    // when the outer parse succeeded.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Three pages that match Titles, built with the activity's fragment
                            // manager.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), Titles, 3);
                            pager.setAdapter(adapter);
                            // The image path from the response is joined to the image server base
                            // URL and faded in over 300 ms.
                            Glide.with(activity).load(Constants.ImageServer+Recipes_Single_Fragment.images)
                                    .into(mainimage);

                            ViewAnimator
                                    .animate(mainimage)
                                    .fadeIn()
                                    .accelerate()
                                    .duration(300)
                                    .start();

                            pager.setCurrentItem(0);
                            // ViewPager raises limits below 1 to its default of 1, so adjacent
                            // pages are still kept alive.
                            pager.setOffscreenPageLimit(0);
                            tabLayout.setDistributeEvenly(false);
                            tabLayout.setSelectedIndicatorColors(R.color.darkgray);

                            // Supplies black as the indicator colour for every tab position.
                            tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                                @Override
                                public int getIndicatorColor(int position) {
                                    return getResources().getColor(R.color.black);
                                }

                            });

                            // Setting the ViewPager For the SlidingTabsLayout
                            tabLayout.setViewPager(pager);
                            // Times are shown with an "m" suffix, so prepare_time "15" shows
                            // "15m"; serving is shown as received.
                            servingno.setText("" + servingno_);
                            preptime.setText(preptime_ + "m");
                            cooktime.setText(cooktime_ + "m");
                            ViewAnimator
                                    .animate(servingno)
                                    .fadeIn()
                                    .accelerate()
                                    .duration(300)
                                    .start();
                            ViewAnimator
                                    .animate(preptime)
                                    .fadeIn()
                                    .accelerate()
                                    .duration(300)
                                    .start();
                            ViewAnimator
                                    .animate(cooktime)
                                    .fadeIn()
                                    .accelerate()
                                    .duration(300)
                                    .start();

                            // The ingredients button appears only after a response has parsed,
                            // which is when addedName and addedIMG hold this recipe's products.
                            showIngredients.setVisibility(View.VISIBLE);


                        }
                    });

                } else {
                    // Shows the raw error body in a sheet; the apply button only closes it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                            dialog.setContentView(R.layout.bootmsheet_dialog);
                            apply = (TextView) dialog.findViewById(R.id.apply);
                            listViewBtmSheet = (TextView) dialog.findViewById(R.id.listViewBtmSheet);
                            listViewBtmSheet.setText(mMessage);
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Sets the list's height to the sum of all row heights so it can sit inside a scrolling parent
     * without scrolling itself. It does nothing when the list has no adapter. measure(0, 0)
     * measures each row with an unspecified size, and a new row view is created for every
     * position.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;


        int timeLIst[] = new int[listAdapter.getCount()];

        int maxValue = timeLIst.length > 0 ? timeLIst[0] : 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);

            view.measure(0, 0);

            totalHeight += view.getMeasuredHeight();

            timeLIst[i] = view.getMeasuredHeight();
        }
        // Track the tallest row
        for (int i = 1; i < listAdapter.getCount(); i++) {
            if (timeLIst[i] > maxValue)
                maxValue = timeLIst[i];
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per row plus 2 pixels. For example, rows of 100, 120 and 80 pixels with
        // a 2-pixel divider give 300 + (2 * 3 + 2) = 308.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount()) + 2);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                }
            }
        }
    }

    /**
     * Posts the product keys and quantities in addedName and addedQty to the
     * AddSelectedIngredients endpoint. On success it updates the cart count everywhere and reports
     * either out-of-stock errors or how many products were added. The send button fills both lists
     * just before calling it.
     */
    public void addISelectedIngredientstoCart() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Unlike the other calls, the URL has no recipe key; the products travel in the body.
        HttpUrl url = HttpUrl
                .parse(Constants.AddSelectedIngredients)
                .newBuilder()
                .build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            return chain.proceed(builder1.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        Map<String, String> queryMap = new HashMap<>();
        FormBody.Builder formBody = new FormBody.Builder();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        Map<String, String> params = new Hashtable<String, String>();

        try {
            // Pairs the lists by index, so they must be the same length. For example, keys "7" and
            // "9" with quantities "1" and "2" give
            // {"products":[{"product":"7","quantity":"1"},{"product":"9","quantity":"2"}]}.
            for (int i = 0; i < addedName.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product", addedName.get(i));
                jsonObject.put("quantity", addedQty.get(i));
                jsonArray.put(jsonObject);

            }
            jsonObj.put("products", jsonArray);


        } catch (JSONException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                String newmessage = mMessage;

                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), newmessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                // 200 or 201 means success. The cart count is taken from basket.lines, and a
                // missing basket or lines is logged with the progress dialog left open.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject jasonObject = new JSONObject(mMessage);

                        productsList = new ArrayList<>();

                        final JSONArray m = jasonObject.getJSONObject("basket").getJSONArray("lines");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();

                                // The line count is stored as text and copied to every screen
                                // badge that is currently assigned; the null checks skip badges
                                // not yet set.
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", m.length() + "");
                                editor.apply();

                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(m.length() + "");
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText(m.length() + "");
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText(m.length() + "");
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText(m.length() + "");
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText(m.length() + "");
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText(m.length() + "");
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText(m.length() + "");
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(m.length() + "");
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText(m.length() + "");
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText(m.length() + "");
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText(m.length() + "");
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText(m.length() + "");
                                }
                                try {
                                    // getString throws when there is no "errors" key, which lands
                                    // in the catch below after the badges are already updated, so
                                    // then no message is shown.
                                    if (!(jasonObject.getString("errors") == null)) {
                                        View view = activity.findViewById(android.R.id.content);
                                        // Removes every character other than letters, digits, "_"
                                        // and "-". If anything is left, the errors hold real text
                                        // and the out-of-stock sheet is shown; "[]" or "{}" leave
                                        // nothing and fall through to the count message.
                                        if (!jasonObject.getString("errors").replaceAll("[^a-zA-Z0-9_-]", "").equals("")) {
                                            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                                            dialog.setContentView(R.layout.outofstock);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            TextView p = dialog.findViewById(R.id.proceed);
                                            final TextView t = dialog.findViewById(R.id.sub);
                                            // Drops brackets, braces, parentheses and quotes and
                                            // turns commas into line breaks, so ["Milk out of
                                            // stock","Eggs"] shows as two lines, "Milk out of
                                            // stock" and "Eggs".
                                            t.setText(jasonObject.getString("errors").toString().replaceAll("[\\[\\](){}]", "").replace("\"", "").replace(",", "\n"));
                                            p.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();

                                        } else {

                                            // The count is the number of products sent, not how
                                            // many the server accepted, so 3 checked rows show "3
                                            // Products has been added to cart".
                                            if (addedName.size() == 1) {
                                                final Snackbar snackbar1 = Snackbar
                                                        .make(view, "1 Product has been added to cart", Snackbar.LENGTH_SHORT)
                                                        .setAction("", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                            }
                                                        });
                                                snackbar1.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                                snackbar1.show();
                                            } else if (addedName.size() > 1) {

                                                final Snackbar snackbar1 = Snackbar
                                                        .make(view, addedName.size() + " Products has been added to cart", Snackbar.LENGTH_SHORT)
                                                        .setAction("", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                            }
                                                        });
                                                snackbar1.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                                snackbar1.show();
                                            }

                                        }


                                    }
                                } catch (JSONException ex) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });
                    } catch (JSONException ex) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Any other status only closes the progress dialog, with no message shown.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run after setContentView, since the material library's design_bottom_sheet container
     * exists only then. The sheet is given the full window height and expanded at once.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns heightPixels from the default display's metrics; setupFullHeight is its only caller.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Unchecks each child that is a CheckBox. A child that is not a CheckBox is tried as a nested
     * ListView and walked the same way, and any other view is skipped. Only child views that
     * currently exist are reached, not every adapter position.
     */
    private void removeAllChecks(ListView listView) {
        CheckBox checkBoxView = null;
        View v = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            try {
                v = listView.getChildAt(i);
                checkBoxView = ((CheckBox) v);
                checkBoxView.setChecked(false);
            } catch (Exception e) {
                try {
                    removeAllChecks((ListView) v);
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Cuts a final ".00", e.g. "250.00" becomes "250". Anything else, such as "250.50", "250" or
     * "10", is returned unchanged, and so are null and "".
     */
    public String trimDecimals(String str){
        if (str != null && str.endsWith(".00")) {
            str = str.substring(0, str.length() - 3);
        }
    return str;
    }

    // Fades the view in, or fades it out and then applies the given visibility
    public static void animateViewVisibility(final View view, final int visibility) {

        // Before starting the animation, we must cancel any animation currently in progress
        view.animate().cancel();

        // We also reset the listener on any existing animation, the listener might do
        // something we do not desire for the new state we are animating towards
        view.animate().setListener(null);

        // Showing sets the visibility at once so the fade-in can be seen. Hiding waits for the
        // fade-out to end before applying GONE or INVISIBLE, and the view keeps alpha 0
        // afterwards.
        if(visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Execute this upon completion of the animation
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }

    }

    /**
     * Decodes only "&amp;", in a single pass, e.g. "Fish &amp; Chips" becomes "Fish & Chips".
     * Other entities stay as they are, and a null argument throws NullPointerException.
     */
    public static String html2text(String html) {
        if (html.contains("&amp;")) {
            html = html.replace("&amp;", "&");
        }
        return html;
    }
    /**
     * Sends a DELETE for the recipe key PK. On 200, 201 or 204 it records "false" for that key in
     * dbHelper and names the recipe in a Snackbar; on any other status it shows the response body
     * with brackets stripped.
     */
    public void RemoveFavRecipes(final String PK,final String name ) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Same encoded path with a trailing slash as the save call, so "42" gives ".../42/".
        HttpUrl url = HttpUrl
                .parse(Constants.RemoveFavRecipe)
                .newBuilder()
                .addEncodedPathSegments(PK + "/")
                .build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            return chain.proceed(builder1.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        JSONObject postdata = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        // The request is sent as a DELETE with no body; the JSON body built above is not attached.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                // Closes the dialog directly from the OkHttp thread, while the Snackbar below is
                // posted to the main thread.
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);

                String newmessage = mMessage;

                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final String text = newmessage;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                // Handles the whole response on the main thread, since it touches views, dbHelper
                // and Snackbars.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                View view = activity.findViewById(android.R.id.content);
                // 201 also counts as success here, unlike in addToFavRecipe, which accepts only
                // 200 and 204.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    progressBar.getDialog().dismiss();
                    // Writes the unsaved state locally only after the server agrees; the icons
                    // were already switched when the button was tapped.
                    ViewPager_Activity.dbHelper.UpdateFavRecP("false",PK);
                    final Snackbar snackbar = Snackbar
                            .make(view, name + " has been removed from your saved recipes list", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                } else {

                    // The body is shown with brackets, braces and parentheses removed, so
                    // {"detail":"Not found."} shows as "detail":"Not found.".
                    final Snackbar snackbar = Snackbar
                            .make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                    progressBar.getDialog().dismiss();
                }
                    }
                });
            }
        });
    }

    /**
     * Saves the recipe with key Pk, which here shadows the static field of the same name. On 200
     * or 204 it records "true" for that key in dbHelper and shows the recipe name, name, in the
     * Snackbar.
     */
    public void addToFavRecipe(final String Pk,final String name) throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        HttpUrl url = HttpUrl
                .parse(Constants.AddToFavRecipe)
                .newBuilder()
                .addEncodedPathSegments(Pk + "/")
                .build();
        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder1 = request.newBuilder().method(request.method(), request.body());
            // Uses the prefs field, which the calling button handler assigns just before calling
            // this method.
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            return chain.proceed(builder1.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        JSONObject postdata = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        final OkHttpClient finalClient = client;
        finalClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                String newmessage = mMessage;

                if (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    newmessage = "Check your internet connection";
                }
                final String text = newmessage;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                final Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();

                // 201 is not treated as success here and shows the stripped response body like any
                // other error.
                if (response.code() == 200 || response.code() == 204) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // The saved state is recorded locally only after the server answers
                            // with 200 or 204; onCreateView reads it back through
                            // CheckRecipeExist.
                            ViewPager_Activity.dbHelper.UpdateFavRecP("true",Pk);
                            final Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), name+" has been added to your saved recipes list", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });

                            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Strips brackets, braces and parentheses from the body before showing
                            // it, as RemoveFavRecipes does.
                            final Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    });
                }
            }
        });
    }
}
