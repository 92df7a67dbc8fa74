/*
 * Shows the cart lines left after an order (image, title, quantity with unit, price) and lets the
 * user remove a line. Tapping remove sends a DELETE with the stored token when a network is up,
 * then removes the line from the local database and from the list at once, without waiting for the
 * reply. When the reply succeeds, the remaining line count is written into every cart badge that
 * other fragments expose as static fields, and into preferences. If lines remain, GetDelCharge
 * asks the server for new totals and writes them into ReviewOrder_Fragment's static text views; if
 * none remain, the screen is replaced by Home_Fragment. The static progress bar and the prefs
 * field link each request to its callbacks.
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

/**
 * Binds each Cart in the list it is given to a thanksorderitem row. The list reference is kept
 * rather than copied, so removals here also change the caller's list.
 */
public class ThankOrderCartAdapter extends RecyclerView.Adapter<ThankOrderCartAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Backing list. getItemCount reports its size, and removeitem removes from it.
     */
    private List<Cart> imageModelArrayList;
    Context context;
    /**
     * Set again on every bind before it is read, so it only ever holds the unit of the row bound
     * last.
     */
    String uom;
    /**
     * Used for dialogs, snackbars, preferences and runOnUiThread. It is cast to AppCompatActivity
     * when the cart becomes empty, so it must be one.
     */
    Activity activity;
    /**
     * Preferences file that holds the TOKEN, cartamount and cartcount keys used below.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Assigned in DeleteCart and GetDelCharge before their requests are built. The auth
     * interceptors read it later, when the request actually runs.
     */
    SharedPreferences prefs;

    /**
     * Static, so every adapter instance shares it. Each DeleteCart call replaces it, and the
     * callbacks dismiss whichever dialog the field holds at the moment they run.
     */
    private static CustomProgressBar progressBar;

    /**
     * ctx feeds the inflater, Glide and the connectivity lookup. activity is kept separately for
     * UI work and preferences.
     */
    public ThankOrderCartAdapter(Context ctx, List<Cart> imageModelArrayList, Activity activity) {

        inflater = LayoutInflater.from(ctx);
        this.imageModelArrayList = imageModelArrayList;
        this.context = ctx;
        this.activity = activity;
    }

    @Override
    public ThankOrderCartAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.thanksorderitem, parent, false);
        ThankOrderCartAdapter.MyViewHolder holder = new ThankOrderCartAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ThankOrderCartAdapter.MyViewHolder holder, final int position) {

        // The image URL is the item's image path appended to Constants.ImageServer.
        Glide.with(context).load(Constants.ImageServer + imageModelArrayList.get(position).getImage()).into(holder.iv);

        // The unit "ea" is shown as "Each", and any other unit is shown unchanged. For example,
        // quantity 3 with "ea" shows "3 Each", and quantity 2 with "kg" shows "2 kg". A null unit
        // would throw here.
        if (imageModelArrayList.get(position).getUom().equals("ea"))
            uom = "Each";
        else
            uom = imageModelArrayList.get(position).getUom();

        // The title goes into the view held as time.
        holder.time.setText(imageModelArrayList.get(position).getTitle());
        holder.count.setText(imageModelArrayList.get(position).getQuantity() + " " + uom);
        // The price string is parsed as a float and formatted to two decimals in the English
        // locale. The format itself starts with a space, so "4.5" becomes Currency, two spaces,
        // then "4.50". A non-numeric price throws NumberFormatException.
        holder.price.setText(Constants.Currency + " " + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(imageModelArrayList.get(position).getPrice())));

        // position is captured when the row is bound. removeitem rebinds every row, which
        // refreshes the captured values.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The server delete is only attempted when a network is reported as connected.
                // Otherwise a snackbar with an empty action is shown.
                if (isConnectingToInternet()) {
                    try {
                        // Only enqueues the request and returns at once. The reply is handled
                        // later on OkHttp's thread.
                        DeleteCart(imageModelArrayList.get(position).getPk());
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection"
                            , Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                }


                // Runs after the if/else in both cases, so the line leaves the local database and
                // the list even when no request was sent, and before any reply arrives.
                ViewPager_Activity.dbHelper.RemoveCart(imageModelArrayList.get(position).getPk());
                removeitem(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the current size of the backing list.
        return imageModelArrayList.size();
    }

    /**
     * Caches the row's views so each bind skips the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * time shows the title (R.id.tv), and count shows quantity plus unit (R.id.text).
         */
        TextView count, price, time;
        ImageView iv, remove;

        public MyViewHolder(View itemView) {
            super(itemView);
            count = (TextView) itemView.findViewById(R.id.text);
            price = (TextView) itemView.findViewById(R.id.price);
            time = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            remove = (ImageView) itemView.findViewById(R.id.remove);

        }

    }

    /**
     * Removes the entry and refreshes every row rather than one. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeitem(int position) {
        imageModelArrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, then sends an asynchronous DELETE for the cart line pk with the
     * auth token. Every path through the callback dismisses the dialog. A 200 or 201 reply
     * refreshes badges and preferences, then either goes home or reloads the charges.
     */
    public void DeleteCart(String pk) throws IOException {
        // Created and shown before the request, so the callbacks always have a dialog to dismiss.
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        // Must be set before the request runs, because the interceptor reads the token through
        // this field.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        String urls = Constants.RemoveFromCart;
        // HttpUrl.parse returns null for a malformed URL, which would throw here. pk is added as
        // already-encoded segments, so a base ending in a slash plus "42/" gives ".../42/", and a
        // '/' inside pk adds further segments.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(urls).newBuilder();
        urlBuilder.addEncodedPathSegments(pk + "/");
        urls = urlBuilder.build().toString();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Adds the stored auth token to every request
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().
                    method(original.method(), original.body());
            // Sends "Token " plus the saved token, or "Token 0" when none has been saved.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());

        }).build();

        // The 30-second limits go on the same builder as the interceptor, so the client built next
        // has both.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject jsonObject = new JSONObject();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // A plain DELETE that asks for JSON back.
        Request request = new Request.Builder()
                .url(urls)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // The callbacks run on an OkHttp worker thread, which is why dialog and view changes go
        // through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so the exception's toString is used instead.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                // When the message equals this one unresolved-host text, a generic connection hint
                // is shown. Any other message is shown raw.
                Snackbar.make(activity.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the body once and consumes it. Later reads would fail, so the
                // text is kept here.
                String mMessage = response.body().string();


                // Only 200 and 201 are handled. Other codes and JSON errors only close the
                // progress dialog.
                if (response.code() == 200 || response.code() == 201) {

                    try {
                        JSONObject json = new JSONObject(mMessage);
                        // The number of remaining lines drives the badges and cartcount. The
                        // subtotal string is stored as cartamount.
                        JSONArray lines = json.getJSONArray("lines");
                        String Totoal = json.getString("subtotal_after_discounts");
                        // Parsing above happens on the worker thread. Only the view and preference
                        // updates move to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();


                                Toast.makeText(activity, "Item deleted from cart", Toast.LENGTH_SHORT).show();


                                // Each badge is updated only if its static view is non-null,
                                // meaning that fragment has set it. Each shows the remaining line
                                // count.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(lines.length() + "");
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText(lines.length() + "");
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText(lines.length() + "");
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText(lines.length() + "");
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText(lines.length() + "");
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText(lines.length() + "");
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText(lines.length() + "");
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText(lines.length() + "");
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText(lines.length() + "");
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText(lines.length() + "");
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(lines.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(lines.length() + "");
                                }

                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText(lines.length() + "");
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText(lines.length() + "");
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText(lines.length() + "");
                                }

                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText(lines.length() + "");
                                }

                                // For example, 2 lines left with subtotal "12.50" stores
                                // cartamount "12.50" and cartcount "2". With 0 lines left,
                                // cartamount keeps its old value and the database cart count is
                                // cleared.
                                if (lines.length() > 0) {
                                    SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("cartamount", "" + Totoal);
                                    editor.apply();
                                } else {
                                    ViewPager_Activity.dbHelper.removeCartCount();
                                }


                                // cartcount is written in every case, including "0".
                                SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("cartcount", "" + lines.length());
                                editor.apply();


                                // With an empty cart, Home_Fragment replaces frame_container and
                                // the transaction is added to the back stack, so Back returns
                                // here.
                                if (lines.length() == 0) {
                                    AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                                    Home_Fragment f = new Home_Fragment();
                                    appCompatActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, f, "Home_Fragment").addToBackStack(null).commit();
                                } else {

                                    // With lines still in the cart, the totals are requested
                                    // again, provided a network is connected.
                                    if (isConnectingToInternet()) {
                                        try {
                                            GetDelCharge();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }
                                    } else {
                                        Snackbar.make(activity.findViewById(android.R.id.content), "No internet connection"
                                                , Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                                    }

                                }

                            }

                        });


                    } catch (JSONException e) {
                        // A missing "lines" or "subtotal_after_discounts" key ends up here. Only
                        // the dialog is closed, and badges and preferences keep their old values.
                        Log.e("", "error in getting response get request with query string okhttp");
                        activity.runOnUiThread(() -> progressBar.getDialog().dismiss());
                    }

                } else {
                    // Any status other than 200 or 201 only closes the dialog.
                    activity.runOnUiThread(() -> progressBar.getDialog().dismiss());
                }
            }
        });

    }

    /**
     * Posts to the delivery-charge endpoint with the auth token and writes the returned totals
     * into ReviewOrder_Fragment. It shows no progress dialog, and any status other than 200 or 201
     * is ignored silently.
     */
    public void GetDelCharge() throws IOException {
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String urls = Constants.GetDelCharge;
        // No path is added here. The builder only rebuilds the configured URL as a string.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(urls).newBuilder();
        urls = urlBuilder.build().toString();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Adds the stored auth token to every request
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder().
                    method(original.method(), original.body());
            // Same token header as in DeleteCart, read from prefs at request time.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());

        }).build();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject jsonObject = new JSONObject();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // The POST body is an empty JSON object, "{}".
        Request request = new Request.Builder()
                .url(urls)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                // Shown directly from the failure callback, with the same host-text check as in
                // DeleteCart.
                Snackbar.make(activity.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(activity.getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {
                    try {


                        // A reply that is not a JSON object is logged in the outer catch, and no
                        // views change.
                        JSONObject json = new JSONObject(mMessage);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Each field is a numeric string formatted to two decimals, so
                                    // "23.4" becomes Currency plus " 23.40". The mapping is:
                                    // grandtotal from incl_tax, both subtotal views from
                                    // subtotal_after_discounts, delvercharge from shipping_charge,
                                    // vat from tax_amount, and shipping from taxable_amount. A
                                    // null static view throws.
                                    ReviewOrder_Fragment.grandtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("incl_tax"))));
                                    ReviewOrder_Fragment.subtotals.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.subtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.delvercharge.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("shipping_charge"))));
                                    ReviewOrder_Fragment.vat.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("tax_amount"))));
                                    ReviewOrder_Fragment.shipping.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(json.getString("taxable_amount"))));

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
     * Returns true as soon as any of three checks finds a connected network: Wi-Fi first, then
     * mobile, then the active network. Otherwise it returns false. Reading network state needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null)
            if (info.isConnected())
                return true;

        info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null)
            if (info.isConnected())
                return true;

        // Covers a connected active network that is neither the Wi-Fi nor the mobile type checked
        // above.
        info = connectivity.getActiveNetworkInfo();
        if (info != null)
            if (info.isConnected())
                return true;

        return false;
    }

}
