/*
 * Shows one past order's details and lets the user cancel it or put its items back in the basket,
 * using three authenticated OkHttp calls. onCreateView binds the views and, when a network is
 * reachable, calls GetOrders with the "ID" argument. Its callback parses the JSON on OkHttp's
 * thread, then fills the labels, the cancel and reorder links and the product RecyclerView on the
 * UI thread. The same ID goes to CancelOrder or ReoderCart, whichever link the reply made visible.
 * Every request first shows the shared static progress dialog, and each reply path dismisses it,
 * with errors shown in a Snackbar.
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
import com.soltelio.waitrose.adapters.CurrentOrderSinge_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Implements IOnBackPressed so the hosting activity can pass the back key here; the fragment pops
 * the fragment back stack itself.
 */
public class CurrentOrdersFragment extends Fragment implements IOnBackPressed {
    /**
     * Holds one MyOrders per order line, each carrying the same order-level fields; the screen
     * reads only index 0, so in practice the list carries the order header.
     */
    List<MyOrders> dataModels;
    ListView listView;
    /**
     * Preferences file name used by the request methods to read the auth token; onCreateView opens
     * the same file through a literal.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    /**
     * Static, so one dialog reference is shared by every instance and request; each request
     * overwrites it before showing, and callbacks dismiss whichever dialog was stored last.
     */
    private static CustomProgressBar progressBar;
    RecyclerView list;
   List<Cart> productsList;
   /**
    * Static labels filled from the GetOrders reply on the UI thread.
    */
   public static TextView subtotal, deliverycharge, totalprice, packing, paymentmethod, paymentstatus, orderstatus;
   TextView backtext,orderid,bookingtimedetails,addressdetails;
   TextView bookingdatedetails,phonedetails;
   public static String sub = "yes_call_yes_substitute"; //default
   boolean canbecancelled=false;
   /**
    * Products listed in the RecyclerView, rebuilt on each GetOrders reply; only priced lines
    * outside the paper-bag title filter enter it.
    */
   List<Cart> productsLists;
   TextView reorder,cancelorder;
   LinearLayout packinglayout;
   LinearLayout ll_book_slot,ll_cntct_details,ll_del_address,ll_pay_bycard;
   Button btn_chckout;
   ImageView back;
   ImageView checkIcon,detailIcon,secondDetailIcon;
   ViewPager_Activity activity;
   RadioButton callmetosub, dntcalldontsub, dntcalljustsub;
    JSONObject pendingOrderJson;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Asks the activity to rebuild its options menu and declares that this fragment
        // contributes items, so the menu matches this screen.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // a container; the fragment system attaches the returned view.
        View view=getActivity().getLayoutInflater().inflate(R.layout.currentorderfragment,null,false);
        // The cast needs this fragment to be hosted by ViewPager_Activity, or it throws
        // ClassCastException. It must run before isConnectingToInternet and the request methods,
        // which all use this field.
        activity=(ViewPager_Activity) getActivity();

