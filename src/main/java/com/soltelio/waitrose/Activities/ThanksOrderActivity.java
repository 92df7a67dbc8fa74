/*
 * Shows the order confirmation screen after checkout. It fills the price labels from the launching
 * intent's extras and the delivery details from the preferences file, then clears the saved order
 * id and cart counters. It logs a purchase event to Firebase Analytics and, when a network is
 * available, fetches the order history with OkHttp and lists the lines of the first returned order
 * in a RecyclerView. The network callback parses on OkHttp's thread and posts view work through
 * runOnUiThread; its failure, success, parse-error and other-status branches each dismiss the
 * shared progress dialog. Tapping the home label runs the Play in-app review flow and then routes
 * to ViewPager_Activity, sometimes through a profile-completion dialog; the back button also
 * routes there.
 */
package com.soltelio.waitrose.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.Model;
import com.soltelio.waitrose.Models.MyOrders;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BookingSlotTimeAdapter;
import com.soltelio.waitrose.adapters.Carts_Adapter;
import com.soltelio.waitrose.adapters.ThankOrderCartAdapter;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.PaybyCashorCard_Fragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThanksOrderActivity extends AppCompatActivity {
    /**
     * Preferences file read and written by this class, holding the delivery details, order id,
     * auth token and profile flag; every access here opens it in private mode.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Button placeorder,btn_chckout;
    public static String sub="yes_call_yes_substitute";
    public static TextView grandtotal,subtotal,shipping,vat,packing,discount,ordertotal,cardinfo,taxableamt;

    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    JSONObject json;
    /**
     * Holds the MyOrders summary built from the first order in the history response, rebuilt on
     * each successful response.
     */
    List<MyOrders> dataModels;
    FirebaseAnalytics analytics;
    HashMap<String, List<String>> expandableListDetail;

    private ArrayList<Model> modelArrayList;
    TextView addressdetails,bookingdatedetails,bookingtimedetails,phonedetails,orderid,orderplacedtime,home;
    RadioButton callmetosub,dntcalljustsub,dntcalldontsub;

    Toolbar toolbar;
    LinearLayout ll_book_slot, ll_bookslot, ll_del_address, ll_cntct_details,ll_pay_bycard,topicGrade,packinglayout,shippinglayout;
    ListView listView;
    ImageView cancel;
    private WebView webView;
    RecyclerView category,list;
    private static Carts_Adapter adapter;
    /**
     * Created and shown at the start of GetOrders and dismissed by whichever callback branch runs
     * for that request.
     */
    private static CustomProgressBar progressBar;
    ScrollView scroll;
    private BookingSlotTimeAdapter customAdapter;
    /**
     * Created in onCreate before any click can reach showRateApp, which uses it to request and
     * launch the review flow.
     */
    private ReviewManager reviewManager;
    SharedPreferences prefs;
    /**
     * productsLists collects the displayable lines of the fetched order and is handed to
     * ThankOrderCartAdapter.
     */
    List<Cart>productsList,productsLists;

    private String[] animallist = new String[]{"1-3 PM","3-4 PM", "4-5 PM", "5-6 PM","6-7 PM",};
    ExpandableListAdapter expandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thanksfororder);

        reviewManager= ReviewManagerFactory.create(this);
        packinglayout=(LinearLayout)findViewById(R.id.packinglayout);
        shippinglayout=(LinearLayout)findViewById(R.id.shippinglayout);
        home=(TextView)findViewById(R.id.home);
        orderid=(TextView)findViewById(R.id.orderid);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.listm);
        callmetosub=(RadioButton)findViewById(R.id.callmetosub);
        dntcalljustsub=(RadioButton)findViewById(R.id.dntcalljustsub);
        dntcalldontsub=(RadioButton)findViewById(R.id.dntcalldontsub);

        ll_del_address=(LinearLayout)findViewById(R.id.ll_del_address);
        ll_cntct_details=(LinearLayout)findViewById(R.id.ll_cntct_details);
        addressdetails=(TextView)findViewById(R.id.addressdetails);
        bookingtimedetails=(TextView)findViewById(R.id.bookingtimedetails);
        phonedetails=(TextView)findViewById(R.id.phonedetails);
        orderplacedtime=(TextView)findViewById(R.id.orderplacedtime);
        subtotal=(TextView)findViewById(R.id.subtotal);
        cardinfo=(TextView)findViewById(R.id.cardinfo);
        grandtotal=(TextView)findViewById(R.id.grandtotal);
        ordertotal=(TextView)findViewById(R.id.ordertotal);
        discount=(TextView)findViewById(R.id.discount);
        shipping=(TextView)findViewById(R.id.shipping);
        packing=(TextView)findViewById(R.id.packing);
        vat=(TextView)findViewById(R.id.vat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent=getIntent();
        analytics = FirebaseAnalytics.getInstance(this);
        // Precondition: the intent must carry extras that include a packing string, because the
        // bundle and that value are dereferenced without null checks.
        Bundle b = intent.getExtras();
        subtotal.setText(b.getString("subtotal"));
        grandtotal.setText(b.getString("grandtotal"));
        ordertotal.setText(b.getString("subtotal"));
        discount.setText(b.getString("discount"));
        shipping.setText(b.getString("delvercharge"));
        vat.setText(b.getString("vat"));
        // The comparison is against the exact text AED 0.0; only a different packing value is
        // copied into its label.
        if(!b.getString("packing").equals("AED 0.0")) {
            packinglayout.setVisibility(View.GONE);
            packing.setText(b.getString("packing"));

        }else{
            packinglayout.setVisibility(View.GONE);
        }
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        addressdetails.setText(prefs.getString("addresstext1", "0"));
        // Missing keys default to "0". formatDate cannot parse "0" and returns an empty string, so
        // with no saved date the sentence reads "Order for delivery on  between " followed by the
        // saved time.
        String resda=prefs.getString("datetext", "0");
        String resta="Order for delivery on "+formatDate(resda)+" between "+prefs.getString("timetext", "0");
        bookingtimedetails.setText(resta);
        phonedetails.setText(prefs.getString("phonetext", "0"));
        // The order id must be read before the editor below overwrites it with "0"; it is also
        // reused as the analytics transaction id.
        String placedOrderId=prefs.getString("orderid","0");
        orderid.setText("Order # "+placedOrderId);


        // Resets the saved order id, cart amount and cart count so the next visit starts with an
        // empty cart; apply() writes in the background.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

        editor.putString("orderid","0");
        editor.putString("cartamount","0");
        editor.putString("cartcount","0");
        editor.apply();

        // Zeroes the cart badges kept as static views on Home_Fragment to match the cleared count;
        // both views must already have been set by Home_Fragment.
        Home_Fragment.badges.setText("0");
        Home_Fragment.badges1.setText("0");

        // PaymentMethod is a static string set by PaybyCashorCard_Fragment and must be non-null
        // here; any value other than Cash, Card or Online leaves the card label as the layout
        // defines it.
        if(PaybyCashorCard_Fragment.PaymentMethod.equals("Cash")){
            cardinfo.setText("Cash on delivery");
        }else if(PaybyCashorCard_Fragment.PaymentMethod.equals("Card")){
            cardinfo.setText("Card on delivery");

        }else if(PaybyCashorCard_Fragment.PaymentMethod.equals("Online")){
            cardinfo.setText("Online");

        }




        //firebase analytics for purchase
        Bundle ecommerce = new Bundle();
        // The purchase event carries the total, VAT and delivery charge as the same strings shown
        // on screen, with currency fixed to AED and affiliation to Android.
        ecommerce.putString(FirebaseAnalytics.Param.TRANSACTION_ID, placedOrderId);
        ecommerce.putString(FirebaseAnalytics.Param.AFFILIATION, "Android");
        ecommerce.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
        ecommerce.putString(FirebaseAnalytics.Param.VALUE,  b.getString("grandtotal"));
        ecommerce.putString(FirebaseAnalytics.Param.TAX, b.getString("vat") );
        ecommerce.putString(FirebaseAnalytics.Param.SHIPPING, b.getString("delvercharge"));

        analytics.logEvent("purchase", ecommerce);

        list = (RecyclerView) findViewById(R.id.recycler);
        list.setNestedScrollingEnabled(false);


        // The home label does not navigate directly; showRateApp navigates once the review flow
        // finishes or fails.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateApp();
            }
        });


        // Orders are fetched only when isConnectingToInternet reports a connection; otherwise a
        // short snackbar appears and the item list stays empty.
        if(isConnectingToInternet()){
            // GetOrders declares IOException but queues the call asynchronously, so network errors
            // reach its onFailure callback rather than this catch.
            try {
                GetOrders();

            } catch (IOException shopList) {
                String NoResponse = "error in getting response get request with query string okhttp";
                Log.e("", NoResponse);
            }

        }else{
            // The action has an empty label and a no-op listener, so the snackbar shows only its
            // message.
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

// Changing message text color
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));

            snackbar.show();
        }







    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. popBackStack is asynchronous, so the count in the loop
        // condition does not drop while the loop runs, and one pop is queued per entry.
        super.onBackPressed();
        FragmentManager fm  =  getSupportFragmentManager();
        for(int i=0;i<fm.getBackStackEntryCount();i++){
            fm.popBackStack();
        }
        // Starting ViewPager_Activity and finishing here means back always leads there rather than
        // to the checkout screens.
        startActivity(new Intent(ThanksOrderActivity.this, ViewPager_Activity.class));
        finish();

    }


    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one
     * reported as connected; a null NetworkInfo for any of them counts as not connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if( wifi != null && wifi.isConnected() )
            return true;

        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if( mobileNetwork != null && mobileNetwork.isConnected() )
            return true;

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if( activeNetwork != null && activeNetwork.isConnected() )
            return true;

        return false;
    }



    public void GetOrders() throws IOException {
        // A new progress dialog goes into the static field, and each callback branch below
        // dismisses this instance.
        progressBar=new CustomProgressBar();
        progressBar.show(ThanksOrderActivity.this,"");
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Requests only page 1 with 15 orders per page; the parser below reads only index 0 of
        // results.
        HttpUrl Urlbild = HttpUrl.parse(Constants.GetOrderHistory).newBuilder()
                .addQueryParameter("page", "1")
                .addQueryParameter("page_size", "15")
                .build();

        OkHttpClient shopList = new OkHttpClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor reads the token from prefs when each request is sent and adds "Token "
        // plus the stored value, or "Token 0" if none is saved, keeping the original method and
        // body.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request request = original
                    .newBuilder()
                    .method(original.method(), original.body())
                    .header("Authorization", "Token "+prefs.getString("TOKEN", "0"))
                    .build();

            return chain.proceed(request);
        }).build();

        // Connect, read and write each time out after 30 seconds, and onFailure then runs.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // No method is set, so this is a GET to the paged URL that asks for a JSON reply.
        Request PlaceCart = new Request.Builder()
                .url(Urlbild)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
        // thread.
        client.newCall(PlaceCart).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so toString supplies the class name as
                // fallback text.
                String failResponse = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();

                Log.w("failure Response", failResponse);
                // Only this exact DNS failure text for the store host is replaced with a
                // friendlier message; other errors are shown as received.
                if(failResponse.equals("Unable to resolve host \"www.store.example\": No address associated with hostname")){
                    failResponse="Check your internet connection";
                }
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content),failResponse, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

