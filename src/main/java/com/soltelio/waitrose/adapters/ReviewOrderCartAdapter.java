/*
 * Lists the lines of the cart under review, with image, title, quantity with unit and price, each
 * with a remove button. Remove checks connectivity and then calls DeleteCart, which sends an
 * authorised DELETE. On success it removes the local database row and list entry, stores the new
 * subtotal and line count in shared preferences and updates every static cart badge. It then opens
 * Home_Fragment if the cart is empty, or calls GetDelCharge to refresh the totals held in
 * ReviewOrder_Fragment's static fields. OkHttp runs callbacks off the main thread, so view updates
 * are posted through activity.runOnUiThread.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ReviewOrderCartAdapter extends RecyclerView.Adapter<ReviewOrderCartAdapter.MyViewHolder> {
    /**
     * The preferences file that holds TOKEN, read by both request interceptors, and the cartamount
     * and cartcount values written after a delete.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Context context;
    private LayoutInflater inflater;
    private List<Cart> imageModelArrayList;
    Activity activity;
    /**
     * Static, so one dialog reference is shared across all adapter instances. DeleteCart replaces
     * it on each call and its callbacks dismiss it.
     */
    private static CustomProgressBar progressBar;
    /**
     * Assigned at the start of DeleteCart and GetDelCharge before their interceptors read TOKEN
     * from it at request time.
     */
    SharedPreferences prefs;
    /**
     * A field reused across binds; each onBindViewHolder sets it before use, so it holds the unit
     * of the last row bound.
     */
    String uom;

    public ReviewOrderCartAdapter(Context ctx, List<Cart> imageModelArrayList, Activity activity) {
        inflater = LayoutInflater.from(ctx);
        this.imageModelArrayList = imageModelArrayList;
        context = ctx;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.newrevieworders_cartitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The stored image value is a path appended to Constants.ImageServer to form the full URL
        // that Glide loads.
        Glide.with(context).load(Constants.ImageServer + imageModelArrayList.get(position).getImage()).into(holder.iv);

        // "ea" is shown as "Each", so quantity 2 reads "2 Each"; any other unit shows as stored,
        // such as "2 kg". A null unit throws NullPointerException here.
        if (imageModelArrayList.get(position).getUom().equals("ea")) {
            uom = "Each";
        } else {
            uom = imageModelArrayList.get(position).getUom();
        }
        holder.time.setText(imageModelArrayList.get(position).getTitle());
        holder.count.setText(imageModelArrayList.get(position).getQuantity() + " " + uom);
        // The price string is parsed as a float and printed to two decimals with the English
        // locale, so the separator is always a dot: "3.5" becomes Currency + "  3.50", since the
        // format adds its own leading space. Non-numeric text throws NumberFormatException.
        holder.price.setText(Constants.Currency + " " + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(imageModelArrayList.get(position).getPrice())));

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    try {
                        // The row's pk identifies the line on the server. The bound position stays
                        // current because removeitem calls notifyDataSetChanged, which rebinds
                        // visible rows with fresh listeners.
                        DeleteCart(imageModelArrayList.get(position).getPk());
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
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));

                    snackbar.show();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView count, time, price;
        ImageView iv, remove;


        public MyViewHolder(View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.text);
            time = itemView.findViewById(R.id.tv);
            iv = itemView.findViewById(R.id.iv);
            remove = itemView.findViewById(R.id.remove);
            price = itemView.findViewById(R.id.price);


        }

    }

    /**
     * Removes by index and redraws the whole list, which also rebinds every remaining row's click
     * listener with its new position.
     */
    public void removeitem(int ChoiceList) {
        imageModelArrayList.remove(ChoiceList);
        notifyDataSetChanged();

    }

    /**
     * Shows a progress dialog and sends an asynchronous DELETE for one cart line. The method
     * returns before the server answers, and all follow-up work happens in the callback.
     */
    public void DeleteCart(String pk) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);


        // The pk plus a trailing slash is appended as encoded path segments, so pk "42" gives
        // RemoveFromCart + "42/". HttpUrl.parse returns null for an unparseable base URL, which
        // would throw here.
        HttpUrl url = HttpUrl.parse(Constants.RemoveFromCart).newBuilder().addEncodedPathSegments(pk + "/").build();

        OkHttpClient client1 = new OkHttpClient();


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client1 = builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            // Adds an Authorization header of "Token " plus the stored token. The default "0" is
            // sent when none is saved.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // The builder still holds the interceptor added above, so this final client has both the
        // auth header and 30-second connect, read and write timeouts.
        client1 = builder.build();


        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // The request is a bodiless DELETE; the JSON body built above is not attached.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                // Falls back to toString when the exception carries no message, so the log and
                // Snackbar always get text.
                final String[] messages = {e.getMessage() != null ? e.getMessage() : e.toString()};

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();


                    }
                });

                Log.w("failure Response", messages[0]);

                // Only this exact host-resolution message is swapped for friendlier text; any
                // other failure text is shown as received.
                if (messages[0].equals("Unable to resolve host \"www.shop-host.example\": No address associated with hostname")) {
                    messages[0] = "Check your internet connection";
                }

                Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), messages[0], Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activity.getColor(android.R.color.holo_red_light));

                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and consumes the whole body on the callback thread, so it can be
                // read only once.
                String message = response.body().string();

                int code = response.code();

                // Only 200 and 201 count as success. Any other code, such as 404, dismisses the
                // dialog and shows the "could not be deleted" toast.
                if (code == 200 || code == 201) {
                    try {
                        final JSONObject jsonObject = new JSONObject(message);
                        // The response is the updated cart: the length of "lines" is the new line
                        // count, and subtotal_after_discounts is the new subtotal. A missing key
                        // throws JSONException, which is only logged.
                        final JSONArray m = jsonObject.getJSONArray("lines");
                        final String Totoal = jsonObject.getString("subtotal_after_discounts");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressBar.getDialog().dismiss();
                                Toast.makeText(activity, "Item deleted from cart", Toast.LENGTH_SHORT).show();

                                // The local database row and the list entry are removed once the
                                // server has confirmed the delete.
                                ViewPager_Activity.dbHelper.RemoveCart(pk);
                                // Searches by pk rather than the clicked position, and removes
                                // only the first match.
                                for (int i = 0; i < imageModelArrayList.size(); i++) {
                                    if (imageModelArrayList.get(i).getPk().equals(pk)) {
                                        removeitem(i);
                                        break;
                                    }
                                }

                                // With lines left, the new subtotal is saved as cartamount. With
                                // none, the local cart count is cleared instead.
                                if (m.length() > 0) {
                                    SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    editor.putString("cartamount", "" + Totoal);
                                    editor.apply();


                                } else {
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // Stored as a string, so three remaining lines are saved as "3".
                                editor.putString("cartcount", "" + m.length() + "");

                                editor.apply();

                                // Each screen exposes its badge TextView as a static field that is
                                // null when that screen has not set it. The null checks skip
                                // those, and every set badge gets the same new count.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m.length());
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + m.length());
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + m.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + m.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + m.length());
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + m.length());
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + m.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + m.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + m.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + m.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m.length());
                                }

                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m.length());
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + m.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + m.length());
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + m.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + m.length());
                                }


                                // An emptied cart leaves nothing to review, so Home_Fragment
                                // replaces the current screen. Otherwise the totals are fetched
                                // again for the remaining lines.
                                if (m.length() == 0) {

                                    AppCompatActivity activity33 = (AppCompatActivity) activity;
                                    Home_Fragment myFragment33 = new Home_Fragment();
                                    activity33.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment33, "Home_Fragment").addToBackStack(null).commit();
                                } else {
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
                                                })
                                                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));

                                        snackbar.show();
                                    }
                                }
                            }
                        });

                    } catch (JSONException e) {


                        Log.e("", "error in getting response get request with query string okhttp");


                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            Toast.makeText(activity, "Item could not be deleted from cart", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }


    /**
     * POSTs an empty JSON object "{}" to GetDelCharge with the same token header and timeouts, and
     * writes the returned totals into ReviewOrder_Fragment's static TextViews. No progress dialog
     * is shown, and non-200/201 responses are ignored.
     */
    public void GetDelCharge() throws IOException {
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);


        HttpUrl url = HttpUrl.parse(Constants.GetDelCharge).newBuilder().build();

        OkHttpClient client1 = new OkHttpClient();


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client1 = builder.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();


        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client1 = builder.build();


        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                final String[] messages = {e.getMessage() != null ? e.getMessage() : e.toString()};


                Log.w("failure Response", messages[0]);

                if (messages[0].equals("Unable to resolve host \"www.shop-host.example\": No address associated with hostname")) {
                    messages[0] = "Check your internet connection";
                }

                Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), messages[0], Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String message = response.body().string();

                int code = response.code();

                // Responses other than 200 or 201 leave the displayed totals unchanged.
                if (code == 200 || code == 201) {
                    try {
                        final JSONObject reader = new JSONObject(message);


                        activity.runOnUiThread(new Runnable() {

                            public void run() {

                                try {

                                    // Each amount is parsed as a float and shown to two decimals
                                    // after the currency, so "12.5" shows as Currency + " 12.50".
                                    // subtotal_after_discounts fills both subtotals and subtotal,
                                    // and taxable_amount is shown in the field named shipping.
                                    String Totalgrand = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("incl_tax")));
                                    ReviewOrder_Fragment.grandtotal.setText(Constants.Currency + Totalgrand);

                                    String Totalsub = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts")));
                                    ReviewOrder_Fragment.subtotals.setText(Constants.Currency + Totalsub);

                                    String Totalsubtotal = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts")));
                                    ReviewOrder_Fragment.subtotal.setText(Constants.Currency + Totalsubtotal);

                                    String delveryprice = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("shipping_charge")));
                                    ReviewOrder_Fragment.delvercharge.setText(Constants.Currency + delveryprice);

                                    String vatss = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("tax_amount")));
                                    ReviewOrder_Fragment.vat.setText(Constants.Currency + vatss);

                                    String yourTax = String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("taxable_amount")));
                                    ReviewOrder_Fragment.shipping.setText(Constants.Currency + yourTax);


                                } catch (JSONException e) {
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
     * Returns true on the first connected network it finds, checking Wi-Fi first, then mobile,
     * then the active network. It returns false when none reports connected, including when each
     * lookup returns null.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
