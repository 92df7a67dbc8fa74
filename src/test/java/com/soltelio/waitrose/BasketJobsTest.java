package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.EditShoppingListFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.WishlistFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The jobs of the basket issue: search, product details, basket steps, cart, favourites and wishlists. */
public class BasketJobsTest extends AppTestCase {

    /** J12: the lists, a list's items chosen into the basket and swiped away, a rename (first with no name), a deletion. */
    @Test
    public void managesWishlists() throws Exception {
        String token = registerUser();
        list(token, "Weekly shop", 1, 13, 31);
        list(token, "Party", 48);
        ViewPager_Activity host = startApp(token);
        click(host.findViewById(R.id.navigation_lists));
        RecyclerView lists = waitForRows(host, WishlistFragment.class, 2);
        assertEquals("Party (1)", text(row(lists, 0), R.id.edt_name));
        click(row(lists, 1));
        RecyclerView items = waitForRows(host, ShoFullWishListItemsFragment.class, 3);
        TextView send = screen(host).getView().findViewById(R.id.send);
        assertEquals("Add 3 items to cart", send.getText().toString());
        click(row(items, 2).findViewById(R.id.chk));
        assertEquals("Add 2 items to cart", send.getText().toString());
        click(send);
        idleUntil(() -> snackbar(host).equals("2 Products has been added to cart"));
        assertEquals("[1, 13]", basket(token).keySet().toString());
        swipe(row(items, 1));
        idleUntil(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("[1, 31]", products(token, "Weekly shop").toString());

        click(screen(host).getView().findViewById(R.id.img_menu));
        lists = waitForRows(host, WishlistFragment.class, 2);
        click(row(lists, 1).findViewById(R.id.menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
        EditShoppingListFragment edit = waitForScreen(host, EditShoppingListFragment.class);
        EditText name = edit.getView().findViewById(R.id.edt_name);
        idleUntil(() -> name.getText().toString().equals("Weekly shop"));
        name.setText("");
        click(edit.getView().findViewById(R.id.save));
        idleUntil(() -> snackbar(host).equals("\"Please give the list a name.\""));
        name.setText("Weekend shop");
        click(edit.getView().findViewById(R.id.save));
        lists = waitForRows(host, WishlistFragment.class, 2);
        assertEquals("Weekend shop (2)", text(row(lists, 1), R.id.edt_name));

        click(row(lists, 0).findViewById(R.id.menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitForRows(host, WishlistFragment.class, 1);
        assertEquals(1, new JSONObject(call("GET", "api/wishlists/", token, null)).getJSONArray("results").length());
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

    /** Waits for a screen of this type to show a list of this many rows, and returns the list. */
    private static RecyclerView waitForRows(ViewPager_Activity host, Class<? extends Fragment> type, int rows) {
        idleUntil(() -> {
            RecyclerView list = type.isInstance(screen(host)) && screen(host).getView() != null ? screen(host).getView().findViewById(R.id.recycler) : null;
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return screen(host).getView().findViewById(R.id.recycler);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the row across its list, as a finger swiping it away. */
    private static void swipe(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The server's basket: product pk to quantity. */
    private static Map<Integer, String> basket(String token) throws Exception {
        Map<Integer, String> basket = new TreeMap<>();
        JSONArray lines = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            basket.put(lines.getJSONObject(i).getJSONObject("product").getInt("pk"), lines.getJSONObject(i).getString("quantity"));
        }
        return basket;
    }

    /** The products of the user's wishlist of this name, at the server. */
    private static List<Integer> products(String token, String name) throws Exception {
        JSONArray lists = new JSONObject(call("GET", "api/wishlists/", token, null)).getJSONArray("results");
        List<Integer> products = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) {
            if (lists.getJSONObject(i).getString("name").equals(name)) {
                JSONArray items = new JSONObject(call("GET", "api/wishlists/" + lists.getJSONObject(i).getString("pk") + "/products", token, null)).getJSONArray("results");
                for (int j = 0; j < items.length(); j++) {
                    products.add(items.getJSONObject(j).getJSONObject("product").getInt("pk"));
                }
            }
        }
        return products;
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
