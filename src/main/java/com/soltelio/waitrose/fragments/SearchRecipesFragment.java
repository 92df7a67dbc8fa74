/*
 * Shows a recipe search screen that sends each non-empty change of the query text to a search
 * endpoint and lists the recipes it returns. onCreateView wires up the search field and back
 * button, and each text change goes through callSearch to SearchSuggestions, which builds an
 * OkHttp request and enqueues it. The callback parses the JSON on a background thread and hands
 * the adapter swap to the UI thread. It drops any response whose query no longer matches the one
 * stored in sugges. Submitting the query hides this fragment and adds SearchRecipeResultsFragment
 * on the back stack, and going back pops the stack and shows the activity's navView again.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.LocationModel;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.Models.SearchSuggestions;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.RecipeSearchAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SearchRecipesFragment extends Fragment implements IOnBackPressed {
    ListView listView2;
    TextView title,back,titles;
    /**
     * Static, so the field is shared by every instance of this fragment and is reassigned each
     * time a view is created.
     */
    public static SearchView searchView;
    ArrayList<LocationModel> dataModels;
    private static CustomProgressBar progressBar;
    List<SearchSuggestions> productsList;
    List<SearchSuggestions> productsList_prod;
    /**
     * Recipes parsed from the last accepted response. onResponse rebuilds it on the OkHttp
     * callback thread, and callSearch binds it again when the query is cleared, so clearing the
     * field shows the previous results.
     */
    List<Recipes> productsList_prod1;
    /**
     * Name of the private preferences file. The request interceptor reads the TOKEN entry from it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    ViewPager_Activity activity;
    RecyclerView category,category2,category3;
    TextView backtext;
    Toolbar toolbar;
    private ArrayList<String> mNames_recp = new ArrayList<>();
    private ArrayList<String> mImageUrls_recp = new ArrayList<>();

    private static RecipeSearchAdapter adapter2;

    /**
     * Latest non-empty query passed to SearchSuggestions. onResponse compares its own query with
     * it to discard stale replies, and onQueryTextSubmit sends it as the keyword. Clearing the
     * field does not reset it.
     */
    public static String sugges;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Invalidating the host's menu and declaring that this fragment has an options menu makes
        // the menu rebuild with this fragment's entries.
        getActivity().invalidateOptionsMenu();
        this.setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle _savedInstanceState) {

        // Inflating with a null parent means layout parameters on the layout's root element are
        // not applied.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.search_recipe, null, false);
        Fresco.initialize(getActivity());
        // The cast needs the host to be a ViewPager_Activity. Otherwise it throws
        // ClassCastException before any views are bound.
        activity = (ViewPager_Activity) getActivity();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        listView2 = rootView.findViewById(R.id.listmproducts);
        title = rootView.findViewById(R.id.title);
        titles = rootView.findViewById(R.id.title_prod);
        back = rootView.findViewById(R.id.cancel);
        // The activity's bottom navigation view fades out while this screen is shown, and back
        // navigation makes it visible again.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        searchView = rootView.findViewById(R.id.inputSearch);
        // The support SearchView's internal search_plate is looked up by its appcompat id so its
        // background can be recoloured.
        LinearLayout searchEditPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchEditPlate.setBackgroundColor(Color.parseColor("#FAFAFA"));
        searchView.setQueryHint("Search recipe");
        // Expanding the action view, de-iconifying it and requesting focus opens the field ready
        // for typing as soon as the screen appears.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Clearing focus and making the field unfocusable stops it from taking focus back
                // and reopening the keyboard once the results screen is added.
                searchView.clearFocus();
                searchView.setFocusable(false);
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden twice, once with the root view's window token and once
                // through hideKeyboard with whatever view has focus.
                inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                hideKeyboard (activity);
                Bundle bundle = new Bundle();
                bundle.putString("Title", "Search Results");
                // The keyword is sugges rather than the submitted text. The two match when the
                // last text change went through SearchSuggestions.
                bundle.putString("keyword", sugges);
                bundle.putString("catid", "0");
                bundle.putInt("Page",0);
                Fragment fragment = new SearchRecipeResultsFragment();
                fragment.setArguments(bundle);
                // This fragment is found by the tag "SearchRecipesFragment" and hidden rather than
                // removed, so it keeps its state. Because the results screen goes on the back
                // stack, popping it shows this fragment again and triggers onHiddenChanged(false).
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("SearchRecipesFragment")).add(R.id.frame_container, fragment,"SearchRecipeResultsFragment").addToBackStack(null).commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a request, and overlapping responses are sorted out in
                // onResponse through sugges.
                callSearch(newText);
                return true;
            }
            public void callSearch(String query) {
                // An empty query hides both headings, resets the two suggestion lists and, if
                // earlier recipes exist, binds them to a new adapter. No request is sent.
                if (query.length() == 0) {
                    title.setVisibility(View.GONE);
                    titles.setVisibility(View.GONE);

                    productsList = new ArrayList<>();
                    productsList_prod = new ArrayList<>();

                        if (productsList_prod1 != null && productsList_prod1.size() > 0) {

                            adapter2 = new RecipeSearchAdapter(productsList_prod1, activity);
                            listView2.setAdapter(adapter2);
                            adapter2.notifyDataSetChanged();
                }}
                else if (query.length() >= 0) {
                    try {
                        SearchSuggestions(query);
                    } catch (IOException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }
        }});

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                hideKeyboard (activity);
                FragmentManager fm = getFragmentManager();
                // The back stack is popped only when it has entries. With an empty stack only a
                // log line is written and the fragment stays.
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
                animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
            }
        });
        return rootView;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again after the results screen is popped, the navView is
        // hidden and the keyboard is dismissed again, because back navigation from the results
        // screen may have shown them.
        super.onHiddenChanged(hidden);
        if(!hidden){
            animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            hideKeyboard (activity);
        }
    }
    /**
     * Does the same as the back button's click handler and returns true in every case, including
     * when the back stack is empty.
     */
    public boolean onBackPressed() {
        searchView.clearFocus();
        hideKeyboard (activity);
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");
        }
        animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        return true;
    }
    public void SearchSuggestions(String query) throws IOException {
        title.setVisibility(View.GONE);
        titles.setVisibility(View.GONE);
        // Records this query as the latest one before the asynchronous call, so only its response
        // passes the check in onResponse.
        sugges = query;
        // HttpUrl's query-parameter builder encodes the text, so a query such as "mac & cheese"
        // cannot break the URL.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.RecipeSearch).newBuilder();
        urlBuilder.addQueryParameter("query", query);
        String url = urlBuilder.build().toString();
        OkHttpClient client=new OkHttpClient();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        Interceptor interceptor = chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            // A missing TOKEN reads as "0", so the Authorization header ("Token " plus the stored
            // value) is added only when a token has been saved. The preference is read when each
            // request is sent, not when the client is built.
            if (!prefs.getString("TOKEN","0").equals("0")) {
                requestBuilder.header("Authorization", "Token " +prefs.getString("TOKEN","0"));
            }
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        // addInterceptor changes builder1 itself, so the interceptor and the 30-second timeouts
        // set below are both part of client2.
        builder1.addInterceptor(interceptor).build();

        builder1.connectTimeout(30, TimeUnit.SECONDS);
        builder1.readTimeout(30, TimeUnit.SECONDS);
        builder1.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client2 = builder1.build();
        MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request2 = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type","application/json")
                .build();
        // enqueue runs the call off the main thread. Both callbacks run on an OkHttp worker
        // thread, which is why every view change is posted with runOnUiThread.
        client2
                .newCall(request2)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Some exceptions carry no message, so toString is used instead. A failure
                        // text that matches the fixed unresolved-host message is shown as "Check
                        // your internet connection", and any other failure text is shown as it is.
                        String failure = e.getMessage() != null ? e.getMessage() : e.toString();
                        String noname = "Unable to resolve host \"www.store.example\": No address associated with hostname";
                        Log.w("failure Response", failure);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        Snackbar mSnackBar = Snackbar.make(activity.findViewById(android.R.id.content), (failure.equals(noname))?"Check your internet connection":failure, Snackbar.LENGTH_SHORT);
                        mSnackBar.setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        mSnackBar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        mSnackBar.show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read in full before the status is checked. A 200 or 201
                        // reply for a query older than sugges is dropped without any message.
                        final String myResponse = response.body().string();
                        if (response.code() == 200 || response.code() == 201) {
                            // Only handle the response that belongs to the latest query
                            if (query.equals(sugges)) {
                                    try {
                                        // The reply must contain a results array and a facets
                                        // object. A missing key or a malformed field in any result
                                        // throws JSONException, which is only logged, and the list
                                        // on screen is left unchanged.
                                        JSONObject rootJsonObj = new JSONObject(myResponse);
                                        productsList = new ArrayList<>();
                                        productsList_prod1 = new ArrayList<>();
                                        List<String> myArray = new ArrayList<String>();
                                        List<String> oos = new ArrayList<String>();
                                        JSONArray productsArr = rootJsonObj.getJSONArray("results");
                                        JSONObject categories = rootJsonObj.getJSONObject("facets");
                                        JSONArray products = rootJsonObj.getJSONArray("results");
                                        // With an empty results array the list is given an adapter
                                        // over the empty productsList_prod1.
                                        if (productsArr != null && productsArr.length() > 0) {

                                            for (int i = 0; i < productsArr.length(); i++) {
                                                JSONObject product = productsArr.getJSONObject(i);
                                                Recipes recipes = new Recipes();
                                                recipes.setId(product.getString("pk"));
                                                recipes.setTitle(html2text(product.getString("title")));
                                                recipes.setRecipe_image(product.getJSONObject("main_image").getString("url"));
                                                recipes.setCuisine(product.getJSONObject("cuisine").getString("name"));
                                                // When both times are null, cook_time is stored on
                                                // its own. Otherwise the two are added as integers,
                                                // so "15" and "20" give "35". If either does not
                                                // parse, cook_time is used alone.
                                                if(product.isNull("cook_time") && product.isNull("prepare_time")){
                                                    recipes.setCook_time(product.getString("cook_time"));
                                                }else {
                                                    try {
                                                        recipes.setCook_time(String.valueOf(Integer.valueOf(product.getString("cook_time")) + Integer.valueOf(product.getString("prepare_time"))));
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                        recipes.setCook_time(product.getString("cook_time"));
                                                    }
                                                }
                                                recipes.setServing(product.getString("serving"));
                                                recipes.setShortDesc(product.getString("short_description"));
                                                recipes.setFav(product.getString("is_favourite"));
                                                // The favourite flag is also written to the
                                                // activity's shared dbHelper for this pk. This
                                                // happens on the callback thread, one call per
                                                // result.
                                                ViewPager_Activity.dbHelper.UpdateFav(product.getString("is_favourite"),product.getString("pk"));

                                                productsList_prod1.add(recipes);
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        titles.setVisibility(View.GONE);
                                                        titles.setText("Recipes");
                                                        // The adapter gets a copy without duplicate ids, but
                                                        // productsList_prod1 keeps every parsed recipe, so
                                                        // restoring it after the query is cleared can show
                                                        // duplicates.
                                                        adapter2 = new RecipeSearchAdapter(removeDuplicates(productsList_prod1), activity);
                                                        listView2.setAdapter(adapter2);
                                                }
                                            });
                                        }
                                        else {
                                            activity.runOnUiThread(() -> {
                                                // An empty results array still replaces the adapter,
                                                // so the previous matches disappear instead of
                                                // staying on screen.
                                                adapter2 = new RecipeSearchAdapter(productsList_prod1, activity);
                                                listView2.setAdapter(adapter2);
                                            });
                                        }
                                    } catch (JSONException e) {
                                        Log.e("", "error in getting response get request with query string okhttp");
                                    }
                            }}
                        else if(response.code() == 400 || response.code() == 402 || response.code() == 401 || response.code() == 403) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar mSnackBar = Snackbar.make(activity.findViewById(android.R.id.content), "Something went wrong, please try later", Snackbar.LENGTH_SHORT);
                                    mSnackBar.setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    mSnackBar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                    mSnackBar.show();
                                }
                            });

                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar mSnackBar = Snackbar.make(activity.findViewById(android.R.id.content), "Something went wrong, please try later", Snackbar.LENGTH_SHORT);
                                    mSnackBar.setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    mSnackBar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                    mSnackBar.show();
                                }});

                        }
                    }});
    }
    public static void animateViewVisibility (final View view, final int visibility){
        // A ViewPropertyAnimator's listener stays attached across animations. Cancelling and
        // clearing it stops an unfinished fade-out from hiding the view after it has been made
        // visible again.
        view.animate().cancel();
        view.animate().setListener(null);
        // Showing sets the view visible at once and fades alpha up to 1. Any other value fades
        // alpha to 0 first and applies the visibility when the animation ends, so passing GONE
        // collapses the view only after it has faded.
        if(visibility == View.VISIBLE){
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        }else{
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    /**
     * Recipes whose ids match, ignoring case, are treated as duplicates, and the first one added
     * is kept. The comparator never returns a negative value, so kept recipes stay in list order.
     * Duplicates are filtered out by id before the recipes are added to the set.
     */
    public List<Recipes> removeDuplicates(List<Recipes> list) {
        // Set the comparator for detecting duplicates
        Set<Recipes> s = new TreeSet<Recipes>(new Comparator<Recipes>() {

            public int compare(Recipes o1, Recipes o2) {
                if (o1.getId().equalsIgnoreCase(o2.getId())||o1.getId().equalsIgnoreCase(o2.getId())) {
                    return 0;
                }
                return 1;
            }
        });

        // Add the first recipe for each id to the set
        List<Recipes> unique = new ArrayList<Recipes>();
        Set<String> ids = new HashSet<String>();
        for (Recipes r : list) {
            // Ids are lowercased with Locale.ROOT so the check does not depend on the device
            // language. For ids "A1", "b2" and "a1", the result keeps "A1" and "b2".
            if (ids.add(r.getId().toLowerCase(Locale.ROOT))) {
                unique.add(r);
            }
        }
        s.addAll(unique);
        // The TreeSet is copied into a new ArrayList, so the caller gets a list it can index and
        // change without touching the set.
        final List<Recipes> newList = new ArrayList(s);
        return newList;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no window token to use, so the keyboard is left as it
        // is.
        if (view != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String html2text(String html) {
        // Jsoup removes tags and decodes entities, so "Fish &amp; <b>chips</b>" becomes "Fish &
        // chips".
        return Jsoup.parse(html).text();
    }

    private void initRecyclerView1(){
    }

    private void initRecyclerView2(){
    }

    private void initRecyclerView3(){
    }

}
