/*
 * Binds the items of one order to list rows that show an image, title, quantity with unit and
 * price; tapping a row opens a product detail screen and a remove icon drops the item. Removal
 * takes two paths at once: the local cart database entry and the row go immediately, and, when a
 * network is available, DeleteCart sends an authenticated DELETE to the server. A successful reply
 * stores the new cart count and amount and pushes the count into every cart badge that other
 * fragments expose as static fields. It then either returns to the home screen when the cart is
 * empty or calls GetDelCharge to refresh the totals on the review screen. Network callbacks switch
 * to the UI thread before touching any view or dialog.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.soltelio.waitrose.fragments.ReviewOrder_Fragment;
import com.soltelio.waitrose.fragments.SearchRecipeResultsFragment;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreEditors_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;
import com.soltelio.waitrose.fragments.ViewMoreRecipesFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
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

public class CurrentOrderSinge_Adapter extends  RecyclerView.Adapter<CurrentOrderSinge_Adapter.MyViewHolder>{

    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy, so removeitem also shrinks the list held by
     * whoever created this adapter.
     */
    private List<Cart> imageModelArrayList;
    Context context;
    Activity activity;

    /**
     * Static, so a second DeleteCart started before the first reply arrives replaces the dialog
     * that both callbacks dismiss.
     */
    private static CustomProgressBar progressBar;
    /**
     * Reassigned at the start of each network method; the header interceptors read this field when
     * the request actually runs, not when the client is built.
     */
    SharedPreferences prefs;
    /**
     * Preferences file shared through this name; this class reads TOKEN from it and writes
     * cartamount and cartcount to it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Scratch value rewritten on every bind, so it holds only the unit of the most recently bound
     * row.
     */
    String uom;
    FirebaseAnalytics analytics;
    /**
     * ctx is used for inflating, image loading, connectivity checks and the row-click cast to
     * AppCompatActivity; act is used for dialogs, preferences, snackbars, toasts and UI-thread
     * hops.
     */
    public CurrentOrderSinge_Adapter(Context ctx, List<Cart> imageModelArrayList,Activity act){

        inflater = LayoutInflater.from(ctx);
        this.imageModelArrayList = imageModelArrayList;
        this.context=ctx;
        this.activity=act;
        analytics = FirebaseAnalytics.getInstance(act);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without adding
        // it, as RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.thanksorderitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The stored image value is a path appended to Constants.ImageServer, so it must be
        // relative to that base.
        Glide.with(context)
                .load(Constants.ImageServer+imageModelArrayList.get(position).getImage())
                .into(holder.iv);
        holder.time.setText(imageModelArrayList.get(position).getTitle());
        // Only the unit code "ea" is rewritten for display: quantity 2 with "ea" shows "2 Each",
        // while quantity 2 with "kg" shows "2 kg" unchanged.
        if(imageModelArrayList.get(position).getUom().equals("ea")){
            uom = "Each";
            holder.count.setText(imageModelArrayList.get(position).getQuantity()+" "+uom);
        }
        else{
            uom = imageModelArrayList.get(position).getUom();
            holder.count.setText(imageModelArrayList.get(position).getQuantity()+" "+uom);
        }

        // Locale.ENGLISH keeps a dot as the decimal separator on every device. The format string
        // starts with its own space, so a price of "3.5" shows as the currency, two spaces, then
        // "3.50". A price that is not a number makes Float.valueOf throw NumberFormatException.
        holder.price.setText(Constants.Currency+ " "+ String.format(Locale.ENGLISH, " %.2f", Float.valueOf(imageModelArrayList.get(position).getPrice())));
        // The listeners capture the position at bind time; removeitem refreshes the whole list, so
        // each surviving row is rebound and gets its new position.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Static hand-off of the product key read by ViewPager_Activity and its screens,
                // set before the detail fragment is created.
                ViewPager_Activity.Prd_ID = imageModelArrayList.get(position).getPk();
                // The adapter's context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                AppCompatActivity mActivity = (AppCompatActivity) context;
                // The detail fragment reads these keys; ones this screen has no data for are
                // passed as empty strings, and the price sits under both price_Uom and uom.
                Bundle args = new Bundle();
                args.putString("Title","");
                args.putString("Name",imageModelArrayList.get(position).getTitle());
                args.putString("price_New",imageModelArrayList.get(position).getPrice());
                args.putString("price_Old",imageModelArrayList.get(position).getBefore_offer_price());
                args.putString("price_Uom",imageModelArrayList.get(position).getUom());
                args.putString("Url",imageModelArrayList.get(position).getImage());
                args.putString("price_onoffer",imageModelArrayList.get(position).getOn_offer());
                args.putString("transition_name", "");
                args.putString("pk",imageModelArrayList.get(position).getPk());
                args.putString("on_offer",imageModelArrayList.get(position).getOn_offer());
                args.putString("Favourite","");
                args.putString("qty","");
                args.putString("min_qty",imageModelArrayList.get(position).getMin_qty());
                args.putString("max_qty",imageModelArrayList.get(position).getMax_qty());
                args.putString("hint","");
                args.putString("origin","");
                args.putString("isorganic","");
                args.putString("starrating","");
                args.putString("uom",imageModelArrayList.get(position).getUom());
                args.putString("Adapter","");
                args.putString("position",""+position);
                DepartmentProductDetailed_Fragment nextFrag= new DepartmentProductDetailed_Fragment();
                nextFrag.setArguments(args);
                // Hides rather than replaces the fragment tagged CurrentOrdersFragment and adds
                // the detail on top, so pressing back pops the transaction and shows the order
                // list again with its state intact.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .hide(mActivity.getSupportFragmentManager().findFragmentByTag("CurrentOrdersFragment"))
                        .add(R.id.frame_container, nextFrag,"DepartmentProductDetailed_Fragment")
                        .addToBackStack(null)
                        .commit();
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the server request depends on connectivity; when offline a snackbar is
                // shown, yet the two lines after this block still run.
                if (isConnectingToInternet()) {
                    try {

                        DeleteCart(imageModelArrayList.get(position).getPk());

                    } catch (IOException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }

                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                }
                // The local cart entry and the row are removed right away, without waiting for the
                // server reply that DeleteCart handles asynchronously.
                ViewPager_Activity.dbHelper.RemoveCart(imageModelArrayList.get(position).getPk());
                removeitem(position);
            }
        });


    }
    @Override
    public int getItemCount() {
        // Counts the current list, so it drops by one after each removeitem.
        return imageModelArrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv,remove;
        TextView time,count,price;
        LinearLayout parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The quantity text lives in R.id.text and the product title in R.id.tv, held as count
            // and time.
            count = (TextView)itemView.findViewById(R.id.text);
            price = (TextView) itemView.findViewById(R.id.price);
            time=(TextView)itemView.findViewById(R.id.tv);
            iv=(ImageView)itemView.findViewById(R.id.iv);
            remove=(ImageView)itemView.findViewById(R.id.remove);
            parent=(LinearLayout)itemView.findViewById(R.id.parent);
        }
    }
    /**
     * Throws IndexOutOfBoundsException if position is outside the list.
     */
    public void removeitem(int position){
        imageModelArrayList.remove(position);
        // A full refresh rebinds every visible row, which also updates the positions captured by
        // their click listeners.
        notifyDataSetChanged();
    }

    // Removes an item from the server-side cart and refreshes the cart badges
    public void DeleteCart(String Pk) throws IOException {
        // The dialog is kept in a static field so the callbacks can dismiss it. It is dismissed on
        // failure, on a 200 or 201 response, and on any other status.
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        // Loaded before the client is built because the interceptor below reads the token from
        // this field.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The key is added as encoded path segments with a trailing slash, so key 42 ends the URL
        // in 42/ and a slash inside the key would create extra segments.
        final HttpUrl urlBuilder = HttpUrl.parse(Constants.RemoveFromCart)
                .newBuilder()
                .addEncodedPathSegments(Pk+"/")
                .build();


//build the request
        OkHttpClient httpClient = new OkHttpClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // addInterceptor changes the builder itself, so the client built later from the same
        // builder also sends the Authorization header.
        OkHttpClient client = builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers

            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            // Sends "Token 0" when no TOKEN has been stored.
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());
        }).build();

        // The timeouts are set on the shared builder after the interceptor, and httpClient is
        // built from it below, so it carries both the header and the 30 second limits.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        httpClient = builder.build();

