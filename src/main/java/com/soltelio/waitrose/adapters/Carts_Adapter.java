/*
 * Binds each cart line to a row and turns the row's plus, minus and remove taps into authenticated
 * calls to the cart server. A plus or minus tap copies the row's product into the shared products
 * field and its key into pk. It then calls addtoCart or DeleteCart(), whose OkHttp callback reads
 * the returned lines and subtotal. On the UI thread that callback replaces or drops the row and
 * updates the local cart database, the cart screen's total, the stored cart count and amount, and
 * each listed cart badge that is not null. The remove tap goes through DeleteCart(String) with the
 * row's own key and does not touch pk, products or loaded. Taps on the title or image open the
 * product detail screen in place of the cart.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.CusineCoarseNewFragment;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.fragments.Recipes_NewFragment;
import com.soltelio.waitrose.fragments.SearchRecipeResultsFragment;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.ShoppingCart_fragment;
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreEditors_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;
import com.soltelio.waitrose.fragments.ViewMoreRecipesFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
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

/**
 * Rows come from the static personUtils list, so every instance of this adapter binds, counts and
 * edits one shared list, and rows are matched to server lines by their pk.
 */
public class Carts_Adapter extends RecyclerView.Adapter<Carts_Adapter.ViewHolder> {

    /**
     * Static and replaced by each constructor call, so the list handed to the most recent adapter
     * is the one every instance reads and changes.
     */
    public static List<Cart> personUtils;

    double quantity = 0;
    /**
     * Activity used for preferences, dialogs, snackbars, vibration and for posting callback work
     * to the UI thread. The constructor also hands it to Firebase Analytics.
     */
    Activity activitys;
    private Context context;
    /**
     * Set by a plus or minus tap when its work starts, and cleared by the sign-in prompt or by
     * that request's failure, success and error-status handlers. Until it is cleared, further plus
     * and minus taps are ignored.
     */
    boolean loaded = false;
    /**
     * Preferences file holding the auth token under TOKEN and the cart summary under cartcount and
     * cartamount.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    List<Cart> productsList;
    /**
     * Copy of the tapped row built by the plus and minus handlers. The response callbacks fill its
     * quantity and write it back into the list, so it must be set before addtoCart or DeleteCart()
     * is called.
     */
    Cart products;
    /**
     * Key of the product in the current plus or minus request. It forms the last path segment of
     * the request URL and picks the matching line out of the server's reply.
     */
    String pk = "", Qty = "";
    int poss;
    String uom;
    FirebaseAnalytics analytics;
    private List<Cart> dataSet;
    /**
     * Title of the row last tapped on its quantity, title, image or body. It is static, so it can
     * be read without an adapter instance.
     */
    public static String selectedItemId;

