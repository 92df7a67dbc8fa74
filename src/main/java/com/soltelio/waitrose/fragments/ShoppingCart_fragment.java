/*
 * Runs the shopping-cart screen: it loads the signed-in user's basket from the server, lists its
 * lines, and lets the user clear the basket or go on to checkout. onCreateView wires the clicks
 * and, when there is a network and a stored TOKEN, calls Cart(), whose OkHttp callback fills
 * productsList, rebuilds the local cart rows through dbHelper and saves the amount and line count
 * in the "MyPrefsFile" preferences. Clear and checkout are gated by Cartvalue, which Cart() and
 * DeleteCart() keep in step with the loaded subtotal. Checkout calls getAddress, which reads the
 * server minimum order and compares it with the number shown in the total label before opening
 * Delivery_Fragment. Network replies arrive on an OkHttp background thread, and the static views
 * and static progressBar are touched only inside runOnUiThread blocks.
 */
package com.soltelio.waitrose.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.Model;
import com.soltelio.waitrose.Models.TimeSlot;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BookingSlotTimeAdapter;
import com.soltelio.waitrose.adapters.Carts_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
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

public class ShoppingCart_fragment extends Fragment implements IOnBackPressed {

    public static BottomSheetDialog dialog;
    /**
     * Static fields hold the views of the most recently created view, so all instances and any
     * class that reads them share the same widgets.
     */
    public static RecyclerView listView, category;
    RecyclerView.LayoutManager layoutManager;
    public static Carts_Adapter adapter;
    /**
     * The text of total is read back by getAddress as the cart amount, so its format is a
     * contract: Currency followed by a number that Double.valueOf can parse once commas become
     * points.
     */
    public static TextView total, totaldialog;
    public static TextView apply;
    ScrollView scroll;
    List<Cart> productsList;
    ArrayList<Cart> dataModels;
    List<DeliveryAddress> AddressList;
    LinearLayout topicGrade;

    public static TextView listViewBtmSheet;
    List<TimeSlot> timeSlots, DateSlots;
    public static TextView title;
    ImageView cancel;
    boolean slotavailable = false;
    public static BookingSlotTimeAdapter customAdapter;
    public static LinearLayout check;

    public static TextView txt_viewmore_offers;
    /**
     * Same name as the "MyPrefsFile" literal used elsewhere in this class, so every read and write
     * here goes to one preferences file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;

    TextView btn_chckout;
    public static LinearLayout empty;
    final String dialogTag = "dialog";
    ViewPager_Activity activity;
    /**
     * Static and replaced by each request that shows a dialog. Callbacks dismiss whatever instance
     * is in the field when they run, so a reply to an older request can close the dialog of a
     * newer one.
     */
    private static CustomProgressBar progressBar;

    /**
     * Cartvalue is "0" until a load with at least one listed line succeeds, and it is set back to
     * "0" by an empty load or a full clear. Clear and checkout do nothing useful while it is "0".
     * minorder is filled by getAddress from the checkout reply.
     */
    String Cartvalue = "0", minorder, freeorder;

    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    private ArrayList<Model> modelArrayList;
    /**
     * Five slot labels, of which getModel reads only the first four.
     */
    private String[] animallist = {"1-3 PM", "3-4 PM", "4-5 PM", "5-6 PM", "6-7 PM"};
    Toolbar toolbar;
    AppCompatImageView img_back;
    TextView backtext, clearcart;
    FirebaseAnalytics analytics;

    FrameLayout img_cart;

