/*
 * Lists the lines of an order or cart in a RecyclerView, with image, title, quantity with unit and
 * price, and lets the user open a product's detail screen or delete a line. Tapping remove checks
 * connectivity, then DeleteCart sends an authenticated DELETE through OkHttp. On a 200 or 201
 * reply it updates the local database, this list, the stored cart amount and count, and badge
 * TextViews that many fragments hold in static fields. An emptied cart sends the user to
 * Home_Fragment; otherwise GetDelCharge fetches fresh totals into ReviewOrder_Fragment's static
 * views. Network callbacks run off the main thread and post all UI work back through
 * activity.runOnUiThread.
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

/**
 * Each row binds one Cart entry; the row tap and the remove button are wired again on every bind,
 * so they use the position passed to that bind.
 */
public class PreviousOrderSinge_Adapter extends RecyclerView.Adapter<PreviousOrderSinge_Adapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself rather than a copy, so removeitem shrinks the caller's list
     * as well.
     */
    private List<Cart> imageModelArrayList;
    /**
     * Used for Glide, the connectivity service and the row-tap fragment transaction; that tap
     * casts it to AppCompatActivity, so it must be one.
     */
    Context context;
    /**
     * Source of the Snackbar root view, SharedPreferences, the progress dialog and runOnUiThread
     * for the network callbacks.
     */
    Activity activity;
    /**
     * Scratch value, overwritten on every bind and read only within that same bind.
     */
    String uom;
    FirebaseAnalytics analytics;
    /**
     * Static, so one dialog slot is shared by all adapter instances; DeleteCart replaces it on
     * each call, and each callback dismisses whichever dialog the field holds when it runs.
     */
    private static CustomProgressBar progressBar;

    public PreviousOrderSinge_Adapter(Context ctx, List<Cart> imageModelArrayList, Activity activity) {

        // The inflater is taken from ctx once and reused for every row created.
        inflater = LayoutInflater.from(ctx);
        this.imageModelArrayList = imageModelArrayList;
        context = ctx;
        this.activity = activity;
        // The analytics instance comes from the activity argument, not from ctx.
        analytics = FirebaseAnalytics.getInstance(activity);

    }

    @Override
    public PreviousOrderSinge_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.thanksorderitem, parent, false);
        PreviousOrderSinge_Adapter.MyViewHolder holder = new PreviousOrderSinge_Adapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviousOrderSinge_Adapter.MyViewHolder holder, int position) {

        // The stored image value is a path that is appended to Constants.ImageServer to form the
        // full URL.
        Glide.with(context)
                .load(Constants.ImageServer + imageModelArrayList.get(position).getImage())
                .into(holder.iv);

        holder.time.setText(imageModelArrayList.get(position).getTitle());

        // The unit "ea" is shown as "Each" and any other unit as stored: quantity "3" with "ea"
        // gives "3 Each", with "kg" gives "3 kg". The unit must be non-null, because equals is
        // called on it.
        if (imageModelArrayList.get(position).getUom().equals("ea")) {
            uom = "Each";
        }  else {
            uom = imageModelArrayList.get(position).getUom();
        }
        holder.count.setText(imageModelArrayList.get(position).getQuantity()+" "+uom);
        // The price string is parsed as a float and formatted in Locale.ENGLISH so the decimal
        // separator is a dot on any device. For example, "12.5" becomes " 12.50", and the
        // pattern's own leading space plus the concatenated space give two spaces after the
        // currency. A non-numeric price throws NumberFormatException.
        holder.price.setText(Constants.Currency + " " + String.format(Locale.ENGLISH," %.2f",Float.parseFloat(imageModelArrayList.get(position).getPrice())));

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static Prd_ID is set before the detail fragment is created, so that fragment
                // and any other reader of ViewPager_Activity see the tapped product.
                ViewPager_Activity.Prd_ID = imageModelArrayList.get(position).getPk();


                AppCompatActivity activity = (AppCompatActivity) context;
                // Keys the detail fragment reads; values that Cart does not provide are passed as
                // empty strings, and the position is sent as text.
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", imageModelArrayList.get(position).getTitle());
                bundle.putString("price_New", imageModelArrayList.get(position).getPrice());
                bundle.putString("price_Old", imageModelArrayList.get(position).getBefore_offer_price());
                bundle.putString("price_Uom", imageModelArrayList.get(position).getUom());
                bundle.putString("Url", imageModelArrayList.get(position).getImage());
                bundle.putString("price_onoffer", imageModelArrayList.get(position).getOn_offer());
                bundle.putString("transition_name", "");
                bundle.putString("pk", imageModelArrayList.get(position).getPk());
                bundle.putString("on_offer", imageModelArrayList.get(position).getOn_offer());
                bundle.putString("Favourite", "");
                bundle.putString("qty", "");
                bundle.putString("min_qty", imageModelArrayList.get(position).getMin_qty());
                bundle.putString("max_qty", imageModelArrayList.get(position).getMax_qty());
                bundle.putString("hint", "");
                bundle.putString("origin", "");
                bundle.putString("isorganic", "");
                bundle.putString("starrating", "");
                bundle.putString("uom", imageModelArrayList.get(position).getUom());
                bundle.putString("Adapter", "");
                bundle.putString("position", position + "");

                DepartmentProductDetailed_Fragment fragment = new DepartmentProductDetailed_Fragment();
                fragment.setArguments(bundle);
                // The list fragment is hidden, not replaced, so its state survives and the back
                // stack entry shows it again on back. A fragment tagged
                // PreviousOrderSingleFragment must exist, since its lookup result is passed
                // straight to hide.
                activity.getSupportFragmentManager().beginTransaction().hide(activity.getSupportFragmentManager().findFragmentByTag("PreviousOrderSingleFragment")).add(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment").addToBackStack(null).commit();


            }


        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any request is made; when offline, only a
                // Snackbar is shown and the list is left unchanged.
                if (isConnectingToInternet()) {

                    try {
                        // DeleteCart is asynchronous; the line is removed locally only once the
                        // server confirms the delete.
                        DeleteCart(imageModelArrayList.get(position).getPk());

                    } catch (IOException e) {
                        // DeleteCart only declares IOException; the request itself is queued, so
                        // later network errors arrive in its callback, not here.
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {

                    // The action has an empty label and a no-op listener, so the red action colour
                    // set below has no visible text to apply to.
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


        });

    }

    @Override


    public int getItemCount() {
        // Shrinks as removeitem deletes entries, because it reads the live list size.
        return imageModelArrayList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values. count
     * shows quantity and unit, time shows the title, and parent is the tappable row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView count, price, time;
        ImageView iv ,remove;

        LinearLayout parent;

        public MyViewHolder(View itemView) {
            super(itemView);

            count = (TextView) itemView.findViewById(R.id.text);
            price = (TextView) itemView.findViewById(R.id.price);
            time = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            remove = (ImageView) itemView.findViewById(R.id.remove);

            parent = (LinearLayout) itemView.findViewById(R.id.parent);

        }
    }

    /**
     * Removes by index and then notifies the whole data set, so every visible row is rebound and
     * its listeners pick up positions from the shortened list. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeitem(int i) {

        imageModelArrayList.remove(i);
        notifyDataSetChanged();
    }

    /**
     * The same preferences file supplies the TOKEN for both requests and receives cartamount and
     * cartcount after a delete.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Assigned before each request is built; the interceptor lambdas read this field when the
     * request runs, not when they are created.
     */
    SharedPreferences prefs;

    /**
     * Shows the shared progress dialog first. The failure callback, a non-200/201 status and a
     * JSON parse error each dismiss it, and a successful reply dismisses it inside the UI
     * runnable.
     */
    public void DeleteCart(final String basket_pk) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");


        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The pk is appended as an already-encoded path with a trailing slash, so pk "42" yields a
        // URL ending in "42/". The encoded form leaves the pk text as given, so it must already be
        // valid path text.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.RemoveFromCart).newBuilder().addEncodedPathSegments(basket_pk + "/");

        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


        // Adds the stored auth token to every request
        httpClient.addInterceptor(chain -> {

            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            // The stored TOKEN is sent as "Token <value>"; when none is stored, the text "0" is
            // sent in its place.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        // The 30-second connect, read and write limits are set on the builder, and the client
        // built next carries them together with the interceptor.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();


        JSONObject jsonObject = new JSONObject();


        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());


        // The DELETE carries no body; the pk in the path alone identifies the line to remove.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue returns at once, and its callbacks run on an OkHttp worker thread, which is why
        // each UI change inside them is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so toString is used to keep the Snackbar text
                // and log line non-null.
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });

                Log.w("failure Response", message);
                activity.runOnUiThread(() -> {
                // One specific host-resolution message is replaced with a short connectivity hint;
                // any other failure text is shown as is.
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : message, Snackbar.LENGTH_SHORT);

                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                snackbar.setActionTextColor(activity.getColor(android.R.color.holo_red_light));
                snackbar.show();
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // string() reads and closes the body, so it can be read only once; every later
                // step works on mMessage.
                String mMessage = response.body().string();


                // Only 200 and 201 count as success; any other status just closes the dialog, with
                // no message and no local change.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject reader = new JSONObject(mMessage);

                        // The reply must contain a lines array and subtotal_after_discounts. They
                        // are read here on the worker thread so a missing key reaches the
                        // JSONException handler, which closes the dialog.
                        final JSONArray m = reader.getJSONArray("lines");
                        final String Totoal = reader.getString("subtotal_after_discounts");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();

                                Toast.makeText(activity, "Item deleted from cart", Toast.LENGTH_SHORT).show();

                                // The item is removed locally once the server has deleted it
                                ViewPager_Activity.dbHelper.RemoveCart(basket_pk);
                                // Searches by pk instead of using the tapped position, so the
                                // right entry goes even if the list changed while the request was
                                // running. Only the first match is removed.
                                for (int i = 0; i < imageModelArrayList.size(); i++) {
                                    if (basket_pk.equals(imageModelArrayList.get(i).getPk())) {
                                        removeitem(i);
                                        break;
                                    }
                                }



                                // When lines remain, the new subtotal is stored as cartamount;
                                // when none remain, dbHelper.removeCartCount runs instead.
                                if (m.length()>0){
                                    SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    editor.putString("cartamount", Totoal + "");
                                    editor.apply();
                                }else {
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }
                                // cartcount is written in both cases with the number of remaining
                                // lines, for example "0" after the last item is deleted.
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", m.length() + "");
                                editor.apply();


                                // Refresh the cart badge on every screen that shows one
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(m.length() + "");
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText(m.length() + "");
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText(m.length() + "");
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText(m.length() + "");
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText(m.length() + "");
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText(m.length() + "");
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText(m.length() + "");
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(m.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(m.length() + "");
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText(m.length() + "");
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText(m.length() + "");
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText(m.length() + "");
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText(m.length() + "");
                                }



                                // An emptied cart replaces the frame with Home_Fragment. Otherwise
                                // the totals shown on the review screen are requested again,
                                // because the subtotal, tax and delivery charge depend on the
                                // remaining lines.
                                if (m.length() == 0) {
                                    // The local name hides the activity field. The enclosing
                                    // adapter's activity is cast to AppCompatActivity to reach its
                                    // support fragment manager.
                                    AppCompatActivity activity = (AppCompatActivity) PreviousOrderSinge_Adapter.this.activity;
                                    Home_Fragment fragment = new Home_Fragment();
                                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, "Home_Fragment").addToBackStack(null).commit();
                                } else {
                                    // Connectivity is checked again because the reply may arrive
                                    // after the network state has changed.
                                    if (isConnectingToInternet()) {

                                        try {
                                            GetDelCharge();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }


                                    } else {


                                        // Here activity is the AppCompatActivity local declared
                                        // inside the runnable, so this branch uses the enclosing
                                        // adapter's activity through that cast.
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
                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        // Parsing failed before any UI work was posted, so only the dialog is
                        // closed and the list and badges stay as they were.
                        dismissProgress();
                    }


                } else {
                    dismissProgress();
                }

            }


        });


    }

    /**
     * Used from OkHttp callback threads, so the dismiss is posted to the main thread; it acts on
     * whichever dialog the static field holds at that moment.
     */
    private void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.getDialog().dismiss();
            }
        });
    }


    /**
     * Posts an empty JSON object with the stored token and copies the returned amounts into
     * ReviewOrder_Fragment's static TextViews. It shows no progress dialog, and a network failure
     * only produces a Snackbar.
     */
    public void GetDelCharge() throws IOException {

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The endpoint takes no path or query parameters; the URL is just the constant.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetDelCharge).newBuilder();
        String url = urlBuilder.build().toString();

        OkHttpClient client = new OkHttpClient();


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


        // Adds the stored auth token to every request
        httpClient.addInterceptor(chain -> {

                    Request original = chain.request();

                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));


                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }

        ).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();


        JSONObject jsonObject = new JSONObject();


        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is the text "{}", sent because the request is a POST.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());


        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();

                Log.w("failure Response", message);
                activity.runOnUiThread(() -> {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : message, Snackbar.LENGTH_SHORT);

                snackbar.setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                snackbar.setActionTextColor(activity.getColor(android.R.color.holo_red_light));
                snackbar.show();
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String mMessage = response.body().string();


                // Statuses other than 200 and 201 are dropped without any message or UI change.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The reply is parsed on the worker thread; its fields are read inside the
                        // UI runnable, which has its own try because getString throws the checked
                        // JSONException.
                        final JSONObject reader = new JSONObject(mMessage);


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Each amount is parsed as a float and shown with two decimals
                                    // in Locale.ENGLISH: incl_tax "105.5" becomes the currency
                                    // followed by " 105.50". ReviewOrder_Fragment's static views
                                    // must already exist when this runs.
                                    ReviewOrder_Fragment.grandtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("incl_tax"))));
                                    ReviewOrder_Fragment.subtotals.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.subtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.delvercharge.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("shipping_charge"))));
                                    ReviewOrder_Fragment.vat.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("tax_amount"))));
                                    ReviewOrder_Fragment.shipping.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.parseFloat(reader.getString("taxable_amount"))));

                                } catch (JSONException e) {
                                    // A missing key stops the remaining setText calls, so fields
                                    // set before it keep their new values and the rest keep their
                                    // old ones.
                                    Log.e("", "error in getting response get request with query string okhttp");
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
     * Returns true if Wi-Fi, then mobile, then the active network reports connected, checked in
     * that order. This reflects only the device's link state, not whether the server can be
     * reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo1 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo1 != null && netInfo1.isConnected()) {
            return true;
        }
        NetworkInfo netInfo2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo2 != null && netInfo2.isConnected()) {
            return true;
        }
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


}
