package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Products;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopClient;
import com.soltelio.waitrose.javaClasses.Wishlists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The product cards of the "view more" grids (a GridView, so a BaseAdapter). As on the listing's
 * cards, + and − change the basket one step at a time, and the star adds the product to the
 * chosen wishlists or takes it out of them.
 */
public class ViewMoreBuyTheseIngredientsAdapter extends BaseAdapter {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /** The product whose star was tapped, and the wishlist sheet open for it. */
    public static String pk = "";
    public static BottomSheetDialog dialog;
    private static final RequestBody EMPTY = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
    private final List<Products> products;
    private final Context context;
    private final Activity activity;
    /** True while a basket request is out: like the listing's cards, one at a time. */
    private boolean loaded;

    public ViewMoreBuyTheseIngredientsAdapter(Context context, List<Products> products, Activity activity) {
        this.context = context;
        this.products = products;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recyclerview_new, parent, false);
        }
        Products product = products.get(position);
        ((TextView) view.findViewById(R.id.txt_prd_desc)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.uom)).setText(product.getUom().equals("ea") ? "Each" : product.getUom());
        ((TextView) view.findViewById(R.id.txt_prd_price_new)).setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(product.getPrice())));
        ((TextView) view.findViewById(R.id.edt_qty)).setText(product.getQty());
        Glide.with(context).load(Constants.ImageServer + product.getImage()).into((ImageView) view.findViewById(R.id.img_prod));
        boolean favourite = product.getFavourite().equals("true");
        view.findViewById(R.id.starblack).setVisibility(favourite ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.starwhite).setVisibility(favourite ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.isnew).setVisibility("true".equals(product.getIsnew()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.origin).setVisibility(View.GONE);
        view.findViewById(R.id.isnonhalal).setVisibility(View.GONE);
        view.findViewById(R.id.img_prd_price_add).setOnClickListener(v -> basket(product, new Request.Builder().post(EMPTY), Constants.AddtoCart));
        view.findViewById(R.id.img_prd_price_minus).setOnClickListener(v -> {
            if (!product.getQty().equals("0")) {
                basket(product, new Request.Builder().delete(), Constants.DeletetoCart);
            }
        });
        view.findViewById(R.id.starwhite).setOnClickListener(v -> {
            if (signedIn()) {
                pk = product.getPk();
                addToWishlists(product);
            }
        });
        view.findViewById(R.id.starblack).setOnClickListener(v -> {
            if (signedIn()) {
                pk = product.getPk();
                removeFromWishlists(product);
            }
        });
        return view;
    }

    public void addItem(int position, Products product) {
        products.set(position, product);
        notifyDataSetChanged();
    }

    public void addProduct(List<Products> list) {
        products.addAll(list);
    }

    private boolean signedIn() {
        if (activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("TOKEN", "0").equals("0")) {
            ShopClient.askToSignIn(activity, "Please sign in to add the products");
            return false;
        }
        return true;
    }

    /** Adds or takes off one step of the product; the basket in the reply gives its quantity and the count. */
    private void basket(Products product, Request.Builder request, String url) {
        if (loaded || !signedIn()) {
            return;
        }
        loaded = true;
        ShopClient.call(activity, request.url(url + product.getPk() + "/"), new ShopClient.Reply() {
            @Override
            public void ok(String body) throws JSONException {
                JSONArray lines = new JSONObject(body).getJSONArray("lines");
                String quantity = "0";
                for (int i = 0; i < lines.length(); i++) {
                    if (lines.getJSONObject(i).getJSONObject("product").getString("pk").equals(product.getPk())) {
                        quantity = lines.getJSONObject(i).getString("quantity");
                    }
                }
                String qty = quantity, count = String.valueOf(lines.length());
                activity.runOnUiThread(() -> {
                    loaded = false;
                    product.setQty(qty);
                    if (qty.equals("0")) {
                        ViewPager_Activity.dbHelper.RemoveCart(product.getPk());
                    } else {
                        ViewPager_Activity.dbHelper.updateCart(product.getPk(), qty);
                    }
                    activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("cartcount", count).apply();
                    for (TextView badge : new TextView[]{ViemMore_Fragment.badges, View_More_Featured_Products.badges,
                            View_More_Featured_Item_Fragment.badges, Home_Fragment.badges, Home_Fragment.badges1}) {
                        if (badge != null) {
                            badge.setText(count);
                        }
                    }
                    notifyDataSetChanged();
                });
            }

            @Override
            public void failed() {
                activity.runOnUiThread(() -> loaded = false);
            }
        });
    }

    /** The sheet of the user's lists: tick some and send, or name a new list to create it first. */
    private void addToWishlists(Products product) {
        ShopClient.call(activity, new Request.Builder().url(Constants.Getwishlists + "?page=1&page_size=10"), new ShopClient.Reply() {
            @Override
            public void ok(String body) throws JSONException {
                List<Wishlists> lists = wishlists(body, false);
                activity.runOnUiThread(() -> {
                    dialog = new BottomSheetDialog(activity);
                    dialog.setContentView(R.layout.wishlayout);
                    WishlistAdapter rows = new WishlistAdapter(activity, lists, activity);
                    ((ListView) dialog.findViewById(R.id.listViewBtmSheet)).setAdapter(rows);
                    EditText name = dialog.findViewById(R.id.edt_name);
                    View create = dialog.findViewById(R.id.img_create_wish);
                    name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            create.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    create.setOnClickListener(v -> createWishlist(name, rows));
                    dialog.findViewById(R.id.send).setOnClickListener(v -> {
                        for (String wishlist : WishlistAdapter.addedpk) {
                            favourite(product, new Request.Builder().post(EMPTY).url(Constants.Addwishlistitem + wishlist + "/products/" + product.getPk() + "/"), "true");
                        }
                    });
                    dialog.show();
                });
            }
        });
    }

    private void createWishlist(EditText name, WishlistAdapter rows) {
        if (name.getText().toString().trim().isEmpty()) {
            return;
        }
        String body = new JSONObject(Collections.singletonMap("name", name.getText().toString())).toString();
        ShopClient.call(activity, new Request.Builder().url(Constants.Createwishlist)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)), new ShopClient.Reply() {
            @Override
            public void ok(String body) throws JSONException {
                JSONObject created = new JSONObject(body);
                Wishlists wishlist = new Wishlists();
                wishlist.setPk(created.getString("pk"));
                wishlist.setName(created.getString("name"));
                wishlist.setProducts_count(created.getString("products_count"));
                wishlist.setParticipants_permission("true");
                activity.runOnUiThread(() -> {
                    rows.addItem(0, wishlist);
                    name.setText("");
                });
            }
        });
    }

    /** The sheet of the user's lists that hold the product, to take it out of the ticked ones. */
    private void removeFromWishlists(Products product) {
        ShopClient.call(activity, new Request.Builder().url(Constants.GetProductswishlists + product.getPk() + "/wishlists?page=1&page_size=10"),
                new ShopClient.Reply() {
                    @Override
                    public void ok(String body) throws JSONException {
                        List<Wishlists> lists = wishlists(body, true);
                        activity.runOnUiThread(() -> {
                            dialog = new BottomSheetDialog(activity);
                            dialog.setContentView(R.layout.wishremovelayout);
                            WishListRemoveAdapter rows = new WishListRemoveAdapter(activity, lists, activity);
                            ((ListView) dialog.findViewById(R.id.listViewBtmSheet)).setAdapter(rows);
                            dialog.findViewById(R.id.send).setOnClickListener(v -> {
                                String still = rows.getCount() > WishListRemoveAdapter.addedpk.size() ? "true" : "false";
                                for (String wishlist : WishListRemoveAdapter.addedpk) {
                                    favourite(product, new Request.Builder().delete().url(Constants.DeleteWishLists + wishlist + "/products/" + product.getPk() + "/"), still);
                                }
                            });
                            dialog.show();
                        });
                    }
                });
    }

    /** The editable lists of a reply; with inside, only those that hold the product. */
    private static List<Wishlists> wishlists(String body, boolean inside) throws JSONException {
        JSONArray results = new JSONObject(body).getJSONArray("results");
        List<Wishlists> lists = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject object = results.getJSONObject(i);
            if (inside && !(object.getString("is_allowed_to_edit").equals("true") && object.getString("is_inside").equals("true"))) {
                continue;
            }
            Wishlists wishlist = new Wishlists();
            wishlist.setPk(object.getString("pk"));
            wishlist.setName(object.getString("name"));
            wishlist.setProducts_count(object.getString("products_count"));
            wishlist.setParticipants_permission(object.getString("is_allowed_to_edit"));
            wishlist.setParticipant_count(object.getJSONArray("participants").length() + "");
            lists.add(wishlist);
        }
        return lists;
    }

    /** Puts the product into one list or takes it out; the star then shows whether a list still holds it. */
    private void favourite(Products product, Request.Builder request, String favourite) {
        ShopClient.call(activity, request, new ShopClient.Reply() {
            @Override
            public void ok(String body) {
                activity.runOnUiThread(() -> {
                    product.setFavourite(favourite);
                    ViewPager_Activity.dbHelper.UpdateFav(favourite, product.getPk());
                    dialog.cancel();
                    notifyDataSetChanged();
                });
            }
        });
    }
}
