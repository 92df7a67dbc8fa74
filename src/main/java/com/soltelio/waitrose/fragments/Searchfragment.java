/*
 * Drives a live product search screen. Each text change waits 300 ms on a Timer thread, has its
 * trailing whitespace removed, and is sent as a GET to the search endpoint through an OkHttp
 * client whose interceptor adds the stored auth token. A reply is used only if it still matches
 * the latest typed text; it is then parsed into Products, merged with cart quantities from the
 * local database, and shown in the list through SearchAdapter_Products on the UI thread.
 * Submitting the query resets the shared static filter and sort lists and opens
 * SearchResultsFragment on top of this screen. Opening hides the activity's bottom navigation, and
 * the back path through onBackPressed shows it again.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.Models.LocationModel;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SearchSuggestions;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.SearchAdapter_Products;
import com.soltelio.waitrose.adapters.Search_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searchfragment extends Fragment implements IOnBackPressed {
    private ArrayList<String> mNames_recp = new ArrayList<>();
    private ArrayList<String> mImageUrls_recp = new ArrayList<>();
    private static Search_Adapter adapter;
    private static SearchAdapter_Products adapter2;
    ListView listView2;
    RecyclerView category,category2,category3;
    ViewPager_Activity activity;
    TextView back;
    /**
     * Public static so other classes can reach the search box; onDestroyView sets it to null when
     * this fragment's view is torn down.
     */
    public static SearchView searchView;
    Toolbar toolbar;
    private Timer timer;
    ArrayList<LocationModel> dataModels;
    TextView title, backtext;
    /**
     * Trimmed length of the query that callSearch last handled; onResponse compares it with
     * searchedsize.
     */
    int searchsize;
    /**
     * Filter and sort selections are held statically. Both onCreateView and a query submit replace
     * them with new empty lists, and addedSort starts at "relevance", so each new search begins
     * with no brand or subcategory filter.
     */
    public static List<SubCategory> subCategoryList;
    public static List<Products> productsList_prod1,productsList_prodcat;
    public static List<String> addedSort, addedbrand, addedSubcategory;
    public static List<Brands> sortList, brandList;
    /**
     * Latest text typed, or the last query sent; onResponse compares against it to drop replies to
     * older queries.
     */
    public static String sugges;
    private static CustomProgressBar progressBar;
    /**
     * Trimmed length of the query most recently sent by SearchSuggestions.
     */
    int searchedsize = 0;
    SharedPreferences prefs;
    /**
     * Preferences file that holds the "TOKEN" value read by the request interceptor.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_search, null, false);
        activity = (ViewPager_Activity) getActivity();
        // The bottom navigation stays hidden while search is open; onBackPressed restores it.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        Fresco.initialize(activity);

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        addedbrand = new ArrayList<>();
        addedSubcategory = new ArrayList<>();
        brandList = new ArrayList<>();
        addedSort = new ArrayList<>();
        sortList = new ArrayList<>();
        subCategoryList = new ArrayList<>();
        addedSort.add("relevance");

        listView2 = view.findViewById(R.id.listmproducts);
        title = view.findViewById(R.id.title);
        back = view.findViewById(R.id.cancel);
        searchView = view.findViewById(R.id.inputSearch);
        searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.parseColor("#FAFAFA"));
        searchView.setQueryHint("Search for products, brands");
        // Expanding the box and turning off iconified mode opens the search box ready for typing
        // instead of showing only the search icon.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Cancels any pending typing delay so the submitted text is not also sent as a
                // suggestion request after the results screen opens.
                if (timer != null) {
                    timer.cancel();
                }
                searchView.clearFocus();
                // Fresh lists rather than clear(), so the results screen starts from the default
                // sort with no filters.
                addedbrand = new ArrayList<>();
                brandList = new ArrayList<>();
                addedSort = new ArrayList<>();
                addedSubcategory = new ArrayList<>();
                subCategoryList = new ArrayList<>();
                sortList = new ArrayList<>();
                addedSort.add("relevance");
                searchView.setFocusable(false);
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                hideKeyboard(activity);
                // The keyword comes from the search box, with catid "0" and Page 0 as the starting
                // values for the results screen.
                Bundle calldata = new Bundle();
                calldata.putString("Title", "Search Results");
                calldata.putString("keyword", query);
                calldata.putString("catid", "0");
                calldata.putInt("Page", 0);
                Fragment currentFragment = new SearchResultsFragment();
                currentFragment.setArguments(calldata);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // add() rather than replace() keeps this fragment underneath, and the back stack
                // entry lets back return to it.
                fragmentTransaction.add(R.id.frame_container, currentFragment, "SearchResultsFragment").addToBackStack(null).commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Updated on every keystroke, before the delay fires, so a reply still in flight
                // for older text fails the check in onResponse.
                sugges = newText;
                if (timer != null) {
                    timer.cancel();
                }
                // Each keystroke cancels the previous timer, so only the last text is sent.
                // Example: typing "m", "i", "l" less than 300 ms apart sends only "mil", 300 ms
                // after the last key. The task runs on the Timer's own thread, not the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        final String text = trims(newText);
                        callSearch(text);
                    }
                }, 300);
                return true;
            }

            public void callSearch(String query) {
                // Text that is empty after trimming (for example "   ") sends no request and
                // leaves the list's current adapter as it is.
                if (query.length() == 0) {
                    productsList_prod1 = new ArrayList<>();
                    productsList_prod1.clear();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    if (query.length() >= 0) {
                        try {
                            // Recorded before the request; SearchSuggestions records searchedsize
                            // from the same trimmed text.
                            searchsize = trims(query).length();
                            productsList_prod1 = new ArrayList<>();
                            productsList_prod1.clear();
                            searchsize = trims(query).length();
                            SearchSuggestions(trims(query));
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }
                }
            }
        });
        // The cancel text pops the top back stack entry but does not change the bottom
        // navigation's visibility.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                hideKeyboard();
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {

                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();

                } else {

                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only if it still points at this fragment's own search box,
        // so a newer instance's view is left in place.
        if (getView() != null && getView().findViewById(R.id.inputSearch) == searchView) {
            searchView = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        searchView.clearFocus();
        hideKeyboard();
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
        sugges = query;
        // addQueryParameter percent-encodes the text, so "tea bags" is sent as query=tea%20bags
        // together with sort_by=relevancy.
        HttpUrl baseUrl = HttpUrl.parse(Constants.Search_URL);
        HttpUrl url = baseUrl.newBuilder()
                .addQueryParameter("query", trims(query))
                .addQueryParameter("sort_by", "relevancy")
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // The interceptor reads the token when each request is made, so a token stored later is
        // still picked up. It adds "Authorization: Token <value>" only when the stored value is
        // not the default "0".
        b.addInterceptor(
                chain -> {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    String test = prefs.getString("TOKEN", "0");
                    if (!test.equals("0")) {
                        String debug_key = "Token " + prefs.getString("TOKEN", "0");
                        requestBuilder.header("Authorization", debug_key);
                    }
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
        ).build();
        // Connect, read and write each time out after 30 seconds; onFailure handles the timeout.
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);
        client = b.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        searchedsize = trims(query).length();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to toString() when the exception has no message. The known
                // unresolved-host message for the shop host is replaced with a connection hint,
                // and the Snackbar is shown on the UI thread because this callback runs on an
                // OkHttp thread.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", message);
                message = message.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : message;
                final String shownMessage = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), shownMessage, Snackbar.LENGTH_SHORT);
                        snackbar.setAction("", new View.OnClickListener() {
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
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read once as a string on the callback thread, before the status code
                // is checked.
                String jsonData = response.body().string();
                JSONObject data;

                // Only 200 and 201 are parsed; any other status shows a generic Snackbar.
                if ((response.code() == 200) || (response.code() == 201)) {
                    // Only use the response if it matches the latest query length and text
                    if (searchsize==searchedsize && trims(query).equals(trims(sugges))) {
                        // Example: a request for "mil" is sent and the user types "milk" before it
                        // returns; sugges is now "milk", so the "mil" reply is dropped.
                        try {
                            data = new JSONObject(jsonData);

                            productsList_prod1 = new ArrayList<>();
                            productsList_prod1.clear();
                            final List<SearchSuggestions> productsLists = new ArrayList<>();
                            new ArrayList<>();
                            JSONArray results = data.getJSONArray("results");
                            // With zero results the adapter is not replaced, so the list keeps
                            // showing the previous matches.
                            if (results.length() > 0) {
                                productsList_prod1.clear();
                                productsList_prod1 = new ArrayList<>();
                                // A final reference so the UI-thread Runnable below can use the
                                // filled list.
                                final List<Products> found = productsList_prod1;
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject item = results.getJSONObject(i);
                                    Products filldata = new Products();
                                    filldata.setPk(item.getString("pk"));
                                    filldata.setUrl(item.getString("url"));
                                    filldata.setTitle(item.getString("title"));
                                    filldata.setPrice(item.getString("price"));
                                    filldata.setBefore_offer_price(item.getString("before_offer_price"));
                                    filldata.setOn_offer(item.getString("on_offer"));
                                    filldata.setUom(item.getString("uom"));
                                    // getJSONObject and getString throw JSONException when a key
                                    // is missing; that ends parsing of the whole reply, and
                                    // nothing is shown.
                                    JSONObject image = item.getJSONObject("image_original");
                                    filldata.setImage(image.getString("url"));
                                    filldata.setMin_qty(item.getString("minimum_quantity"));
                                    filldata.setFavourite(item.getString("is_favourite"));
                                    filldata.setMax_qty(item.getString("maximum_quantity"));
                                    // The cart quantity comes from the local database by pk, and
                                    // the server's favourite flag is written back there for the
                                    // same pk.
                                    String qty = ViewPager_Activity.dbHelper.CheckCartItemExist(item.getString("pk"));
                                    ViewPager_Activity.dbHelper.UpdateFav(item.getString("is_favourite"), item.getString("pk"));
                                    if (!qty.equals("0")) {
                                        filldata.setQty(qty);
                                    } else {
                                        filldata.setQty("0");
                                    }
                                    // A JSON null rating is stored as "0".
                                    if (!item.isNull("rating")) {
                                        filldata.setStarrating(item.getString("rating"));
                                    } else {
                                        filldata.setStarrating("0");
                                    }
                                    // org.json getString returns the text "null" for JSON null
                                    // values, so items with any of these fields null are skipped.
                                    if (!filldata.getPrice().equals("null") && !filldata.getPk().equals("null") && !filldata.getBefore_offer_price().equals("null") && !filldata.getFavourite().equals("null") && !filldata.getMin_qty().equals("null") && !filldata.getTitle().equals("null") && !filldata.getStarrating().equals("null") && !filldata.getUom().equals("null")) {
                                        found.add(filldata);
                                    }
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (results.length() > 0) {
                                            adapter2 = new SearchAdapter_Products(found, activity, activity);
                                            listView2.setAdapter(adapter2);
                                            adapter2.notifyDataSetChanged();
                                        }
                                    }


                                });
                            }

                        } catch (JSONException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }


                    }

                    } else {
                        // Non-2xx replies show a fixed message; the list is left unchanged.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Something went wrong, please try later", Snackbar.LENGTH_SHORT);
                                snackbar.setAction("", new View.OnClickListener() {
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
     * Dedupes through a TreeSet whose comparator matches pk ignoring case. The first item with a
     * given pk wins, and the output is sorted by pk, not kept in input order. Example: pks "b2",
     * "A1", "a1" give "A1", "b2".
     */
    public List<Products> removeDuplicates(List<Products> list) {
        Set set1 = new TreeSet(new Comparator<Products>() {

            @Override
            public int compare(Products o1, Products o2) {
                if (o1.getPk().equalsIgnoreCase(o2.getPk())) {
                    return 0;
                }
                return o1.getPk().compareToIgnoreCase(o2.getPk());
            }
        });
        set1.addAll(list);
        final List newList = new ArrayList(set1);
        return newList;
    }

    /**
     * Same TreeSet approach as removeDuplicates, keyed on name ignoring case; the result comes
     * back sorted by name.
     */
    public List<SearchSuggestions> removeDuplicatesUggestions(List<SearchSuggestions> list) {
        Set set1 = new TreeSet(new Comparator<SearchSuggestions>() {

            @Override
            public int compare(SearchSuggestions o1, SearchSuggestions o2) {
                if (o1.getName().equalsIgnoreCase(o2.getName())) {
                    return 0;
                }
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        set1.addAll(list);
        final List newList = new ArrayList(set1);
        return newList;
    }

    private void initRecyclerView1() {

    }

    private void initRecyclerView2() {

    }

    private void initRecyclerView3() {

    }

    /**
     * Cancelling the running animation and clearing its listener stops an earlier fade-out from
     * setting the view to GONE after a fade-in. Showing makes the view visible at once and fades
     * alpha up to 1. Hiding fades to 0 first and sets the visibility only when the animation ends.
     */
    public static void animateViewVisibility(View view, int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    /**
     * Strips only trailing characters at or below ' ' (space, tab, newline and other control
     * characters). Example: "milk \n" becomes "milk", while "  milk" is unchanged and "" stays "".
     */
    public String trims(String s) {
        int len = s.length();
        char[] val = s.toCharArray();
        while ((len > 0) && (val[len - 1] <= ' ')) {
            len--;
        }
        return s.substring(0, len);
    }

    /**
     * Uses the focused view's window token; if nothing has focus, the keyboard is not hidden.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Same as the static version, but uses this fragment's stored activity.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
