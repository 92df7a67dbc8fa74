/*
 * Shows the signed-in user's order history in pages of five. On creation it checks connectivity
 * and requests page 1, and a scroll listener requests the next page once the ScrollView reaches
 * its bottom. GetOrders sends an authorized OkHttp GET and parses the JSON on a background thread.
 * It then hands every view change to the UI thread: page 1 deduplicates the orders, may show the
 * first placed or pending order in a separate card, and builds the adapter, while later pages are
 * appended to that adapter. The fields page, isloading and next are shared by the scroll listener,
 * the callbacks and endLoading, so only one request runs at a time and failed pages are asked for
 * again.
 */
package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.MyOrders;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.MyOrdersAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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

public class MyOrders_Fragment extends Fragment implements IOnBackPressed {

    /**
     * Same name as the literal GetOrders passes to getSharedPreferences, where the TOKEN value
     * used for authorization is read.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Host activity, cast once in onCreateView; the network callbacks use it to reach the UI
     * thread, resources and the content view for snackbars.
     */
    ViewPager_Activity activity;
    MyOrdersAdapter myOrdersAdapter;
    /**
     * Orders parsed from the most recent successful response; it is replaced on each response,
     * then read by the UI runnable that follows.
     */
    List<MyOrders> dataModels;
    /**
     * Page-1 list after removeDuplicates, and after the card order is removed from it; the adapter
     * is built from this list.
     */
    List<MyOrders> listed;
    ImageView back, info;
    RecyclerView listaddress;
    TextView orderid, datetime, price, txt_reorder, status,backtext;
    /**
     * The card's three sections; only F opens the order details, and the response handler shows or
     * hides them according to the first order's status.
     */
    LinearLayout F,S,T;
    SharedPreferences prefs;
    ScrollView scroll;
    /**
     * Order number shown in the card; the F click passes it to CurrentOrdersFragment under the key
     * "ID".
     */
    String current;
    /**
     * Whether more pages may exist; it is cleared only when a response's "next" field is an empty
     * string, and the scroll listener requests nothing while it is false.
     */
    boolean next = true;
    ProgressBar progressBarnew;
    /**
     * Set before each request is queued and cleared when it ends, so the frequently fired scroll
     * listener starts one request at a time.
     */
    boolean isloading = false;
    private boolean loading = true;
    /**
     * Number of the last page requested; endLoading steps it back by one when a request fails.
     */
    int page = 0;
    private ShimmerFrameLayout mShimmerViewContainer;
    ConstraintLayout constraintlayout;


