/*
 * Shows paginated recipe search results for a keyword passed in the fragment arguments. Pages are
 * fetched from the recipe search endpoint with OkHttp and rendered in a RecyclerView through
 * RecipeResultsAdapter. onCreateView wires the header buttons and requests the first page, and the
 * scroll listener requests each following page while the list is away from the top, guarded by
 * isloading and next. Responses are parsed off the main thread into Recipes objects; page 1 then
 * builds the adapter or the empty view on the UI thread, and later pages are appended to that
 * adapter. The page counter, isloading, next and productsList_prod1 are shared between the scroll
 * listener and the network callbacks.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.RecipeResultsAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ScrollingLinearLayoutManager;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SearchRecipeResultsFragment extends Fragment implements IOnBackPressed {
    /**
     * Preferences file read for the cart badge count and for the auth token that is attached to
     * each request.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static final String TAG = "FragmentActivity";
    /**
     * Replaced by a new instance on every fetch, but only shown and dismissed for page 1, so the
     * dialog that onFailure or endFailedLoad dismisses is the one created by that same page-1
     * call.
     */
    private static CustomProgressBar progressBar;
    @SuppressLint("StaticFieldLeak")
    public static RecipeResultsAdapter department_productlisting_adapter;
    @SuppressLint("StaticFieldLeak")
    public static TextView title, subtitle;
    @SuppressLint("StaticFieldLeak")
    public static TextView badges;
    public static int heightdiiference;
    final String dialogTag = "dialog";
    public static TextView listViewBtmSheet;
    public static TextView apply;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout filtersort;
    public static String header;
    FrameLayout scrollv;
    SharedPreferences prefs;
    ImageView img_back;
    FrameLayout img_cart;
    ProgressBar progressBarnew;
    /**
     * Cleared when a response has an empty next field, which stops the scroll listener from asking
     * for more pages; set again when a later response names a next page.
     */
    boolean next = true;
    Button newsearch;
    String keyword = "";
    List<Recipes> productsList_prod1;
    LinearLayout empty;
    TextView emptytext;
    RecyclerView category;
    Boolean listactive = false;
    String catid, count, mainid;
    String Title;
    /**
     * Last page requested. It starts from the "Page" argument and is incremented before each
     * fetch, so an argument of 0, or none since getInt then returns 0, makes the first request
     * page 1.
     */
    int page = 0;
    LinearLayout headers;
    RecyclerView recyler_grid;
    ViewPager_Activity activity;
    TextView backtext;
    Toolbar toolbar;
    /**
     * True from the start of a fetch until its reply is handled, so scroll events during a request
     * do not start a second one.
     */
    boolean isloading = false;
    ScrollingLinearLayoutManager recyler_gridlayoutManager;
    ImageView Filter;
    private Menu mOptionsMenu;
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();

    /**
     * Turns on options-menu callbacks so onOptionsItemSelected receives the toolbar home button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.search_recipe_results, null, false);
        // The host activity must be a ViewPager_Activity, because this cast and the later use of
        // its navView and dbHelper rely on it.
        activity = (ViewPager_Activity) getActivity();
        headers = (LinearLayout) view.findViewById(R.id.header);
        newsearch = view.findViewById(R.id.newsearch);
        empty = view.findViewById(R.id.empty);
        Filter = view.findViewById(R.id.img_filter);
        // The bottom navigation is hidden while results are shown. Every back path and
        // onHiddenChanged hide it again.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // getArguments() must be non-null here, and "Title", "keyword", "catid" and "Page" are all
        // read from it.
        Title = getArguments().getString("Title");
        filtersort = view.findViewById(R.id.filtersort);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        keyword = getArguments().getString("keyword");
        catid = getArguments().getString("catid");
        emptytext = view.findViewById(R.id.emptytext);
        scrollv = view.findViewById(R.id.scrollv);
        // Drops focus from the search field held statically by SearchRecipesFragment, so that the
        // keyboard hidden on the next line is not reopened by that field.
        SearchRecipesFragment.searchView.clearFocus();
        hideKeyboard(activity);
        progressBarnew = (ProgressBar) view.findViewById(R.id.progressBar);
        page = getArguments().getInt("Page");
        badges = (TextView) view.findViewById(R.id.badges);
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The badge shows the stored cart count, or "0" when none has been saved.
        badges.setText(prefs.getString("cartcount", "0"));
        // For a keyword of pie this reads: Search Results for "pie".
        title.setText("Search Results for " + getQuotedString(keyword));
        recyler_grid = view.findViewById(R.id.recycler);
        // Vertical, non-reversed list manager. It is built here but only attached to the
        // RecyclerView once page 1 returns items.
        recyler_gridlayoutManager = new ScrollingLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 1000);
        hideKeyboard();

        recyler_grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstCompletelyVisibleItemPosition returns 0 only when the first row is
                // fully in view. It returns -1 when no row is, and that case also counts as
                // scrolled away.
                int completelyvisibleitem = recyler_gridlayoutManager.findFirstCompletelyVisibleItemPosition();
                if (completelyvisibleitem == 0 || completelyvisibleitem == 0) {
                    animateViewVisibility(filtersort, View.VISIBLE);
                } else {
                    animateViewVisibility(filtersort, View.GONE);
                    // Load the next page once the list has scrolled away from the top
                    if (!isloading) {
                        if (next) {
                            try {
                                // The counter is raised before the request. If the request fails,
                                // onFailure sets it back, so the same page is asked for again on
                                // the next scroll.
                                page = page + 1;
                                getProductsBasedonCategory(keyword, page);
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                    }
                }
            }
        });

        Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // productsList_prod1 holds only the most recently fetched page, and it is set only
                // by a parsed response, so it is null until the first one.
                if (productsList_prod1 != null && productsList_prod1.size() > 0) {
                    Fragment_FilterbySearch grid = new Fragment_FilterbySearch();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Both the filter and cart screens find this fragment by the tag
                    // "SearchRecipeResultsFragment", so it must have been added under that tag. It
                    // is hidden rather than removed, which keeps the loaded list and scroll
                    // position for when the back stack is popped.
                    ft.hide(activity.getSupportFragmentManager().findFragmentByTag("SearchRecipeResultsFragment"));
                    ft.add(R.id.frame_container, grid, "Fragment_FilterbySearch");
                    // Adding to the back stack lets the back button pop the filter screen and show
                    // this fragment again, which triggers onHiddenChanged.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        img_cart = (FrameLayout) view.findViewById(R.id.img_cart);
        img_back = (ImageView) view.findViewById(R.id.img_menu);
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCart_fragment cart = new ShoppingCart_fragment();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("SearchRecipeResultsFragment"));
                ft.add(R.id.frame_container, cart, "ShoppingCart_fragment");
                ft.addToBackStack(null);
                ft.commit();
            }

        });
        // The new-search, back-arrow and back-text buttons all do the same thing: pop one
        // back-stack entry if there is one, and otherwise only log.
        newsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();

                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();

                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        backtext = view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();

                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        // First load for this view. With the counter at 0 it becomes 1, which shows the blocking
        // dialog and builds the list.
        if (!isloading) {
            try {
                page = page + 1;
                getProductsBasedonCategory(keyword, page);
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }
        }
        return view;

    }

    /**
     * Runs when a fragment pushed over this one, such as the cart or filter screen, is popped. It
     * hides the navigation bar and keyboard again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            hideKeyboard(activity);
        }
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();

        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");

        }
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here. Other items return false so they can be
        // handled elsewhere.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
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
     * Fetches one page of recipe search results for keyword. Page 1 shows the blocking dialog and
     * builds the list, adapter and divider. Any later page only appends to the adapter built by
     * page 1, so page 1 must have succeeded first. isloading is cleared when the reply has been
     * handled; a failed request also takes the page counter back, so the next scroll asks again.
     */
    public void getProductsBasedonCategory(String keyword, final int pages) throws IOException {


        progressBar = new CustomProgressBar();
        isloading = true;
        if (pages == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.show(activity, "");

                }
            });
        }

        // Builds the request URL from the search endpoint with query and page parameters. For
        // keyword pie on page 2 the parameters are query=pie&page=2.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(Constants.RecipeSearch).newBuilder();
        httpBuilder.addQueryParameter("query", keyword);
        httpBuilder.addQueryParameter("page", pages + "");
        new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Attach the saved auth token, if there is one
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            okhttp3.Request.Builder builder4 = request.newBuilder().method(request.method(), request.body());
            prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            if (!prefs.getString("TOKEN", "0").equals("0"))
                builder4.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(builder4.build());
        }).build();

        // Connecting, reading and writing may each take up to 30 seconds before onFailure is
        // called.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient newBuilder = builder.build();

        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        Call call = newBuilder.newCall(request);
        // enqueue runs the request on an OkHttp worker thread. Both callbacks therefore run off
        // the main thread, and all view work inside them goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Some IOExceptions carry no message, so their toString() is used instead and the
                // snackbar never gets a null text.
                final String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                if (pages == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                Log.w("failure Response", errorMessage);
                // Takes the shared counter back to the page before the one that failed. For
                // example, if page 3 fails the counter returns to 2, and the next scroll asks for
                // page 3 again.
                page = pages - 1;
                isloading = false;
                // One specific host-resolution message is replaced by a hint to check the
                // connection. Any other error text is shown as it is.
                activity.runOnUiThread(() -> Snackbar.make(activity
                        .findViewById(android.R.id.content), errorMessage
                        .equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : errorMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read before the status is checked. A body can only be read
                // once, so responseBody is the only copy.
                String responseBody = response.body().string();
                // Only 200 and 201 are parsed. Any other status, or a body that does not parse,
                // only ends the load.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        // A fresh list for each response, so it holds only this page's recipes.
                        // The filter button checks this list, and page 1 builds the adapter from
                        // it.
                        productsList_prod1 = new ArrayList<Recipes>();
                        JSONArray product_objects = json.getJSONArray("results");
                        // The total hit count, used in the subtitle as text. For example, 12
                        // becomes "We found 12 results for pie".
                        count = json.getString("count");
                        String nextpage = json.getString("next");
                        if (nextpage.equals("")) {
                            next = false;
                        } else {
                            next = true;
                        }
                        for (int i = 0; i < product_objects.length(); i++) {
                            JSONObject data = product_objects.getJSONObject(i);

                            Recipes recipepojo = new Recipes();
                            // Every field below is required. A missing key or nested object throws
                            // JSONException, which discards the whole page and ends the load
                            // through endFailedLoad.
                            recipepojo.setId(data.getString("pk"));

                            // Titles may contain HTML, so only their plain text is stored.
                            recipepojo.setTitle(html2text(data.getString("title")));
                            recipepojo.setRecipe_image(data.getJSONObject("main_image").getString("url"));
                            recipepojo.setCuisine(data.getJSONObject("cuisine").getString("name"));

                            // Total time is cook time plus preparation time when both are numbers
                            if (data.isNull("cook_time") && data.isNull("prepare_time")) {
                                recipepojo.setCook_time(data.getString("cook_time"));
                            } else {
                                try {
                                    int cook = Integer.valueOf(data.getString("cook_time"));
                                    int prepare = Integer.valueOf(data.getString("prepare_time"));
                                    recipepojo.setCook_time(String.valueOf(cook + prepare));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    recipepojo.setCook_time(data.getString("cook_time"));
                                }
                            }
                            recipepojo.setServing(data.getString("serving"));
                            recipepojo.setShortDesc(data.getString("short_description"));
                            recipepojo.setFav(data.getString("is_favourite"));
                            // Writes each recipe's favourite flag to the activity's database
                            // helper on the worker thread, before the list is shown.
                            ViewPager_Activity.dbHelper.UpdateFav(data.getString("is_favourite"), data.getString("pk"));
                            productsList_prod1.add(recipepojo);
                        }
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pages == 1) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.getDialog().dismiss();
                                            }
                                        });
                                    }
                                    if (pages == 1) {
                                        // Page 1 decides between the list and the empty state. The
                                        // layout manager, adapter and divider are attached only
                                        // here, so they are set up once for each page-1 response.
                                        if (productsList_prod1.size() > 0) {
                                            scrollv.setVisibility(View.VISIBLE);
                                            empty.setVisibility(View.GONE);
                                            emptytext.setText("");

                                            subtitle.setText("We found " + count + " results for " + keyword);
                                            progressBarnew.setVisibility(View.INVISIBLE);
                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            recyler_grid.setLayoutManager(recyler_gridlayoutManager);
                                            // A zero change duration turns off the cross-fade
                                            // RecyclerView plays when an item changes.
                                            recyler_grid.getItemAnimator().setChangeDuration(0);
                                            department_productlisting_adapter = new RecipeResultsAdapter(activity, productsList_prod1);
                                            recyler_grid.setAdapter(department_productlisting_adapter);

                                            recyler_grid.setHasFixedSize(false);

                                            DividerItemDecoration dividerItemDecoration = new
                                                    DividerItemDecoration
                                                    (recyler_grid.getContext(),
                                                            recyler_gridlayoutManager.getOrientation());
                                            // A solid white drawable 25 pixels high is used as the
                                            // divider, which leaves a plain white gap between
                                            // rows.
                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable
                                                    .Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
                                            gradientDrawable.setSize(0, 25);
                                            dividerItemDecoration.setDrawable(gradientDrawable);
                                            recyler_grid.addItemDecoration(dividerItemDecoration);
                                        } else {
                                            scrollv.setVisibility(View.GONE);
                                            empty.setVisibility(View.VISIBLE);
                                            emptytext.setText("We couldn’t find any recipes with the name " + getQuotedString(keyword));
                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        }
                                        // Cleared on the UI thread after the list is attached, so
                                        // a scroll that happens during setup cannot start page 2
                                        // early.
                                        isloading = false;
                                    } else {

                                        // Appends this page's recipes to the adapter built by page
                                        // 1, then redraws the whole list.
                                        department_productlisting_adapter.addProduct(productsList_prod1);
                                        department_productlisting_adapter.notifyDataSetChanged();
                                        isloading = false;
                                        progressBarnew.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        endFailedLoad(pages);
                    }
                } else {
                    endFailedLoad(pages);
                }
            }


        });

    }

    /**
     * Ends a load whose response was not usable: a status other than 200 or 201, or a body that
     * did not parse. It dismisses the dialog only for page 1, because only page 1 shows one.
     * Unlike onFailure, it leaves the page counter as it is.
     */
    private void endFailedLoad(int pages) {
        if (pages == 1) {
            activity.runOnUiThread(() -> progressBar.getDialog().dismiss());
        }
        isloading = false;
    }


    /**
     * Static, so other screens can call it on any view, such as the activity's navView.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling the running animation and clearing its listener first keeps an earlier
        // fade-out from setting GONE on a view that is being made visible now.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            // The view becomes visible at once and fades back to full opacity. For hiding, it
            // fades to transparent and the requested visibility is applied only when the animation
            // ends.
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Make sure we set visibility here in case we didn't when animating in
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    public void closeKeyboardFromFragment(Activity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the window token of this fragment's root view, so it needs getView() to be non-null,
     * which holds only between onCreateView and onDestroyView.
     */
    public void closeKeyboardFromFragment(Activity activity) {
        View v1 = null;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        v1 = getView().getRootView().getRootView();
        if (v1 == null)
            v1 = getView().getRootView().getRootView();
        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard only when some view in the activity has focus. Otherwise there is no
     * window token to pass and nothing is done.
     */
    public static void hideKeyboard(Activity activityese) {
        InputMethodManager imm = (InputMethodManager) activityese.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activityese.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets the grid height so every row shows without scrolling. It measures only the first item,
     * with measure(0, 0) leaving both dimensions unspecified, so the adapter must have at least
     * one item.
     */
    private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > columns) {
            // items / columns is integer division before it becomes a float, and a remainder adds
            // one more row. For 7 items in 3 columns: 7 / 3 = 2, 7 % 3 = 1, so there are 3 rows
            // and the height is 3 item heights plus 3 vertical spacings. With no more items than
            // columns the height stays one item high, with no spacing added.
            x = items / columns;
            rows = (int) (items % columns != 0 ? x + 1 : x);
            totalHeight *= rows;
            totalHeight += gridView.getVerticalSpacing() * rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

    }

    /**
     * Wraps the text in double quotes, so pie becomes "pie". Used for the title and the
     * empty-result message.
     */
    public static String getQuotedString(String str) {
        return "\"".concat(str).concat("\"");
    }

    /**
     * Same as the static hideKeyboard, but it uses the activity stored in onCreateView, so it must
     * run after that field is set.
     */
    void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Parses the HTML and returns only its text, e.g. "<b>Pie</b>" becomes "Pie", and "&amp;"
     * becomes "&".
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

}