    /**
     * setHasOptionsMenu(true) makes the host call onCreateOptionsMenu for this fragment, and
     * invalidateOptionsMenu asks the host to rebuild a menu that may already have been built for
     * an earlier screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    /**
     * Binds the views, attaches the clear, back and checkout handlers and starts the first load.
     * Because the view is inflated with a null parent and attachToRoot false, the fragment manager
     * attaches it and no layout params come from the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_carts, null, false);
        listView = (RecyclerView) view.findViewById(R.id.listm);
        // The host has to be a ViewPager_Activity, otherwise this cast throws ClassCastException.
        // Later code also depends on that activity's static navView and dbHelper.
        activity = (ViewPager_Activity) getActivity();


        analytics = FirebaseAnalytics.getInstance(activity);

        clearcart = (TextView) view.findViewById(R.id.clearcart);


        // The bottom navigation is faded out while the cart is open. Each way back (the arrow, the
        // back text and onBackPressed) fades it in again.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);
        prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        btn_chckout = (TextView) view.findViewById(R.id.txt_checkout);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        check = (LinearLayout) view.findViewById(R.id.check);

        total = (TextView) view.findViewById(R.id.totalcart);
        img_back = (AppCompatImageView) view.findViewById(R.id.img_menu);


        // A click is ignored while Cartvalue is "0". Otherwise the user must confirm, and YES runs
        // DeleteCart(), which empties the whole basket on the server.
        clearcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Cartvalue.equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Clear shopping cart?").setMessage("Are you sure you want to clear all items from the basket?").setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Connectivity is checked at the moment of the click, because the
                            // network state may have changed since the view was built.
                            if (isConnectingToInternet()) {

                                try {
                                    DeleteCart();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                            } else {
                                // The action has empty text and a no-op listener, so in practice
                                // the snackbar shows only the message. The same pattern recurs for
                                // every snackbar in this class.
                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);

                                snackbar.setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                            }

                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.show();

                }
            }
        });

        // Back arrow rule: with exactly one back-stack entry the container is replaced by
        // Home_Fragment, and that change is itself added to the stack. With more entries one entry
        // is popped, and with none the code only logs. backtext and onBackPressed repeat this
        // rule, so a change to one copy should be made in all three.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    Fragment fragment = new Home_Fragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else {
                    final FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        Log.i("ViewPager_Activity", "popping backstack");
                        fragmentManager.popBackStack();
                    } else {
                        Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                    }
                }
                // Runs after whichever branch above was taken, so the bottom navigation comes back
                // every time the user leaves by this control.
                animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
            }
        });

        backtext = (TextView) view.findViewById(R.id.backtext);
        // Same three-way navigation as the back arrow, followed by showing the bottom navigation
        // again.
        backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getFragmentManager().getBackStackEntryCount() == 1) {
                    Fragment fragment = new Home_Fragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else {
                    final FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        Log.i("ViewPager_Activity", "popping backstack");
                        fragmentManager.popBackStack();
                    } else {
                        Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                    }
                }
                animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
            }
        });


        // The first load happens only when there is a network and TOKEN is set. prefs.getString
        // falls back to "0" when no TOKEN is stored, so a signed-out user gets no request, and the
        // views keep their inflated state with Cartvalue still "0".
        if (isConnectingToInternet()) {
            prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            String TOKEN = prefs.getString("TOKEN", "0");

            if (!TOKEN.equals("0")) {

                try {
                    Cart();
                } catch (IOException e) {
                    Log.e("", "error in getting response get request with query string okhttp");
                }
            }
        } else {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);
            snackbar.setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();
        }


        // Checkout needs a non-empty productsList and a Cartvalue other than "0", both set by a
        // successful Cart() load. getAddress then fetches the minimum order and decides whether to
        // open Delivery_Fragment.
        btn_chckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productsList != null && productsList.size() > 0 && !Cartvalue.equals("0")) {
                    if (isConnectingToInternet()) {

                        try {
                            getAddress();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);

                        snackbar.setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Please add items to the cart", Snackbar.LENGTH_SHORT);
                    snackbar.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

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
     * Nothing is fetched here. The cart is loaded in onCreateView, which runs again when this
     * fragment comes back from the back stack with a new view.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Uses the same back-stack rule as the arrow and the back text, shows the bottom navigation
     * again and returns true in every branch.
     */
    @Override
    public boolean onBackPressed() {

        if (getFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = new Home_Fragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("ViewPager_Activity", "popping backstack");
                fragmentManager.popBackStack();
            } else {
                Log.i("ViewPager_Activity", "nothing on backstack, calling super");
            }
        }
        animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        return true;
    }

    private Menu mOptionsMenu;

    /**
     * Adds the shoppingcart menu to the host menu and keeps a reference to it in mOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shoppingcart, menu);
        mOptionsMenu = menu;
    }

    /**
     * For the home item, the container is replaced by Home_Fragment without adding a back-stack
     * entry, and the first bottom-navigation item is checked so the bar matches. The clear-all
     * item uses the same confirm dialog and DeleteCart() path as the clearcart text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = new Home_Fragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.commit();
                ViewPager_Activity.navView.getMenu().getItem(0).setChecked(true);
                return true;
            case R.id.action_clearall:

                if (!Cartvalue.equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Clear shopping cart?").setMessage("Are you sure you want to clear all items from the basket?").setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (isConnectingToInternet()) {

                                try {
                                    DeleteCart();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                            } else {
                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);

                                snackbar.setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                            }

                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.show();
                }

            default:
                return false;
        }
    }

    /**
     * Builds four Model entries from animallist indexes 0 to 3, each with the given selected flag.
     * The loop bound is 4, so the fifth label "6-7 PM" is not included. For example,
     * getModel(true) returns "1-3 PM" through "5-6 PM", all selected.
     */
    private ArrayList<Model> getModel(boolean isSelect) {
        ArrayList<Model> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Model model = new Model();
            model.setSelected(isSelect);
            model.setAnimal(animallist[i]);

            list.add(model);

        }
        return list;
    }


    /**
     * Loads the basket with an authenticated GET to Constants.GetCart and shows it. The list
     * layout and a progress dialog are shown before the request starts. The reply is handled on
     * OkHttp's background thread, and views change only inside runOnUiThread, so this method
     * itself must be called on the main thread.
     */
    public void Cart() throws IOException {

        listView.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        check.setVisibility(View.VISIBLE);
        // Overwrites the static progressBar, so this dialog is the one that later dismissals
        // reach.
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        OkHttpClient client;
        HttpUrl url;
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // HttpUrl.parse returns null for a string it cannot parse as an http or https URL, so
        // GetCart has to be valid or newBuilder throws NullPointerException.
        url = HttpUrl.parse(Constants.GetCart).newBuilder().build();
        client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Adds "Authorization: Token <TOKEN>" to every request made by this client. prefs is read
        // when the request is sent, not when the client is built. If no token is stored, the
        // header becomes "Token 0".
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        // Connect, read and write each time out after 30 seconds. A timeout reaches onFailure as
        // an IOException.
        builder.connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

        // Create request for remote resource.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue returns at once. For this call OkHttp later invokes either onFailure or
        // onResponse, on a background thread.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Some IOExceptions carry no message, so toString is used instead and the snackbar
                // text is never null.
                String resp = e.getMessage() != null ? e.getMessage() : e.toString();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);

                // Only this exact host-resolution message is replaced with a friendlier text. Any
                // other message, such as a timeout, is shown as it came.
                if (resp.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    resp = "Check your internet connection";
                }
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), resp, Snackbar.LENGTH_SHORT);

                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read to a string before the status is checked, because an OkHttp
                // body can be consumed only once. Reading it to the end also closes it.
                final String resp = response.body().string();

                // Only 200 and 201 count as success. For any other status, only the dialog is
                // dismissed and a message shown.
                if (response.code() != 200 && response.code() != 201) {
                    dismissProgress("Could not load the cart");
                }
                // Only a 200 or 201 reply reaches the parsing below. Any other status was already
                // handled by dismissProgress.
                if (response.code() == 200 || response.code() == 201) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // Runs before any insertCart for this reply, so the local rows written below
                    // come only from this load.
                    ViewPager_Activity.dbHelper.removeCartCount();

                    JSONObject response_one = null;
                    try {
                        response_one = new JSONObject(resp);
                        productsList = new ArrayList<Cart>();

                        // "lines" and "vouchers" are both required. If either is missing, or if
                        // any product field read with getString below is missing, a JSONException
                        // skips the UI update entirely. Only the log is written, and the dialog
                        // posted for dismissal above still closes.
                        final JSONArray jsonArray = response_one.getJSONArray("lines");

                        final JSONArray vouchers = response_one.getJSONArray("vouchers");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject innerObject = jsonArray.getJSONObject(k);
                            Cart model = new Cart();
                            // Every model carries the basket-wide subtotal, which is why the UI
                            // code later reads the total from item 0 alone.
                            model.setTotal_Amt(response_one.getString("subtotal_after_discounts"));
                            model.setQuantity(innerObject.getString("quantity"));


                            JSONObject product = innerObject.getJSONObject("product");

                            // Bag products are left out of the listed cart lines
                            if (!product.getString("pk").equals(prefs.getString("PLASTIC_BAG_PK", ""))) {

                                // Lines whose title contains this lower-case text are also left
                                // out. The check is a case-sensitive substring match.
                                if (!product.getString("title").contains("spinneys paper bag")) {
                                    model.setPk(product.getString("pk"));
                                    model.setTitle(product.getString("title"));
                                    model.setPrice(product.getString("price"));
                                    model.setBefore_offer_price(product.getString("before_offer_price"));
                                    model.setOn_offer(product.getString("on_offer"));
                                    JSONObject image_thumbnail = product.getJSONObject("image_thumbnail");
                                    model.setImage(image_thumbnail.getString("url"));
                                    model.setKeywords(product.getString("keywords"));

                                    model.setUom(product.getString("uom"));
                                    model.setMin_qty(product.getString("minimum_quantity"));
                                    model.setMax_qty(product.getString("maximum_quantity"));

                                    productsList.add(model);

                                    // A local row (pk and quantity as strings) is stored only for
                                    // lines that appear in the list, so bag lines get no local
                                    // row.
                                    ViewPager_Activity.dbHelper.insertCart(product.getString("pk"), innerObject.getString("quantity"));

                                }
                            }

                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // A new adapter is built on every load from the list that was just
                                // parsed.
                                adapter = new Carts_Adapter(activity, productsList, activity);

                                listView.setItemAnimator(new DefaultItemAnimator());

                                DividerItemDecoration itemDecoration = new DividerItemDecoration(listView.getContext(), DividerItemDecoration.VERTICAL);
                                itemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.line));
                                listView.addItemDecoration(itemDecoration);

                                listView.setAdapter(adapter);
                                listView.setHasFixedSize(true);
                                ViewAnimator
                                        .animate(listView)
                                        .fadeIn()
                                        .accelerate()
                                        .duration(300)
                                        .start();
                                // The layout manager is attached after the adapter. RecyclerView
                                // does not lay out its rows until both are set, so this order
                                // still works.
                                layoutManager = new LinearLayoutManager(activity);
                                listView.setLayoutManager(layoutManager);

                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                if (productsList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    check.setVisibility(View.VISIBLE);
                                    // Example: a subtotal of "149.5" becomes Cartvalue "149.5",
                                    // and clear and checkout are enabled.
                                    Cartvalue = productsList.get(0).getTotal_Amt();
                                    DecimalFormat format = new DecimalFormat("##.##");
                                    // String.format(" %.2f") turns "149.5" into " 149.50", so the
                                    // label reads Currency + " 149.50". It uses the default
                                    // locale, which can produce " 149,50". The subtotal must be
                                    // numeric, otherwise Double.valueOf throws here.
                                    total.setText(Constants.Currency + String.format(" %.2f", Double.valueOf(productsList.get(0).getTotal_Amt())));
                                    // cartamount is stored with the same leading space, for
                                    // example " 149.50".
                                    editor.putString("cartamount", (String.valueOf(String.format(" %.2f", Double.valueOf(productsList.get(0).getTotal_Amt())))));

                                    try {
                                        Bundle eventParams = new Bundle();
                                        // The currency is fixed as "AED". The value is the same
                                        // subtotal that is shown in the label.
                                        eventParams.putString("currency", "AED");
                                        eventParams.putDouble("value", Double.valueOf(productsList.get(0).getTotal_Amt()));

                                        analytics.logEvent("view_cart", eventParams);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                    }


                                } else {
                                    listView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                    check.setVisibility(View.VISIBLE);

                                    Cartvalue = "0";
                                    total.setText(Constants.Currency + " 0.00");
                                    editor.putString("cartamount", "0.00");
                                }

                                try {
                                    // The voucher name is read in its own try block, so an empty
                                    // vouchers array, which throws JSONException at index 0, does
                                    // not stop cartcount from being saved below.
                                    String vouchername = vouchers.getJSONObject(0).getString("name");

                                    if (vouchername.equals("")) {

                                    }

                                } catch (JSONException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                                // Counts every line in the reply, including bag lines left out of
                                // the list. For example, three lines, one of them a bag, give two
                                // listed rows and a cartcount of "3".
                                editor.putString("cartcount", "" + jsonArray.length());
                                // apply changes the in-memory preferences at once and writes them
                                // to disk in the background.
                                editor.apply();

                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }


                }

            }
        });


    }


    /**
     * Checkout gate: an authenticated GET to Constants.GetBasketSuccess supplies
     * MINIMUM_ORDER_TOTAL_INCL_TAX, which is compared on the UI thread with the amount in the
     * total label. When the amount is high enough, Delivery_Fragment is opened; when it is not, a
     * minimum-order snackbar is shown.
     */
    public void getAddress() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        OkHttpClient client;
        HttpUrl url;
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // Same URL rule as in Cart(): a GetBasketSuccess value that cannot be parsed makes
        // newBuilder throw.
        url = HttpUrl.parse(Constants.GetBasketSuccess).newBuilder().build();
        client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Same token interceptor as Cart(), with prefs read when the request is sent.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

        // Create request for remote resource.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                String resp = e.getMessage() != null ? e.getMessage() : e.toString();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);

                // As in Cart(), only this exact resolution message is replaced.
                if (resp.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    resp = "Check your internet connection";
                }
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), resp, Snackbar.LENGTH_SHORT);

                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resp = response.body().string();

                // Only 200 and 201 go on to the comparison. Any other status closes the dialog and
                // shows "Could not start checkout".
                if (response.code() == 200 || response.code() == 201) {
                    JSONObject response_one = null;
                    try {
                        response_one = new JSONObject(resp);
                        AddressList = new ArrayList<DeliveryAddress>();

                        // minorder is kept as the raw string. If the key is missing, JSONException
                        // leads to the "Could not start checkout" toast below.
                        minorder = response_one.getString("MINIMUM_ORDER_TOTAL_INCL_TAX");


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();

                                // The label holds Currency + " %.2f", so stripping Currency leaves
                                // a leading space, e.g. " 149.50". Double.valueOf trims that space
                                // and gives 149.5. After a full clear the label is Currency +
                                // "0.00", which parses as 0. A comma decimal mark from the default
                                // locale is turned into a point.
                                String total_pay = total.getText().toString().replace(Constants.Currency, "").replace(",", ".");

                                try {
                                    // Example: a label value of 149.5 and a minorder of "100.00"
                                    // give 149.5 >= 100, so the delivery screen opens. The same
                                    // label against "150.00" shows the minimum-order message
                                    // instead.
                                    if (Double.valueOf(total_pay) >= Double.valueOf(minorder)) {

                                        // The delivery screen replaces the container and is pushed
                                        // under the name "Delivery_Fragment", so going back from
                                        // it returns to the cart.
                                        AppCompatActivity context = (AppCompatActivity) getActivity();
                                        Fragment mFragment = new Delivery_Fragment();
                                        context.getSupportFragmentManager().
                                                beginTransaction().
                                                replace(R.id.frame_container, mFragment, "ShoppingCart_fragment").
                                                addToBackStack("Delivery_Fragment").
                                                commit();

                                    } else {

                                        String freeshipping = "";
                                        try {
                                            // Drops the decimal part for display. For example,
                                            // "100.00" becomes "100" and the message reads
                                            // "Minimum order amount is " + Currency + "100 ".
                                            freeshipping = (minorder.substring(0, minorder.indexOf(".")));

                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Minimum order amount is " + Constants.Currency + freeshipping + " ", Snackbar.LENGTH_SHORT);
                                        snackbar.setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                        snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));

                                        snackbar.show();

                                    }
                                } catch (NumberFormatException e) {
                                    // Runs when the label text or minorder is not a plain decimal.
                                    // The length check then stands in for the comparison: a label
                                    // of 7 or more characters proceeds to delivery, while a
                                    // shorter one shows the minimum-order message.
                                    if (total_pay.length() >= 7) {
                                        AppCompatActivity context = (AppCompatActivity) getActivity();
                                        Fragment mFragment = new Delivery_Fragment();
                                        context.getSupportFragmentManager().
                                                beginTransaction().
                                                replace(R.id.frame_container, mFragment, "ShoppingCart_fragment").
                                                addToBackStack("Delivery_Fragment").
                                                commit();
                                    } else {

                                        // In this fallback minorder is shown unchanged, followed
                                        // by the currency, for example "Minimum order amount is
                                        // 100.00 " + Currency.
                                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Minimum order amount is " + minorder + " " + Constants.Currency, Snackbar.LENGTH_SHORT);
                                        snackbar.setAction("", new View.OnClickListener() {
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


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        // Logs the error, then closes the dialog and shows a toast, so the
                        // progress dialog does not stay on screen after bad JSON.
                        dismissProgress("Could not start checkout");
                    }

                } else {
                    dismissProgress("Could not start checkout");
                }
            }
        });


    }


    /**
     * Clears the whole basket with an authenticated DELETE to Constants.ClearCart. On success the
     * empty layout is shown and Cartvalue and the saved amount and count are reset. Nothing is
     * reloaded from the server afterwards.
     */
    public void DeleteCart() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        OkHttpClient client;
        HttpUrl url;
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        url = HttpUrl.parse(Constants.ClearCart).newBuilder().build();
        client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());

                // Sets the method to DELETE for every request that passes through this client. The
                // request built below is already a DELETE, so its method stays the same.
                requestBuilder.delete();
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();


        JSONObject jsonObject = new JSONObject();

        RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
        // Create request for remote resource.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();


        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String resp = e.getMessage() != null ? e.getMessage() : e.toString();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });

                Log.w("failure Response", resp);

                if (resp.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    resp = "Check your internet connection";
                }
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), resp, Snackbar.LENGTH_SHORT);

                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is not used. Reading it to the end closes it and frees the connection.
                response.body().string();

                if (response.code() == 200 || response.code() == 201) {
                    // Runs on the callback thread before the UI update is posted.
                    ViewPager_Activity.dbHelper.removeCartCount();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            listView.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                            check.setVisibility(View.VISIBLE);
                            // Setting Cartvalue to "0" makes later clear and checkout clicks do
                            // nothing until a new load.
                            Cartvalue = "0";
                            // Unlike Cart(), there is no space before "0.00". getAddress still
                            // parses the label as 0 after stripping Currency.
                            total.setText(Constants.Currency + "0.00");
                            SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            // cartamount becomes "0" here, while an empty Cart() load stores
                            // "0.00", so readers of this key can see either form.
                            editor.putString("cartamount", "0");
                            editor.putString("cartcount", "0");
                            editor.apply();
                        }
                    });
                } else {
                    // Any status other than 200 or 201 closes the dialog and shows a toast. The
                    // list and the totals are left as they were.
                    dismissProgress("Could not clear the cart");
                }
            }
        });


    }


    /**
     * Removes one basket line by id with an authenticated DELETE and refreshes the total label and
     * every cart badge from the reply. No progress dialog is shown. productsList is rebuilt with
     * pk, title and total only, and neither the adapter nor Cartvalue is changed here.
     */
    public void DeleteCart(String id) throws IOException {
        prefs = activity.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        OkHttpClient client;
        HttpUrl url;
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // The id and a trailing "/" are added as already-encoded path segments, so characters in
        // the id are not percent-escaped, and a "/" inside it starts a new segment.
        url = HttpUrl.parse(Constants.RemoveFromCart).newBuilder().
                addEncodedPathSegments(id + "/")
                .build();
        client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Same token interceptor as Cart(), without forcing DELETE, because the request below sets
        // that method itself.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();
        JSONObject jsonObject = new JSONObject();

        RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
        // Create request for remote resource.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No dialog is dismissed here, because this method never showed one.
                String resp = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", resp);
                if (resp.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    resp = "Check your internet connection";
                }
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Context.getColor needs API level 23 or higher.
                snackbar.setActionTextColor(activity.getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resp = response.body().string();

                // A status other than 200 or 201 is ignored without any message.
                if (response.code() == 200 || response.code() == 201) {
                    JSONObject response_one = null;
                    try {
                        response_one = new JSONObject(resp);
                        productsList = new ArrayList<Cart>();

                        final JSONArray jsonArray = response_one.getJSONArray("lines");
                        // The subtotal is read once and shared by every rebuilt model and the
                        // label below.
                        final String Totoal = response_one.getString("subtotal_after_discounts");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            // optJSONObject and optString return null or "" instead of throwing.
                            // Lines without a product are skipped, and a missing title or pk does
                            // not abort the update as it would in Cart().
                            JSONObject product = jsonArray.getJSONObject(k).optJSONObject("product");
                            if (product != null && !product.optString("pk").equals(prefs.getString("PLASTIC_BAG_PK", "")) && !product.optString("title").contains("spinneys paper bag")) {
                                Cart model = new Cart();
                                model.setPk(product.optString("pk"));
                                model.setTitle(product.optString("title"));
                                model.setTotal_Amt(Totoal);
                                productsList.add(model);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // The toast appears for every 200 or 201 reply, before the label
                                // is updated.
                                Toast.makeText(activity, "Item deleted from cart", Toast.LENGTH_SHORT).show();


                                // The branch depends on the raw line count, bags included. A reply
                                // that holds only a bag line keeps the list layout and shows its
                                // subtotal.
                                if (jsonArray.length() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    check.setVisibility(View.VISIBLE);

                                    DecimalFormat format = new DecimalFormat("##.##");
                                    // Same format as in Cart(). For example, a subtotal of "52"
                                    // gives Currency + " 52.00".
                                    total.setText(Constants.Currency + String.format(" %.2f", Double.valueOf(Totoal)));
                                } else {
                                    listView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                    check.setVisibility(View.VISIBLE);
                                    // The label has a space on both sides of "0.00".
                                    // Double.valueOf trims both, so getAddress still reads it as
                                    // 0.
                                    total.setText(Constants.Currency + " 0.00 ");

                                    // The local cart rows are reset only when the reply has no
                                    // lines at all.
                                    ViewPager_Activity.dbHelper.removeCartCount();

                                }
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                // Saves the same raw line count that is written into the badges
                                // below.
                                editor.putString("cartcount", "" + jsonArray.length());
                                editor.apply();
                                // Refresh the cart badge on every screen that shows one
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + jsonArray.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + jsonArray.length());
                                }

                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + jsonArray.length());
                                }

                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + jsonArray.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + jsonArray.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + jsonArray.length());
                                }

                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + jsonArray.length());
                                }

                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + jsonArray.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + jsonArray.length());
                                }

                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + jsonArray.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + jsonArray.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + jsonArray.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + jsonArray.length());
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + jsonArray.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + jsonArray.length());
                                }

                                // Home_Fragment exposes two badge views, and both are set to the
                                // same count.
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + jsonArray.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + jsonArray.length());
                                }


                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }


                }
            }
        });


    }


    /**
     * Posts a dismissal of the current static progressBar and a short toast to the main thread, so
     * it can be called from an OkHttp callback. It must only be used after a method has shown a
     * dialog, because it dereferences progressBar.
     */
    private void dismissProgress(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.getDialog().dismiss();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns true if the Wi-Fi or mobile network reports connected. Otherwise it falls back to
     * the active network, which also covers other transports. When none of them report a
     * connection, it returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            return true;
        }

        NetworkInfo mMobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobile != null && mMobile.isConnected()) {
            return true;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Fades a view in or out. The running animation is cancelled first, so a new call takes over
     * from an old one. For hiding, the visibility value is applied only after the fade, so the
     * view stays laid out while it fades to alpha 0.
     */
    public static void animateViewVisibility(final View v, final int visibility) {
        v.animate().cancel();
        // A ViewPropertyAnimator keeps its listener between animations, so the hide listener is
        // cleared here to stop it from running at the end of a later fade-in.
        v.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            // Alpha starts from its current value, for example 0 after an earlier hide. Visibility
            // is set at once, so the view is drawn while it fades in.
            v.animate().alpha(1.0f).start();
            v.setVisibility(visibility);
        } else {
            // Example: with View.GONE the view fades from its current alpha to 0, and only then
            // becomes GONE.
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(visibility);
                }
            }).alpha(0f).start();
        }
    }


}
