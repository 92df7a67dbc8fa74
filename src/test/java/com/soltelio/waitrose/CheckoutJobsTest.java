package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ThanksOrderActivity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.BookSlotFragment;
import com.soltelio.waitrose.fragments.Delivery_Fragment;
import com.soltelio.waitrose.fragments.EditAddressFragmentFromDelivery;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.NewAddressAdd_Fragment;
import com.soltelio.waitrose.fragments.NewLocationFromDelivery;
import com.soltelio.waitrose.fragments.PackagingFragment;
import com.soltelio.waitrose.fragments.PaybyCashorCard_Fragment;
import com.soltelio.waitrose.fragments.ReviewOrder_Fragment;
import com.soltelio.waitrose.fragments.ShoppingCart_fragment;
import com.soltelio.waitrose.fragments.SubstitutionsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Checkout (J18-J26): from the basket's checkout through address, slot, payment, substitutions, packaging and review to the thank-you screen. */
@Config(qualifiers = "w400dp-h1600dp")
public class CheckoutJobsTest extends AppTestCase {

    private String token;
    private ViewPager_Activity host;

    @Before
    public void freshProcess() {
        BookSlotFragment.seldate = ""; // a static that a newly started app has empty
    }

    // ---- the jobs ----

    /** J18: an address is edited (a first name left empty is refused) and chosen for delivery. */
    @Test
    public void deliveryAddressIsEditedAndChosen() throws Exception {
        token = shopper();
        String office = addAddress("Office", "Business Bay 5", 12, "work");
        start();
        Delivery_Fragment delivery = toDelivery();
        ListView rows = delivery.getView().findViewById(R.id.listm);
        assertEquals("Sam Office", text(rows.getChildAt(1), R.id.address));

        click(rows.getChildAt(1).findViewById(R.id.edit));
        EditAddressFragmentFromDelivery edit = waitForScreen(host, EditAddressFragmentFromDelivery.class);
        Spinner area = edit.getView().findViewById(R.id.area);
        idleUntil(() -> area.getAdapter() != null && "Downtown Dubai".equals(area.getSelectedItem()));
        EditText firstname = edit.getView().findViewById(R.id.firstname);
        firstname.setText("");
        ((EditText) edit.getView().findViewById(R.id.line1)).setText("Business Bay 7");
        click(edit.getView().findViewById(R.id.txt_checkout));
        assertEquals("Enter First Name", firstname.getError().toString());
        firstname.setText("Samira");
        click(edit.getView().findViewById(R.id.txt_checkout));
        delivery = waitForScreen(host, Delivery_Fragment.class);
        ListView rows2 = delivery.getView().findViewById(R.id.listm);
        idleUntil(() -> rows2.getChildCount() == 2);
        assertEquals("Samira Office", text(rows2.getChildAt(1), R.id.address));
        assertEquals("Business Bay 7", address(office).getString("line1"));

        click(rows2.getChildAt(1).findViewById(R.id.parent));
        click(delivery.getView().findViewById(R.id.txt_continue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));
        idleUntil(() -> address(office).optBoolean("is_default_for_shipping"));
        click(delivery.getView().findViewById(R.id.txt_continue));
        waitForScreen(host, BookSlotFragment.class);
        assertEquals("Samira Office, Business Bay 7, Floor 3", prefs().getString("addresstext1", ""));
    }