    /**
     * Assigns contacts to the static list, so creating an adapter also changes what any existing
     * instance shows and counts.
     */
    public Carts_Adapter(Context contxt, List<Cart> contacts, Activity activity) {
        context = contxt;
        personUtils = contacts;
        activitys = activity;
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cart_list_item, parent, false);
        return new ViewHolder(view);
    }

    /*-------------------------------------------------------------------------------------------------
                                           BIND DATA TO ITEM VIEW
*-------------------------------------------------------------------------------------------------*/
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The handlers below capture contact and position as final values from this bind. Each tap
        // therefore acts on the item bound here, and the response paths look the row up again by
        // pk before changing the list.
        holder.itemView.setTag(personUtils.get(position));
        final Cart contact = personUtils.get(position);
        holder.txt_prd_desc.setText(contact.getTitle());
        // The unit 'ea' is shown as 'Each'. Any other unit is shown exactly as stored.
        if (contact.getUom().equals("ea")){
            uom = "Each";
        }else {
            uom = contact.getUom();
        }
        holder.uom.setText(uom);
        // The price string is parsed as a float and printed with two decimals in English locale,
        // so '12.5' becomes Currency followed by ' 12.50'. A price that is not numeric throws
        // NumberFormatException here.
        holder.txt_prd_price_new.setText(Constants.Currency + String.format(Locale.ENGLISH," %.2f",Float.valueOf(contact.getPrice())));
        // A missing quantity and the literal text 'null' both show as 0. Any other value is shown
        // as stored.
        if (contact.getQuantity()!=null)
        {
            if (contact.getQuantity().equals("null")) {
                holder.edt_qty.setText("0");
            } else {
                holder.edt_qty.setText("" + contact.getQuantity());
            }
        }else{
            holder.edt_qty.setText("0"); }

        // The Cart's image path is appended to the image server base before Glide loads it into
        // the row.
        Glide.with(context)
                .load(com.soltelio.waitrose.javaClasses.Constants.ImageServer + contact.getImage())
                .into(holder.img_prd);
        if (holder.edt_qty.getText().equals("0.0"))
        {
            holder.edt_qty.setText("0");
        }
        holder.img_prd_price_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                    // Ignores the tap while another plus or minus request from this adapter is
                    // still pending.
                    if (!loaded) {
                        loaded = true;
                        poss = position;
                        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                        // A TOKEN of '0', which is also the default when none is stored, means
                        // signed out. loaded is reset right away so the button still works after
                        // the prompt is dismissed.
                        if (prefs.getString("TOKEN", "0").equals("0")) {
                            loaded = false;
                            new AlertDialog.Builder(activitys)
                                    .setTitle("Sign in required")
                                    .setMessage("Please sign in to add the products")
                                    .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                            dialog.dismiss();
                                            // Starts the login screen and finishes the current
                                            // activity, so back does not return to this cart.
                                            Intent loginscreen = new Intent(activitys, Login_Activity.class);
                                            activitys.startActivity(loginscreen);
                                            activitys.finish();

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
                            // pk and products are fields rather than locals because addtoCart's
                            // callback reads both when the reply arrives. The copy takes every
                            // shown field but quantity, which is left for the server's answer to
                            // fill.
                            pk = contact.getPk();
                            products = new Cart();
                            products.setPk(contact.getPk());
                            products.setTitle(contact.getTitle());
                            products.setPrice(contact.getPrice());
                            products.setBefore_offer_price(contact.getBefore_offer_price());
                            products.setOn_offer(contact.getOn_offer());
                            products.setUom(contact.getUom());
                            products.setImage(contact.getImage());
                            products.setMin_qty(contact.getMin_qty());
                            products.setMax_qty(contact.getMax_qty());

                            if (isConnectingToInternet()) {
                                // The event carries the row's quantity from before the change as a
                                // long. A quantity such as 'null' or '1.5' makes Long.valueOf
                                // throw; that is caught, so only the event is skipped and the cart
                                // call below still runs.
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contact.getPk());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contact.getTitle());
                                    bundle.putString(FirebaseAnalytics.Param.PRICE, contact.getPrice());
                                    Bundle item = new Bundle(bundle);
                                    item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(contact.getQuantity()));

                                    Bundle params = new Bundle();
                                    // The currency of every cart event sent from this adapter is
                                    // fixed to AED.
                                    params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                    params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

                                    analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // addtoCart returns as soon as the request is enqueued. Network
                                // errors reach its onFailure callback, not this catch.
                                try {
                                    addtoCart();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                            } else {
                                // A short snackbar with an empty, no-op action tells the user the
                                // tap needs a connection.
                                Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });

                                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                            }
                        }
                    }
            }
        });

        // Uses the same guard, sign-in check and product copy as the plus button, but logs
        // REMOVE_FROM_CART. It then calls DeleteCart(), whose reply either keeps the row with the
        // server's new quantity or drops it.
        holder.img_prd_price_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                    if (!loaded) {
                        loaded = true;
                        poss = position;
                        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                        if (prefs.getString("TOKEN", "0").equals("0")) {
                            loaded = false;
                            new AlertDialog.Builder(activitys)
                                    .setTitle("Sign in required")
                                    .setMessage("Please sign in to add the products")
                                    .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                            dialog.dismiss();
                                            Intent loginscreen = new Intent(activitys, Login_Activity.class);
                                            activitys.startActivity(loginscreen);
                                            activitys.finish();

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
                            pk = contact.getPk();
                            products = new Cart();
                            products.setPk(contact.getPk());
                            products.setTitle(contact.getTitle());
                            products.setPrice(contact.getPrice());
                            products.setBefore_offer_price(contact.getBefore_offer_price());
                            products.setOn_offer(contact.getOn_offer());
                            products.setUom(contact.getUom());
                            products.setImage(contact.getImage());
                            products.setMin_qty(contact.getMin_qty());
                            products.setMax_qty(contact.getMax_qty());

                            if (isConnectingToInternet()) {

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contact.getPk());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contact.getTitle());
                                    bundle.putString(FirebaseAnalytics.Param.PRICE, contact.getPrice());
                                    Bundle item = new Bundle(bundle);
                                    item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(contact.getQuantity()));

                                    Bundle params = new Bundle();
                                    params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                    params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

                                    analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // DeleteCart() takes no arguments; it reads the pk and
                                    // products fields that were filled just above.
                                    DeleteCart();
                                } catch (IOException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                            } else {
                                Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });

                                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                snackbar.show();
                            }
                        }
                    }
            }
        });

        // Records this row as selected and sets the quantity view to a white background with black
        // text.
        holder.edt_qty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItemId = contact.getTitle();
                holder.edt_qty.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.edt_qty.setTextColor(Color.parseColor("#000000"));

            }
        });

        holder.removetxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The server is asked to drop the line only when a network is connected. The row
                // and its local database entry are removed once the server has confirmed it.
                if (isConnectingToInternet()){

                    // Unlike plus and minus, this path has no sign-in check and neither checks nor
                    // sets loaded. It passes the row's own pk to DeleteCart(String) instead of
                    // going through the shared fields.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contact.getPk());
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contact.getTitle());
                        bundle.putString(FirebaseAnalytics.Param.PRICE, contact.getPrice());
                        Bundle item = new Bundle(bundle);
                        item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(contact.getQuantity()));

                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

                        analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    try {
                        DeleteCart(contact.getPk());
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                }else{
                    Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });

        // Opens the detail screen for this product. It replaces the content of frame_container and
        // adds the step to the back stack, so back returns to the cart. The view's context must be
        // an AppCompatActivity for the cast to succeed.
        holder.txt_prd_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedItemId = contact.getTitle();
                // Publishes the product key on ViewPager_Activity before the detail fragment is
                // created.
                ViewPager_Activity.Prd_ID = contact.getPk();
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Bundle bundle = new Bundle();
                // Fields a cart row does not carry are passed as empty strings. 'Adapter' names
                // this adapter, and 'position' carries the bound index as text, for example '3'.
                bundle.putString("Title", "");
                bundle.putString("Name", contact.getTitle());
                bundle.putString("price_New", contact.getPrice());
                bundle.putString("price_Old", contact.getBefore_offer_price());
                bundle.putString("price_Uom", contact.getUom());
                bundle.putString("Url", contact.getImage());
                bundle.putString("price_onoffer", contact.getOn_offer());
                // The image's transition name goes both into the bundle and into newInstance.
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", contact.getPk());
                bundle.putString("on_offer", contact.getOn_offer());
                bundle.putString("Favourite", "");
                bundle.putString("qty", "");
                bundle.putString("min_qty", contact.getMin_qty());
                bundle.putString("max_qty", contact.getMax_qty());
                bundle.putString("hint", "");
                bundle.putString("origin", "");
                bundle.putString("isorganic", "");
                bundle.putString("starrating", "");
                bundle.putString("uom", contact.getUom());
                bundle.putString("Adapter", "CartsAdapter");
                bundle.putString("position", position + "");
                // setArguments replaces whatever arguments newInstance may have set, so the bundle
                // built above is what the fragment receives.
                Fragment fragment = new DepartmentProductDetailed_Fragment()
                        .newInstance(ViewCompat.getTransitionName(holder.img_prd));
                fragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Same navigation and bundle as the title tap, started from the product image.
        holder.img_prd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedItemId = contact.getTitle();
                ViewPager_Activity.Prd_ID = contact.getPk();
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", contact.getTitle());
                bundle.putString("price_New", contact.getPrice());
                bundle.putString("price_Old", contact.getBefore_offer_price());
                bundle.putString("price_Uom", contact.getUom());
                bundle.putString("Url", contact.getImage());
                bundle.putString("price_onoffer", contact.getOn_offer());
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", contact.getPk());
                bundle.putString("on_offer", contact.getOn_offer());
                bundle.putString("Favourite", "");
                bundle.putString("qty", "");
                bundle.putString("min_qty", contact.getMin_qty());
                bundle.putString("max_qty", contact.getMax_qty());
                bundle.putString("hint", "");
                bundle.putString("origin", "");
                bundle.putString("isorganic", "");
                bundle.putString("starrating", "");
                bundle.putString("uom", contact.getUom());
                bundle.putString("Adapter", "CartsAdapter");
                bundle.putString("position", position + "");

                Fragment fragment = new DepartmentProductDetailed_Fragment()
                        .newInstance(ViewCompat.getTransitionName(holder.img_prd));
                fragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // A tap elsewhere on the row only records it as the selected item.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItemId = contact.getTitle();
            }
        });
    }

    @Override
    public int getItemCount() {

        // Counts the shared static list, so every adapter instance reports the same size.
        return personUtils.size();
    }

    /**
     * Posts an empty JSON object to the add-to-cart URL for pk with the user's token. The reply's
     * lines supply the new quantity for pk, which is copied into products and written back to the
     * row and the local database. The subtotal and the number of lines refresh the total, the
     * preferences and the badges.
     */
    public void addtoCart() throws IOException {

        // prefs is refreshed here because the interceptor reads TOKEN from it when the request is
        // actually sent.
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The URL is the AddtoCart base plus pk and a trailing slash, so a key of 57 adds '57/'.
        // The segments are added already encoded, so pk is not escaped.
        HttpUrl url = HttpUrl.parse(Constants.AddtoCart)
                .newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each request through this client gets 'Authorization: Token ' plus the stored TOKEN,
        // read at send time rather than when the client is built.
        builder.addInterceptor((Interceptor.Chain chain) ->
        {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        })
                .build();
        // Connect, read and write each time out after 30 seconds, and the client is rebuilt from
        // the builder after these are set.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();

        // The body is the empty object '{}'; the product key travels only in the path.
        JSONObject myObj = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), myObj.toString());
        Request requests = new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the call on OkHttp's worker threads, so both callbacks start off the main
        // thread. The success path posts its list, flag and view updates with runOnUiThread.
        client.newCall(requests).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage()
                        .toString();
                Log.w("failure Response", mMessage);

                // loaded is cleared on the UI thread so the user can tap plus or minus again.
                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        loaded = false;
                    }
                });

                // The failure text is shown as is, except that a host-resolution message for the
                // shop host is replaced by a prompt to check the connection.
                Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the success
                // and error branches.
                final String mMessage = response.body()
                        .string();

                // Only 200 and 201 count as success. Any other status shows the body as an error
                // message.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject reader = new JSONObject(mMessage);
                        productsList = new ArrayList<>();

                        // lines holds one entry per product in the cart, each with a product
                        // object and a quantity. subtotal_after_discounts is kept exactly as the
                        // server's string.
                        final JSONArray lines = reader.getJSONArray("lines");
                        final String Totoal = reader.getString("subtotal_after_discounts");
                        for (int i = 0; i < lines.length(); i++) {
                            JSONObject jsonObj = lines.getJSONObject(i);
                            JSONObject productobj = jsonObj.getJSONObject("product");

                            // Only the line whose product pk matches the tapped key sets the
                            // quantity. If no line matches, products keeps the quantity it was
                            // built with.
                            if (pk.equals(productobj.getString("pk"))) {

                                products.setQuantity(jsonObj.getString("quantity"));

                            }

                        }

                        activitys.runOnUiThread(new Runnable() {

                            public void run() {

                                // The row is found again by pk at this point, not by the tapped
                                // position. A row that moved or left the list while the request
                                // ran is then matched or skipped instead of overwriting another
                                // row.
                                int index = indexOfPk(pk);
                                if (index >= 0) {
                                    // Replaces the row with the updated copy; addItem then
                                    // refreshes the whole list.
                                    addItem(index, products);
                                }
                                loaded = false;
                                // Writes the server's quantity for pk to the local cart table,
                                // with the key first and the quantity second.
                                ViewPager_Activity.dbHelper.updateCart(pk, products.getQuantity());
                                Vibrator vibe = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                // API 26 and newer use a 100 ms one-shot effect at default
                                // strength; older versions use the plain 100 ms vibrate call.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibe.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibe.vibrate(100);
                                }

                                // When lines are present, the subtotal is shown to two decimals,
                                // so '45.5' appears as Currency followed by ' 45.50'. An empty
                                // cart shows 0.00 without parsing the subtotal.
                                if (lines.length() > 0) {

                                    DecimalFormat df = new DecimalFormat("##.##");
                                    ShoppingCart_fragment.total.setText(Constants.Currency + String.format(" %.2f", Double.valueOf(Totoal)));

                                } else {

                                    ShoppingCart_fragment.total.setText(Constants.Currency+ " " + "0.00");
                                }

                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // cartcount is the number of distinct lines, not units: lines with
                                // quantities 2, 1 and 5 store '3'. cartamount stores the subtotal
                                // exactly as received.
                                editor.putString("cartcount", lines.length() + "");
                                editor.putString("cartamount", Totoal);
                                editor.apply();
                                Toast.makeText(activitys, "Item quantity added", Toast.LENGTH_SHORT).show();

                                //updating cart badge fragments

                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    // Each badge is a static view on its fragment and is checked
                                    // for null, so screens whose badge is not set are skipped.
                                    // Every badge that is set receives the line count.
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(ShoFullWishListItemsFragment.badges!=null)
                                {
                                    ShoFullWishListItemsFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchRecipeResultsFragment.badges!=null)
                                {
                                    SearchRecipeResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_NewFragment.badges!=null)
                                {
                                    Recipes_NewFragment.badges.setText(lines.length()+"");
                                }
                                if(GridViewListView_Fragment.badges!=null)
                                {
                                    GridViewListView_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductListing_Fragment.badges!=null)
                                {
                                    DepartmentProductListing_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductDetailed_Fragment.badges!=null)
                                {
                                    DepartmentProductDetailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_Detailed_Fragment.badges!=null)
                                {
                                    Recipes_Detailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreChef_Fragment.badges!=null)
                                {
                                    ViewMoreChef_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreEditors_Fragment.badges!=null)
                                {
                                    ViewMoreEditors_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(CusineCoarseNewFragment.badges!=null)
                                {
                                    CusineCoarseNewFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchResultsFragment.badges!=null)
                                {
                                    SearchResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Home_Fragment.badges!=null)
                                {
                                    Home_Fragment.badges.setText(lines.length()+"");
                                }

                                // Home_Fragment keeps a second badge, badges1, which gets the same
                                // count.
                                if(Home_Fragment.badges1!=null)
                                {
                                    Home_Fragment.badges1.setText(lines.length()+"");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        // A reply without lines or subtotal_after_discounts ends here, and nothing
                        // on screen or in storage is updated.
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }else{

                    // Error replies are shown with brackets, braces and parentheses stripped, so a
                    // body of ["Out of stock"] appears as "Out of stock" with its quotes kept.
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            loaded = false;
                            Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });

                            snackbar.show();

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends DELETE for pk to the DeletetoCart URL, using the same token interceptor and timeouts
     * as addtoCart. If pk still has a line in the reply, its quantity replaces the row and the
     * database value. If it has none, the row and its database entry are removed.
     */
    public void DeleteCart() throws IOException {

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.DeletetoCart)
                .newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor((Interceptor.Chain chain) ->
        {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        })
                .build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();

        JSONObject myObj = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), myObj.toString());
        Request requests = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(requests).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage()
                        .toString();
                Log.w("failure Response", mMessage);

                Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                // loaded is cleared on the UI thread so plus and minus work again after the
                // failure.
                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        loaded = false;
                    }
                });

                snackbar.setActionTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body()
                        .string();

                // Only 200 and 201 are treated as success here.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject reader = new JSONObject(mMessage);
                        productsList = new ArrayList<>();

                        final JSONArray lines = reader.getJSONArray("lines");
                        final String Totoal = reader.getString("subtotal_after_discounts");
                        for (int i = 0; i < lines.length(); i++) {
                            JSONObject jsonObj = lines.getJSONObject(i);
                            JSONObject productobj = jsonObj.getJSONObject("product");

                            // After the DELETE, a line for pk means some quantity remains, and its
                            // count is copied into products.
                            if (pk.equals(productobj.getString("pk"))) {

                                products.setQuantity(jsonObj.getString("quantity"));

                            }
                        }

                        activitys.runOnUiThread(new Runnable() {

                            public void run() {
                                // loaded is cleared first, before the list and the views change.
                                loaded = false;
                                int index = indexOfPk(pk);

                                // A null quantity after the scan means no line matched pk. It is
                                // then set to '0', and the row and its database entry are dropped.
                                // Otherwise the database and the row take the server's quantity.
                                if (products.getQuantity() == null) {
                                    products.setQuantity("0");

                                        if (products.getQuantity().equals("0")) {
                                            if (index >= 0) {
                                                removeitem(index);
                                            }
                                            ViewPager_Activity.dbHelper.RemoveCart(products.getPk());
                                        }

                                } else {
                                    // UpdateCart takes the quantity first and the key second, the
                                    // reverse order of updateCart used by addtoCart.
                                    ViewPager_Activity.dbHelper.UpdateCart(products.getQuantity(),pk);
                                    if (index >= 0) {
                                        addItem(index, products);
                                    }
                                }

                                Vibrator vibe = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibe.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibe.vibrate(100);
                                }

                                // With lines left, the list and checkout views show and the
                                // subtotal is printed to two decimals. With none, the empty view
                                // replaces the list, the total reads 0.00 and the local cart count
                                // is cleared. The checkout view is made visible in both cases.
                                if (lines.length() > 0) {
                                    ShoppingCart_fragment.listView.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.empty.setVisibility(View.GONE);
                                    ShoppingCart_fragment.check.setVisibility(View.VISIBLE);
                                    DecimalFormat df = new DecimalFormat("##.##");
                                    ShoppingCart_fragment.total.setText(Constants.Currency + String.format(" %.2f", Double.valueOf(Totoal)));

                                } else {
                                    ShoppingCart_fragment.listView.setVisibility(View.GONE);
                                    ShoppingCart_fragment.empty.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.check.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.total.setText( Constants.Currency+ " " + "0.00");
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }

                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // Both summary values come from this reply: the number of distinct
                                // lines and the raw subtotal string.
                                editor.putString("cartcount", lines.length() + "");
                                editor.putString("cartamount", Totoal);
                                editor.apply();
                                Toast.makeText(activitys, "Item quantity reduced", Toast.LENGTH_SHORT).show();

                                //updating cart badge fragments

                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(ShoFullWishListItemsFragment.badges!=null)
                                {
                                    ShoFullWishListItemsFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchRecipeResultsFragment.badges!=null)
                                {
                                    SearchRecipeResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_NewFragment.badges!=null)
                                {
                                    Recipes_NewFragment.badges.setText(lines.length()+"");
                                }
                                if(GridViewListView_Fragment.badges!=null)
                                {
                                    GridViewListView_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductListing_Fragment.badges!=null)
                                {
                                    DepartmentProductListing_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductDetailed_Fragment.badges!=null)
                                {
                                    DepartmentProductDetailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_Detailed_Fragment.badges!=null)
                                {
                                    Recipes_Detailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreChef_Fragment.badges!=null)
                                {
                                    ViewMoreChef_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreEditors_Fragment.badges!=null)
                                {
                                    ViewMoreEditors_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(CusineCoarseNewFragment.badges!=null)
                                {
                                    CusineCoarseNewFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchResultsFragment.badges!=null)
                                {
                                    SearchResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Home_Fragment.badges!=null)
                                {
                                    Home_Fragment.badges.setText(lines.length()+"");
                                }

                                if(Home_Fragment.badges1!=null)
                                {
                                    Home_Fragment.badges1.setText(lines.length()+"");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }else{

                    // Any other status only clears loaded. Unlike addtoCart, no message is shown.
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            loaded = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the element at position with contact by removing and then inserting at the same
     * index, so the size does not change. position must lie in 0 to size-1, and
     * notifyDataSetChanged rebinds every row.
     */
    public void addItem(int position, Cart contact) {
        personUtils.remove(position);
        personUtils.add(position, contact);
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first row whose pk equals key. It returns -1 when none does, for
     * example for a row already removed, and key must not be null.
     */
    private int indexOfPk(String key) {
        for (int i = 0; i < personUtils.size(); i++) {
            if (key.equals(personUtils.get(i).getPk())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops the row at position and rebinds the whole list. position must be in range, which is
     * why callers check indexOfPk first.
     */
    public void removeitem(int position) {
        personUtils.remove(position);
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView edt_qty;
        AppCompatTextView uom;
        AppCompatImageView img_prd, img_prd_price_add, img_prd_price_minus,remove;
        AppCompatTextView txt_prd_desc, txt_prd_price_old, txt_prd_price_new;
        ImageView removetxt;
        LinearLayout parent;

        /**
         * Looks up each row view once so binding does not search the layout again. The view with
         * id remove is held in removetxt.
         */
        public ViewHolder(View ItemView) {
            super(ItemView);
            edt_qty = (TextView) ItemView.findViewById(R.id.edt_qty);
            uom = (AppCompatTextView) ItemView.findViewById(R.id.uom);
            txt_prd_desc = (AppCompatTextView) ItemView.findViewById(R.id.txt_prd_desc);
            txt_prd_price_new = (AppCompatTextView) ItemView.findViewById(R.id.txt_prd_price_new);
            img_prd = (AppCompatImageView) ItemView.findViewById(R.id.img_prod);
            img_prd_price_add = (AppCompatImageView) ItemView.findViewById(R.id.img_prd_price_add);
            img_prd_price_minus = (AppCompatImageView) ItemView.findViewById(R.id.img_prd_price_minus);
            removetxt = (ImageView) ItemView.findViewById(R.id.remove);
            parent = (LinearLayout) ItemView.findViewById(R.id.parent);
        }
    }

    /**
     * Returns how many digits the whole part of number has, as text and not counting a single
     * leading zero: 12.5 gives '2', 0.75 gives '0' and 100.0 gives '3'. It splits
     * String.valueOf(number) at the dot, so NaN and the infinities, which have no dot, make the
     * second nextToken throw.
     */
    public static String noOfDigits(double number) {
        String num = String.valueOf(number);
        StringTokenizer token = new StringTokenizer(num, ".");
        String wNum = token.nextToken();
        String fNum = token.nextToken();
        int wordDigits = wNum.length();
        int fractionDigits = fNum.length();
        if (wNum.charAt(0) == '0') {
            wordDigits = wNum.length() - 1;
        }
        if (fractionDigits != 1 && fNum.charAt(fNum.length() - 1) == '0') {
            fractionDigits = fNum.length();
        }
        return String.valueOf(wordDigits);
    }

    /**
     * Sends DELETE for pkk to the RemoveFromCart URL. On success it removes that row and its
     * database entry whatever lines the reply holds, and the lines and subtotal only drive the
     * totals, the preferences and the badges. It takes the key as a parameter and does not touch
     * pk, products or loaded.
     */
    public void DeleteCart(String pkk) throws IOException {

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.RemoveFromCart)
                .newBuilder()
                .addEncodedPathSegments(pkk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor((Interceptor.Chain chain) ->
        {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        })
                .build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();

        JSONObject myObj = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), myObj.toString());
        Request requests = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(requests).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage()
                        .toString();
                Log.w("failure Response", mMessage);

                // Failures show the same message choice as the other two requests, with a red
                // action color.
                Snackbar snackbar = Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(activitys.getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body()
                        .string();

                // Any status other than 200 or 201, and any reply that fails to parse, leaves the
                // list, the database and the views unchanged.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject reader = new JSONObject(mMessage);
                        productsList = new ArrayList<>();

                        final JSONArray lines = reader.getJSONArray("lines");
                        final String Totoal = reader.getString("subtotal_after_discounts");
                        // The callbacks capture the parameter pkk, so a later tap cannot change
                        // which row this reply removes.
                        activitys.runOnUiThread(new Runnable() {

                            public void run() {

                                Vibrator vibe = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibe.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibe.vibrate(100);
                                }

                                Toast.makeText(activitys, "Item deleted from cart", Toast.LENGTH_SHORT).show();

                                // The row is found by key at response time and removed only if it
                                // is still in the list; the database entry is removed either way.
                                int index = indexOfPk(pkk);
                                if (index >= 0) {
                                    removeitem(index);
                                }
                                ViewPager_Activity.dbHelper.RemoveCart(pkk);

                                // Same view switch as DeleteCart(): list and subtotal when lines
                                // remain, the empty view, 0.00 and a cleared local count when none
                                // do.
                                if (lines.length() > 0) {
                                    ShoppingCart_fragment.listView.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.empty.setVisibility(View.GONE);
                                    ShoppingCart_fragment.check.setVisibility(View.VISIBLE);
                                    DecimalFormat df = new DecimalFormat("##.##");
                                    ShoppingCart_fragment.total.setText( Constants.Currency + String.format(" %.2f", Double.valueOf(Totoal)));

                                } else {
                                    ShoppingCart_fragment.listView.setVisibility(View.GONE);
                                    ShoppingCart_fragment.empty.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.check.setVisibility(View.VISIBLE);
                                    ShoppingCart_fragment.total.setText( Constants.Currency+ " " + "0.00 ");
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }
                                DecimalFormat df = new DecimalFormat("##.##");

                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", lines.length() + "");
                                // This path stores cartamount already formatted with a leading
                                // space and two decimals, such as ' 45.50'. The quantity paths
                                // store the server's raw string.
                                editor.putString("cartamount", String.format(" %.2f", Double.valueOf(Totoal)));
                                editor.apply();

                                //updating cart badge fragments

                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(ShoFullWishListItemsFragment.badges!=null)
                                {
                                    ShoFullWishListItemsFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchRecipeResultsFragment.badges!=null)
                                {
                                    SearchRecipeResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_NewFragment.badges!=null)
                                {
                                    Recipes_NewFragment.badges.setText(lines.length()+"");
                                }
                                if(GridViewListView_Fragment.badges!=null)
                                {
                                    GridViewListView_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductListing_Fragment.badges!=null)
                                {
                                    DepartmentProductListing_Fragment.badges.setText(lines.length()+"");
                                }
                                if(DepartmentProductDetailed_Fragment.badges!=null)
                                {
                                    DepartmentProductDetailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(Recipes_Detailed_Fragment.badges!=null)
                                {
                                    Recipes_Detailed_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreChef_Fragment.badges!=null)
                                {
                                    ViewMoreChef_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreEditors_Fragment.badges!=null)
                                {
                                    ViewMoreEditors_Fragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreFavouriteRecipeFragment.badges!=null)
                                {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length()+"");
                                }
                                if(ViewMoreRecipesFragment.badges!=null)
                                {
                                    ViewMoreRecipesFragment.badges.setText(lines.length()+"");
                                }
                                if(CusineCoarseNewFragment.badges!=null)
                                {
                                    CusineCoarseNewFragment.badges.setText(lines.length()+"");
                                }
                                if(SearchResultsFragment.badges!=null)
                                {
                                    SearchResultsFragment.badges.setText(lines.length()+"");
                                }
                                if(Home_Fragment.badges!=null)
                                {
                                    Home_Fragment.badges.setText(lines.length()+"");
                                }

                                if(Home_Fragment.badges1!=null)
                                {
                                    Home_Fragment.badges1.setText(lines.length()+"");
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
     * Returns true as soon as Wi-Fi, mobile or the active network reports connected, tried in that
     * order. It returns false when none does or none exists, and it checks only the device's
     * connection state, not whether the server answers.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null)
            if (info.isConnected())
                return true;

        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null)
            if (info.isConnected())
                return true;

        info = connectivity.getActiveNetworkInfo();
        if (info != null)
            if (info.isConnected())
                return true;

        return false;
    }
}