        reorder=(TextView)view.findViewById(R.id.reorder);
        cancelorder=(TextView)view.findViewById(R.id.cancelorder);
        packing=(TextView)view.findViewById(R.id.packing);
        packinglayout=(LinearLayout)view.findViewById(R.id.packinglayout);
        bookingtimedetails=(TextView)view.findViewById(R.id.bookingtimedetails);
        addressdetails=(TextView)view.findViewById(R.id.addressdetails);
        orderid=(TextView)view.findViewById(R.id.orderid);
        // The request methods reassign this before building their clients, and their interceptors
        // read the token from it when each call is sent.
        prefs =activity. getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);

        listView=(ListView)view.findViewById(R.id.listm);
        orderstatus=(TextView)view.findViewById(R.id.orderstatus);
        list = (RecyclerView)view.findViewById(R.id.recycler);
        // Lets the RecyclerView size itself inside the enclosing scroll container instead of
        // scrolling on its own.
        list.setNestedScrollingEnabled(false);
        backtext=(TextView)view.findViewById(R.id.backtext);
        paymentstatus=(TextView)view.findViewById(R.id.paymentstatus);
        paymentmethod=(TextView)view.findViewById(R.id.paymentmethod);
        subtotal=(TextView)view.findViewById(R.id.subtotal);
        deliverycharge=(TextView)view.findViewById(R.id.delcharge);
        totalprice=(TextView)view.findViewById(R.id.totalprice);
        back=(ImageView)view.findViewById(R.id.img_back);

        // The image and text back controls both pop one back-stack entry; with an empty stack they
        // only log and the screen stays shown.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });

        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
            }
        });


        // The order loads once per view creation, keyed by the "ID" argument. getArguments() is
        // used without a null check, so the fragment must be created with arguments holding that
        // key. Offline, only a short Snackbar appears and the labels keep their layout defaults.
        if (isConnectingToInternet()){
            try {
                GetOrders(getArguments().getString("ID"));
            }
            catch (IOException e){
                Log.e("","error in getting response get request with query string okhttp");
            }
        }
        else {
            Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),"No internet connection",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();
        }

       // Reorder runs a fresh connectivity check and then sends the same order ID to ReoderCart;
       // network errors reach that call's onFailure, not this catch.
       reorder.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (isConnectingToInternet()){
                   try {
                       ReoderCart(getArguments().getString("ID"));
                   }
                   catch (IOException e){
                       Log.e("","error in getting response get request with query string okhttp");
                   }
               }
               else {
                   Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),"No internet connection",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {


                       }
                   });
                   snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                   snackbar.show();
               }
         }
       });

       // Cancel is visible only when the last GetOrders reply said the order can be cancelled; it
       // sends the ID to CancelOrder.
       cancelorder.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (isConnectingToInternet()){
                   try {
                       CancelOrder(getArguments().getString("ID"));
                   }
                   catch (IOException e){
                       Log.e("","error in getting response get request with query string okhttp");
                   }
               }
               else {
                   Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),"No internet connection",Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {


                       }
                   });
                   snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                   snackbar.show();
               }
           }
       });
        return view;
    }
    /**
     * Returns true on every path, so the caller is told the key was handled even when the stack is
     * empty and only a log line is written.
     */
    @Override
    public boolean onBackPressed() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fragmentManager.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
        }
        return true;
    }
    /**
     * Returns true as soon as one network is connected. getNetworkInfo can return null when the
     * device has no network of that type, which is why each result is null-checked before
     * isConnected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifi first, then mobile data, then whatever network is active
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }
    /**
     * Fetches one order by id and fills the screen from it. The URL is the GetPreviousOrders base
     * with the id and a trailing slash appended, so an id of 123 adds "123/". The call is an
     * authenticated GET that runs asynchronously, and this method returns as soon as the call is
     * queued.
     */
    public void GetOrders(String id) throws IOException {
        // get response from the links
        progressBar = new CustomProgressBar();
        // A new dialog replaces the static reference on each call; every callback path below must
        // dismiss it, or the spinner stays up.
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl baseurl = HttpUrl.parse(Constants.GetPreviousOrders);
        // addEncodedPathSegments treats a slash inside id as a separator, and the trailing slash
        // leaves an empty last segment, so the URL ends with "/".
        HttpUrl.Builder urlbuilder=baseurl.newBuilder().addEncodedPathSegments(id+"/");
        HttpUrl url=urlbuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The interceptor adds a header of the form "Token <value>" to every request this client
        // sends, reading the TOKEN preference at send time; with no stored token it sends the
        // string 0.
        httpClient
                .addInterceptor(chain -> {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());

                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);

                })
                .build();
        // Connect, read and write each get their own 30-second limit; a timeout ends in onFailure.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // The client is built after the timeouts are set, because later builder changes do not
        // affect a client that is already built.
        client = httpClient.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // No method is set, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the call on an OkHttp worker thread, so both callbacks run off the UI
        // thread and view changes must go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Some IOExceptions carry no message, so toString() keeps the Snackbar text
                // non-null.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                // One exact unresolved-host message is swapped for a plain connectivity hint; any
                // other failure text is shown as it is.
                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),
                        mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")?"Check your internet connection":mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is read first, before the status check.
                // Any status other than 200 or 201 shows the API's error body.
                final String mMessage = response.body().string();
                // mMessage return error message from the api
                if (response.code()==200||response.code()==201) {
                    try {

                        // A missing key or a wrongly shaped value here throws JSONException; the
                        // catch below then only dismisses the dialog.
                        JSONObject object=new JSONObject(mMessage);
                        // Both lists are rebuilt on each reply, so a repeat load replaces the
                        // earlier result instead of adding to it.
                        dataModels=new ArrayList<>();
                        productsLists=new ArrayList<>();
                        JSONArray jsonArray=object.getJSONArray("lines");
                        // Each element of lines yields one MyOrders and at most one Cart.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object1=jsonArray.getJSONObject(i);
                            MyOrders orders=new MyOrders();
                            orders.setOrderno(object.getString("number"));
                            orders.setCurrency(object.getString("currency"));
                            orders.setTotal_incl_tax(object.getString("total_incl_tax"));
                            orders.setBasketTotal(object.getString("basket_total"));
                            orders.setTotal_excl_tax(object.getString("total_excl_tax"));
                            orders.setShipping_excl_tax(object.getString("shipping_excl_tax"));
                            orders.setShipping_incl_tax(object.getString("shipping_incl_tax"));
                            orders.setStatus(object.getString("status"));
                            orders.setDate_placed(object.getString("date_placed"));
                            orders.setShipping_date(object.getString("shipping_date"));
                            orders.setShipping_from(object.getString("shipping_from"));
                            orders.setShipping_to(object.getString("shipping_to"));
                            orders.setPayment(object.getString("payment"));
                            orders.setSubstitutions(object.getString("substitutions"));
                            // Builds the address as first and last name joined by a space, then
                            // line1, line3, line4 and line2 joined by commas, giving First
                            // Last,Line1,Line3,Line4,Line2; getString renders a JSON null as the
                            // text null.
                            orders.setShipping_address(object.getJSONObject("shipping_address").getString("first_name")+" "+
                                    object.getJSONObject("shipping_address").getString("last_name")+","+
                                    object.getJSONObject("shipping_address").getString("line1")
                                    +","+object.getJSONObject("shipping_address").getString("line3")
                                    +","+object.getJSONObject("shipping_address").getString("line4")
                                    +","+object.getJSONObject("shipping_address").getString("line2")
                            );
                            // Line-level price and weight fields are left empty; only the quantity
                            // is taken from the line.
                            orders.setLine_price_excl_tax("");
                            orders.setLine_price_incl_tax("");
                            orders.setQuantity(object.getJSONArray("lines").getJSONObject(i).getString("quantity"));
                            orders.setIs_weight_based("");
                            orders.setCan_be_cancelled(object.getString("can_be_cancelled"));
                            dataModels.add(orders);
                            JSONObject object2=object1.getJSONObject("product");

                                // Lines whose price is the text null, empty or exactly 0 are
                                // skipped. A value such as 0.00 does not equal "0" and still
                                // passes.
                                if (!object2.getString("price").equals("null")&&!object2.getString("price").equals("")&&!object2.getString("price").equals("0")){
                                    // Lines whose title contains the fixed paper-bag phrase are
                                    // also kept out of the product list; the match is
                                    // case-sensitive.
                                    if (!object2.getString("title").contains("spinneys paper bag")){
                                            Cart cart=new Cart();
                                            cart.setPk(object2.getString("pk"));
                                            cart.setTitle(object2.getString("title"));
                                            cart.setPrice(object2.getString("price"));
                                            cart.setBefore_offer_price(object2.getString("before_offer_price"));
                                            cart.setOn_offer(object2.getString("on_offer"));
                                            cart.setUom(object2.getString("uom"));
                                            // image_original may be JSON null; then no image is
                                            // set and the Cart keeps whatever default its model
                                            // holds.
                                            if (!object2.isNull("image_original")){

                                                cart.setImage(object2.getJSONObject("image_original").getString("url"));
                                            }
                                            cart.setMin_qty(object2.getString("minimum_quantity"));
                                            cart.setMax_qty(object2.getString("maximum_quantity"));
                                            // The quantity comes from the order line, not the
                                            // product object, so it is the amount that was
                                            // ordered.
                                            cart.setQuantity(object.getJSONArray("lines").getJSONObject(i).getString("quantity"));
                                            productsLists.add(cart);
                                    }
                                }

                        }
                        // Parsing finishes on the network thread; only the finished lists are used
                        // on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // Locale.ENGLISH keeps a dot as the decimal separator with two
                                // places. With the space in the pattern, a basket_total of 12.5
                                // shows as the currency, two spaces and 12.50.
                                subtotal.setText(Constants.Currency+" "+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(dataModels.get(0).getBasketTotal())));
                                orderid.setText("Order # "+dataModels.get(0).getOrderno());
                                // The delivery and packing labels are chosen by exact text match
                                // on shipping_incl_tax. 2.000 shows 0.00 delivery and 2.00
                                // packing; 17.000 shows 15.00 delivery and 2.00 packing; 15.000
                                // shows 15.00 delivery. Any other value, including 2.00 written
                                // without the third decimal, leaves both labels unchanged.
                                if (dataModels.get(0).getShipping_incl_tax().equals("2.000")){
                                    deliverycharge.setText(Constants.Currency+" 0.00");
                                    packing.setText(Constants.Currency+" 2.00");
                                    packinglayout.setVisibility(View.GONE);

                                }
                                else if (dataModels.get(0).getShipping_incl_tax().equals("17.000")){
                                    deliverycharge.setText(Constants.Currency+" 15.00");
                                    packing.setText(Constants.Currency+" 2.00");
                                    packinglayout.setVisibility(View.GONE);
                                }
                                else if (dataModels.get(0).getShipping_incl_tax().equals("15.000")){
                                    deliverycharge.setText(Constants.Currency+" 15.00");
                                    packinglayout.setVisibility(View.GONE);
                                }
                                // removeLastChar trims both times, so 09:00:00 and 11:00:00 show
                                // as 09:00-11:00.
                                bookingtimedetails.setText("Order for delivery on "+formatDate(dataModels.get(0).getShipping_date())+" between "+
                                        removeLastChar(dataModels.get(0).getShipping_from())+"-"+removeLastChar(dataModels.get(0).getShipping_to()));
                                addressdetails.setText(dataModels.get(0).getShipping_address());
                                paymentmethod.setText(dataModels.get(0).getPayment());
                                // Payment status and order status both show the same status field.
                                paymentstatus.setText(dataModels.get(0).getStatus());
                                totalprice.setText(Constants.Currency+" "+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(dataModels.get(0).getTotal_incl_tax())));
                                orderstatus.setText(dataModels.get(0).getStatus());
                                    //canbecancelled
                                if (dataModels.get(0).getCan_be_cancelled().equalsIgnoreCase("true")){
                                    reorder.setVisibility(View.GONE);
                                    cancelorder.setVisibility(View.VISIBLE);
                                }
                                else {
                                    reorder.setVisibility(View.VISIBLE);
                                    cancelorder.setVisibility(View.GONE);                                }
                                // Only the exact status Cancelled gets the first color; every
                                // other status gets the second.
                                if (dataModels.get(0).getStatus().equals("Cancelled")){
                                    orderstatus.setTextColor(Color.parseColor("#A5192E"));
                                }
                                else {
                                    orderstatus.setTextColor(Color.parseColor("#63891B"));
                                }
                                CurrentOrderSinge_Adapter adapter=new CurrentOrderSinge_Adapter(activity,productsLists,activity);
                                DividerItemDecoration itemDecorator = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
                                 itemDecorator.setDrawable(ContextCompat.getDrawable(activity, R.drawable.customdivider));
                                 list.addItemDecoration(itemDecorator);
                                list.setAdapter(adapter);
                                // The layout manager is set after the adapter; the list lays out
                                // once both are in place.
                                list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false));
                            }
                        });

                    } catch (JSONException e) {
                        // On a parse failure only the dialog is closed; no message reaches the
                        // user, and the labels keep what they held.
                        Log.e("","error in getting response get request with query string okhttp");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                            }
                        });
                    }



                }
                else {
                    // Any status other than 200 or 201 sends the raw body to showError.
                    showError(mMessage);
                }
            }
        });

    }

    /**
     * Asks the server to cancel an order. The order number plus /cancel is appended to the
     * CancelOrder base, so 123 gives "123/cancel". The request is an authenticated GET with the
     * same interceptor and timeouts as GetOrders. On success it confirms with a Snackbar and pops
     * the back stack, leaving this detail screen.
     */
    public void CancelOrder(final String orderno) throws IOException {
        // get response from the links
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl baseurl = HttpUrl.parse(Constants.CancelOrder);
        // Because the segments are encoded, the slash before cancel stays a path separator and is
        // not escaped.
        HttpUrl.Builder urlbuilder=baseurl.newBuilder().addEncodedPathSegments(orderno+"/cancel");
        HttpUrl url=urlbuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .addInterceptor(chain -> {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());

                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);

                })
                .build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // Both callbacks run on OkHttp's thread, so the success work is posted to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),
                        mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")?"Check your internet connection":mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String mMessage = response.body().string();
                // mMessage return error message from the api
                if (response.code()==200||response.code()==201) {
              activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // orderno is the ID argument passed in by the cancel link, so the
                                // message echoes that value.
                                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content), "Your order #"+orderno+" has been cancelled", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                    }
                                });
                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();

                                // getFragmentManager can return null if the fragment was detached
                                // while the request was in flight; the null check guards that
                                // case.
                                final FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                                    Log.i("ViewPager_Activity", "popping backstack");
                                    fragmentManager.popBackStack();
                                } else {
                                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                                }
                            }
                        });


                }
                else {
                    // On an error status, brackets, braces and parentheses are stripped from the
                    // body, so {"detail":["x"]} shows as "detail":"x".
                    progressBar.getDialog().dismiss();
                    Log.w("failure Response", mMessage);
                    activity.runOnUiThread(() -> {
                    Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),
                            mMessage.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    });
                    snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                    });
                }

            }
        });

    }
    /**
     * Rearranges a date string using the pattern yyyy-mm-dd for input and dd-mm-yyyy for output,
     * both in the default locale. The three numeric fields come back in reverse order, day first.
     * A null input or a parse failure returns an empty string instead of throwing.
     */
    public static String formatDate(String date_initial) {

        SimpleDateFormat output= new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat input= new SimpleDateFormat("yyyy-mm-dd");
        Date d = null;
        String formatted = "";
        if (date_initial != null) {
            try {
                d = input.parse(date_initial);
                formatted = output.format(d);
            } catch (ParseException e) {
            }
        }
       return formatted;
    }
    /**
     * Adds the items of a past order back to the basket. It POSTs {"quantity":"1"} as JSON to the
     * AddByOrder base plus the order number and a trailing slash, using the same token interceptor
     * and timeouts as the other calls. On success it shows a confirmation and swaps the cart
     * fragment into frame_container; error statuses go to showError.
     */
    public void ReoderCart(final String orderNumber) throws IOException {
        // get response from the links
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl baseurl = HttpUrl.parse(Constants.AddByOrder);
        HttpUrl.Builder urlbuilder=baseurl.newBuilder().addEncodedPathSegments(orderNumber+"/");
        HttpUrl url=urlbuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .addInterceptor(chain -> {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());

                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);

                })
                .build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        // The body always carries a quantity of 1. put with a non-null name and a String value
        // does not throw, so the catch only satisfies the checked exception.
        JSONObject obj=new JSONObject();
        try {
            obj.put("quantity","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // RequestBody.create encodes the text using the charset named in the media type, here
        // UTF-8.
        RequestBody body = RequestBody.create(mediaType, obj.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                // The dialog dismissal is posted to the UI thread, and the message follows in a
                // second runnable queued after it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss(); }
                });
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),
                        mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")?"Check your internet connection":mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String mMessage = response.body().string();
                // mMessage return error message from the api
                if (response.code()==200||response.code()==201) {

                    try {
                        // The reply is parsed only to check that it is valid JSON; its content is
                        // never read, and invalid JSON ends in the catch with just the dialog
                        // closed.
                        JSONObject object=new JSONObject(mMessage);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),"Done, Please proceed from basket", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                    }
                                });
                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                                // replace swaps whatever is in frame_container for the cart
                                // without addToBackStack, so this transaction adds no back-stack
                                // entry leading back to the order screen.
                                ShoppingCart_fragment cart_fragment = new ShoppingCart_fragment();
                                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, cart_fragment, "ShoppingCart_fragment");
                                ft.commit();

                            }
                        });
                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                        activity.runOnUiThread(() -> progressBar.getDialog().dismiss());
                    }

                }
                else {
                    showError(mMessage);
                }
            }
        });

    }

    /** Closes the dialog and shows the server's message for a reply with an error status. */
    private void showError(final String mMessage) {
        // Posted to the UI thread because both callers reach this method from OkHttp's callback
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                Snackbar snackbar= Snackbar.make(activity.findViewById(android.R.id.content),
                        mMessage.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });
    }

    /**
     * Drops the last three characters when the string is longer than seven, turning 09:00:00 into
     * 09:00; a string of seven or fewer characters, such as 9:00:00, becomes empty. A null
     * argument throws NullPointerException.
     */
    private static String removeLastChar(String s) {
        if (s.length()>7){
            return s.substring(0,s.length()-3);
        }
        else {
            return "";
        }
    }
}