// Changing message text color
                snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));

                snackbar.show();

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read in full before the status check, so both branches have consumed
                // it.
                String jsonData = response.body().string();

                // Only 200 and 201 count as success; any other status dismisses the dialog and
                // plays the notification sound without showing items.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject gaugesJson = new JSONObject(jsonData);
                        dataModels = new ArrayList<>();
                        JSONArray resultjson = gaugesJson.getJSONArray("results");
                        productsLists=new ArrayList<Cart>();
                        // only the most recent order is shown
                        for (int i = 0; i < 1; i++) {


                            // If results is empty, getJSONObject(0) throws JSONException, and the
                            // catch below dismisses the dialog and logs instead of binding a list.
                            JSONArray products = resultjson.getJSONObject(i).getJSONArray("lines");


                            JSONObject jsonObjectn = resultjson.getJSONObject(i);
                            MyOrders serverDetails = new MyOrders();
                            // setTotalnoofproducts receives the number of orders in results, not
                            // the number of lines in this order.
                            serverDetails.setTotalnoofproducts("" + resultjson.length());
                            serverDetails.setOrderno(jsonObjectn.getString("number"));
                            serverDetails.setCurrency(jsonObjectn.getString("currency"));
                            serverDetails.setTotal_incl_tax(jsonObjectn.getString("total_incl_tax"));
                            serverDetails.setTotal_excl_tax(jsonObjectn.getString("total_excl_tax"));
                            serverDetails.setShipping_excl_tax(jsonObjectn.getString("shipping_excl_tax"));
                            serverDetails.setShipping_incl_tax(jsonObjectn.getString("shipping_incl_tax"));
                            serverDetails.setStatus(jsonObjectn.getString("status"));
                            serverDetails.setDate_placed(jsonObjectn.getString("date_placed"));
                            serverDetails.setShipping_date(jsonObjectn.getString("shipping_date"));
                            serverDetails.setShipping_from(jsonObjectn.getString("shipping_from"));
                            serverDetails.setShipping_to(jsonObjectn.getString("shipping_to"));
                            serverDetails.setPayment(jsonObjectn.getString("payment"));
                            serverDetails.setSubstitutions(jsonObjectn.getString("substitutions"));
                            serverDetails.setShipping_address(jsonObjectn.getString("shipping_address"));
                            // Line-level fields are blanked on this order-level summary.
                            serverDetails.setLine_price_excl_tax("");
                            serverDetails.setLine_price_incl_tax("");
                            serverDetails.setIs_weight_based("");

                            dataModels.add(serverDetails);
                            for (int j = 0; j < products.length(); j++) {

                                // The product object is nested inside each entry of the order's
                                // lines array.
                                JSONObject jsonproductObj = jsonObjectn.getJSONArray("lines").getJSONObject(j).getJSONObject("product");
                                // A line is skipped when the product price is the text null, empty
                                // or "0", or when the title contains the paper-bag text; for
                                // example, a price of "0" is left out while "12.50" becomes a
                                // Cart. getString returns "null" for a JSON null, which the first
                                // test catches.
                                if (jsonproductObj.getString("price").equals("null") || jsonproductObj.getString("price").equals("")||jsonproductObj.getString("price").equals("0") ||jsonproductObj.getString("title").contains("spinneys paper bag")) {

                                }else{
                                    Cart cart = new Cart();
                                    cart.setPk(jsonproductObj.getString("pk"));
                                    cart.setTitle(jsonproductObj.getString("title"));
                                    cart.setPrice(jsonproductObj.getString("price"));
                                    cart.setBefore_offer_price(jsonproductObj.getString("before_offer_price"));
                                    cart.setOn_offer(jsonproductObj.getString("on_offer"));
                                    cart.setUom(jsonproductObj.getString("uom"));
                                    // Each kept product needs an image_thumbnail object with a
                                    // url; if it is absent, the JSONException aborts the whole
                                    // parse and no list is shown.
                                    cart.setImage(jsonproductObj.getJSONObject("image_thumbnail").getString("url"));
                                    cart.setMin_qty(jsonproductObj.getString("minimum_quantity"));
                                    cart.setMax_qty(jsonproductObj.getString("maximum_quantity"));
                                    // Quantity comes from the order line, not from the product
                                    // object.
                                    cart.setQuantity(jsonObjectn.getJSONArray("lines").getJSONObject(j).getString("quantity"));
                                    productsLists.add(cart);


                                }
                            }


                        }
                        // Views can only be touched on the main thread, so the dialog is dismissed
                        // and the list bound inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                try {
                                    // Plays the default notification sound; any failure to get or
                                    // play it is printed and ignored so the list still binds.
                                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                    r.play();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The placed time is the device clock when the response arrives,
                                // in HH:mm such as 14:05, not the server's date_placed.
                                String timeStamp = new SimpleDateFormat(
                                        "HH:mm", Locale.getDefault()).format(new Date());
                                orderplacedtime.setText(timeStamp);
                                // The adapter receives productsLists, the filtered lines of the
                                // first order.
                                ThankOrderCartAdapter adapter = new ThankOrderCartAdapter(ThanksOrderActivity.this, productsLists,ThanksOrderActivity.this);
                                list.addItemDecoration(new DividerItemDecoration(ThanksOrderActivity.this, DividerItemDecoration.VERTICAL));
                                list.setAdapter(adapter);
                                // Vertical, non-reversed layout, so lines appear top to bottom in
                                // response order.
                                list.setLayoutManager(new LinearLayoutManager(ThanksOrderActivity.this, LinearLayoutManager.VERTICAL, false));
                            }
                        });


                    } catch (JSONException shopList) {

                        // Even on a parse error the dialog must be dismissed on the main thread,
                        // or it would stay on screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                            }
                        });

                        String NoResponse = "error in getting response get request with query string okhttp";
                        Log.e("", NoResponse);
                    }


                }else{

                    // Non-success status: the progress dialog is dismissed and the sound still
                    // plays, but no order lines are bound.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.getDialog().dismiss();


                            try {
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });




                }

            }
        });
    }


    /**
     * Cancelling the running animation and clearing its listener first stops an earlier fade-out's
     * end callback from hiding a view that is now being shown.
     */
    public static void animateViewVisibility(final View v, final int visibility) {
        v.animate().cancel();
        v.animate().setListener(null);
        // Showing sets VISIBLE at once and fades alpha to 1; any other value fades alpha to 0 and
        // applies the visibility only when the fade ends.
        if (visibility == View.VISIBLE) {
            v.animate().alpha(1F).start();
            v.setVisibility(View.VISIBLE);
        } else {
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(visibility);
                }
            })
                    .alpha(0F)
                    .start();
        }
    }

    /**
     * Parses the text with inputFormat and reformats it with outputFormat; a null or unparseable
     * input gives an empty string rather than an exception.
     */
    public static String formatDate(String date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd");
        if(date!=null) {
            try {
                return outputFormat.format(inputFormat.parse(date));
            } catch (ParseException e) {
                return  "";
            }
        }else{
            return  "";
        }
    }

    /**
     * Asks Play for review info. On success it launches the review flow and routes when that flow
     * completes; on failure it routes at once. Both paths apply the same profile check.
     */
    public void showRateApp(){
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if(task.isSuccessful())
                {
                    ReviewInfo reviewInfo=task.getResult();
                    Task<Void> flow= reviewManager.launchReviewFlow(ThanksOrderActivity.this, reviewInfo);
                    // Routing runs whether or not the user actually left a review, because the
                    // flow's completion does not report that.
                    flow.addOnCompleteListener(task1 -> {
                        // Only the exact string false opens the profile dialog; a missing key
                        // reads as empty and routes straight to ViewPager_Activity.
                        if (prefs.getString("PROFILE_COMPLETED", "").equals("false")) {

                            // The dialog's cancel and proceed buttons both clear the back stack
                            // and open ViewPager_Activity, and differ only in the flag they set.
                            final Dialog dialog = new Dialog(ThanksOrderActivity.this);
                            dialog.setContentView(R.layout.account_fullfill_dailog);

                            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                            TextView proceedtopay = (TextView) dialog.findViewById(R.id.proceed);

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FragmentManager fm  =  getSupportFragmentManager();
                                    for(int i=0;i<fm.getBackStackEntryCount();i++){
                                        fm.popBackStack();
                                    }
                                    // Static flag read by ViewPager_Activity to decide on a
                                    // profile update; cancel sets "false" and proceed sets "true",
                                    // each before startActivity.
                                    ViewPager_Activity.RiderectToUpdateProfile="false";
                                    Intent intent = new Intent(ThanksOrderActivity.this, ViewPager_Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            proceedtopay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FragmentManager fm  =  getSupportFragmentManager();
                                    for(int i=0;i<fm.getBackStackEntryCount();i++){
                                        fm.popBackStack();
                                    }
                                    ViewPager_Activity.RiderectToUpdateProfile="true";

                                    Intent intent = new Intent(ThanksOrderActivity.this, ViewPager_Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();

                            // setLayout after show widens the dialog window to the screen width,
                            // with its height fitted to the content.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        }else{
                            FragmentManager fm  =  getSupportFragmentManager();
                            for(int i=0;i<fm.getBackStackEntryCount();i++){
                                fm.popBackStack();
                            }
                            // A completed profile always clears the flag so ViewPager_Activity
                            // opens normally.
                            ViewPager_Activity.RiderectToUpdateProfile="false";

                            startActivity(new Intent(ThanksOrderActivity.this, ViewPager_Activity.class));
                            finish();
                        }


                    });

                }else{
                    // Same routing as after a finished review flow, used here when review info
                    // could not be obtained.
                    if (prefs.getString("PROFILE_COMPLETED", "").equals("false")) {
                        final Dialog dialog = new Dialog(ThanksOrderActivity.this);
                        dialog.setContentView(R.layout.account_fullfill_dailog);

                        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                        TextView proceedtopay = (TextView) dialog.findViewById(R.id.proceed);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                FragmentManager fm  =  getSupportFragmentManager();
                                for(int i=0;i<fm.getBackStackEntryCount();i++){
                                    fm.popBackStack();
                                }
                                ViewPager_Activity.RiderectToUpdateProfile="false";
                                Intent intent = new Intent(ThanksOrderActivity.this, ViewPager_Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        proceedtopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                FragmentManager fm  =  getSupportFragmentManager();
                                for(int i=0;i<fm.getBackStackEntryCount();i++){
                                    fm.popBackStack();
                                }
                                ViewPager_Activity.RiderectToUpdateProfile="true";

                                Intent intent = new Intent(ThanksOrderActivity.this, ViewPager_Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();

                        // As above, the window is widened only after show so the layout params
                        // apply to the shown dialog.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    }else{
                        FragmentManager fm  =  getSupportFragmentManager();
                        for(int i=0;i<fm.getBackStackEntryCount();i++){
                            fm.popBackStack();
                        }
                        // Flag cleared before navigating, as on the success path, so no profile
                        // redirect happens.
                        ViewPager_Activity.RiderectToUpdateProfile="false";

                        startActivity(new Intent(ThanksOrderActivity.this, ViewPager_Activity.class));
                        finish();
                    }

                }
            }
        });





    }

}
