/*
 * Builds the last review screen before an order is placed, then places the order. onCreateView
 * fills the address, delivery slot, phone and payment text from the "MyPrefsFile" preferences and
 * from static fields of the payment, substitution and packaging fragments, then calls Cart().
 * Cart() loads the cart lines into the RecyclerView and, on the UI thread, chains into
 * GetDelCharge(), which fills the static total TextViews. The place-order button calls Checkout().
 * Checkout() posts the chosen options, stores the returned order id, and passes the totals read
 * back from those TextViews to the next activity. All three requests share one static progress
 * dialog, which each request replaces and each callback dismisses.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ACSActivity;
import com.soltelio.waitrose.Activities.ThanksOrderActivity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.Model;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BookingSlotTimeAdapter;
import com.soltelio.waitrose.adapters.ReviewOrderCartAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.google.android.material.snackbar.Snackbar;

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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewOrder_Fragment extends Fragment implements IOnBackPressed {
    /**
     * These are static, so every new view from onCreateView re-points them at its own widgets.
     * GetDelCharge and Cart write amounts into them. Checkout reads their displayed text back out,
     * currency prefix included, to build the extras for the next screen.
     */
    public static TextView grandtotal, subtotal, subtotals, delvercharge, shipping,vat,packing,discount,paperbagcharge,cardinfo;
    LinearLayout paperbagcharge_layout;
    ListView listView;
    HashMap<String, List<String>> expandableListDetail;
    List<String> expandableListTitle;
    ExpandableListAdapter expandableListAdapter;
    RadioButton callmetosub, dntcalldontsub, dntcalljustsub;
    Toolbar toolbar;
    Button btn_chckout;
    TextView placeorder, orderplaced;
    AppCompatImageView img_back;
    TextView backtext;
    /**
     * Shared by Cart, GetDelCharge and Checkout. Each request stores a new dialog here before it
     * sends, and dismissProgress only ever closes the latest one. Cart therefore dismisses its own
     * dialog before it starts GetDelCharge.
     */
    private static CustomProgressBar progressBar;
    /**
     * Holds the same name that the methods below pass as a literal to getSharedPreferences.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    ViewPager_Activity activity;
    LinearLayout ll_del_address,ll_cntct_details,ll_book_slot,ll_pay_bycard,shippinglayout,packinglayout;
    TextView addressdetails, bookingdatedetails, bookingtimedetails, phonedetails, orderproceed;
    RecyclerView list, category;
    private ArrayList<Model> modelArrayList;

    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    /**
     * Rebuilt from scratch on the OkHttp thread for each Cart response, then handed to the adapter
     * inside runOnUiThread.
     */
    List<Cart> productsList;
    ImageView cancel;
    ArrayList<Cart> dataModels;
    private BookingSlotTimeAdapter customAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to rebuild its menu. setHasOptionsMenu lets this fragment receive
        // the toolbar home item in onOptionsItemSelected.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent and is not attached, so the returned view
        // becomes the fragment's root.
        View view = getActivity().getLayoutInflater().inflate(R.layout.revieworder, null, false);
        listView=(ListView)view.findViewById(R.id.listm);
        callmetosub = (RadioButton) view.findViewById(R.id.callmetosub);
        // The fragment must be hosted by ViewPager_Activity, otherwise this cast throws. Every
        // request and callback below reaches preferences, threads and views through this field.
        activity = (ViewPager_Activity) getActivity();
        dntcalljustsub = (RadioButton) view.findViewById(R.id.dntcalljustsub);
        dntcalldontsub = (RadioButton) view.findViewById(R.id.dntcalldontsub);
        ll_del_address = (LinearLayout) view.findViewById(R.id.ll_del_address);
        packinglayout= (LinearLayout) view.findViewById(R.id.packinglayout);
        shippinglayout= (LinearLayout) view.findViewById(R.id.shippinglayout);
        ll_cntct_details = (LinearLayout) view.findViewById(R.id.ll_cntct_details);
        addressdetails = (TextView) view.findViewById(R.id.addressdetails);
        bookingtimedetails = (TextView) view.findViewById(R.id.bookingtimedetails);
        phonedetails = (TextView) view.findViewById(R.id.phonedetails);
        subtotal= (TextView) view.findViewById(R.id.subtotal);
        subtotals= (TextView) view.findViewById(R.id.subtotals);
        cardinfo= (TextView) view.findViewById(R.id.cardinfo);
        grandtotal= (TextView) view.findViewById(R.id.grandtotal);
        paperbagcharge_layout= (LinearLayout) view.findViewById(R.id.paperbagcharge_layout);
        paperbagcharge = (TextView) view.findViewById(R.id.paperbagcharge);
        discount= (TextView) view.findViewById(R.id.discount);
        delvercharge= (TextView) view.findViewById(R.id.delcharge);
        shipping = (TextView) view.findViewById(R.id.shipping);
        packing = (TextView) view.findViewById(R.id.packing);
        vat = (TextView) view.findViewById(R.id.vat);

        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // A missing key shows the default "0" as text. The same default applies to the date, time
        // and phone keys below.
        String addresstext = prefs.getString("addresstext1", "0");
        addressdetails.setText(addresstext);
        final String datetext = prefs.getString("datetext", "0");
        // formatDate returns "" for null or unparseable input. With the default "0" the line
        // therefore reads "Order for delivery on  between 0".
        String txt=formatDate(datetext);
        final String timetext = prefs.getString("timetext", "0");
        bookingtimedetails.setText("Order for delivery on "+txt+" between "+timetext);
        String phonetext = prefs.getString("phonetext", "0");
        phonedetails.setText(phonetext);
        list = (RecyclerView) view.findViewById(R.id.recycler);
        list.setNestedScrollingEnabled(false);
        // Only these three exact values set text. Any other value leaves cardinfo showing whatever
        // the layout gave it.
        if (PaybyCashorCard_Fragment.PaymentMethod.equals("Cash")) {
            cardinfo.setText("Cash on delivery");
        } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Card")) {
            cardinfo.setText("Card on delivery");
        } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Online")) {
            cardinfo.setText("Online");
        }


        // Cart() chains into GetDelCharge(). When offline neither runs, so the list stays empty
        // and the totals keep their layout text.
        if (isConnectingToInternet()) {

            try {
                // Network errors don't arrive here. enqueue is asynchronous and reports them in
                // onFailure, so this catch only covers what Cart() throws while it builds the
                // request.
                Cart();
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }
        } else {
            // The action has an empty label and a no-op listener, so the Snackbar is only a
            // message on the activity's content view.
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();


        }


        // The three radio buttons are unchecked by hand, so each listener must clear the other
        // two. Adding a fourth option means updating all of them. They show and set the choice
        // that the order sends.
        callmetosub.setChecked(SubstitutionsFragment.substitutions.equals("yes_call_yes_substitute"));
        // If the stored value matches none of the three strings, all three buttons start unchecked
        // until the user picks one.
        dntcalldontsub.setChecked(SubstitutionsFragment.substitutions.equals("no_call_no_substitute"));
        dntcalljustsub.setChecked(SubstitutionsFragment.substitutions.equals("no_call_yes_substitute"));
        callmetosub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubstitutionsFragment.substitutions="yes_call_yes_substitute";
                dntcalldontsub.setChecked(false);
                dntcalljustsub.setChecked(false);
            }
        });
        dntcalldontsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubstitutionsFragment.substitutions="no_call_no_substitute";

                callmetosub.setChecked(false);
                dntcalljustsub.setChecked(false);
            }
        });
        dntcalljustsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SubstitutionsFragment.substitutions="no_call_yes_substitute";
                dntcalldontsub.setChecked(false);
                callmetosub.setChecked(false);
            }
        });

        placeorder = (TextView) view.findViewById(R.id.btn_placeorder);
        // Cash and Card check connectivity before Checkout() and show a Snackbar when offline.
        // Online calls Checkout() straight away, so an offline failure shows up through its
        // onFailure instead. Any other PaymentMethod value makes the click do nothing.
        placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PaybyCashorCard_Fragment.PaymentMethod.equals("Cash")) {

                    if (isConnectingToInternet()) {

                        try {
                            Checkout();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    } else {

                        Snackbar snackbar = Snackbar
                                .make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();


                    }
                } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Card")) {
                    if (isConnectingToInternet()) {

                        try {
                            Checkout();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    } else {

                        Snackbar snackbar = Snackbar
                                .make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();


                    }
                } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Online")) {

                    try {
                        Checkout();


                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                }
            }
        });
        // Pops this fragment's back stack. When the stack is empty it only writes a log line and
        // the screen stays put.
        img_back = (AppCompatImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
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

        // The "back" text behaves the same as img_back: it pops the back stack when the stack has
        // entries, and otherwise only logs.
        backtext = (TextView) view.findViewById(R.id.backtext);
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


        return view;
    }


    @Override
    public boolean onBackPressed() {
        // Routes hardware back through img_back's listener and always returns true. The host
        // treats the press as handled even when the back stack was empty and nothing popped.
        img_back.performClick();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // grandtotal is static and points into the newest view. Comparing it with this root's own
        // grandtotal checks that this instance still owns the shared state. A destroyed older
        // instance therefore cannot dismiss or null the progress dialog of a newer one.
        if (grandtotal != null && root != null && root.findViewById(R.id.grandtotal) == grandtotal) {
            dismissProgress();
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * The null check covers a dialog that onDestroyView has already released, and a callback that
     * arrives before any request has stored one.
     */
    private static void dismissProgress() {
        if (progressBar != null) {
            progressBar.getDialog().dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * Sets the list's height to the sum of all its rows so it does not scroll by itself. Each row
     * comes from getView with no recycled view and is measured with unspecified specs (0, 0). The
     * dividers between rows are added as count minus one. Example: three rows of 50px with a 2px
     * divider give 150 + 2 × 2 = 154px. A null adapter leaves the layout as it is.
     */
    public static void getExpandableListViewSize(ExpandableListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }

        int height = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = height + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));

        myListView.setLayoutParams(params);
    }

    /**
     * Called from Cart's UI-thread callback once the cart lines are shown. It posts the packaging
     * choice and writes the returned amounts into the static total TextViews.
     */
    public void GetDelCharge() throws IOException {

        // Replaces the shared dialog. Cart has already dismissed its own by the time this runs.
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder;

        // The query flag is "true" only when packing_instructions is exactly "plastic_bags". The
        // packaging value also travels in the JSON body.
        if (PackagingFragment.packing_instructions.equals("plastic_bags")) {
            urlBuilder = HttpUrl.parse(Constants.GetDelCharge)
                    .newBuilder()
                    .addEncodedQueryParameter("ship_with_packing", "true");
        } else {
            urlBuilder = HttpUrl.parse(Constants.GetDelCharge)
                    .newBuilder()
                    .addEncodedQueryParameter("ship_with_packing", "false");

        }
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor reads TOKEN from preferences when each request is sent and adds it as
        // "Token <value>", or "Token 0" when it is unset. It is added to builder before
        // builder.build() below, so the client that sends the call carries it.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0")); //Token is the key
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        // Set before builder.build(), so the 30-second connect, read and write limits apply to the
        // client used for the call.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // The body is {"packaging": <packing_instructions>}. Put only fails for a non-finite
        // number or a null key, neither of which occurs here.
        JSONObject postdata = new JSONObject();
        try {

            postdata.put("packaging", PackagingFragment.packing_instructions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaType, postdata.toString());
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // Callbacks run on an OkHttp background thread, so every view change and every dismissal
        // is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so the exception's toString is used instead.
                // That keeps the equals check and the Snackbar text from seeing null.
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                // One exact host-resolution message is swapped for a friendly hint. Every other
                // failure message is shown as it was received.
                Snackbar snackbar = Snackbar
                        .make((activity.findViewById(android.R.id.content)), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is stored as a string before the status
                // check. Both the success branch and the error branch use it.
                final String mMessage = response.body().string();
                // Only 200 and 201 count as success. Any other status shows the body text with its
                // brackets removed.
                if (response.code() == 200 || response.code() == 201) {
                    JSONObject reader;

                    try {
                        // Parsed on the background thread. reader is assigned once, so the UI
                        // Runnable below can capture it.
                        reader = new JSONObject(mMessage);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                try {
                                    // Each amount arrives as a string, is parsed with
                                    // Float.valueOf and is formatted to two decimals with
                                    // Locale.ENGLISH so the separator is always a dot. Example:
                                    // "12.5" becomes Currency + " 12.50". subtotal and subtotals
                                    // both show subtotal_after_discounts.
                                    grandtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("incl_tax"))));
                                    subtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    subtotals.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    delvercharge.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("shipping_charge"))));
                                    vat.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("tax_amount"))));
                                    // This compares the raw string, so only "17.0" or "15.0" shows
                                    // the fixed 15.00. Other spellings such as "17" or "15.00"
                                    // fall to the 0.00 branch. The shipping row is made visible in
                                    // both cases.
                                    if (reader.getString("shipping_charge").equals("17.0")||reader.getString("shipping_charge").equals("15.0")){
                                        shippinglayout.setVisibility(View.VISIBLE);
                                        shipping.setText(Constants.Currency + "15.00");
                                    } else {

                                        shippinglayout.setVisibility(View.VISIBLE);
                                        shipping.setText(Constants.Currency + "0.00");
                                    }
                                } catch (JSONException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activity.runOnUiThread(() -> dismissProgress());
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Triggered by the place-order button. It sends the slot, payment, substitution, note and
     * packaging choices. On success it records the order id and leaves the whole activity for the
     * next screen.
     */
    public void Checkout() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Checkout takes no query parameters. Everything is sent in the JSON body.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.CheckOut)

                .newBuilder();
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0")); //Token is the key
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        JSONObject postdata = new JSONObject();
        try {

            // This local prefs shadows the field but opens the same "MyPrefsFile" store.
            SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // timeslot_date is sent as the raw stored value, not the reformatted text shown on
            // screen.
            postdata.put("timeslot", prefs.getString("dateslotpk", "0"));
            postdata.put("timeslot_date", prefs.getString("datetext", "0"));


            // The payment value is sent in lower case. Cash adds cash_change_requested only when
            // CashChange is not empty. Online adds the saved card id from SAVEDCARD_ID, defaulting
            // to "0". Any other PaymentMethod value sends no payment_method key.
            if (PaybyCashorCard_Fragment.PaymentMethod.equals("Cash")) {
                postdata.put("payment_method", "cash");
                if (PaybyCashorCard_Fragment.CashChange.equals("")) {

                } else {
                    postdata.put("cash_change_requested", PaybyCashorCard_Fragment.CashChange);
                }
            } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Card")) {
                postdata.put("payment_method", "card");

            } else if (PaybyCashorCard_Fragment.PaymentMethod.equals("Online")) {
                postdata.put("payment_method", "online");
                postdata.put("payment_card_token", prefs.getString("SAVEDCARD_ID", "0"));
            }
            postdata.put("substitutions", SubstitutionsFragment.substitutions);


            postdata.put("user_notes", SubstitutionsFragment.user_notes);
            postdata.put("packaging", PackagingFragment.packing_instructions);


            // This mirrors the query flag that GetDelCharge sends, but here it goes in the body as
            // the string "true" or "false".
            if (PackagingFragment.packing_instructions.equals("plastic_bags")) {
                postdata.put("ship_with_packing", "true");
            } else {
                postdata.put("ship_with_packing", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaType, postdata.toString());
        Request request = new Request.Builder()
                .url(urlBuilder.build()).post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                Snackbar snackbar = Snackbar
                        .make((activity.findViewById(android.R.id.content)), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, up front, because both the success and the error branches
                // need its text.
                final String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {
                    JSONObject reader;

                    try {
                        reader = new JSONObject(mMessage);
                        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // A missing "order" field throws JSONException. That path only dismisses
                        // the dialog, so the user stays on this screen with nothing stored.
                        editor.putString("orderid", reader.getString("order"));
                        editor.apply();
                        editor.commit();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissProgress();
                                // When html is empty the intent goes straight to
                                // ThanksOrderActivity. Otherwise the html travels as an extra to
                                // ACSActivity. Both branches send the same totals bundle.
                                if (PaybyCashorCard_Fragment.PaymentMethod.equals("Online")) {
                                    // A card added at payment first passes its 3-D Secure page
                                    Intent intent = PaybyCashorCard_Fragment.html.equals("") ? new Intent(activity, ThanksOrderActivity.class)
                                            : new Intent(activity, ACSActivity.class).putExtra("html", PaybyCashorCard_Fragment.html);
                                    Bundle bundle = new Bundle();
                                    // The cart count in the shared database helper is cleared
                                    // before leaving, whatever the payment path.
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                    // The totals are read from the on-screen TextViews, currency
                                    // prefix included. They are GetDelCharge's values only if that
                                    // call has finished; otherwise they are whatever the views
                                    // show. "delvercharge" and "taxableamt" both carry the
                                    // shipping row's text.
                                    String grand = grandtotal.getText().toString();
                                    String sub = subtotal.getText().toString();
                                    String delchage = shipping.getText().toString();
                                    String tax = vat.getText().toString();
                                    String taxable = shipping.getText().toString();
                                    String dis = discount.getText().toString();
                                    String pack = packing.getText().toString();
                                    bundle.putString("grandtotal", grand);
                                    bundle.putString("subtotal", sub);
                                    bundle.putString("delvercharge", delchage);
                                    bundle.putString("vat", tax);
                                    bundle.putString("taxableamt", taxable);
                                    bundle.putString("discount", dis);
                                    bundle.putString("packing", pack);

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Finishing ViewPager_Activity means back from the next screen
                                    // cannot return to this review.
                                    activity.finish();

                                }  else {

                                    // Cash, Card and any other non-Online value go straight to
                                    // ThanksOrderActivity with the same bundle keys as the Online
                                    // path.
                                    Intent intent = new Intent(activity, ThanksOrderActivity.class);
                                    Bundle bundle = new Bundle();
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                    String grand = grandtotal.getText().toString();
                                    String sub = subtotal.getText().toString();
                                    String delchage = shipping.getText().toString();
                                    String tax = vat.getText().toString();
                                    String taxable = shipping.getText().toString();
                                    String dis = discount.getText().toString();
                                    String pack = packing.getText().toString();
                                    bundle.putString("grandtotal", grand);
                                    bundle.putString("subtotal", sub);
                                    bundle.putString("delvercharge", delchage);
                                    bundle.putString("vat", tax);
                                    bundle.putString("taxableamt", taxable);
                                    bundle.putString("discount", dis);
                                    bundle.putString("packing", pack);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    activity.finish();
                                }

                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activity.runOnUiThread(() -> dismissProgress());
                    }

                } else {

                    final View mainView = (View) activity.findViewById(android.R.id.content);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    // Both branches strip the brackets from the body and show it the same way. A
                    // "Minimum order amount is" message gets no separate handling.
                    if (mMessage.contains("Minimum order amount is")) {
                        String cordinator_msg = mMessage.replaceAll("[\\[\\](){}]", "");
                        Snackbar snackbar = Snackbar
                                .make(mainView, cordinator_msg, Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();
                    } else {
                        String cordinator_msg = mMessage.replaceAll("[\\[\\](){}]", "");
                        Snackbar snackbar = Snackbar
                                .make(mainView, cordinator_msg, Snackbar.LENGTH_SHORT)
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
    }

    /**
     * Called from onCreateView. It fetches the current cart, lists its product lines, and then
     * starts GetDelCharge so the totals load after the list.
     */
    public void Cart() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetCart)
                .newBuilder();
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0")); //Token is the key
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // This is a GET without a body. The Content-Type header is sent anyway.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                Log.w("failure Response", mMessage);
                activity.runOnUiThread(() -> {
                Snackbar snackbar = Snackbar
                        .make((activity.findViewById(android.R.id.content)), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    JSONObject reader;

                    try {
                        reader = new JSONObject(mMessage);

                        // A fresh list is built for each response, so lines from an earlier load
                        // never carry over.
                        productsList = new ArrayList<>();
                        JSONArray productArr = reader.getJSONArray("lines");
                        // An empty "lines" array dismisses the dialog and swaps this screen for
                        // ShoppingCart_fragment. A non-empty one also requires a "vouchers" key.
                        // Without it the JSONException drops the whole response, and neither the
                        // list nor the totals appear.
                        if (productArr.length() != 0) {
                            JSONArray voucher = reader.getJSONArray("vouchers");
                            for (int j = 0; j < productArr.length(); j++) {

                                JSONObject product = productArr.getJSONObject(j);
                                Cart cart = new Cart();
                                // Every Cart gets the cart-wide subtotal_after_discounts as its
                                // total, not a per-line amount.
                                cart.setTotal_Amt(reader.getString("subtotal_after_discounts"));
                                cart.setQuantity(product.getString("quantity"));
                                // A line counts as a bag when its pk equals the stored
                                // PLASTIC_BAG_PK (read with "" as the default) or its title
                                // contains the bag phrase. That line's Cart is built but never
                                // added.
                                JSONObject product_pk = product.getJSONObject("product");
                                // Bag items are not listed as products
                                if(product_pk.getString("pk").equals(prefs.getString("PLASTIC_BAG_PK",""))||product_pk.getString("title").contains("spinneys paper bag")){

                                }else {

                                    cart.setPk(product_pk.getString("pk"));
                                    cart.setTitle(product_pk.getString("title"));
                                    cart.setPrice(product_pk.getString("price"));
                                    cart.setBefore_offer_price((product_pk.getString("before_offer_price")));
                                    cart.setOn_offer(product_pk.getString("on_offer"));
                                    // The image URL sits under image_thumbnail. Any missing key in
                                    // these reads throws JSONException, which abandons the whole
                                    // response, not just this line.
                                    cart.setImage(product_pk.getJSONObject("image_thumbnail").getString("url"));
                                    cart.setKeywords(product_pk.getString("keywords"));
                                    cart.setUom(product_pk.getString("uom"));
                                    productsList.add(cart);

                                }

                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bag row shows only when packaging is not "in_crate" and
                                    // the static PLASTIC_BAG_CHARGE is non-empty. The amount shown
                                    // is read from the preference of the same name and formatted
                                    // to two decimals, so "2" shows as Currency + " 2.00".
                                    if (!PackagingFragment.packing_instructions.equals("in_crate")&&!PackagingFragment.PLASTIC_BAG_CHARGE.equals("")) {
                                        paperbagcharge_layout.setVisibility(View.VISIBLE);
                                        paperbagcharge.setText(Constants.Currency +  String.format(Locale.ENGLISH, " %.2f", Float.valueOf(String.valueOf(prefs.getString("PLASTIC_BAG_CHARGE", "")))));
                                    } else {
                                        paperbagcharge_layout.setVisibility(View.GONE);

                                    }
                                    dismissProgress();
                                    try {
                                        // Unlike the other totals, the discount is shown exactly
                                        // as the server wrote it, with no reformatting.
                                        discount.setText(Constants.Currency +reader.getString("total_discounts"));

                                    } catch (JSONException e) {
                                        Log.e("", "error in getting response get request with query string okhttp");
                                    }
                                    ReviewOrderCartAdapter adapter = new ReviewOrderCartAdapter(activity, productsList, activity);
                                    list.setAdapter(adapter);
                                    list.addItemDecoration(new DividerItemDecoration(activity, LinearLayout.VERTICAL));
                                    list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                                    // GetDelCharge starts only here, after this response's dialog
                                    // is dismissed and the list is set. Its own dialog then
                                    // replaces the shared one, and the totals fill in after the
                                    // cart.
                                    if (isConnectingToInternet()) {
                                        try {
                                            GetDelCharge();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }
                                    } else {
                                        Snackbar snackbar = Snackbar
                                                .make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                                .setAction("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                });
                                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                        snackbar.show();


                                    }
                                }
                            });
                        } else {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dismissProgress();
                                }
                            });
                            // The replacement is tagged "ShoppingCart_fragment" in frame_container
                            // and is not added to the back stack.
                            ShoppingCart_fragment fm = new ShoppingCart_fragment();
                            FragmentTransaction ft = getFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.frame_container, fm,
                                    "ShoppingCart_fragment");

                            ft.commit();
                        }

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                } else {
                    // A non-2xx cart response only closes the dialog. No message is shown, and
                    // GetDelCharge is never started.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                }

                }
        });
    }


    /**
     * Returns true when Wi-Fi, mobile data or the active network reports connected, checked in
     * that order. It returns false only when all three are missing or disconnected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Cancelling first and clearing the listener stop an earlier fade-out's end callback from
     * hiding a view that a later call made visible. VISIBLE shows the view at once and fades its
     * alpha to 1. Any other value fades to 0 and applies the visibility only when the fade ends.
     */
    public static void animateViewVisibility(final View v, final int visibility) {
        v.animate().cancel();
        v.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            v.animate().alpha(1f).start();
            v.setVisibility(View.VISIBLE);
        } else {
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(visibility);
                }
            }).alpha(0f).start();
        }
    }

    /**
     * Parses the input with sourceFormat and re-emits it with destFormat, both in the default
     * locale. Null or unparseable input, such as the preference default "0", returns "".
     */
    public static String formatDate(String date) {

        SimpleDateFormat destFormat = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-mm-dd");

        if (date != null) {
            try {
                Date convertedDate = sourceFormat.parse(date);

                return destFormat.format(convertedDate);
            } catch (ParseException e) {
                // Invalid date was entered
            }
        }

        return "";
    }

}
