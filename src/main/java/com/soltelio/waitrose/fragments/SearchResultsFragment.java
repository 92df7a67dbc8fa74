/*
 * Shows product search results for a keyword passed in the fragment arguments, fetching them page
 * by page from a search endpoint with OkHttp and listing them in a RecyclerView through
 * Search_Productlisting_Adapter. onCreateView wires views and click handlers, then requests the
 * first page; the scroll listener asks for further pages while no load is running and the last
 * response reported a next page. getProductsBasedonCategory builds the query from the filter
 * selections held in Searchfragment's static lists and parses the reply on OkHttp's worker thread.
 * It hands view changes to the activity's UI thread: page 1 builds the adapter or the empty and
 * suggestion view, later pages append. Several controls pop the fragment back stack and keep the
 * activity's bottom navigation hidden.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.soltelio.waitrose.Models.Brands;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.Search_Productlisting_Adapter;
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

/**
 * onBackPressed below is the IOnBackPressed method; it pops the fragment back stack instead of
 * leaving the activity directly.
 */
public class SearchResultsFragment extends Fragment  implements IOnBackPressed {
    private static final String TAG = "FragmentActivity";
    /**
     * Shared preferences file read for the "cartcount" badge value and the "TOKEN" used in the
     * Authorization header.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile" ;
    String count,catid,mainid,suggestions;
    String keyword = "", Title;
    SharedPreferences prefs;
    ViewPager_Activity activity;
    /**
     * Page number of the most recent request; it is incremented before each fetch and set back to
     * one less when the network call fails, so the next scroll retries that page.
     */
    int page = 0;
    /**
     * Static and replaced by a new instance on every fetch; it is only shown and dismissed when
     * page 1 is requested, so later pages load without a blocking dialog.
     */
    private static CustomProgressBar progressBar;
    Boolean listactive = false;
    RecyclerView gridview;
    public static TextView apply;
    private ArrayList<String> mImageUrls = new ArrayList< >();
    private ArrayList<String> mNames = new ArrayList< >();
    public static FrameLayout img_cart, filtersort;
    private Menu mOptionsMenu;
    public static TextView listViewBtmSheet,badges,title,subtitle;
    ImageView Filter;
    Button newsearch;
    TextView backtext;
    LinearLayout headers;
    LinearLayout empty, suggestionLayout;
    TextView catname,textsuggested,emptytext;
    RecyclerView category;
    Toolbar toolbar;
    FrameLayout scrollv;
    final String dialogTag = "dialog";
    /**
     * Created anew on each successful page-1 load; later pages append to it, so any page above 1
     * relies on a page-1 load having built it first.
     */
    public static  Search_Productlisting_Adapter department_productlisting_adapter;
    /**
     * isloading is true from the start of a fetch until its result or failure is handled and
     * blocks overlapping requests; next mirrors whether the last response had a non-empty "next"
     * value.
     */
    boolean isloading, next=true;
    public static int heightdiiference=0;
    ScrollingLinearLayoutManager layoutManager;
    /**
     * Holds only the products parsed from the latest response, not the whole list shown; the
     * Filter handler uses it to check that some results exist.
     */
    List<Products> productsList;
    public static String header;
    ProgressBar progressBarnew;
    ImageView img_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached, because the fragment manager attaches the
        // returned view itself.
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.search_results_fragment, null, false);
        // The cast requires the host activity to be ViewPager_Activity; its navView, dbHelper and
        // fragment manager are used throughout.
        activity = (ViewPager_Activity) getActivity();
        headers = view.findViewById(R.id.header);
        newsearch = view.findViewById(R.id.newsearch);
        empty = view.findViewById(R.id.empty);
        catname = view.findViewById(R.id.catname);
        suggestionLayout = view.findViewById(R.id.suggestedlayout);
        textsuggested = view.findViewById(R.id.textsuggested);
        Filter =  view.findViewById(R.id.img_filter);
        // Search results are shown full screen, so the bottom navigation fades out here and again
        // whenever this fragment returns to view.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // getArguments must be non-null and is expected to carry "Title", "keyword", "catid" and
        // "Page".
        Title = getArguments().getString("Title");
        filtersort = view.findViewById(R.id.filtersort);

        title =  view.findViewById(R.id.title);
        subtitle =  view.findViewById(R.id.subtitle);

        keyword = getArguments().getString("keyword");
        catid = getArguments().getString("catid");
        emptytext =  view.findViewById(R.id.emptytext);
        scrollv =  view.findViewById(R.id.scrollv);
        // Clearing focus on the search box before hiding the keyboard stops it from being reopened
        // by the focused field.
        Searchfragment.searchView.clearFocus();
        hideKeyboard(activity);
        progressBarnew =  view.findViewById(R.id.progressBar);
        // Starting page from the arguments; the initial fetch below requests Page + 1, so passing
        // 0 loads page 1.
        page = getArguments().getInt("Page");
        badges =  view.findViewById(R.id.badges);
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Cart badge starts from the stored "cartcount" string, defaulting to "0" when nothing has
        // been saved.
        badges.setText(prefs.getString("cartcount", "0"));
        title.setText("Search Results for " + getQuotedString(keyword));
        gridview = (RecyclerView) view.findViewById(R.id.recycler);
        // The manager is attached to the RecyclerView only once page-1 results arrive, but the
        // scroll listener reads it from the start.
        layoutManager = new ScrollingLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 1000);
        hideKeyboard();
        catname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns 0 at the top and -1 when no item
                // is fully visible, so both "scrolled down" and "no fully visible row" hide the
                // filter bar and may trigger a load.
                if (firstVisibleIndex != 0 && firstVisibleIndex != 0) {
                    animateViewVisibility(filtersort, View.GONE);
                    // Load the next page once the list has scrolled away from the top
                    if (isloading == false && next) {
                        try {
                            // onScrolled fires repeatedly while away from the top, so the next
                            // page is requested as soon as the previous load ends and next is
                            // still true, not only at the list end.
                            page = page + 1;
                            getProductsBasedonCategory(keyword, page);
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }
                } else {
                    animateViewVisibility(filtersort, View.VISIBLE);
                }
            }
        });

        // Tapping the suggested spelling swaps the keyword, records it in Searchfragment.sugges
        // and reloads from page 1, which rebuilds the adapter instead of appending.
        textsuggested.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                empty.setVisibility(View.GONE);
                scrollv.setVisibility(View.VISIBLE);
                try {
                    keyword = textsuggested.getText().toString();
                    title.setText("Search Results for " + getQuotedString(keyword));
                    Searchfragment.sugges = keyword;
                    // Passing 1 makes the fetch show the progress dialog and replace the list,
                    // even though the page field itself is not reset here.
                    getProductsBasedonCategory(keyword, 1);
                } catch (IOException e) {
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        });
        Filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening filters without any loaded results would leave the filter screen with no
                // facets from this search, so the click is ignored until a response has produced
                // products.
                if (productsList != null && productsList.size() > 0) {
                    Fragment_FilterbySearch secondFragment = new Fragment_FilterbySearch();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Hides whichever fragment is tagged "ProductListingFragment" and adds the
                    // filter screen on top; the back stack entry lets a back press restore it.
                    ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"));
                    ft.add(R.id.frame_container, secondFragment, "Fragment_FilterbySearch");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
        img_cart =  view.findViewById(R.id.img_cart);
        img_back =  view.findViewById(R.id.img_menu);
        img_cart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ShoppingCart_fragment secondFragment = new ShoppingCart_fragment();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Hiding this fragment by tag requires that it was added under
                // "SearchResultsFragment"; hiding keeps its list and scroll state for when the
                // cart is popped.
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("SearchResultsFragment"));
                ft.add(R.id.frame_container, secondFragment, "ShoppingCart_fragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // New search, the back icon and the back text all behave alike: pop the top back stack
        // entry if there is one, then keep the bottom navigation hidden.
        newsearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // If we have something stashed on the backstack, we pop it.
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                // If we have something stashed on the backstack, we pop it.
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        backtext = (TextView) view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                // If we have something stashed on the backstack, we pop it.
                if(fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                animateViewVisibility(ViewPager_Activity.navView, View.GONE);
            }
        });
        // Initial load when the view is created; isloading is false for a fresh instance, so this
        // normally always runs.
        if(!isloading){
            try {
                // Example: with "Page" set to 0 the page becomes 1, which shows the dialog and
                // builds the adapter on success.
                page = page+1;
                getProductsBasedonCategory(keyword, page);
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }
        }
        return view;
    }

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


    /**
     * Builds the search URL from the current filter selections, sends it asynchronously with an
     * auth header, and updates the list on the UI thread; pages equal to 1 means a fresh result
     * set with a progress dialog, anything else appends.
     */
    public void getProductsBasedonCategory(String query,int pages) throws IOException {
        progressBar = new CustomProgressBar();

        suggestions = "";
        // Set before the request is enqueued, so a scroll event arriving while the call is in
        // flight will not start a second fetch.
        isloading = true;
        if(pages==1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.show(activity, "");

                }
            });
        }
        String url = null;
        HttpUrl httpUrl;
        // The branches are checked from most to fewest filters so exactly one query layout is
        // chosen: all three of brand, sort and category; then brand+sort, brand+category,
        // category+sort; then each alone.
        if(Searchfragment.addedbrand.size()>0 && Searchfragment.addedSort.size()>0 && Searchfragment.addedSubcategory.size()>0){
            // Selected brands travel as one comma-separated parameter, for example brands A and B
            // give brand=A,B.
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("brand", stringList)
                    .addQueryParameter("sort_by", Searchfragment.addedSort.get(0).toString())
                    .addQueryParameter("category_id", Searchfragment.addedSubcategory.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }else if(Searchfragment.addedbrand.size()>0 && Searchfragment.addedSort.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("brand", stringList)
                    .addQueryParameter("sort_by", Searchfragment.addedSort.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }else if(Searchfragment.addedbrand.size()>0 && Searchfragment.addedSubcategory.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("brand", stringList)
                    .addQueryParameter("category_id", Searchfragment.addedSubcategory.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }else if(Searchfragment.addedSubcategory.size()>0 && Searchfragment.addedSort.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("category_id", Searchfragment.addedSubcategory.get(0).toString())
                    .addQueryParameter("sort_by", Searchfragment.addedSort.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }else if(Searchfragment.addedbrand.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("brand", stringList)
                    .build();
            url = httpUrl.toString();
        }else if(Searchfragment.addedSort.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("sort_by", Searchfragment.addedSort.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }
        else if(Searchfragment.addedSubcategory.size()>0){
            String stringList =  TextUtils.join(",", Searchfragment.addedbrand);
            httpUrl = HttpUrl.parse(Constants.GetProductsBasedOnCategory)
                    .newBuilder()
                    .addQueryParameter("query", query)
                    .addQueryParameter("page", ""+pages)
                    .addQueryParameter("category_id", Searchfragment.addedSubcategory.get(0).toString())
                    .build();
            url = httpUrl.toString();
        }

        final OkHttpClient.Builder httpClient1 = new OkHttpClient.Builder();
        // The interceptor reads the token on every request, so a token saved after this client is
        // built is still picked up.
        httpClient1.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            // "0" is the stored default meaning no token, in which case the request is sent
            // without an Authorization header.
            if(!prefs.getString("TOKEN", "0").equals("0")) {
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            }
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();

        //Timeout
        httpClient1.connectTimeout(30, TimeUnit.SECONDS);
        httpClient1.readTimeout(30, TimeUnit.SECONDS);
        httpClient1.writeTimeout(30, TimeUnit.SECONDS);
        // A new client with 30-second connect, read and write timeouts is built for every fetch.
        final OkHttpClient client1 = httpClient1.build();
        Request request1 = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every view change below goes through runOnUiThread.
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Some IOExceptions have no message, so their toString is used to give the
                // snackbar and log some text.
                final String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                if(pages==1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                // Rolling page back keeps the counter at the last page that actually loaded;
                // example: a failed request for page 3 leaves page at 2, and the next scroll asks
                // for 3 again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page = pages - 1;
                        isloading = false;
                    }
                });
                Log.w("failure Response", errorMessage);
                Snackbar snackbar;
                // One specific host-resolution message is replaced by a connection hint; any other
                // error text is shown as received.
                snackbar = Snackbar.make(activity.findViewById(android.R.id.content), errorMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : errorMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is captured before the status check and
                // parsed from this string.
                final String resp = response.body().string();
                // Only 200 and 201 are treated as success; other codes end the load without any
                // message to the user.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jsonResponse = new JSONObject(resp);
                        // Total result count, shown later in the page-1 subtitle; it is not the
                        // number of products on this page.
                        count = jsonResponse.getString("count");
                        suggestions = jsonResponse.getString("suggestion");
                        // An empty "next" value marks the last page, which stops the scroll
                        // listener from requesting more.
                        if(jsonResponse.getString("next").equals("")){
                            next = false;
                        }else{
                            next = true;
                        }
                        //for filter
                        JSONArray filtersbrand = jsonResponse.getJSONObject("facets").getJSONArray("brand");
                        // Brand and category facets are read from every response but only used to
                        // seed the shared filter lists while those lists are empty.
                        JSONArray filterscategory = jsonResponse.getJSONObject("facets").getJSONArray("category");
                        JSONArray jsonarray = jsonResponse.getJSONArray("results");
                        // A new list per response, so on later pages it holds only the new items
                        // that are appended to the adapter.
                        productsList = new ArrayList<>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            Products beans = new Products();
                            beans.setPk(obj.getString("pk"));
                            beans.setUrl(obj.getString("url"));
                            beans.setTitle(obj.getString("title"));
                            beans.setPrice(obj.getString("price"));
                            beans.setBefore_offer_price(obj.getString("before_offer_price"));
                            beans.setOn_offer(obj.getString("on_offer"));
                            beans.setUom(obj.getString("uom"));
                            // The thumbnail object is optional; without it the product's image is
                            // left unset.
                            if (!obj.isNull("image_thumbnail")) {
                                JSONObject objimg = obj.getJSONObject("image_thumbnail");
                                beans.setImage(objimg.getString("url"));
                            }
                            // Missing or null rating and is_new fall back to "0" and "false" so
                            // the adapter always gets a value.
                            if (!obj.isNull("rating")) {
                                beans.setStarrating(obj.getString("rating"));
                            } else {
                                beans.setStarrating("0");
                            }
                            if (!obj.isNull("is_new")) {
                                beans.setIsnew(obj.getString("is_new"));
                            } else {
                                beans.setIsnew("false");
                            }
                            beans.setMin_qty(obj.getString("minimum_quantity"));
                            beans.setFavourite(obj.getString("is_favourite"));
                            beans.setMax_qty(obj.getString("maximum_quantity"));
                            beans.setHint(obj.getString("hint"));
                            beans.setOrigin(obj.getString("origin_country_code"));
                            beans.setIsorganic(obj.getString("is_organic"));
                            // The is_pork_or_tobacco flag is stored through setIshalal, defaulting
                            // to "false" when null.
                            if (!obj.isNull("is_pork_or_tobacco")) {
                                beans.setIshalal(obj.getString("is_pork_or_tobacco"));
                            } else {
                                beans.setIshalal("false");
                            }


                            // Quantity comes from the local cart database rather than the server,
                            // so rows show what the user already has in the cart.
                            String qty = ViewPager_Activity.dbHelper.CheckCartItemExist(obj.getString("pk"));
                            // Server favourite state is written into the local database for each
                            // product as it is parsed.
                            ViewPager_Activity.dbHelper.UpdateFav(obj.getString("is_favourite"), obj.getString("pk"));

                            if (!qty.equals("0")) {
                                beans.setQty(qty);
                            } else {
                                beans.setQty("0");
                            }
                            // Android's JSONObject.getString returns the text "null" for JSON
                            // nulls, so products whose key fields came back that way are dropped
                            // instead of shown.
                            if (!beans.getPrice().equals("null")
                                    && !beans.getPk().equals("null")
                                    && !beans.getBefore_offer_price().equals("null")
                                    && !beans.getFavourite().equals("null")
                                    && !beans.getMin_qty().equals("null")
                                    && !beans.getTitle().equals("null")
                                    && !beans.getStarrating().equals("null")
                                    && !beans.getUom().equals("null")) {
                                productsList.add(beans);
                            }
                        }
                        // Brands are collected only once per filter session; later pages and
                        // reloads keep the first response's list and selections.
                        if(Searchfragment.brandList.size() == 0) {
                            if (filtersbrand.length() > 0) {
                                for (int i = 0; i < filtersbrand.length(); i++) {
                                    JSONObject obj = filtersbrand.getJSONObject(i);
                                    Brands beans = new Brands();
                                    beans.setName(obj.getString("name"));
                                    beans.setCount(obj.getString("count"));
                                    beans.setIsselected("false");
                                    // Entries with an empty brand name are skipped.
                                    if (!obj.getString("name").equals("")) {
                                        Searchfragment.brandList.add(beans);
                                    }
                                }
                            }
                        }
                        // Categories are seeded the same way, into a fresh list, only while the
                        // shared list is empty.
                        if(Searchfragment.subCategoryList.size() == 0){
                            Searchfragment.subCategoryList = new ArrayList<>();
                            for (int i = 0; i < filterscategory.length(); i++) {
                                JSONObject obj = filterscategory.getJSONObject(i);
                                SubCategory subCategory = new SubCategory();
                                subCategory.setId(obj.getString("id"));
                                subCategory.setName(obj.getString("name"));
                                // The facet's count is stored through setDepth.
                                subCategory.setDepth(obj.getString("count"));
                                subCategory.setIsSelected("false");
                                Searchfragment.subCategoryList.add(subCategory);
                            }
                        }

                        // The activity field is set in onCreateView; this guard skips UI work when
                        // it is null.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // runOnUiThread runs the task immediately when already on the
                                    // UI thread, so this dismisses the dialog before the list
                                    // updates below.
                                    if(pages==1) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.getDialog().dismiss();
                                            }
                                        });
                                    }

                                    if(pages==1){
                                        if(productsList.size()>0){
                                            scrollv.setVisibility(View.VISIBLE);
                                            empty.setVisibility(View.GONE);
                                            emptytext.setText("");
                                            int lastCount = productsList.size();
                                            // Example: count "42" and keyword milk give "We found
                                            // 42 results for milk".
                                            subtitle.setText("We found "+count+" results for "+keyword);
                                            progressBarnew.setVisibility(View.INVISIBLE);
                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                            gridview.setLayoutManager(layoutManager);
                                            // A zero change duration stops item updates, such as
                                            // quantity changes, from cross-fading.
                                            gridview.getItemAnimator().setChangeDuration(0);
                                            department_productlisting_adapter = new Search_Productlisting_Adapter(activity,productsList, activity);
                                            gridview.setAdapter(department_productlisting_adapter);
                                            gridview.setHasFixedSize(false);
                                            DividerItemDecoration dividerItemDecoration =
                                                    new DividerItemDecoration(
                                                            gridview.getContext(),
                                                            layoutManager.getOrientation()
                                                    );
                                            // The divider is a solid light grey gradient 25 pixels
                                            // tall, giving a gap of that height between rows.
                                            GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFF2F2F2, 0xFFF2F2F2});
                                            shapeDrawable.setSize(0, 25);
                                            dividerItemDecoration.setDrawable(shapeDrawable);
                                            gridview.addItemDecoration(dividerItemDecoration);

                                        }else{
                                            // No products on page 1 switches to the empty view;
                                            // the suggestion row appears only when the server
                                            // returned a non-empty suggestion.
                                            scrollv.setVisibility(View.GONE);
                                            empty.setVisibility(View.VISIBLE);
                                            if(!suggestions.equals("")) {
                                                suggestionLayout.setVisibility(View.VISIBLE);
                                                textsuggested.setText(suggestions);
                                            }
                                            emptytext.setText("We couldn’t find any products with the name "+getQuotedString(keyword));
                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        }
                                        // Cleared here, after the views are updated, so the scroll
                                        // listener cannot request page 2 before the adapter
                                        // exists.
                                        isloading = false;
                                    } else{
                                        // Appends the new page and redraws the whole list;
                                        // isloading is released only after the append.
                                        department_productlisting_adapter.addProduct(productsList);
                                        department_productlisting_adapter.notifyDataSetChanged();
                                        int lastCount = productsList.size();
                                        isloading = false;
                                        progressBarnew.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        // Malformed JSON is treated like a failed load: the page-1 dialog is
                        // closed and loading is unblocked.
                        endFailedLoad(pages);
                    }
                } else {
                    endFailedLoad(pages);
                }
            }
        });
    }

    /**
     * Shared cleanup for bad status codes and JSON errors: dismisses the dialog only when page 1
     * showed it, then allows new loads; the page counter is left as it is.
     */
    private void endFailedLoad(int pages) {
        if (pages == 1) {
            activity.runOnUiThread(() -> progressBar.getDialog().dismiss());
        }
        isloading = false;
    }

    /**
     * Fades a view in or out; for hiding, the visibility is applied only when the fade ends, so
     * the fade stays visible.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling and clearing the listener first stops an earlier hide's end callback from
        // hiding a view that has since been asked to show.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            // Showing sets VISIBLE at once and fades alpha back to 1, since a view hidden earlier
            // is left at alpha 0.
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

    /**
     * Hides the soft keyboard using the window token of the given view, whether or not that view
     * has focus.
     */
    public void closeKeyboardFromFragment(Activity activity, View v){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the root view of this fragment's view for the window token, so it requires getView to
     * be non-null, that is, after onCreateView.
     */
    public void closeKeyboardFromFragment(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = this.getView().getRootView();
        if(v==null){
            v = this.getView().getRootView();
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard only when some view in the activity has focus; with no focused view it
     * does nothing. HIDE_NOT_ALWAYS leaves it open if the user forced it open.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Sets a GridView's height to fit all its rows, from the height of the first item times the
     * row count plus vertical spacing, so it can sit inside a scrolling parent.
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

        // Only the first item is measured, so every item is assumed to be that height.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > columns){
            // items/columns is integer division; example: 7 items in 3 columns gives x = 2, a
            // remainder, so rows = 3 and height = 3 × item height + 3 × spacing.
            x = items/columns;
            rows = (int) (items % columns != 0 ? x + 1 : x);
            totalHeight *= rows;
            totalHeight += gridView.getVerticalSpacing() * rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // With no more items than columns the height stays that of a single item, with no spacing
        // added.
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
    /**
     * Wraps text in double quotes, for example milk becomes "milk", for the titles and the
     * empty-state message.
     */
    public static String getQuotedString(final String input) {
        return "\"".concat(input).concat("\"");
    }
    /**
     * Same as the static hideKeyboard but uses the activity field, so it must run after that field
     * is set in onCreateView.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
