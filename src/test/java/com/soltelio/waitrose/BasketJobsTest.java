package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.WishlistFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the basket issue: search, product details, basket steps, cart, favourites and wishlists. */
public class BasketJobsTest extends AppTestCase {

    @Test
    public void managesWishlists() throws Exception {
        String token = registerUser();
        String weekly = list(token, "Weekly shop", 1, 13, 31);
        list(token, "Party", 48);
        ViewPager_Activity host = startApp(token);
        click(host.findViewById(R.id.navigation_lists));
        WishlistFragment lists = waitForScreen(host, WishlistFragment.class);
        RecyclerView recycler = lists.getView().findViewById(R.id.recycler);
        idleUntil(() -> recycler.getAdapter() != null);
        click(row(recycler, 1));
        ShoFullWishListItemsFragment items = waitForScreen(host, ShoFullWishListItemsFragment.class);
        RecyclerView products = items.getView().findViewById(R.id.recycler);
        idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        TextView send = items.getView().findViewById(R.id.send);
        assertEquals("Add 3 items to cart", send.getText().toString());
        click(row(products, 2).findViewById(R.id.chk));
        assertEquals("Add 2 items to cart", send.getText().toString());
        click(send);
        idleUntil(() -> snackbar(host).equals("2 Products has been added to cart"));
        System.out.println(call("GET", "api/basket/", token, null));
    }

    /** The row at this position of a list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the snackbar shown last, or "". */
    private static String snackbar(ViewPager_Activity host) {
        TextView text = host.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    /** Makes a wishlist with these products at the server and returns its pk. */
    private static String list(String token, String name, int... products) throws Exception {
        String pk = new JSONObject(call("POST", "api/wishlists/", token, new JSONObject().put("name", name).toString())).getString("pk");
        for (int product : products) {
            call("POST", "api/wishlists/" + pk + "/products/" + product + "/", token, "{}");
        }
        return pk;
    }
}
