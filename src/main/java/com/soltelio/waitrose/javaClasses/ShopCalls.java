package com.soltelio.waitrose.javaClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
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
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreEditors_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;
import com.soltelio.waitrose.fragments.ViewMoreRecipesFragment;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Products;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What several screens share when they call the shop server: a client
 * that signs every request with the stored token, the progress dialog while it runs, the snackbar
 * for a refused call, the sign-in question for a guest, the cart badges, one "+" or "-" step of a
 * product in the basket, and the moves to another screen and back.
 */
public class ShopCalls {

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /** The answer of a call: the status code and the body, handed over on the main thread. */
    public interface Reply {
        void done(int code, String body) throws JSONException;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A JSON request to the URL ("GET", "POST", "PUT", "PATCH" or "DELETE"; body null for none). */
    public static Request request(HttpUrl url, String method, JSONObject body) {
        RequestBody json = body == null ? null : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        return new Request.Builder().url(url).method(method, json)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
    }

    /**
     * Sends the request with "Authorization: Token <TOKEN>"; the reply comes back on the main thread,
     * with code 0 and the error's message when the server could not be reached.
     */
    public static void send(Activity activity, Request request, Reply reply) {
        SharedPreferences prefs = prefs(activity);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Token " + prefs.getString("TOKEN", "0")).build()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> done(activity, reply, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                activity.runOnUiThread(() -> done(activity, reply, code, body));
            }
        });
    }

    private static void done(Activity activity, Reply reply, int code, String body) {
        try {
            reply.done(code, body);
        } catch (JSONException e) {
            show(activity, "Something went wrong, please try later");
        }
    }

    /** Shows a progress dialog until the reply is in, then hands the reply on. */
    public static Reply progress(Activity activity, Reply reply) {
        CustomProgressBar progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        return (code, body) -> {
            progressBar.getDialog().dismiss();
            reply.done(code, body);
        };
    }

    /** What a GET does with a 200 reply's body, on the main thread. */
    public interface Body {
        void body(String body) throws JSONException;
    }

    public static void get(Activity activity, String url, Body done) {
        get(activity, HttpUrl.parse(url), false, done);
    }

    /** GETs the URL (with a progress dialog if asked) and hands a 200 reply's body to done; any other reply shows its message. */
    public static void get(Activity activity, HttpUrl url, boolean progress, Body done) {
        Reply reply = (code, body) -> {
            if (code == 200) {
                done.body(body);
            } else {
                show(activity, body);
            }
        };
        send(activity, request(url, "GET", null), progress ? progress(activity, reply) : reply);
    }

    /** The "results" list of a GET, handed over on the main thread; any other answer than 200 shows its message. */
    public interface Results {
        void list(JSONArray results) throws JSONException;
    }

    public static void getResults(Activity activity, HttpUrl url, Results results) {
        get(activity, url, false, body -> results.list(new JSONObject(body).getJSONArray("results")));
    }

    /** Puts the screen in frame_container in place of this one, which back brings again. */
    public static void open(Fragment from, Fragment fragment, String tag) {
        from.getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(null).commit();
    }

    /** Back for the screens that use ShopCalls: the screen under this one. */
    public static boolean back(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        return true;
    }

    /** A message in a snackbar; a server's message loses its brackets and braces, as everywhere in the app. */
    public static void show(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                .show();
    }

    /** True for a signed-in user; a guest is asked to sign in, which restarts the app at the launcher. */
    public static boolean signedIn(Activity activity) {
        if (!prefs(activity).getString("TOKEN", "0").equals("0")) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Sign in required")
                .setMessage("Please sign in to add the products")
                .setPositiveButton("PROCEED TO SIGN IN", (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, Login_Activity.class));
                    activity.finish();
                })
                .setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }

    /** Stores the number of basket lines and shows it on every cart badge that has been drawn. */
    public static void showCartCount(Activity activity, int count) {
        prefs(activity).edit().putString("cartcount", count + "").apply();
        TextView[] badges = {Home_Fragment.badges, Home_Fragment.badges1, GridViewListView_Fragment.badges,
                DepartmentProductListing_Fragment.badges, DepartmentProductDetailed_Fragment.badges,
                SearchResultsFragment.badges, ShoFullWishListItemsFragment.badges, View_More_Featured_Products.badges,
                View_More_Featured_Item_Fragment.badges, ViemMore_Fragment.badges, Recipes_NewFragment.badges, Recipes_Detailed_Fragment.badges,
                CusineCoarseNewFragment.badges, SearchRecipeResultsFragment.badges, ViewMoreChef_Fragment.badges,
                ViewMoreEditors_Fragment.badges, ViewMoreFavouriteRecipeFragment.badges, ViewMoreRecipesFragment.badges};
        for (TextView badge : badges) {
            if (badge != null) {
                badge.setText(count + "");
            }
        }
    }

    /**
     * One step of the product in the server's basket: "+" adds, "-" takes away its minimum
     * quantity. The reply's quantity of the product ("0" when its line is gone) goes to the local
     * Cart table and to done; the number of lines to the badges.
     */
    public static void basketStep(Activity activity, String pk, boolean add, BasketStep done) {
        if (!signedIn(activity)) {
            return;
        }
        HttpUrl url = HttpUrl.parse(add ? Constants.AddtoCart : Constants.DeletetoCart).newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();
        send(activity, request(url, add ? "POST" : "DELETE", add ? new JSONObject() : null), (code, body) -> {
            if (code != 200 && code != 201) {
                show(activity, body);
                done.quantity(null);
                return;
            }
            JSONArray lines = new JSONObject(body).getJSONArray("lines");
            String quantity = "0";
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).getJSONObject("product").getString("pk").equals(pk)) {
                    quantity = lines.getJSONObject(i).getString("quantity");
                }
            }
            ViewPager_Activity.dbHelper.RemoveCart(pk);
            if (!quantity.equals("0")) {
                ViewPager_Activity.dbHelper.insertCart(pk, quantity);
            }
            showCartCount(activity, lines.length());
            done.quantity(quantity);
        });
    }

    /** The product's quantity after a basket step, or null when the server refused it. */
    public interface BasketStep {
        void quantity(String quantity);
    }
}