    /**
     * Calls invalidateOptionsMenu and enables options-menu callbacks for this fragment, so the
     * host rebuilds its menu while the fragment is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    public MyOrders_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the activity's inflater and no parent, so no layout parameters from the
        // container are applied.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_myorders, null, false);
        // Throws ClassCastException if the host is not a ViewPager_Activity; every later callback
        // depends on this field.
        activity = (ViewPager_Activity) getActivity();
        orderid = view.findViewById(R.id.orderid);
        datetime = view.findViewById(R.id.datetime);
        price = view.findViewById(R.id.price);
        F = view.findViewById(R.id.first);
        S = view.findViewById(R.id.second);
        T = view.findViewById(R.id.third);
        status = view.findViewById(R.id.status);
        info = view.findViewById(R.id.info);
        scroll = view.findViewById(R.id.scroll);
        progressBarnew = view.findViewById(R.id.progressBar);
        listaddress = view.findViewById(R.id.listorders);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        constraintlayout = view.findViewById(R.id.constraintlayout);
        // Without a connection no request is made and the page stays empty until the view is
        // created again.
        if (isConnectingToInternet()) {
            if (!isloading) {
                try {
                    // Resetting to 0 before incrementing makes the first request always page 1,
                    // even when the view is recreated and the field still holds a later page.
                    page = 0;
                    page = page + 1;
                    GetOrders(page);
                } catch (IOException e) {
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
        }
        back = view.findViewById(R.id.img_back);
        // Opens the details screen for the card's order; replace plus addToBackStack lets the back
        // arrow, back text or onBackPressed return here by popping.
        F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle extras = new Bundle();
                extras.putString("ID", current);
                Fragment frg = new CurrentOrdersFragment();
                frg.setArguments(extras);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, frg, "CurrentOrdersFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // The back arrow, the back text and onBackPressed share the same logic: pop the back stack
        // if it holds an entry, otherwise only log.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
            }
        });

        backtext=view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });

        // Bottom detection: the ScrollView's only child ends at or above the visible bottom edge.
        // For example, child bottom 2000, view height 800 and scrollY 1200 give 2000 <= 2000, so
        // the next page loads.
        scroll.getViewTreeObserver().
                addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {


                        if (scroll.getChildAt(0).getBottom()
                                <= (scroll.getHeight() + scroll.getScrollY())) {
                            //scroll view is at bottom
                            if (isloading == false && next== true)
                            {
                                try {
                                    progressBarnew.setVisibility(View.VISIBLE);
                                    // The page is advanced before the call; if the request fails,
                                    // endLoading steps it back so the same number is requested on
                                    // the next bottom scroll.
                                    page = page + 1;
                                    GetOrders(page);
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        }
                    }
                });
        return view;
    }

    /**
     * Pops one back-stack entry when there is one; it returns true on both paths.
     */
    @Override
    public boolean onBackPressed() {

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Log.i("ViewPager_Activity", "popping backstack");
            fragmentManager.popBackStack();
        } else {
            Log.i("ViewPager_Activity", "nothing on backstack, calling super");
        }
        return true;
    }
    /**
     * Starts one asynchronous request for the given 1-based page and returns at once. Results
     * arrive in the OkHttp callbacks on a background thread, so every view change inside them goes
     * through runOnUiThread. Callers must be on the UI thread, because page 1 touches the views
     * directly.
     */
    public void GetOrders(int pages) throws IOException {
        // Only the first page shows the full shimmer overlay; later pages use the small progress
        // bar set by the scroll listener.
        if (pages==1)
        {
            constraintlayout.setVisibility(View.VISIBLE);
            //Shimmer effect part start
            mShimmerViewContainer.startShimmerAnimation();
        }
        loading = true;
        // Set synchronously before the call is queued, so scroll events that arrive while it runs
        // are ignored.
        isloading = true;
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // HttpUrl.parse returns null for an invalid base URL, which would throw here. The query
        // asks for the given page with five orders per page.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetOrderHistory)
                .newBuilder()
                .addQueryParameter("page", pages + "")
                .addQueryParameter("page_size", "5")
                ;
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The interceptor reads the token when each request runs, not when the client is built;
        // with no stored token the header value is "Token 0".
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connect, read and write each time out after 30 seconds; a timeout reaches onFailure like
        // any other I/O error.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
//    get request
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Default method is GET; the URL carries the paging parameters, and Accept asks for JSON.
        Request requesst = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(requesst).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // Some exceptions have a null message, so the exception's toString is the fallback
                // and the snackbar always has text.
                final String myResponse = e.getMessage() != null ? e.getMessage() : e.toString();
                if (pages == 1)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                        }
                    });
                }
                // Clears the loading flags and steps the page back, so a later bottom scroll
                // retries the same page.
                endLoading(pages);
                Log.w("failure Response", myResponse);
                // One exact host-resolution message is shown as a connection hint; any other
                // message is shown as it is.
                activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),
                        myResponse.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ?
                                "Check your internet connection" : myResponse, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the parse
                // path and the error snackbar.
                final String myResponse = response.body().string();

                // Only 200 and 201 bodies are parsed. Any other status only ends the loading
                // state.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject obja = new JSONObject(myResponse);
                        // The JSON string value decides whether more pages are requested; any
                        // value other than an empty string keeps paging enabled.
                        if (obja.getString("next").equals(""))
                        {
                            next = false;
                        }else {
                            next = true;
                        }
                        JSONArray jArray = obja.getJSONArray("results");
                        dataModels = new ArrayList<>();
                        MyOrders fish;

                        // Any missing key makes getString or getJSONArray throw JSONException; the
                        // catch below then ends loading and drops the whole page.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONArray lines = jArray.getJSONObject(i).getJSONArray("lines");
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            fish = new MyOrders();

                            // This is the number of orders in this page, not the order's line
                            // count, e.g. 5 for a full page.
                            fish.setTotalnoofproducts(jArray.length() + "");
                            fish.setOrderno(jsonObject.getString("number"));
                            fish.setCurrency(jsonObject.getString("currency"));
                            fish.setTotal_incl_tax(jsonObject.getString("total_incl_tax"));
                            fish.setTotal_excl_tax(jsonObject.getString("total_excl_tax"));
                            fish.setShipping_excl_tax(jsonObject.getString("shipping_excl_tax"));
                            fish.setShipping_incl_tax(jsonObject.getString("shipping_incl_tax"));
                            fish.setStatus(jsonObject.getString("status"));
                            fish.setDate_placed(jsonObject.getString("date_placed"));
                            fish.setShipping_date(jsonObject.getString("shipping_date"));
                            fish.setShipping_from((jsonObject.getString("shipping_from")));
                            fish.setShipping_to((jsonObject.getString("shipping_to")));
                            fish.setPayment((jsonObject.getString("payment")));
                            fish.setSubstitutions(jsonObject.getString("substitutions"));
                            fish.setShipping_address(jsonObject.getString("shipping_address"));
                            fish.setCan_be_cancelled(jsonObject.getString("can_be_cancelled"));

                            fish.setLine_price_excl_tax("");
                            fish.setLine_price_incl_tax("");

                            // The item count shown for an order is the number of entries in its
                            // "lines" array, e.g. 3 lines give "3".
                            fish.setQuantity(lines.length() + "");
                            fish.setIs_weight_based("");
                            dataModels.add(fish);
                        }

                       // Parsing happens off the main thread; only the finished list is handed to
                       // the UI thread.
                       activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 builds a new adapter; any other page appends to the
                                // adapter built then.
                                if (pages == 1)
                                {
                                    constraintlayout.setVisibility(View.GONE);
                                    mShimmerViewContainer.stopShimmerAnimation();
                                    progressBarnew.setVisibility(View.INVISIBLE);
                                    // With an empty first page no adapter is created and isloading
                                    // stays true, so no further pages are requested.
                                    if (dataModels.size()>0)
                                    {
                                        // Duplicates are removed by order number, ignoring case,
                                        // keeping the first of each in response order.
                                        listed = removeDuplicates(dataModels);
                                        S.setVisibility(View.VISIBLE);
                                        // Only a first order whose status is "Order placed" or
                                        // "Order pending" is shown in the card; otherwise F and T
                                        // are hidden.
                                        if (listed.get(0).getStatus().equalsIgnoreCase("Order placed") || listed.get(0).getStatus().equalsIgnoreCase("Order pending"))
                                        {
                                            orderid.setText("Order #: " + listed.get(0).getOrderno());
                                            current = listed.get(0).getOrderno();
                                            // Shipping date is reformatted by formatDate, and each
                                            // end of the time window is cut by removeLastChar,
                                            // e.g. "10:00:00" becomes "10:00".
                                            datetime.setText("Date: (" + formatDate(listed.get(0).getShipping_date()) + "), " + removeLastChar(listed.get(0).getShipping_from()) + "-" + removeLastChar(listed.get(0).getShipping_to()));
                                            // Total is parsed as a float and printed with two
                                            // decimals using English digits, e.g. "12.5" with 3
                                            // lines gives the currency followed by " 12.50 ( 3
                                            // Items )". Text that does not parse as a number
                                            // throws NumberFormatException on the UI thread.
                                            price.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(listed.get(0).getTotal_incl_tax())) + " ( " + listed.get(0).getQuantity() + " Items )");
                                            status.setText("Status: " + listed.get(0).getStatus());
                                            if (listed.get(0).getStatus().equalsIgnoreCase("Delivered"))
                                            {
                                                info.setImageResource(R.drawable.greenbasket);
                                                F.setVisibility(View.GONE);
                                                S.setVisibility(View.VISIBLE);
                                                T.setVisibility(View.GONE);
                                            }
                                            else if (listed.get(0).getStatus().equalsIgnoreCase("Order placed") || listed.get(0).getStatus().equalsIgnoreCase("Order pending"))
                                            {
                                                F.setVisibility(View.VISIBLE);
                                                S.setVisibility(View.VISIBLE);
                                                T.setVisibility(View.VISIBLE);
                                                info.setImageResource(R.drawable.greenbasket);
                                                // The card order is removed so the list below does
                                                // not show it a second time.
                                                listed.remove(0);
                                            }

                                            else if (listed.get(0).getStatus().equalsIgnoreCase("Cancelled"))
                                            {
                                                F.setVisibility(View.GONE);
                                                S.setVisibility(View.VISIBLE);
                                                T.setVisibility(View.GONE);
                                                info.setImageResource(R.drawable.redbasket);
                                            }
                                        }
                                        else
                                        {
                                            F.setVisibility(View.GONE);
                                            S.setVisibility(View.VISIBLE);
                                            T.setVisibility(View.GONE);
                                        }
                                        myOrdersAdapter = new MyOrdersAdapter(listed, activity);
                                        // Nested scrolling is disabled so the outer ScrollView
                                        // does all the scrolling, which the bottom listener
                                        // depends on.
                                        listaddress.setNestedScrollingEnabled(false);
                                        listaddress.setAdapter(myOrdersAdapter);
                                        listaddress.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                                        isloading = false;
                                        loading = false;
                                    }
                                }
                                else {
                                    progressBarnew.setVisibility(View.INVISIBLE);
                                    // Later pages are appended as received; removeDuplicates is
                                    // applied to the first page only.
                                    myOrdersAdapter.addProduct(dataModels);
                                    isloading = false;
                                    loading = false;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A parse failure is treated like a failed request, so the page is stepped
                        // back and asked for again on the next bottom scroll.
                        Log.e("", "error in getting response get request with query string okhttp");
                        endLoading(pages);
                    }
                } else {
                    endLoading(pages);
                    // Brackets, braces and parentheses are stripped from the body, so
                    // {"detail":"Not found."} is shown as "detail":"Not found.".
                    activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content), myResponse.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT).show());
                }
            }

        });
    }
    /**
     * compare returns 0 when two order numbers match ignoring case, and TreeSet treats that as
     * already present. Elements are taken in list order and only the first of each order number
     * is kept, so the result keeps the response order.
     */
    public List<MyOrders> removeDuplicates(List<MyOrders> list) {

        // Create a new TreeSet
        Set<MyOrders> set = new TreeSet<MyOrders>(new Comparator<MyOrders>() {

            @Override
            public int compare(MyOrders o1, MyOrders o2) {
                if(o1.getOrderno().equalsIgnoreCase(o2.getOrderno()))
                    return 0;
                return o1.getOrderno().compareToIgnoreCase(o2.getOrderno());
            }
        });

        // Creating an ArrayList of given type
        ArrayList newList = new ArrayList();

        // Add the elements to set, keeping the first of each order number
        for (MyOrders order : list) {
            // For example, order numbers "A1", "a1", "B2" give a result holding "A1" and "B2".
            if (set.add(order)) {
                newList.add(order);
            }
        }

        // Return the list
        return newList;
    }

    /**
     * Reports true if the Wi-Fi network, the mobile network or the active network is connected,
     * checked in that order; it does not test whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Parses the start of the input with the "yyyy-mm-dd" pattern and writes it back with
     * "dd-mm-yyyy", so the three numeric fields come out in reverse order. Null or unparseable
     * input gives an empty string.
     */
    public static String formatDate(String dateStr) {

        SimpleDateFormat fmt = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-mm-dd");
        String str = "";

        if (dateStr != null) {
            try {
                // DateFormat.parse reads from the start of the text and may ignore trailing
                // characters, so a longer timestamp still yields its leading date part.
                str = fmt.format(fmtOut.parse(dateStr));

            } catch (ParseException e) {

            }
        }

        return str;
    }
    /**
     * Strips the last three characters from strings longer than seven, e.g. "10:00:00" becomes
     * "10:00"; strings of seven characters or fewer become empty, and null throws
     * NullPointerException.
     */
    private static String removeLastChar(String s) {
        return s.length() > 7 ? s.substring(0, s.length()-3) : "";
    }

    /**
     * Shared exit for failed, unparseable or non-success responses. It runs on the UI thread,
     * hides whichever loading indicator the page used and clears both loading flags so scrolling
     * can start a new request.
     */
    private void endLoading(int pages) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pages == 1) {
                    constraintlayout.setVisibility(View.GONE);
                    mShimmerViewContainer.stopShimmerAnimation();
                }
                progressBarnew.setVisibility(View.INVISIBLE);
                // the page was not loaded, so the next scroll asks for it again
                page = pages - 1;
                isloading = false;
                loading = false;
            }
        });
    }
}
