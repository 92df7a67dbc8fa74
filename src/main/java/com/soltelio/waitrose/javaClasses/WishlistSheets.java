package com.soltelio.waitrose.javaClasses;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.Search_Productlisting_Adapter;
import com.soltelio.waitrose.adapters.WishListRemoveAdapter;
import com.soltelio.waitrose.adapters.WishlistAdapter;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The two sheets of a product's star, for the product screens that don't build their own. The
 * empty star's sheet lists the user's wishlists (WishlistAdapter) under a field that creates a new
 * one, and saves the product into the chosen lists through WishlistAdapter.addWishlists; the
 * filled star's sheet lists the editable lists holding the product (WishListRemoveAdapter) and
 * takes it out of the chosen ones through WishListRemoveAdapter.DeleteWishListItem. The caller
 * sets ViewPager_Activity.FavActivity, favproducts, Listposition and its own static pk first, and
 * keeps the sheet handed to shown in its static dialog, which those replies close.
 */
public class WishlistSheets {

    public interface Shown {
        void sheet(BottomSheetDialog dialog);
    }

    /**
     * The star of a product's card in a list: the sheet of the empty star or of the filled one. The
     * replies of code (FavActivity) redraw the card at position with the product's new star.
     */
    public static void star(Activity activity, Products product, boolean add, int code, int position, Shown shown) {
        ViewPager_Activity.FavActivity = code;
        ViewPager_Activity.Listposition = position;
        ViewPager_Activity.favproducts = copy(product, add + "");
        if (add) {
            add(activity, shown);
        } else {
            remove(activity, product.getPk(), shown);
        }
    }

    private static Products copy(Products product, String favourite) {
        Products copy = new Products();
        copy.setPk(product.getPk());
        copy.setUrl(product.getUrl());
        copy.setTitle(product.getTitle());
        copy.setPrice(product.getPrice());
        copy.setBefore_offer_price(product.getBefore_offer_price());
        copy.setOn_offer(product.getOn_offer());
        copy.setUom(product.getUom());
        copy.setImage(product.getImage());
        copy.setMin_qty(product.getMin_qty());
        copy.setMax_qty(product.getMax_qty());
        copy.setQty(product.getQty());
        copy.setChk(product.getChk());
        copy.setIsnew(product.getIsnew());
        copy.setIshalal(product.getIshalal());
        copy.setFavourite(favourite);
        return copy;
    }

    /** The empty star: the user's first ten wishlists. */
    public static void add(Activity activity, Shown shown) {
        ShopCalls.getResults(activity, firstTen(HttpUrl.parse(Constants.Getwishlists).newBuilder()), results -> {
            List<Wishlists> lists = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                lists.add(wishlist(results.getJSONObject(i)));
            }
            WishlistAdapter adapter = new WishlistAdapter(activity, lists, activity);
            BottomSheetDialog dialog = sheet(activity, R.layout.wishlayout, adapter, shown, () -> {
                for (String pk : WishlistAdapter.addedpk) {
                    WishlistAdapter.wishlistpk = pk;
                    adapter.addWishlists();
                }
            });
            EditText name = dialog.findViewById(R.id.edt_name);
            View create = dialog.findViewById(R.id.img_create_wish);
            View addButton = dialog.findViewById(R.id.img_add_wish);
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    create.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    addButton.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            create.setOnClickListener(v -> createWishlist(activity, dialog, adapter, name));
        });
    }

    /** The filled star: the lists holding the product that the user may change. */
    public static void remove(Activity activity, String productPk, Shown shown) {
        HttpUrl.Builder url = HttpUrl.parse(Constants.GetProductswishlists).newBuilder().addPathSegment(productPk + "/wishlists");
        ShopCalls.getResults(activity, firstTen(url), results -> {
            List<Wishlists> lists = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject list = results.getJSONObject(i);
                if (list.getString("is_allowed_to_edit").equals("true") && list.getString("is_inside").equals("true")) {
                    lists.add(wishlist(list));
                }
            }
            if (lists.isEmpty()) {
                ShopCalls.show(activity, "Sorry, cannot perform the requested action due to technical error!");
                return;
            }
            WishListRemoveAdapter adapter = new WishListRemoveAdapter(activity, lists, activity);
            sheet(activity, R.layout.wishremovelayout, adapter, shown, () -> {
                for (String pk : WishListRemoveAdapter.addedpk) {
                    WishListRemoveAdapter.wishlistpk = pk;
                    adapter.DeleteWishListItem();
                }
            });
        });
    }

    /** The first page of ten. */
    private static HttpUrl firstTen(HttpUrl.Builder url) {
        return url.addQueryParameter("page", "1").addQueryParameter("page_size", "10").build();
    }

    /** The sending of a sheet: one request for each chosen list. */
    private interface Send {
        void chosen() throws IOException;
    }

    /** Shows a sheet of lists, whose "send" runs send. */
    private static BottomSheetDialog sheet(Activity activity, int layout, BaseAdapter adapter, Shown shown, Send send) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(layout);
        ListView listView = dialog.findViewById(R.id.listViewBtmSheet);
        listView.setAdapter(adapter);
        dialog.findViewById(R.id.send).setOnClickListener(v -> {
            try {
                send.chosen();
            } catch (IOException e) {
                ShopCalls.show(activity, e.getMessage());
            }
        });
        Search_Productlisting_Adapter.setListViewHeightBasedOnChildren(listView);
        shown.sheet(dialog);
        dialog.show();
        return dialog;
    }

    /** A wishlist of a reply; "participants_permission" holds whether the user may change it, as the sheet adapters read it. */
    public static Wishlists wishlist(JSONObject object) throws org.json.JSONException {
        Wishlists wishlist = new Wishlists();
        wishlist.setPk(object.getString("pk"));
        wishlist.setName(object.getString("name"));
        wishlist.setProducts_count(object.getString("products_count"));
        wishlist.setParticipants_permission(object.getString("is_allowed_to_edit"));
        wishlist.setParticipant_count(object.getJSONArray("participants").length() + "");
        return wishlist;
    }

    /** Creates a list from the field and puts it at the top of the sheet; a refusal closes the sheet. */
    private static void createWishlist(Activity activity, BottomSheetDialog dialog, WishlistAdapter adapter, EditText name) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name.getText().toString());
        } catch (org.json.JSONException e) {
            return;
        }
        ShopCalls.send(activity, ShopCalls.request(HttpUrl.parse(Constants.Createwishlist), "POST", body), (code, reply) -> {
            if (code != 200 && code != 201) {
                dialog.cancel();
                ShopCalls.show(activity, reply);
                return;
            }
            adapter.addItem(0, wishlist(new JSONObject(reply)));
            name.setText("");
            Search_Productlisting_Adapter.setListViewHeightBasedOnChildren(dialog.findViewById(R.id.listViewBtmSheet));
        });
    }
}
