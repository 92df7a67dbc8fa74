/*
 * Shows a paged grid of products fetched from the endpoint in Constants.GetBakery, 15 items per
 * request, with a horizontal strip of subcategories above it. onCreateView reads the "message",
 * "Title" and "Page" arguments, wires the toolbar controls and the grid's scroll listener, then
 * asks for the page after the "Page" argument. getOfferProductsBasedonCategory runs its OkHttp
 * callbacks on a background thread and hands results to the UI thread: page 1 builds the static
 * adapter and then starts getSubCategories, while later pages are appended. The fields page,
 * isloading and next are shared by the scroll listener and the request callbacks, and together
 * they keep one page request in flight at a time. The cart and search controls hide the fragment
 * tagged "ViemMore_Fragment" and add a new fragment over frame_container on the back stack, so a
 * back press shows this grid again with its loaded pages.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.BaseCategory;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BaseCategory_Second_Adapter;
import com.soltelio.waitrose.adapters.GridViewAdapter_BaseCategory;
import com.soltelio.waitrose.adapters.ListviewAdapter_BaseCategory;
import com.soltelio.waitrose.adapters.Products_Second_Adapter;
import com.soltelio.waitrose.adapters.ViewMoreBuyTheseIngredientsAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class View_More_Featured_Products extends Fragment {
    RecyclerView category;
    /**
     * Name of the private preferences file that holds the "cartcount" badge text and the "TOKEN"
     * used to decide whether the user is signed in.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private static final String TAG = "FragmentActivity";
    Toolbar toolbar;
    TextView title;
    public static TextView badges;
    FrameLayout img_cart;
    AppCompatImageView img_back;
    /**
     * Taken from the "message" argument and added as a raw path segment of the subcategory URL.
     * Because it is static, the most recently created instance sets it for every instance.
     */
    public static String mainid = "";
    SharedPreferences prefs;
    EditText search;
    FrameLayout filtersort;
    final String dialogTag = "dialog";
    ListView listView;
    GridView gridview;
    OkHttpClient client;
    Request request;
    List<Products> productsList;
    /**
     * Static, so other code can reach the grid's adapter. It is replaced when page 1 arrives, and
     * each later page is added to it through addProduct.
     */
    public static ViewMoreBuyTheseIngredientsAdapter department_productlisting_adapter;
    /**
     * Set from the "next" field of each product response. While it is false, the scroll listener
     * asks for no more pages.
     */
    boolean next = true;

    Boolean listactive = false;
    public static String Title = "";
    /**
     * Number of the last page requested. It is raised before each request and lowered again when
     * that request fails.
     */
    int page = 0;
    /**
     * True from the start of a product request until its outcome has been handled on the UI
     * thread.
     */
    boolean isloading = false;

    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    TextView titles, apply;
    private Menu mOptionsMenu;
    TextView backtext;
    /**
     * Static list behind the subcategory strip. Each successful subcategory response replaces it,
     * with a synthetic "All … Products" entry first.
     */
    public static List<SubCategory> subCategories;
    /**
     * Static and replaced on every product request. Only page 1 shows it, and the callbacks for
     * that request dismiss it.
     */
    private static CustomProgressBar progressBar;

    HttpUrl url;

    TextView listViewBtmSheet;
    ViewPager_Activity activity;

    public static String header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is what lets onOptionsItemSelected below receive the home and sort
        // menu events.
        this.getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // The inflater comes from the activity, with no parent and no attach, so the container
        // argument plays no part in building this view.
        View actionBarView = mInflater.inflate(R.layout.fragment_gridandlinear_layout, null, false);
        // The cast needs the hosting activity to be a ViewPager_Activity. Any other host throws
        // ClassCastException here.
        activity=(ViewPager_Activity) getActivity();
        listView = (ListView) actionBarView.findViewById(R.id.lv_listm);
        title = (TextView) actionBarView.findViewById(R.id.catname);
        titles = (TextView) actionBarView.findViewById(R.id.titles);
        category = (RecyclerView) actionBarView.findViewById(R.id.category);
        category.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        mainid = getArguments().getString("message");
        Title = getArguments().getString("Title");
        // getInt gives 0 when "Page" is absent. The first load then adds one and requests page 1,
        // which is the only page that shows the dialog and builds the adapter.
        page = getArguments().getInt("Page");
        title.setText(Title);
        titles.setText(Title);
        badges = (TextView) actionBarView.findViewById(R.id.badges);
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The badge shows the stored cart count, or "0" if none has been stored.
        badges.setText(prefs.getString("cartcount", "0"));
        gridview = (GridView) actionBarView.findViewById(R.id.gr_gridView);
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        img_back = (AppCompatImageView) actionBarView.findViewById(R.id.img_menu);
        img_cart = (FrameLayout) actionBarView.findViewById(R.id.img_cart);
        search = (EditText) actionBarView.findViewById(R.id.inputSearch);
        filtersort = (FrameLayout) actionBarView.findViewById(R.id.filtersort);
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                // A missing TOKEN reads as "0", so both a missing token and a stored "0" count as
                // signed out.
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to view the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(intent1);
                                    // The host activity is finished after the login screen starts,
                                    // so back from login does not return here.
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    Fragment fragment1;
                    fragment1 = new ShoppingCart_fragment();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    // Hiding instead of replacing keeps this fragment's view and loaded pages
                    // alive. A back-stack pop then shows it unchanged. The hosting code must have
                    // added this fragment under the tag "ViemMore_Fragment".
                    fragmentTransaction.hide(activity.getSupportFragmentManager().findFragmentByTag("ViemMore_Fragment"));
                    fragmentTransaction.add(R.id.frame_container, fragment1, "ShoppingCart_fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon and the back text both pop the back stack. When the stack is empty
                // they only log.
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });
        backtext = (TextView) actionBarView.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

            }
        });


        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the first touch of a gesture opens search, so one tap adds one
                // Searchfragment. Returning false lets the EditText handle the touch as usual.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                Fragment fragment1;
                fragment1 = new Searchfragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.hide(activity.getSupportFragmentManager().findFragmentByTag("ViemMore_Fragment"));
                fragmentTransaction.add(R.id.frame_container, fragment1, "ProductListingFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return false;
            }
        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The scroll direction comes from comparing first visible positions. For example,
                // going from 0 to 2 fades the filter bar out, and going from 2 back to 0 shows it
                // again. A move from 3 to 1 changes nothing, because the bar returns only at the
                // top.
                final int currentFirstVisPos = absListView.getFirstVisiblePosition();
                if (currentFirstVisPos > myLastVisiblePos && currentFirstVisPos >0) {
                    animateViewVisibility(filtersort, View.GONE);
                }
                if (currentFirstVisPos < myLastVisiblePos && currentFirstVisPos == 0) {
                    animateViewVisibility(filtersort, View.VISIBLE);
                }
                myLastVisiblePos = currentFirstVisPos;
                // This holds once the last item is visible. isloading and next limit the loading to
                // one request at a time, and to the pages that the server has.
                if (i + i1 >= i2) {
                    // An empty grid passes the check above, since 0 + 0 >= 0. This minimum of one
                    // full page (15 items) is what stops a load from firing in that case.
                    if (i2 >= 15) {
                        if (!isloading && next) {
                            try {
                                // page is raised before the call, and a failed request puts it
                                // back. This means repeated scrolling over a failing page keeps
                                // asking for the same number.
                                page++;
                                getOfferProductsBasedonCategory(page);
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");

                            }
                        }
                    }

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
        });

        // This is the first load for this view. It requests page "Page" + 1.
        if (!isloading) {
            try {
                page++;
                getOfferProductsBasedonCategory(page);
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");

            }
        }
        return actionBarView;
    }
    int myLastVisiblePos;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button pops the back stack the same way as the back icon. It returns true to
            // mark the event as handled.
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                return true;
            case R.id.action_sort:
                Bundle bundle = new Bundle();
                Fragment_SortBy fragmentSortBy = new Fragment_SortBy();
                FragmentManager manager2 = getFragmentManager();
                FragmentTransaction fragmentTransaction = manager2.beginTransaction();
                // Unlike the cart and search paths, replace removes this fragment's view from
                // frame_container. A pop from the sort screen then builds a new view.
                fragmentTransaction.replace(R.id.frame_container, fragmentSortBy);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;


        }

        return false;
    }


    public void getOfferProductsBasedonCategory(final int pages) throws IOException {
        progressBar = new CustomProgressBar();
        // isloading is cleared on the UI thread once the request has ended. A failure also steps
        // page back, so the same page is asked for again.
        isloading = true;
        // Only the first page blocks the screen with the progress dialog. Later pages load while
        // the grid stays usable.
        if (pages == 1) {
            progressBar.show(activity, "");
        }

        // page_size 15 matches the 15-item minimum in the scroll listener. With a page number of 3
        // the query is page=3&page_size=15.
        HttpUrl url = HttpUrl.parse(Constants.GetBakery).newBuilder()
                .addQueryParameter("page", pages + "")
                .addQueryParameter("page_size", "15")
                .build();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        // The interceptor rebuilds each request with the same method and body and passes it on, so
        // requests go out as built below.
        client = builder1
                .addInterceptor(chain -> {
                    Request request1 = chain.request();
                    Request.Builder builder = request1.newBuilder().method(request1.method(), request1.body());
                    return chain.proceed(builder.build());
                })
                .build();

        // The timeouts are set on the same builder, so the second build below produces a client
        // with both the interceptor and 30-second connect, read and write timeouts. That client
        // sends the request.
        builder1.connectTimeout(30L, TimeUnit.SECONDS);
        builder1.readTimeout(30L, TimeUnit.SECONDS);
        builder1.writeTimeout(30L, TimeUnit.SECONDS);
        client = builder1.build();

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread. For that reason, dialog changes,
        // adapter changes and updates to page and isloading are posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some exceptions carry no message, and toString is the fallback. This keeps s
                // non-null for the equals check and the Snackbar text below.
                final String s = e.getMessage() != null ? e.getMessage() : e.toString();
                if (pages == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if the request for page 3 fails, page becomes 2, so the
                        // next trigger at the end of the list raises it to 3 and requests it
                        // again.
                        page = pages - 1;
                        isloading = false;
                    }
                });

                Log.w("failure Response", s);
                // The callback can arrive after the fragment has been detached. The UI-thread
                // posts above use the stored activity field, but the Snackbar needs a live
                // getActivity().
                if (getActivity() == null) {
                    return;
                }
                // Only this exact host-lookup message becomes the friendly connection text. Any
                // other failure shows its own message.
                if (s.equals("Unable to resolve host \"www.grocery-shop.example\": No address associated with hostname")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Check your internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), s, Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so a rejected request's body can
                // still be shown in the bottom sheet.
                final String mMessage = response.body().string();
                // Only 200 and 201 are treated as success. Every other status goes to the bottom
                // sheet branch.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jsonObject = new JSONObject(mMessage);
                        // A missing "results" array, or a missing field in any item, throws
                        // JSONException. In that case the whole page is dropped through
                        // endFailedLoad.
                        JSONArray jarray = jsonObject.getJSONArray("results");

                        // Holds only this response's items. For pages after the first it is the
                        // batch passed to addProduct.
                        productsList = new ArrayList<>();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject1 = jarray.getJSONObject(i);
                            Products products = new Products();
                            products.setPk(jsonObject1.getString("pk"));
                            products.setUrl(jsonObject1.getString("url"));
                            products.setTitle(jsonObject1.getString("title"));
                            products.setPrice(jsonObject1.getString("price"));
                            products.setBefore_offer_price(jsonObject1.getString("before_offer_price"));
                            products.setOn_offer(jsonObject1.getString("on_offer"));
                            // setImage is called twice. The value that stays is the full image
                            // URL, because that one is set last.
                            JSONObject jsonObject11 = jsonObject1.getJSONObject("image_thumbnail");
                            products.setImage(jsonObject11.getString("url"));
                            products.setUom(jsonObject1.getString("uom"));
                            JSONObject jsonObject12 = jsonObject1.getJSONObject("image");
                            products.setImage(jsonObject12.getString("url"));
                            products.setMin_qty(jsonObject1.getString("minimum_quantity"));
                            products.setMax_qty(jsonObject1.getString("maximum_quantity"));
                            products.setFavourite(jsonObject1.getString("is_favourite"));
                            // Whatever minimum_quantity held, the product ends with a minimum
                            // quantity of "1".
                            products.setMin_qty("1");
                            // Any result other than "0" from the local cart table is taken as the
                            // quantity already in the cart and shown with the product. At the same
                            // time, the server's favourite flag is written to the local table for
                            // this pk.
                            String value = ViewPager_Activity.dbHelper.CheckCartItemExist(jsonObject1.getString("pk"));
                            ViewPager_Activity.dbHelper.UpdateFav(jsonObject1.getString("is_favourite"), jsonObject1.getString("pk"));
                            if (!value.equals("0")) {
                                products.setQty(value);
                            } else {

                                products.setQty("0");
                            }
                            productsList.add(products);
                        }
                        // optString gives an empty string for a missing key. So paging stops when
                        // "next" is absent or empty.
                        next = !jsonObject.optString("next").equals("");
                        // If the fragment is detached by now, this page's products are not shown.
                        if (getActivity() != null)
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
                                        // A new adapter replaces whatever the grid held. The
                                        // subcategory strip is requested only at this point, so it
                                        // loads once per first page.
                                        department_productlisting_adapter = new ViewMoreBuyTheseIngredientsAdapter(getActivity(), productsList, activity);
                                        gridview.setAdapter(department_productlisting_adapter);
                                        try {
                                            getSubCategories();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }
                                        isloading = false;
                                    } else {
                                        // Later pages are appended to the existing adapter, and
                                        // the grid is then refreshed.
                                        department_productlisting_adapter.addProduct(productsList);
                                        department_productlisting_adapter.notifyDataSetChanged();
                                        isloading = false;
                                    }

                                }
                            });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        // A parse failure ends the load like any other failure, but page keeps its
                        // raised value.
                        endFailedLoad(pages);
                    }
                } else {
                    // For any status other than 200 or 201, the load ends and the raw response
                    // body is shown in a bottom sheet.
                    endFailedLoad(pages);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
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

    /** Ends a page load that brought no products: page 1's dialog closes and paging goes on. */
    private void endFailedLoad(final int pages) {
        // Posting to the UI thread means isloading is written on the same thread where the scroll
        // listener reads it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pages == 1) {
                    progressBar.getDialog().dismiss();
                }
                isloading = false;
            }
        });
    }

    private void initRecyclerView() {
        List<BaseCategory> subCategories = ViewPager_Activity.dbHelper.selectBaseCategory();
        GridViewAdapter_BaseCategory adapter = new GridViewAdapter_BaseCategory(getActivity(), subCategories, mImageUrls);
        gridview.setAdapter(adapter);
        ListviewAdapter_BaseCategory adapter1 = new ListviewAdapter_BaseCategory( subCategories, getActivity());
        listView.setAdapter(adapter1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        category.setLayoutManager(layoutManager);
        List<BaseCategory> subCategories2 = ViewPager_Activity.dbHelper.selectBaseCategory();
        BaseCategory_Second_Adapter adapter2 = new BaseCategory_Second_Adapter(getActivity(), subCategories2, mImageUrls);
        category.setAdapter(adapter2);
        category.setHasFixedSize(true);
    }


    /**
     * Stores the client, URL and request in the fields of the same names. Its callbacks affect
     * only the subcategory strip and never touch page or isloading.
     */
    public void getSubCategories() throws IOException {
        client = new OkHttpClient();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        client = builder1
                .addInterceptor(chain -> {
                    Request request1 = chain.request();
                    Request.Builder builder = request1.newBuilder().method(request1.method(), request1.body());
                    return chain.proceed(builder.build());
                })
                .build();

        builder1.connectTimeout(30L, TimeUnit.SECONDS);
        builder1.readTimeout(30L, TimeUnit.SECONDS);
        builder1.writeTimeout(30L, TimeUnit.SECONDS);
        client = builder1.build();
        // Asks for the first 20 subcategories of the category in mainid. mainid is added as an
        // already-encoded segment, so it must already be valid in a URL path.
        url = HttpUrl.parse(Constants.GetSubCategories)
                .newBuilder()
                .addQueryParameter("page", "1")
                .addQueryParameter("page_size", "20")
                .addEncodedPathSegment(mainid)
                .build();
        request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure here only shows a Snackbar. The strip keeps whatever adapter it had
                // before.
                final String s = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", s);
                if (getActivity() == null) {
                    return;
                }
                if (s.equals("Unable to resolve host \"www.grocery-shop.example\": No address associated with hostname")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Check your internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), s, Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    // The list is replaced before parsing begins.
                    subCategories = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(mMessage);
                        JSONArray jarray = jsonObject.getJSONArray("results");
                        // The synthetic first entry has an empty id and a label built from Title.
                        // For example, a Title of "Bakery" gives "All Bakery Products", followed
                        // by one entry per "results" item with its pk and name.
                        SubCategory subCategory1 = new SubCategory();
                        subCategory1.setId("");
                        subCategory1.setName("All " + Title + " Products");
                        subCategories.add(subCategory1);
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject1 = jarray.getJSONObject(i);
                            SubCategory subCategory = new SubCategory();
                            subCategory.setId(jsonObject1.getString("pk"));
                            subCategory.setName(jsonObject1.getString("name"));
                            subCategories.add(subCategory);
                        }

                        if (getActivity() != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each successful response installs a new horizontal layout
                                    // manager and adapter, so the strip always reflects the latest
                                    // list.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
                                    category.setLayoutManager(layoutManager);
                                    Products_Second_Adapter adapter2 = new Products_Second_Adapter(getActivity(), subCategories, mImageUrls);
                                    category.setAdapter(adapter2);
                                    category.setHasFixedSize(true);

                                }
                            });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // A rejected subcategory request shows its raw body in the same bottom sheet
                    // layout used for the product request.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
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
     * Fades filtersort in or out. Only View.VISIBLE counts as showing, and any other value fades
     * the view out and then applies that visibility.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        // The listener on a view's animator carries over to later animations. Clearing it stops an
        // earlier fade-out's end callback from hiding the view again when a fade-in ends.
        view.animate().cancel();
        view.animate().setListener(null);

        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            // Visibility is set at once, so the view takes its space and fades in from whatever
            // alpha the cancelled animation left.
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only after alpha reaches 0, so the view keeps its space
                    // while it fades. A cancel before then skips this, which leaves the view
                    // visible.
                    view.setVisibility(visibility);
                }
            }).alpha(0.f).start();
        }
    }

    /**
     * Uses the focused view's window token to close the soft keyboard. With HIDE_NOT_ALWAYS, a
     * keyboard that was shown with SHOW_FORCED stays open.
     */
    public static void hideKeyboard(Activity activity) {
        // Only hide when some view has focus
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