    /** J18: a new address is pinned on the map and filled in (a missing phone is refused), then listed. */
    @Test
    public void newDeliveryAddressIsPinnedOnTheMap() throws Exception {
        token = shopper();
        start();
        Delivery_Fragment delivery = toDelivery();
        click(delivery.getView().findViewById(R.id.img_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));
        NewLocationFromDelivery picker = waitForScreen(host, NewLocationFromDelivery.class);
        View map = picker.getView().findViewById(R.id.map);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 4f, map.getHeight() / 4f, 0));
        assertEquals("Pin at 25.25000, 55.15000", text(picker.getView(), R.id.location));
        click(picker.getView().findViewById(R.id.confirm));

        NewAddressAdd_Fragment form = waitForScreen(host, NewAddressAdd_Fragment.class);
        Spinner area = form.getView().findViewById(R.id.area);
        idleUntil(() -> area.getAdapter() != null && area.getAdapter().getCount() == 4);
        assertEquals("Pin at 25.25000, 55.15000", text(form.getView(), R.id.pinid));
        ((EditText) form.getView().findViewById(R.id.line1)).setText("Palm Villa 3");
        area.setSelection(3);
        click(form.getView().findViewById(R.id.send));
        EditText phone = form.getView().findViewById(R.id.phone);
        assertEquals("Enter Valid Phone No", phone.getError().toString());
        phone.setText("0501234000");
        click(form.getView().findViewById(R.id.send));

        delivery = waitForScreen(host, Delivery_Fragment.class);
        ListView rows = delivery.getView().findViewById(R.id.listm);
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("Palm Villa 3, , ", text(rows.getChildAt(1), R.id.address1));
        JSONObject added = new JSONArray(call("GET", "api/addresses/", token, null)).getJSONObject(1);
        assertEquals("Jumeirah", added.getJSONObject("area").getString("name"));
        assertEquals("25.25", added.getString("latitude"));
        assertEquals("55.15", added.getString("longitude"));
    }

    /** J19: with every slot taken, continuing is refused; once slots free up, the one chosen is booked. */
    @Test
    public void deliverySlotIsChosenAndBooked() throws Exception {
        token = shopper();
        start();
        List<String> taken = bookEverySlot();
        BookSlotFragment slots;
        try {
            slots = toSlots(false);
            waitForSnackbar("Sorry all , please try later or choose another area to deliver");
            click(slots.getView().findViewById(R.id.txt_checkout));
            waitForSnackbar("Please select a time slot to proceed");
            assertTrue(screen(host) instanceof BookSlotFragment);
        } finally {
            for (String order : taken.subList(0, taken.size() - 1)) {
                call("GET", "api/orders/" + order + "/cancel", taken.get(taken.size() - 1), null);
            }
        }
        click(slots.getView().findViewById(R.id.img_back));
        Delivery_Fragment delivery = waitForScreen(host, Delivery_Fragment.class);
        idleUntil(() -> ((ListView) delivery.getView().findViewById(R.id.listm)).getChildCount() == 1);
        click(delivery.getView().findViewById(R.id.txt_continue));
        BookSlotFragment slots2 = waitForScreen(host, BookSlotFragment.class);
        RecyclerView dates = slots2.getView().findViewById(R.id.dates);
        idleUntil(() -> dates.getChildCount() == 5);
        JSONObject third = new JSONArray(call("GET", "api/timeslots/", token, null)).getJSONObject(2);
        String day = third.getString("day_name"), date = third.getString("date");
        assertEquals(day.substring(0, 1).toUpperCase() + day.substring(1), text(dates.getChildAt(2), R.id.tvName));
        assertEquals(date.substring(8), text(dates.getChildAt(2), R.id.tvdate));

        click(dates.getChildAt(2).findViewById(R.id.lllayout));
        ListView times = slots2.getView().findViewById(R.id.listViewBtmSheet);
        idleUntil(() -> times.getChildCount() == 4);
        click(times.getChildAt(1).findViewById(R.id.lllayout));
        click(slots2.getView().findViewById(R.id.txt_checkout));
        waitForScreen(host, PaybyCashorCard_Fragment.class);
        ThanksOrderActivity thanks = place(toReview());
        assertEquals("Order for delivery on " + date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4) + " between 11:00 - 13:00",
                text(thanks.getWindow().getDecorView(), R.id.bookingtimedetails));
        JSONObject order = lastOrder();
        assertEquals(date, order.getString("shipping_date"));
        assertEquals("11:00:00", order.getString("shipping_from"));
    }

    /** J20: a saved card is chosen (an empty new-card form is refused first); it becomes the default and pays. */
    @Test
    public void savedCardIsChosenAndPays() throws Exception {
        token = shopper();
        String visa = addCard("4242424242424242"), mastercard = addCard("5454545454545454");
        start();
        PaybyCashorCard_Fragment payment = toPayment();
        RecyclerView cards = payment.getView().findViewById(R.id.savedcards);
        assertEquals("ending with 4242", text(cards.getChildAt(0), R.id.lastdigits));
        assertEquals("Add new Debit/Credit Card", text(cards.getChildAt(2), R.id.lastdigits));

        click(cards.getChildAt(2).findViewById(R.id.cards));
        click(payment.getView().findViewById(R.id.checkout));
        Dialog form = ShadowDialog.getLatestDialog();
        click(form.findViewById(R.id.proceed));
        assertEquals("Enter Card Number", ((EditText) form.findViewById(R.id.card_number)).getError().toString());
        click(form.findViewById(R.id.cancel));
        click(cards.getChildAt(1).findViewById(R.id.cards));
        idleUntil(() -> card(mastercard).optBoolean("is_default"));
        assertFalse(card(visa).optBoolean("is_default"));

        ReviewOrder_Fragment review = toReview();
        assertEquals("Online", text(review.getView(), R.id.cardinfo));
        ThanksOrderActivity thanks = place(review);
        assertEquals("Online", text(thanks.getWindow().getDecorView(), R.id.cardinfo));
        assertEquals("Paid online with mastercard ending 5454", lastOrder().getString("payment"));
    }

    // ---- helpers ----

    private void start() {
        host = startApp(token);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForSnackbar(String message) {
        idleUntil(() -> {
            View bar = host.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return bar != null && message.equals(((TextView) bar).getText().toString());
        });
    }

    /** Home, the basket, its checkout: the delivery screen with the addresses listed. */
    private Delivery_Fragment toDelivery() {
        Home_Fragment home = waitForScreen(host, Home_Fragment.class);
        idleUntil(() -> prefs().getLong("ONCE_A_DAY", 0) != 0);
        click(home.getView().findViewById(R.id.img_cart));
        ShoppingCart_fragment cart = waitForScreen(host, ShoppingCart_fragment.class);
        idleUntil(() -> ((RecyclerView) cart.getView().findViewById(R.id.listm)).getAdapter() != null);
        click(cart.getView().findViewById(R.id.txt_checkout));
        Delivery_Fragment delivery = waitForScreen(host, Delivery_Fragment.class);
        idleUntil(() -> ((ListView) delivery.getView().findViewById(R.id.listm)).getChildCount() > 0);
        return delivery;
    }

    /** On to the slot screen with the default address; with open slots, the first is chosen. */
    private BookSlotFragment toSlots(boolean open) {
        click(toDelivery().getView().findViewById(R.id.txt_continue));
        BookSlotFragment slots = waitForScreen(host, BookSlotFragment.class);
        if (open) {
            idleUntil(() -> ((ListView) slots.getView().findViewById(R.id.listViewBtmSheet)).getChildCount() > 0);
        }
        return slots;
    }

    /** On to the payment screen with the first slot, its saved cards listed. */
    private PaybyCashorCard_Fragment toPayment() {
        click(toSlots(true).getView().findViewById(R.id.txt_checkout));
        PaybyCashorCard_Fragment payment = waitForScreen(host, PaybyCashorCard_Fragment.class);
        idleUntil(() -> ((RecyclerView) payment.getView().findViewById(R.id.savedcards)).getChildCount() > 0);
        return payment;
    }

    /** From the payment screen, with the choices shown, on to the loaded review. */
    private ReviewOrder_Fragment toReview() {
        click(screen(host).getView().findViewById(R.id.checkout));
        click(waitForScreen(host, SubstitutionsFragment.class).getView().findViewById(R.id.checkout));
        PackagingFragment packaging = waitForScreen(host, PackagingFragment.class);
        idleUntil(() -> !text(packaging.getView(), R.id.abudhabi_layout_paperbagcharge).isEmpty());
        click(packaging.getView().findViewById(R.id.checkout));
        ReviewOrder_Fragment review = waitForScreen(host, ReviewOrder_Fragment.class);
        idleUntil(() -> text(review.getView(), R.id.vat).startsWith("AED"));
        return review;
    }

    /** Places the order and follows to the thank-you screen with the order's lines. */
    private ThanksOrderActivity place(ReviewOrder_Fragment review) {
        click(review.getView().findViewById(R.id.btn_placeorder));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ThanksOrderActivity thanks = follow(host, ThanksOrderActivity.class);
        idleUntil(() -> ((RecyclerView) thanks.findViewById(R.id.recycler)).getAdapter() != null);
        return thanks;
    }

    /** A new user with one delivery address and a basket over the minimum order: lamb 45.00 and beef 27.50. */
    private static String shopper() throws Exception {
        String user = registerUser();
        call("POST", "api/addresses/", user, new JSONObject().put("title", "Mr").put("first_name", "Sam").put("last_name", "Tester")
                .put("line1", "Marina Tower 2").put("line2", "Flat 804").put("line3", "Marina Walk").put("line4", "Dubai Marina")
                .put("area", 11).put("phone_number", "+971501234567").put("tag", "home").toString());
        call("POST", "api/basket/add/10/", user, null);
        call("POST", "api/basket/add/9/", user, null);
        return user;
    }

    private String addAddress(String lastName, String line1, int area, String tag) throws Exception {
        return new JSONObject(call("POST", "api/addresses/", token, new JSONObject().put("title", "Mr").put("first_name", "Sam")
                .put("last_name", lastName).put("line1", line1).put("line2", "Floor 3").put("line3", "").put("line4", "")
                .put("area", area).put("phone_number", "+971501111111").put("tag", tag).toString())).getString("pk");
    }

    private JSONObject address(String pk) {
        try {
            return new JSONObject(call("GET", "api/addresses/" + pk + "/", token, null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String addCard(String number) throws Exception {
        return new JSONObject(call("POST", "api/cards/3dsecure/", token, new JSONObject().put("card_number", number)
                .put("expiry_month", "12").put("expiry_year", "40").put("cvv", "123").toString())).getString("id");
    }

    private JSONObject card(String id) {
        try {
            JSONArray cards = new JSONArray(call("GET", "api/cards/", token, null));
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).getString("id").equals(id)) {
                    return cards.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject lastOrder() throws Exception {
        return new JSONObject(call("GET", "api/orders/", token, null)).getJSONArray("results").getJSONObject(0);
    }

    /** Another customer books every free delivery slot; returns the order numbers, the last being that customer's token. */
    private static List<String> bookEverySlot() throws Exception {
        String other = shopper();
        List<String> taken = new ArrayList<>();
        JSONArray days = new JSONArray(call("GET", "api/timeslots/", other, null));
        for (int d = 0; d < days.length(); d++) {
            JSONArray slots = days.getJSONObject(d).getJSONArray("slots");
            for (int s = 0; s < slots.length(); s++) {
                JSONObject order = new JSONObject().put("timeslot", slots.getJSONObject(s).getString("pk")).put("payment_method", "card");
                for (String reply; (reply = call("POST", "api/checkout/", other, order.toString())).startsWith("{"); ) {
                    taken.add(new JSONObject(reply).getString("order"));
                    call("POST", "api/basket/add/10/", other, null);
                    call("POST", "api/basket/add/9/", other, null);
                }
            }
        }
        taken.add(other);
        return taken;
    }
}