// finally execute request

        JSONObject postdata = new JSONObject();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE, postdata.toString());

        // A DELETE with no body; Accept and Content-Type mark the exchange as JSON.
        Request request = new Request.Builder()
                .url(urlBuilder)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue returns at once, so DeleteCart finishes before the server replies and its
        // callbacks run later on an OkHttp background thread.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // HTTP error happened, do something to handle it.
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                // OkHttp runs callbacks on a background thread, so the dialog is dismissed and the
                // snackbar shown on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                        // Only an exact match with one particular host-resolution message is
                        // swapped for the friendlier text; any other failure shows the raw
                        // message.
                        Snackbar.make(activity.findViewById(android.R.id.content), message.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")?"Check your internet connection":message, Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setActionTextColor(activity.getColor(android.R.color.holo_red_light))
                                .show();
                    }
                });
                Log.w("failure Response", message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here on the background thread, since it can be consumed
                // only once and blocking reads do not belong on the UI thread.
                final String myResponse = response.body().string();

                // Only 200 and 201 count as a successful delete; any other status shows the
                // failure toast.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = null;
                        json = new JSONObject(myResponse);
                        // The reply is the updated cart: lines holds its remaining items and
                        // subtotal_after_discounts its amount; a missing key throws JSONException,
                        // which the catch below only logs.
                        final JSONArray array = json.getJSONArray("lines");
                        final String Totoal = json.getString("subtotal_after_discounts");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                Toast.makeText(activity, "Item deleted from cart", Toast.LENGTH_SHORT).show();
                                // The stored amount is updated only while items remain; an empty
                                // cart instead clears the local cart count through dbHelper.
                                if (array.length() > 0) {

                                    SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE).edit();
                                    editor.putString("cartamount", "" + Totoal);
                                    editor.apply();
                                }
                                else{
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }
                                // The count is written whether or not the cart is empty, so zero
                                // items stores "0".
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, activity.MODE_PRIVATE).edit();
                                editor.putString("cartcount", "" + array.length());
                                editor.apply();
                                // Each badge is a static view that exists only while its fragment
                                // has created it, hence a null check before each write; every
                                // non-null badge gets the number of lines left.
                                if (ViewMoreFavouriteRecipeFragment.badges != null)
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + array.length());
                                if (ViewMoreRecipesFragment.badges != null)
                                    ViewMoreRecipesFragment.badges.setText("" + array.length());
                                if (ShoFullWishListItemsFragment.badges != null)
                                    ShoFullWishListItemsFragment.badges.setText("" + array.length());
                                if (SearchRecipeResultsFragment.badges != null)
                                    SearchRecipeResultsFragment.badges.setText("" + array.length());
                                if (Recipes_NewFragment.badges != null)
                                    Recipes_NewFragment.badges.setText("" + array.length());
                                if(GridViewListView_Fragment.badges != null)
                                    GridViewListView_Fragment.badges.setText(""+array.length());
                                if(DepartmentProductListing_Fragment.badges != null)
                                    DepartmentProductListing_Fragment.badges.setText(""+array.length());
                                if(DepartmentProductDetailed_Fragment.badges != null)
                                    DepartmentProductDetailed_Fragment.badges.setText(""+array.length());
                                if(Recipes_Detailed_Fragment.badges != null)
                                    Recipes_Detailed_Fragment.badges.setText(""+array.length());
                                if(ViewMoreChef_Fragment.badges != null)
                                    ViewMoreChef_Fragment.badges.setText(""+array.length());
                                if(ViewMoreEditors_Fragment.badges != null)
                                    ViewMoreEditors_Fragment.badges.setText(""+array.length());
                                if(ViewMoreFavouriteRecipeFragment.badges != null)
                                    ViewMoreFavouriteRecipeFragment.badges.setText(""+array.length());
                                if(ViewMoreRecipesFragment.badges != null)
                                    ViewMoreRecipesFragment.badges.setText("" + array.length());
                                if(CusineCoarseNewFragment.badges != null)
                                    CusineCoarseNewFragment.badges.setText("" + array.length());
                                if(SearchResultsFragment.badges!=null)
                                    SearchResultsFragment.badges.setText(""+array.length());
                                if(Home_Fragment.badges != null)
                                    Home_Fragment.badges.setText(""+array.length());
                                if (Home_Fragment.badges1 != null)
                                    Home_Fragment.badges1.setText(""+array.length());
                                if(Home_Fragment.badges != null)
                                    Home_Fragment.badges.setText(""+array.length());
                                if (Home_Fragment.badges1 != null)
                                    Home_Fragment.badges1.setText(""+array.length());
                                // An emptied cart replaces the screen with a new home fragment,
                                // leaving the review screen, whose totals would have nothing to
                                // show.
                                if (array.length() == 0) {
                                    AppCompatActivity mActivity = (AppCompatActivity) activity;
                                    Home_Fragment nextFrag = new Home_Fragment();

                                    mActivity.getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.frame_container, nextFrag, "Home_Fragment")
                                            .addToBackStack(null)
                                            .commit();
                                } else {
                                    // Connectivity is checked again because this runs after a
                                    // network round trip; the totals refresh is skipped with a
                                    // snackbar if the device went offline meanwhile.
                                    if (isConnectingToInternet()) {
                                        try {
                                            GetDelCharge();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }

                                    } else {
                                        Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                                                .setAction("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                    }
                                                })
                                                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                .show();

                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Parse failures here are only logged; no toast is shown and the dialog is
                        // not dismissed.
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                } else {
                    // Reached for any status other than 200 or 201, after the row was already
                    // removed locally.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            Toast.makeText(activity, "Unable to delete item from cart", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    // Fetches the order totals, including the delivery charge, and shows them on the review screen
    public void GetDelCharge() throws IOException {
        // Same header setup as DeleteCart: the interceptor reads TOKEN from this field when the
        // request runs, falling back to "Token 0".
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The endpoint is used as-is, with no path segments or query added.
        final HttpUrl urlBuilder = HttpUrl.parse(Constants.GetDelCharge)
                .newBuilder()
                .build();


//build the request
        OkHttpClient httpClient = new OkHttpClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient client = builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers

            Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Built from the builder that already carries the interceptor, so this client has both the
        // Authorization header and the 30 second timeouts.
        httpClient = builder.build();

// finally execute request

        JSONObject postdata = new JSONObject();
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // An empty JSON object, sent as the body "{}".
        RequestBody body = RequestBody.create(MEDIA_TYPE, postdata.toString());

        // Sent as a POST carrying the empty JSON body; the server replies with the cart totals.
        Request request = new Request.Builder()
                .url(urlBuilder)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // Unlike DeleteCart, no progress dialog is shown, so failures only produce a snackbar and
        // a status other than 200 or 201 does nothing.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // HTTP error happened, do something to handle it.
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same check as in DeleteCart: one exact host-resolution message becomes
                        // the friendlier text and any other message is shown as it is.
                        Snackbar.make(activity.findViewById(android.R.id.content), message.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")?"Check your internet connection":message, Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setActionTextColor(activity.getColor(android.R.color.holo_red_light))
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse = response.body().string();

                // Other statuses are ignored, leaving the review screen's totals as they were.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // Parsed on the background thread; the values are read inside the UI
                        // runnable, where a missing key is caught and logged.
                        final JSONObject reader = new JSONObject(myResponse);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The review screen's static views are written without null
                                    // checks, so they must exist when this reply arrives. Each
                                    // value is a string parsed as a float and shown to two
                                    // decimals after the currency, so "12.5" gives the currency
                                    // followed by " 12.50".
                                    ReviewOrder_Fragment.grandtotal.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("incl_tax"))));
                                    // Both subtotal views show the same subtotal_after_discounts
                                    // value.
                                    ReviewOrder_Fragment.subtotals.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.subtotal.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    // delvercharge shows shipping_charge, vat shows tax_amount,
                                    // and the view named shipping shows taxable_amount.
                                    ReviewOrder_Fragment.delvercharge.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("shipping_charge"))));
                                    ReviewOrder_Fragment.vat.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("tax_amount"))));
                                    ReviewOrder_Fragment.shipping.setText(Constants.Currency+String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("taxable_amount"))));
                                }
                                catch (JSONException e) {
                                    Log.e("","error in getting response get request with query string okhttp");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }
                }
            }
        });
    }

    /**
     * Returns true if Wi-Fi, mobile data or the active network reports connected; the first
     * connected one found ends the check.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        // Reached only when neither Wi-Fi nor mobile is connected, so another kind of active
        // network, such as Ethernet, still counts as online.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
