/*
 * Shows the details of one past order and lets the user cancel it or add its items to the basket
 * again. onCreateView binds the views and, when a network is available, starts an asynchronous
 * request for the order whose ID comes from the fragment arguments. The response fills the header
 * fields and a RecyclerView of priced lines, and it decides which of the cancel and reorder
 * buttons is visible. Those buttons send their own requests with the same ID. Each of the three
 * requests uses a client that adds a token from shared preferences, shows the loading overlay
 * while waiting and moves results back to the UI thread through the hosting activity.
 */
package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.MyOrders;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.PreviousOrderSinge_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousOrderSingleFragment extends Fragment implements IOnBackPressed {
    JSONObject c;
    /**
     * Assigned again at the start of each request method, before its client is built. The
     * interceptors read this field only when a request is actually sent.
     */
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Rebuilt on each successful order load, with one entry per order line. The UI reads only the
     * first entry, because the order-level fields are copied into every entry.
     */
    List<MyOrders> dataModels;
    /**
     * Holds the priced lines of the loaded order. It is handed to the adapter that fills the
     * RecyclerView.
     */
    List<Cart> productsLists;
    List<Cart> productsList;
    /**
     * Set by casting the host activity in onCreateView. Every Snackbar, system service lookup and
     * runOnUiThread call goes through it, so the fragment must be hosted by a ViewPager_Activity.
     */
    ViewPager_Activity activity;
    TextView orderid,orderstatus,bookingdatedetails,bookingtimedetails,addressdetails,checkout,phonedetails;
    /**
     * These views are static, so they are shared by every instance of the class. The latest
     * onCreateView call decides which views they point to.
     */
    public static TextView paymentstatus,paymentmethod,subtotal,deliverycharge,totalprice,packing,
            vat,discount,ordertotal,grandtotal;
    ConstraintLayout constraintlayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    public static String sub="yes_call_yes_substitute";
    public static TextView cardinfo,taxableamt,delvercharge;
    ListView listView;
    RecyclerView list;
    ImageView d1,d2,c1;
    LinearLayout packinglayout,ll_del_address,ll_book_slot,ll_cntct_details,ll_pay_bycard;
    RadioButton callmetosub,dntcalldontsub,dntcalljustsub;
    TextView reorder,cancelorder,backtext;
    Button home;
    ImageView back;




    /**
     * Asks the host to rebuild its options menu and marks this fragment as one that takes part in
     * the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with the activity's inflater and no parent, so the container passed
        // in is not used for layout parameters.
        View view = getActivity().getLayoutInflater().inflate(R.layout.previousorderfragment, null, false);
        // Throws ClassCastException if the host is any other activity type.
        activity = (ViewPager_Activity) getActivity();
        reorder = view.findViewById(R.id.reorder);
        cancelorder = view.findViewById(R.id.cancelorder);
        listView = (ListView) view.findViewById(R.id.listm);
        bookingtimedetails = (TextView) view.findViewById(R.id.bookingtimedetails);
        addressdetails = (TextView) view.findViewById(R.id.addressdetails);
        list = (RecyclerView) view.findViewById(R.id.recycler);
        // Stops the list from running nested scrolling of its own.
        list.setNestedScrollingEnabled(false);
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        constraintlayout = (ConstraintLayout) view.findViewById(R.id.constraintlayout);
        orderid = (TextView) view.findViewById(R.id.orderid);
        paymentstatus = (TextView) view.findViewById(R.id.paymentstatus);
        paymentmethod = (TextView) view.findViewById(R.id.paymentmethod);
        subtotal = (TextView) view.findViewById(R.id.subtotal);
        deliverycharge = (TextView) view.findViewById(R.id.delcharge);
        totalprice = (TextView) view.findViewById(R.id.totalprice);
        orderstatus = view.findViewById(R.id.orderstatus);
        back = view.findViewById(R.id.img_back);
        // Returns to the previous screen by popping the back stack. When the stack is empty, the
        // click only logs and the screen stays.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager.getBackStackEntryCount() > 0){
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                }else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });
        packing =  view.findViewById(R.id.packing);
        packinglayout =  view.findViewById(R.id.packinglayout);
        backtext =  view.findViewById(R.id.backtext);
        // Behaves the same as the back arrow, so either view returns to the previous entry.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager.getBackStackEntryCount() > 0){
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                }else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }
        });
        // Loads the order as soon as the view is created. The arguments must hold an "ID" string,
        // which is also used by the cancel and reorder buttons.
        if(isConnectingToInternet()){
            try {
                GetOrders(getArguments().getString("ID"));
            } catch (IOException e) {
                Log.e("","error in getting response get request with query string okhttp");
            }
        }else {
            // The Snackbar's action has empty text and a listener that does nothing, so the red
            // action colour has no visible effect.
            Snackbar.make(activity.findViewById(android.R.id.content),"No internet connection", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
        }

        // Sends a cancel request for the shown order. Without a connection it shows the same
        // no-connection Snackbar as the initial load.
        cancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    try {
                        CancelOrder(getArguments().getString("ID"));
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }else {
                    Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                }
            }
        });
        // Adds the order's items to the basket again. Without a connection it only shows the
        // Snackbar.
        reorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    try {
                        ReoderCart(getArguments().getString("ID"));
                    } catch (IOException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }else {
                    Snackbar.make(activity.findViewById(android.R.id.content),"No internet connection", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                }
            }
        });
        return  view;
    }
    /**
     * Reuses the back arrow's click handling. It returns true in every case, even when the back
     * stack is empty and the click only logs.
     */
    @Override
    public boolean onBackPressed() {
        back.performClick();
        return true;
    }
    /**
     * Reports true as soon as any check finds a connected network. Wi-Fi is checked first, then
     * mobile data, and finally the active network.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo!=null&&networkInfo.isConnected())
            return true;
        networkInfo=connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(networkInfo!=null&&networkInfo.isConnected())
            return true;
        // Covers network types other than Wi-Fi and mobile.
        networkInfo=connectivity.getActiveNetworkInfo();
        if(networkInfo!=null&&networkInfo.isConnected())
            return true;
        return false;
    }
    /**
     * Fetches one order by the ID passed as locality_id. It parses every line of that order into
     * dataModels and productsLists, then fills the views on the UI thread.
     */
    public void GetOrders(final String locality_id) throws IOException {
        // The overlay and shimmer act as the loading indicator. They are hidden in the failure
        // callback, after a parsed success and for any other status.
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The ID and a trailing slash are appended to the base URL as encoded path segments, so
        // they are not escaped again. For example, ID 123 gives the base URL followed by 123/.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetPreviousOrders).newBuilder();
        String url = urlBuilder.addEncodedPathSegments(locality_id+"/").build().toString();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder  okBuilder = new OkHttpClient.Builder();
        // Each outgoing request gets an Authorization header of the form Token followed by the
        // stored token.
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                // If no token is stored, the header carries the text Token 0.
                requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        // Connect, read and write each time out after 30 seconds. After that, onFailure runs.
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30,TimeUnit.SECONDS);
        okBuilder.writeTimeout(30,TimeUnit.SECONDS);
        client = okBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // No method is set, so OkHttp sends this request as a GET without a body.
        Request request = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // The call runs on a background thread. Its callbacks run off the main thread, which is
        // why every view change is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e){
                // Some exceptions have no message, so the exception's toString is used instead.
                // This keeps the Snackbar text from being null.
                final String s = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", s);
                // One fixed host-resolution error is replaced by a plain hint to check the
                // connection. Any other failure text is shown as it is.
                activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),s.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : s , Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once. It is read before the status check so that both
                // branches can use the same text.
                final String myResponse = response.body().string();
                // Only 200 and 201 are parsed. For any other status, the loading overlay is
                // hidden and the server's message is shown.
                if (response.code() == 200 || response.code() == 201)
                {
                    try {
                        JSONObject jo = new JSONObject(myResponse);
                        // New lists are made for each response, so data from an earlier load is
                        // not mixed in.
                        dataModels= new ArrayList<>();
                        productsLists= new ArrayList<>();
                        JSONArray jArray = jo.getJSONArray("lines");
                        // Runs once per order line. For an order with three lines, dataModels gets
                        // three entries and productsLists gets up to three.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObj = jArray.getJSONObject(i);
                            MyOrders orders = new MyOrders();
                            // These order-level fields come from the top-level object, not from
                            // the line, so they repeat in every entry.
                            orders.setOrderno(jo.getString("number"));
                            orders.setBasketTotal(jo.getString("basket_total"));
                            orders.setCurrency(jo.getString("currency"));
                            orders.setTotal_incl_tax(jo.getString("total_incl_tax"));
                            orders.setTotal_excl_tax(jo.getString("total_excl_tax"));
                            orders.setShipping_excl_tax(jo.getString("shipping_excl_tax"));
                            orders.setShipping_incl_tax(jo.getString("shipping_incl_tax"));
                            orders.setStatus(jo.getString("status"));
                            orders.setDate_placed(jo.getString("date_placed"));
                            orders.setShipping_date(jo.getString("shipping_date"));
                            orders.setShipping_from(jo.getString("shipping_from"));
                            orders.setShipping_to(jo.getString("shipping_to"));
                            orders.setPayment(jo.getString("payment"));
                            orders.setSubstitutions(jo.getString("substitutions"));
                            // The address is built as first name, a space, then last name, line1,
                            // line3, line4 and line2 separated by commas. Each getString throws if
                            // a key is missing, which ends the whole parse in the catch below.
                            orders.setShipping_address(jo.getJSONObject("shipping_address").getString("first_name")+" "+jo.getJSONObject("shipping_address").getString("last_name")+","+jo.getJSONObject("shipping_address").getString("line1")+","+jo.getJSONObject("shipping_address").getString("line3")+","+jo.getJSONObject("shipping_address").getString("line4")+","+jo.getJSONObject("shipping_address").getString("line2"));
                            // The line price and weight fields are set to empty strings, not read
                            // from the response.
                            orders.setLine_price_excl_tax("");
                            orders.setLine_price_incl_tax("");
                            // The quantity is the one field in each MyOrders entry that comes from
                            // the current line.
                            orders.setQuantity(jo.getJSONArray("lines").getJSONObject(i).getString("quantity"));
                            orders.setIs_weight_based("");
                            orders.setCan_be_cancelled(jo.getString("can_be_cancelled"));
                            dataModels.add(orders);
                            // A line whose product lacks any of the keys read below throws
                            // JSONException, which ends the whole parse.
                            JSONObject j = jsonObj.getJSONObject("product");
                            // Lines without a price and paper bags are not listed
                            if (j.getString("price").equals("null") || j.getString("price").equals("") || j.getString("price").equals("0") || j.getString("title").contains("spinneys paper bag")){

                            }else {
                                // The Cart keeps the fields as strings, exactly as the JSON gives
                                // them.
                                Cart cart = new Cart();
                                cart.setPk(j.getString("pk"));
                                cart.setTitle(j.getString("title"));
                                cart.setPrice(j.getString("price"));
                                cart.setBefore_offer_price(j.getString("before_offer_price"));
                                cart.setOn_offer(j.getString("on_offer"));
                                cart.setUom(j.getString("uom"));
                                // When image_original is JSON null, no image is set on the cart.
                                if (j.isNull("image_original")) {

                                } else {
                                    cart.setImage(j.getJSONObject("image_original").getString("url"));
                                }
                                cart.setMin_qty(j.getString("minimum_quantity"));
                                cart.setMax_qty(j.getString("maximum_quantity"));
                                // The cart quantity is read from the same line again, not from the
                                // product object.
                                cart.setQuantity(jo.getJSONArray("lines").getJSONObject(i).getString("quantity"));
                                productsLists.add(cart);
                            }
                        }
                        // All view updates happen here, after parsing has finished on the callback
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                // A can_be_cancelled value of true, in any letter case, shows
                                // cancel and hides reorder. Any other value does the opposite.
                                if(dataModels.get(0).getCan_be_cancelled().equalsIgnoreCase("true")){
                                    reorder.setVisibility(View.GONE);
                                    cancelorder.setVisibility(View.VISIBLE);
                                }else {
                                    reorder.setVisibility(View.VISIBLE);
                                    cancelorder.setVisibility(View.GONE);
                                }
                                // The format string starts with a space, so a basket_total of 12.5
                                // is shown as the currency, two spaces and 12.50.
                                subtotal.setText(Constants.Currency+" "+String.format(Locale.ENGLISH,  " %.2f",Float.valueOf(dataModels.get(0).getBasketTotal())));
                                orderid.setText("Order # "+dataModels.get(0).getOrderno());
                                // The shipping value is matched as an exact string. 2.000 shows no
                                // delivery charge and 2.00 packing, 17.000 is shown as 15.00
                                // delivery plus 2.00 packing, and 15.000 as 15.00 delivery. Any
                                // other value, for example 17.0, leaves both texts as they were.
                                // In all three matched cases the packing row is hidden.
                                if(dataModels.get(0).getShipping_incl_tax().equals("2.000")){
                                    deliverycharge.setText(Constants.Currency+" 0.00");
                                    packing.setText(Constants.Currency+" 2.00");
                                    packinglayout.setVisibility(View.GONE);
                                }else if(dataModels.get(0).getShipping_incl_tax().equals("17.000")){
                                    deliverycharge.setText(Constants.Currency+" 15.00");
                                    packing.setText(Constants.Currency+" 2.00");
                                    packinglayout.setVisibility(View.GONE);
                                }else if(dataModels.get(0).getShipping_incl_tax().equals("15.000")){
                                    deliverycharge.setText(Constants.Currency+" 15.00");
                                    packinglayout.setVisibility(View.GONE);
                                }
                                paymentmethod.setText(dataModels.get(0).getPayment());
                                // The order status is shown in both the payment status and the
                                // order status views.
                                paymentstatus.setText(dataModels.get(0).getStatus());
                                orderstatus.setText(dataModels.get(0).getStatus());
                                // One colour is used for the exact status Cancelled, and a second
                                // colour for every other status.
                                if(dataModels.get(0).getStatus().equals("Cancelled")){
                                    orderstatus.setTextColor(Color.parseColor("#A5192E"));
                                }else{
                                    orderstatus.setTextColor(Color.parseColor("#63891B"));
                                }
                                // The date goes through formatDate and both time bounds through
                                // removeLastChar. A date of 2021-05-10 with times 10:00:00 and
                                // 12:00:00 reads as delivery on 10-05-2021 between 10:00-12:00.
                                bookingtimedetails.setText(
                                        "Order for delivery on "+formatDate(dataModels.get(0).getShipping_date())+
                                                " between "+removeLastChar(dataModels.get(0).getShipping_from())+"-"+removeLastChar(dataModels.get(0).getShipping_to()));
                                addressdetails.setText(dataModels.get(0).getShipping_address());
                                totalprice.setText(Constants.Currency+" "+String.format(Locale.ENGLISH,  " %.2f",Float.valueOf(dataModels.get(0).getTotal_incl_tax())));
                                // The host activity is passed in both parameter positions of the
                                // adapter.
                                PreviousOrderSinge_Adapter adapter = new PreviousOrderSinge_Adapter(activity,productsLists, activity);
                                // A vertical divider drawn with the app's custom drawable goes
                                // between the rows.
                                DividerItemDecoration divider = new DividerItemDecoration(list.getContext(), LinearLayoutManager.VERTICAL);
                                divider.setDrawable(ContextCompat.getDrawable(activity,R.drawable.customdivider));
                                list.addItemDecoration(divider);
                                list.setAdapter(adapter);
                                // The layout manager is attached after the adapter, which
                                // RecyclerView accepts. The rows appear once both are set.
                                list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                            }
                        });

                    } catch (JSONException e) {
                        // On any missing key or malformed JSON, the overlay is hidden but no
                        // message is shown and the views keep their earlier content.
                        Log.e("","error in getting response get request with query string okhttp");
                        activity.runOnUiThread(() -> { constraintlayout.setVisibility(View.GONE); mShimmerViewContainer.stopShimmerAnimation(); });
                    }

                } else {
                    // For any status other than 200 or 201, the raw body is shown through
                    // showError.
                    showError(myResponse);
                }

            }
        });

    }

    /**
     * Hides the loading overlay and shows the message in a short Snackbar. It can be called from
     * any thread.
     */
    private void showError(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                constraintlayout.setVisibility(View.GONE);
                mShimmerViewContainer.stopShimmerAnimation();
                // Square brackets, parentheses and braces are removed, so a body of
                // {"detail":["x"]} is shown as "detail":"x".
                Snackbar.make(activity.findViewById(android.R.id.content), message.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the order ID to the add-by-order endpoint. On a JSON success body, it confirms the
     * action and opens the shopping cart screen.
     */
    public void ReoderCart(final String locality_id) throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddByOrder).newBuilder();
        // The ID is appended with a trailing slash, in the same way as in GetOrders.
        String url = urlBuilder.addEncodedPathSegments(locality_id+"/").build().toString();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder  okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30,TimeUnit.SECONDS);
        okBuilder.writeTimeout(30,TimeUnit.SECONDS);
        client = okBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is always {"quantity":"1"}. The put call cannot fail here because the key and
        // value are fixed.
        JSONObject json = new JSONObject();
        try {
            json.put("quantity","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        // This request is a POST carrying the JSON body, unlike the other two requests.
        Request request = new Request.Builder().url(url).post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e){
                final String s = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", s);
                activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),s.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : s , Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String myResponse = response.body().string();
                // Only 200 and 201 count as success. Every other status goes to showError with the
                // raw body.
                if (response.code() == 200 || response.code() == 201)
                {
                    try {
                        // Parsing here only controls whether the UI is updated. A non-JSON success
                        // body goes to the catch, which hides the overlay and shows the body.
                        JSONObject jo = new JSONObject(myResponse);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                constraintlayout.setVisibility(View.GONE);
                                mShimmerViewContainer.stopShimmerAnimation();
                                Snackbar.make(activity.findViewById(android.R.id.content),"Done, Please proceed from basket", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                                // The cart fragment replaces the content of frame_container. The
                                // transaction is not added to the back stack, so pressing back
                                // does not return to this order.
                                ShoppingCart_fragment details = new ShoppingCart_fragment();
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, details, "ShoppingCart_fragment");
                                // commit schedules the transaction rather than running it at once.
                                fragmentTransaction.commit();
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                        showError(myResponse);
                    }

                } else {
                    showError(myResponse);
                }
            }
        });
    }



    /**
     * Parses the input with the year-first pattern and writes it out with the day-first pattern,
     * so 2021-05-10 becomes 10-05-2021. A null value or one that fails to parse gives an empty
     * string.
     */
    public static String formatDate(String dt)  {
        SimpleDateFormat fromFormat = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-mm-dd");
        String date = "";
        if (dt != null) {
            try {
                // SimpleDateFormat parses only as much of the text as it needs. Any extra
                // characters after the date are ignored.
                date = fromFormat.format(toFormat.parse(dt));
            } catch (ParseException e) {
                // invalid date format
            }
        }
        return date;
    }
    /**
     * Cuts the last three characters from times longer than seven characters, so 10:00:00 becomes
     * 10:00. A value of seven characters or fewer, such as 9:00:00, becomes an empty string. A
     * null value throws.
     */
    private static String removeLastChar(String s) {
        return s.length() > 7 ? s.substring(0, s.length() - 3) : "";
    }
    /**
     * Requests cancellation of the given order. On success it confirms with the order number and
     * returns to the previous screen.
     */
    public void CancelOrder(final String order_id) throws IOException {
        constraintlayout.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.CancelOrder).newBuilder();
        // The path adds the ID and then cancel. For example, ID 123 gives the base URL followed by
        // 123/cancel.
        String url = urlBuilder.addEncodedPathSegments(order_id+"/cancel").build().toString();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder  okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN","0"));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30,TimeUnit.SECONDS);
        okBuilder.writeTimeout(30,TimeUnit.SECONDS);
        client = okBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // No method or body is set, so the cancel request is sent as a GET.
        Request request = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e){
                final String s = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        constraintlayout.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                    }
                });
                Log.w("failure Response", s);
                activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),s.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : s , Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String myResponse = response.body().string();
                // A 200 or 201 status counts as a completed cancel. The body is not parsed.
                if (response.code() == 200 || response.code() == 201)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();
                            // The message uses the ID that was passed in, not a number from the
                            // response.
                            Snackbar.make(activity.findViewById(android.R.id.content),"Your order #"+order_id+" has been cancelled", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                            // After a successful cancel, the previous screen is shown again. If
                            // the back stack is empty or the fragment is detached, nothing is
                            // popped.
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0){
                                Log.i("ViewPager_Activity", "popping backstack");
                                fragmentManager.popBackStack();
                            }else {
                                Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                            }
                        }
                    });

                }else {
                    // For any other status, the overlay is hidden in one UI task and the message
                    // is shown in a separate one.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            constraintlayout.setVisibility(View.GONE);
                            mShimmerViewContainer.stopShimmerAnimation();

                        }
                    });
                    // The raw body is logged before the brackets and braces are removed for
                    // display.
                    Log.w("failure Response", myResponse);
                    // Show the server's message without brackets and braces
                    activity.runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content),myResponse.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());
                }
            }
        });
    }

}
