/*
 * Drives the shopping app's checkout end to end under Robolectric against a live server API,
 * checking both what the screens show and what the server records. Each test registers a shopper
 * through the API, starts the app with that shopper's token and walks the screens through a chain
 * of helpers: toDelivery, toSlots, toPayment, toReview, then place or payWithNewCard. Each helper
 * waits for its screen and data before returning, so later helpers depend on the earlier ones
 * having run. Server state is read back through call(...) to confirm what the screens sent. The
 * token and host fields carry the shopper and the running activity between a test and its helpers.
 * The tall screen set by the class's qualifiers gives list views room to lay out every row, which
 * the getChildAt lookups rely on.
 */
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.soltelio.waitrose.Activities.ACSActivity;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.fragments.ProfileDetailFragment;
import com.soltelio.waitrose.fragments.PromoCode_Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/** Checkout: from the basket's checkout through address, slot, payment, substitutions, packaging and review to the thank-you screen. */
@Config(qualifiers = "w400dp-h1600dp")
public class CheckoutJobsTest extends AppTestCase {

    /**
     * Token of the shopper the current test acts as; every instance helper that calls the API
     * sends it, so each test sets it before calling them.
     */
    private String token;
    /**
     * Main activity of the running app; screen lookups, snackbar searches and started-activity
     * checks all go through it, and thankYouScreenLeadsToTheProfile sets it from the login flow
     * instead of start().
     */
    private ViewPager_Activity host;

    @Before
    public void freshProcess() {
        // Static fields outlive a single test in the same JVM, so without this reset a date chosen
        // in an earlier test would already be set when the slot screen opens.
        BookSlotFragment.seldate = ""; // a static that a newly started app has empty
    }

    // ---- the jobs ----

    /** An address is edited (a first name left empty is refused) and chosen for delivery. */
    @Test
    public void deliveryAddressIsEditedAndChosen() throws Exception {
        // A fresh shopper has one home address and a basket of two lines, so the office address
        // added next becomes row 1 of the list.
        token = shopper();
        String office = addAddress("Office", "Business Bay 5", 12, "work");
        start();
        Delivery_Fragment delivery = toDelivery();
        ListView rows = delivery.getView().findViewById(R.id.listm);
        // The row text joins first and last name, here "Sam" plus the last name "Office" that
        // addAddress was given.
        assertEquals("Sam Office", text(rows.getChildAt(1), R.id.address));

        click(rows.getChildAt(1).findViewById(R.id.edit));
        EditAddressFragmentFromDelivery edit = waitForScreen(host, EditAddressFragmentFromDelivery.class);
        Spinner area = edit.getView().findViewById(R.id.area);
        // Waits until the edit form has loaded its areas and preselected the stored one; area 12
        // shows as "Downtown Dubai".
        idleUntil(() -> area.getAdapter() != null && "Downtown Dubai".equals(area.getSelectedItem()));
        EditText firstname = edit.getView().findViewById(R.id.firstname);
        firstname.setText("");
        ((EditText) edit.getView().findViewById(R.id.line1)).setText("Business Bay 7");
        // The first save is sent with an empty first name, so the form must stop on the field
        // error and not leave the screen.
        click(edit.getView().findViewById(R.id.txt_checkout));
        assertEquals("Enter First Name", firstname.getError().toString());
        firstname.setText("Samira");
        click(edit.getView().findViewById(R.id.txt_checkout));
        delivery = waitForScreen(host, Delivery_Fragment.class);
        ListView rows2 = delivery.getView().findViewById(R.id.listm);
        // Returning to delivery reloads the list; this waits for both rows before the second one
        // is read.
        idleUntil(() -> rows2.getChildCount() == 2);
        assertEquals("Samira Office", text(rows2.getChildAt(1), R.id.address));
        // Checks the server, not just the row, to prove the edited line1 was saved.
        assertEquals("Business Bay 7", address(office).getString("line1"));

        click(rows2.getChildAt(1).findViewById(R.id.parent));
        click(delivery.getView().findViewById(R.id.txt_continue));
        // Choosing another address opens a confirmation dialog; proceeding with it asks the server
        // to make this the shipping default.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));
        View loading = delivery.getView().findViewById(R.id.constraintlayout);
        // The overlay hides when the default change is done; reading the server before that could
        // still show the old default.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertTrue(address(office).getBoolean("is_default_for_shipping"));
        click(delivery.getView().findViewById(R.id.txt_continue));
        waitForScreen(host, BookSlotFragment.class);
        // The saved summary is first and last name, line1, then line2 ("Floor 3" from addAddress),
        // joined by ", ".
        assertEquals("Samira Office, Business Bay 7, Floor 3", prefs().getString("addresstext1", ""));
    }

    /** A new address is pinned on the map and filled in (a missing phone is refused), then listed. */
    @Test
    public void newDeliveryAddressIsPinnedOnTheMap() throws Exception {
        token = shopper();
        start();
        Delivery_Fragment delivery = toDelivery();
        click(delivery.getView().findViewById(R.id.img_add));
        // Adding an address also goes through a confirmation dialog before the map picker opens.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));
        NewLocationFromDelivery picker = waitForScreen(host, NewLocationFromDelivery.class);
        View map = picker.getView().findViewById(R.id.map);
        // A single ACTION_UP at a quarter of the map's width and height stands in for the tap; the
        // picker reports the coordinates asserted next.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 4f, map.getHeight() / 4f, 0));
        assertEquals("Pin at 25.25000, 55.15000", text(picker.getView(), R.id.location));
        click(picker.getView().findViewById(R.id.confirm));

        NewAddressAdd_Fragment form = waitForScreen(host, NewAddressAdd_Fragment.class);
        Spinner area = form.getView().findViewById(R.id.area);
        // The form is ready once the area spinner holds its four entries and the last name has
        // been filled in from the profile.
        idleUntil(() -> area.getAdapter() != null && area.getAdapter().getCount() == 4 && !text(form.getView(), R.id.lastname).isEmpty());
        assertEquals("Pin at 25.25000, 55.15000", text(form.getView(), R.id.pinid));
        ((EditText) form.getView().findViewById(R.id.line1)).setText("Palm Villa 3");
        // Index 3 of the area list is the one the server later names "Jumeirah".
        area.setSelection(3);
        click(form.getView().findViewById(R.id.send));
        EditText phone = form.getView().findViewById(R.id.phone);
        // Sending without a phone must be refused with this error on the phone field.
        assertEquals("Enter Valid Phone No", phone.getError().toString());
        phone.setText("0501234000");
        click(form.getView().findViewById(R.id.send));

        delivery = waitForScreen(host, Delivery_Fragment.class);
        ListView rows = delivery.getView().findViewById(R.id.listm);
        idleUntil(() -> rows.getChildCount() == 2);
        // Row text is line1 followed by line2 and line3, both empty here, each after ", ".
        assertEquals("Palm Villa 3, , ", text(rows.getChildAt(1), R.id.address1));
        JSONObject added = new JSONArray(call("GET", "api/addresses/", token, null)).getJSONObject(1);
        assertEquals("Jumeirah", added.getJSONObject("area").getString("name"));
        // The server keeps the pin's coordinates as given on the map, without the five decimal
        // places the screen shows.
        assertEquals("25.25", added.getString("latitude"));
        assertEquals("55.15", added.getString("longitude"));
    }

    /** With every slot taken, continuing is refused; once slots free up, the one chosen is booked. */
    @Test
    public void deliverySlotIsChosenAndBooked() throws Exception {
        token = shopper();
        start();
        // Another customer fills every slot; the list holds that customer's orders and, last, that
        // customer's token.
        List<String> taken = bookEverySlot();
        BookSlotFragment slots;
        try {
            slots = toSlots(false);
            // With no free slots the slot screen shows this message on opening; snackbarGone then
            // clears it so the next check sees only the new message.
            waitForSnackbar("Sorry all , please try later or choose another area to deliver");
            snackbarGone(host);
            // Continuing without a slot must show this message and leave the app on the slot
            // screen.
            click(slots.getView().findViewById(R.id.txt_checkout));
            waitForSnackbar("Please select a time slot to proceed");
            assertTrue(screen(host) instanceof BookSlotFragment);
        } finally {
            // Runs in finally so the slots are freed even if an assertion failed; all entries but
            // the last are orders, each cancelled with the token stored last. The rest of the test
            // needs those slots free again.
            for (String order : taken.subList(0, taken.size() - 1)) {
                call("GET", "api/orders/" + order + "/cancel", taken.get(taken.size() - 1), null);
            }
        }
        // Going back and forward again makes the slot screen fetch the freed slots.
        click(slots.getView().findViewById(R.id.img_back));
        Delivery_Fragment delivery = waitForScreen(host, Delivery_Fragment.class);
        idleUntil(() -> ((ListView) delivery.getView().findViewById(R.id.listm)).getChildCount() == 1);
        click(delivery.getView().findViewById(R.id.txt_continue));
        BookSlotFragment slots2 = waitForScreen(host, BookSlotFragment.class);
        RecyclerView dates = slots2.getView().findViewById(R.id.dates);
        // The date strip shows five days; the third is compared with the server's third day.
        idleUntil(() -> dates.getChildCount() == 5);
        JSONObject third = new JSONArray(call("GET", "api/timeslots/", token, null)).getJSONObject(2);
        String day = third.getString("day_name"), date = third.getString("date");
        // The day name is shown with its first letter upper-cased, and the date shows only its day
        // part: for a date of the form YYYY-MM-DD, substring(8) is DD.
        assertEquals(day.substring(0, 1).toUpperCase() + day.substring(1), text(dates.getChildAt(2), R.id.tvName));
        assertEquals(date.substring(8), text(dates.getChildAt(2), R.id.tvdate));

        click(dates.getChildAt(2).findViewById(R.id.lllayout));
        ListView times = slots2.getView().findViewById(R.id.listViewBtmSheet);
        // Choosing the third date loads four times; index 1 is the 11:00 to 13:00 slot, as the
        // asserts below show.
        idleUntil(() -> times.getChildCount() == 4);
        click(times.getChildAt(1).findViewById(R.id.lllayout));
        click(slots2.getView().findViewById(R.id.txt_checkout));
        waitForScreen(host, PaybyCashorCard_Fragment.class);
        ThanksOrderActivity thanks = place(toReview());
        // The thank-you text reorders the date as DD-MM-YYYY, using substring(8), (5, 7) and (0,
        // 4) of the server's YYYY-MM-DD.
        assertEquals("Order for delivery on " + date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4) + " between 11:00 - 13:00",
                text(thanks.getWindow().getDecorView(), R.id.bookingtimedetails));
        JSONObject order = lastOrder();
        assertEquals(date, order.getString("shipping_date"));
        assertEquals("11:00:00", order.getString("shipping_from"));
    }

    /** A date that lacks the time chosen on the first date opens on its own first time, and the order is booked for it. */
    @Test
    public void dateWithoutTheChosenTimeTakesItsFirst() throws Exception {
        token = shopper();
        // A second customer fills one slot so that only this date's time list changes.
        String other = shopper();
        JSONObject third = new JSONArray(call("GET", "api/timeslots/", token, null)).getJSONObject(2);
        // Slot 0 of the third day is the time picked by default on the first date, so filling it
        // removes that time from the third day only.
        JSONObject early = new JSONObject().put("timeslot", third.getJSONArray("slots").getJSONObject(0).getString("pk")).put("payment_method", "card");
        List<String> taken = new ArrayList<>();
        // fill orders the same slot until the server refuses, recording each order so the finally
        // block can cancel it.
        fill(other, early, taken);
        try {
            start();
            BookSlotFragment slots = toSlots(true);
            click(((RecyclerView) slots.getView().findViewById(R.id.dates)).getChildAt(2).findViewById(R.id.lllayout));
            // The third day now lists three times instead of the four seen in
            // deliverySlotIsChosenAndBooked.
            idleUntil(() -> ((ListView) slots.getView().findViewById(R.id.listViewBtmSheet)).getChildCount() == 3);
            click(slots.getView().findViewById(R.id.txt_checkout));
            waitForScreen(host, PaybyCashorCard_Fragment.class);
            place(toReview());
            assertEquals(third.getString("date"), lastOrder().getString("shipping_date"));
            // With its first slot full, the third day's first offered time is the 11:00 one, and
            // the order is booked for it.
            assertEquals("11:00:00", lastOrder().getString("shipping_from"));
        } finally {
            // Cancelling the other customer's orders frees the filled slot for later tests, even
            // if an assertion failed.
            for (String order : taken) {
                call("GET", "api/orders/" + order + "/cancel", other, null);
            }
        }
    }

    /** A saved card is chosen (an empty new-card form is refused first); it becomes the default and pays. */
    @Test
    public void savedCardIsChosenAndPays() throws Exception {
        token = shopper();
        // Two cards are saved up front, so the list shows visa, then mastercard, then the add-new
        // row at index 2.
        String visa = addCard("4242424242424242"), mastercard = addCard("5454545454545454");
        start();
        PaybyCashorCard_Fragment payment = toPayment();
        RecyclerView cards = payment.getView().findViewById(R.id.savedcards);
        assertEquals("ending with 4242", text(cards.getChildAt(0), R.id.lastdigits));
        assertEquals("Add new Debit/Credit Card", text(cards.getChildAt(2), R.id.lastdigits));

        // Choosing the add-new row and continuing opens the card form in a dialog.
        click(cards.getChildAt(2).findViewById(R.id.cards));
        click(payment.getView().findViewById(R.id.checkout));
        Dialog form = ShadowDialog.getLatestDialog();
        click(form.findViewById(R.id.proceed));
        // Proceeding with an empty form must put this error on the card number field.
        assertEquals("Enter Card Number", ((EditText) form.findViewById(R.id.card_number)).getError().toString());
        click(form.findViewById(R.id.cancel));
        click(cards.getChildAt(1).findViewById(R.id.cards));
        // Tapping a saved card makes the server switch the default to it, so this waits until the
        // server reports the change.
        idleUntil(() -> card(mastercard).optBoolean("is_default"));
        // Only one card is the default, so the earlier card must have lost the flag.
        assertFalse(card(visa).optBoolean("is_default"));

        ReviewOrder_Fragment review = toReview();
        assertEquals("Online", text(review.getView(), R.id.cardinfo));
        ThanksOrderActivity thanks = place(review);
        assertEquals("Online", text(thanks.getWindow().getDecorView(), R.id.cardinfo));
        // The server's payment text names the brand and last four digits of the default card used.
        assertEquals("Paid online with mastercard ending 5454", lastOrder().getString("payment"));
    }

    /** The substitution choice and a note go with the order; going back from packaging keeps the saved choice. */
    @Test
    public void substitutionChoiceAndNoteGoWithTheOrder() throws Exception {
        token = shopper();
        start();
        click(toPayment().getView().findViewById(R.id.checkout));
        SubstitutionsFragment substitutions = waitForScreen(host, SubstitutionsFragment.class);
        // Picks the r3 choice; after placing, the server stores it as "no_call_no_substitute".
        click(substitutions.getView().findViewById(R.id.r3));
        ((EditText) substitutions.getView().findViewById(R.id.usernote)).setText("Leave it at the door");
        click(substitutions.getView().findViewById(R.id.checkout));
        // The menu button on packaging leads back to substitutions, which must show the saved
        // choice again.
        click(waitForScreen(host, PackagingFragment.class).getView().findViewById(R.id.img_menu));
        substitutions = waitForScreen(host, SubstitutionsFragment.class);
        // Reads, through the shadow, the resource the background drawable was created from; the
        // assert expects it to be R.drawable.notoks.
        assertEquals(R.drawable.notoks, shadowOf(substitutions.getView().findViewById(R.id.callandsub).getBackground()).getCreatedFromResId());

        ReviewOrder_Fragment review = toReview();
        // The review reflects the same choice on its own radio button.
        assertTrue(((RadioButton) review.getView().findViewById(R.id.dntcalldontsub)).isChecked());
        place(review);
        JSONObject order = lastOrder();
        assertEquals("no_call_no_substitute", order.getString("substitutions"));
        assertEquals("Leave it at the door", order.getString("user_notes"));

        // the next order: a choice changed on the review goes with it, and no note is carried over
        call("POST", "api/basket/add/10/", token, null);
        // Placing the first order emptied the basket, so the same two products are added again
        // before the second run.
        call("POST", "api/basket/add/9/", token, null);
        start();
        toPayment();
        review = toReview();
        // Changing the choice on the review itself must override the saved one for this order.
        click(review.getView().findViewById(R.id.callmetosub));
        place(review);
        assertEquals("yes_call_yes_substitute", lastOrder().getString("substitutions"));
        // The note is not carried over, so the new order's user_notes is empty.
        assertEquals("", lastOrder().getString("user_notes"));
    }

    /** Bags, shown chosen at first use, put the server's bag product into the basket at its price; a crate, chosen on second thoughts, takes it out. */
    @Test
    public void bagsAddTheBagProductAndACrateTakesItOut() throws Exception {
        token = shopper();
        start();
        // start() saved a crate choice; removing it makes packaging behave as on first use, with
        // the bag choice preselected.
        prefs().edit().remove("PACKING_DEFAULT").commit();
        click(toPayment().getView().findViewById(R.id.checkout));
        click(waitForScreen(host, SubstitutionsFragment.class).getView().findViewById(R.id.checkout));
        PackagingFragment packaging = waitForScreen(host, PackagingFragment.class);
        // Waits for the server's bag price to load before checking the screen.
        idleUntil(() -> text(packaging.getView(), R.id.abudhabi_layout_paperbagcharge).equals("0.75"));
        assertEquals(R.drawable.notoks, shadowOf(packaging.getView().findViewById(R.id.abudhabi_layout_plasticbag).getBackground()).getCreatedFromResId());
        // Choosing bags adds the bag product to the basket through the server; bags() counts it.
        idleUntil(() -> bags() == 1);
        click(packaging.getView().findViewById(R.id.abudhabi_layout_r3));
        // r3 is the crate choice; it takes the bag product out of the basket.
        idleUntil(() -> bags() == 0);
        click(packaging.getView().findViewById(R.id.abudhabi_layout_r1));
        idleUntil(() -> bags() == 1);

        click(packaging.getView().findViewById(R.id.checkout));
        ReviewOrder_Fragment review = waitForScreen(host, ReviewOrder_Fragment.class);
        idleUntil(() -> text(review.getView(), R.id.vat).startsWith("AED"));
        // Subtotal 73.25 is the basket's 72.50 plus the 0.75 bag.
        assertEquals("AED 0.75", text(review.getView(), R.id.paperbagcharge));
        assertEquals("AED 73.25", text(review.getView(), R.id.subtotal));
        // The review's line list still holds only the two products; the bag appears in the paper
        // bag charge instead.
        assertEquals(2, ((RecyclerView) review.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** The review shows the lines and the server's charges; a line is removed and the totals follow; placing the order empties the basket. */
    @Test
    public void orderIsReviewedAndPlaced() throws Exception {
        token = shopper();
        // Product 1 adds a third line, Mature Cheddar at 18.50, taking the subtotal from 72.50 to
        // 91.00.
        call("POST", "api/basket/add/1/", token, null);
        start();
        toPayment();
        ReviewOrder_Fragment review = toReview();
        RecyclerView lines = review.getView().findViewById(R.id.recycler);
        idleUntil(() -> lines.getChildCount() == 3);
        assertEquals("Mature Cheddar", text(lines.getChildAt(2), R.id.tv));
        assertEquals("AED 91.00", text(review.getView(), R.id.subtotal));
        assertEquals("AED 15.00", text(review.getView(), R.id.delcharge));
        // The shown VAT fits 5% of subtotal plus delivery: 0.05 × (91.00 + 15.00) = 5.30, so the
        // grand total is 91.00 + 15.00 + 5.30 = 111.30.
        assertEquals("AED 5.30", text(review.getView(), R.id.vat));
        assertEquals("AED 111.30", text(review.getView(), R.id.grandtotal));

        click(lines.getChildAt(2).findViewById(R.id.remove));
        // After the cheddar is removed: 72.50 + 15.00 + 4.38 (5% of 87.50, rounded) = 91.88.
        idleUntil(() -> text(review.getView(), R.id.grandtotal).equals("AED 91.88"));
        assertEquals("AED 72.50", text(review.getView(), R.id.subtotal));
        // Removing a line on the review also removes it from the server's basket.
        assertEquals(2, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());

        ThanksOrderActivity thanks = place(review);
        assertEquals("AED 91.88", text(thanks.getWindow().getDecorView(), R.id.grandtotal));
        assertEquals("91.88", lastOrder().getString("total_incl_tax"));
        assertEquals(2, lastOrder().getJSONArray("lines").length());
        // Placing the order leaves the basket empty.
        assertEquals(0, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());
    }

    /** Account > Promo code: an empty field sends nothing, an unknown code shows the server's message, a known one lowers the basket's total. */
    @Test
    public void promoCodeIsApplied() throws Exception {
        token = shopper();
        start();
        waitForScreen(host, Home_Fragment.class);
        // navView is static on ViewPager_Activity; selecting the account item opens a popup menu
        // instead of switching screens.
        ViewPager_Activity.navView.setSelectedItemId(R.id.navigation_account);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked on screen; its listener is called directly with the promo menu
        // item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.account_promo));
        PromoCode_Fragment promo = waitForScreen(host, PromoCode_Fragment.class);
        EditText code = promo.getView().findViewById(R.id.texts);

        click(promo.getView().findViewById(R.id.apply));
        // An empty code sends nothing, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        code.setText("NOPE1");
        click(promo.getView().findViewById(R.id.apply));
        // The server's error reaches the snackbar as a raw JSON string, quotes included.
        waitForSnackbar("\"The voucher code NOPE1 is not valid.\"");
        code.setText("welcome10");
        // Waits for the old snackbar to leave, so the next search of the decor view finds the new
        // bar and not the one still showing.
        snackbarGone(host);
        click(promo.getView().findViewById(R.id.apply));
        waitForSnackbar("Coupon Applied Successfully");
        JSONObject basket = new JSONObject(call("GET", "api/basket/", token, null));
        // The server stores the code upper-cased.
        assertEquals("WELCOME10", basket.getJSONArray("vouchers").getJSONObject(0).getString("code"));

        click(promo.getView().findViewById(R.id.img_back));
        click(waitForScreen(host, Home_Fragment.class).getView().findViewById(R.id.img_cart));
        ShoppingCart_fragment cart = waitForScreen(host, ShoppingCart_fragment.class);
        // 10% off the 72.50 basket: 72.50 - 7.25 = 65.25.
        idleUntil(() -> text(cart.getView(), R.id.totalcart).equals("AED 65.25"));
    }

    /** A new card is entered (an empty security code is refused); after the order its 3-D Secure page is approved and the order completes. */
    @Test
    public void newCardIsApprovedByThreeDSecure() throws Exception {
        token = shopper();
        start();
        ACSActivity acs = payWithNewCard();
        // Approving on the card issuer's page sends the app on to the thank-you screen.
        tap(acs, "approve");
        ThanksOrderActivity thanks = follow(acs, ThanksOrderActivity.class);
        idleUntil(() -> ((RecyclerView) thanks.findViewById(R.id.recycler)).getAdapter() != null);
        assertEquals("Online", text(thanks.getWindow().getDecorView(), R.id.cardinfo));
        assertEquals("AED 91.88", text(thanks.getWindow().getDecorView(), R.id.grandtotal));
        assertEquals("Paid online with visa ending 1111", lastOrder().getString("payment"));
        assertEquals(0, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());
    }

    /** The thank-you screen shows the order; "home" asks a user whose profile is incomplete to complete it, and opens the profile. */
    @Test
    public void thankYouScreenLeadsToTheProfile() throws Exception {
        // The nanoTime suffix gives each run an email the server has not seen.
        String email = "thanks." + System.nanoTime() + "@shop.test";
        // Registers directly so the test knows the password and can sign in through the login
        // screen.
        token = new JSONObject(call("POST", "api/register/", null, new JSONObject().put("email", email).put("password", "secret12")
                .put("title", "Ms").put("first_name", "Sam").put("last_name", "Tester").toString())).getString("token");
        stock(token);
        // start() is not used here, so the crate choice is saved by hand to keep the bag product
        // out of the order.
        prefs().edit().putString("PACKING_DEFAULT", "in_crate").commit();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        click(login.findViewById(R.id.signin));
        // Sign-in is checked with the server before the next activity starts; this waits for that
        // start.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        host = follow(login, ViewPager_Activity.class);

        toPayment();
        ThanksOrderActivity thanks = place(toReview());
        View screen = thanks.getWindow().getDecorView();
        assertEquals("Order # " + lastOrder().getString("number"), text(screen, R.id.orderid));
        assertEquals("Sam Tester, Marina Tower 2, Flat 804", text(screen, R.id.addressdetails));
        assertEquals("+971501234567", text(screen, R.id.phonedetails));
        assertEquals("AED 72.50", text(screen, R.id.subtotal));
        assertEquals("AED 91.88", text(screen, R.id.grandtotal));
        RecyclerView lines = thanks.findViewById(R.id.recycler);
        idleUntil(() -> lines.getChildCount() == 2);
        assertEquals("Lamb Leg Steaks", text(lines.getChildAt(0), R.id.tv));
        // Lines on the thank-you screen cannot be removed, so their remove button is hidden.
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.remove).getVisibility());

        // Home on the thank-you screen opens a dialog asking to complete the profile; proceeding
        // starts the main activity on the profile screen.
        click(thanks.findViewById(R.id.home));
        Dialog complete = ShadowDialog.getLatestDialog();
        click(complete.findViewById(R.id.proceed));
        ViewPager_Activity again = follow(thanks, ViewPager_Activity.class);
        waitForScreen(again, ProfileDetailFragment.class);
    }

    // ---- rules the jobs rest on ----

    /** On the address in use, each change of area is confirmed; cancelling a change of city brings back the city and the area, which are saved. */
    @Test
    public void currentAddressChangesAreConfirmed() throws Exception {
        token = shopper();
        start();
        // Edits row 0, the shopper's own address, which is the one in use.
        click(((ListView) toDelivery().getView().findViewById(R.id.listm)).getChildAt(0).findViewById(R.id.edit));
        EditAddressFragmentFromDelivery edit = waitForScreen(host, EditAddressFragmentFromDelivery.class);
        Spinner area = edit.getView().findViewById(R.id.area), city = edit.getView().findViewById(R.id.city);
        // Each wait includes laidOut(), after which the spinner's new selection has been handled;
        // the address opens on area 11, "Dubai Marina".
        idleUntil(() -> laidOut() && "Dubai Marina".equals(area.getSelectedItem()));
        area.setSelection(1);
        // Any change of area opens a confirmation; proceeding keeps index 1, "Downtown Dubai".
        click(prompt().findViewById(R.id.proceed));
        area.setSelection(2);
        // Cancelling the change to index 2 must bring back "Downtown Dubai".
        click(prompt().findViewById(R.id.cancel));
        idleUntil(() -> laidOut() && "Downtown Dubai".equals(area.getSelectedItem()));
        city.setSelection(1);
        // Picking the second city reloads the areas; that city has two.
        idleUntil(() -> laidOut() && area.getCount() == 2);
        area.setSelection(1);
        click(prompt().findViewById(R.id.cancel));
        // Cancelling the area change there restores both the first city and the area chosen
        // before.
        idleUntil(() -> laidOut() && "Dubai".equals(city.getSelectedItem()) && "Downtown Dubai".equals(area.getSelectedItem()));
        click(edit.getView().findViewById(R.id.txt_checkout));
        waitForScreen(host, Delivery_Fragment.class);
        // CurrentPk is static on Delivery_Fragment and holds the pk of the address edited; the
        // server must have saved the restored area.
        assertEquals("Downtown Dubai", address(Delivery_Fragment.CurrentPk).getJSONObject("area").getString("name"));
    }

    /** An address removed elsewhere opens with the server's message, and its form, with no area, is not sent. */
    @Test
    public void removedAddressIsNotSent() throws Exception {
        token = shopper();
        String office = addAddress("Office", "Business Bay 5", 12, "work");
        start();
        ListView rows = toDelivery().getView().findViewById(R.id.listm);
        // The address is deleted on the server after the list was loaded, so the row still offers
        // it for editing.
        call("DELETE", "api/addresses/" + office + "/", token, null);
        click(rows.getChildAt(1).findViewById(R.id.edit));
        EditAddressFragmentFromDelivery edit = waitForScreen(host, EditAddressFragmentFromDelivery.class);
        View loading = edit.getView().findViewById(R.id.constraintlayout);
        // The form first fetches the address; this waits for the fetch to finish, and the server's
        // not-found message follows.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        waitForSnackbar("\"Address not found.\"");
        // Fills every required text field, so only the missing area can stop the save.
        for (int id : new int[]{R.id.firstname, R.id.lastname, R.id.phone, R.id.line1}) {
            ((EditText) edit.getView().findViewById(id)).setText("Office 5");
        }
        snackbarGone(host);
        click(edit.getView().findViewById(R.id.txt_checkout));
        waitForSnackbar("Please select your area from the list ");
        // The save is refused with the area message and the app stays on the edit screen.
        assertTrue(screen(host) instanceof EditAddressFragmentFromDelivery);
    }

    /** Cash on delivery carries the change wanted to the order; the review and thank-you screens name it. */
    @Test
    public void cashOnDeliveryCarriesTheChangeWanted() throws Exception {
        token = shopper();
        start();
        PaybyCashorCard_Fragment payment = toPayment();
        // Choosing cash shows the change field that is filled in next.
        click(payment.getView().findViewById(R.id.cash_layout));
        ((EditText) payment.getView().findViewById(R.id.cashchange)).setText("200");
        ReviewOrder_Fragment review = toReview();
        assertEquals("Cash on delivery", text(review.getView(), R.id.cardinfo));
        ThanksOrderActivity thanks = place(review);
        assertEquals("Cash on delivery", text(thanks.getWindow().getDecorView(), R.id.cardinfo));
        // The server's payment text records the change wanted in AED.
        assertEquals("Cash on delivery (change for 200 AED)", lastOrder().getString("payment"));
        // The cash choice is also saved as the default payment for later orders.
        assertEquals("Cash_on_delivery", prefs().getString("PAYMENT_DEFAULT", ""));
    }

    /** A declined 3-D Secure check leaves the order unpaid and not live, puts its lines back into the basket and shows the cart; they can be ordered again. */
    @Test
    public void declinedCardPutsTheLinesBackAndShowsTheCart() throws Exception {
        token = shopper();
        start();
        ACSActivity acs = payWithNewCard();
        // Before the check, the placed order is on the server as pending.
        assertEquals("Order pending", lastOrder().getString("status"));
        tap(acs, "decline");
        // A decline shows an alert; its positive button takes the shopper back to the main
        // activity.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ViewPager_Activity again = follow(acs, ViewPager_Activity.class);
        ShoppingCart_fragment cart = waitForScreen(again, ShoppingCart_fragment.class);
        // The cart shows the two products again, at the full 72.50.
        idleUntil(() -> text(cart.getView(), R.id.totalcart).equals("AED 72.50"));
        assertEquals(2, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());
        JSONObject declined = lastOrder();
        assertEquals("Cancelled", declined.getString("status"));
        assertEquals("Declined by 3-D Secure: online with visa ending 1111", declined.getString("payment"));
        // The same lines can be ordered again straight through the API, using the cancelled
        // order's slot and cash.
        call("POST", "api/checkout/", token, new JSONObject().put("timeslot", declined.getInt("timeslot")).put("payment_method", "cash").toString());
        assertEquals("Order placed", lastOrder().getString("status"));
        // The cancelled order remains, so the shopper now has two orders.
        assertEquals(2, new JSONObject(call("GET", "api/orders/", token, null)).getInt("count"));
    }

    /** An order that a removed line takes under the minimum is refused at the review, and the basket is kept. */
    @Test
    public void orderUnderTheMinimumIsRefused() throws Exception {
        token = shopper();
        start();
        toPayment();
        ReviewOrder_Fragment review = toReview();
        RecyclerView lines = review.getView().findViewById(R.id.recycler);
        idleUntil(() -> lines.getChildCount() == 2);
        // Row 0 is the 45.00 lamb; removing it leaves 27.50, under the 50.00 minimum.
        click(lines.getChildAt(0).findViewById(R.id.remove));
        idleUntil(() -> text(review.getView(), R.id.subtotal).equals("AED 27.50"));
        click(review.getView().findViewById(R.id.btn_placeorder));
        // The server's refusal reaches the snackbar as a raw JSON string.
        waitForSnackbar("\"Minimum order amount is 50.00 AED\"");
        assertTrue(screen(host) instanceof ReviewOrder_Fragment);
        assertEquals(0, new JSONObject(call("GET", "api/orders/", token, null)).getInt("count"));
        assertEquals(1, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());
        // The remaining product, id 9, is still in the app's local cart database.
        assertEquals("1", ViewPager_Activity.dbHelper.CheckCartItemExist("9"));
    }

    /** In a locale that writes decimal commas, a basket of 72,50 over the 50.00 minimum goes on to delivery. */
    @Test
    public void basketOverTheMinimumGoesOnInACommaLocale() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        // Locale.GERMANY writes decimals with commas; the test passes if checkout still reaches
        // the delivery screen.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            token = shopper();
            start();
            toDelivery();
        } finally {
            // The default locale is JVM-wide, so it is put back in finally to keep other tests
            // unaffected.
            java.util.Locale.setDefault(before);
        }
    }

    // ---- helpers ----

    /** Starts the app for a customer whose saved packing choice is a crate, so that orders carry no bag product. */
    private void start() {
        // commit writes synchronously, so the choice is stored before the app starts and reads it.
        prefs().edit().putString("PACKING_DEFAULT", "in_crate").commit();
        host = startApp(token);
    }

    private static SharedPreferences prefs() {
        // Every test reads and writes the preferences file with this name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        // Casts to TextView, so it also reads EditText fields, which are TextViews.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForSnackbar(String message) {
        idleUntil(() -> {
            // Looks up the Material snackbar's text view under the host window; the match must be
            // exact, so a bar with other text keeps the wait going.
            View bar = host.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return bar != null && message.equals(((TextView) bar).getText().toString());
        });
    }

    /** Home, the basket, its checkout: the delivery screen with the addresses listed. */
    private Delivery_Fragment toDelivery() {
        Home_Fragment home = waitForScreen(host, Home_Fragment.class);
        // Waits until the home screen has written a non-zero ONCE_A_DAY before leaving it.
        idleUntil(() -> prefs().getLong("ONCE_A_DAY", 0) != 0);
        click(home.getView().findViewById(R.id.img_cart));
        ShoppingCart_fragment cart = waitForScreen(host, ShoppingCart_fragment.class);
        // The cart list's adapter is set once the basket has loaded; checking out earlier could
        // act on an empty cart.
        idleUntil(() -> ((RecyclerView) cart.getView().findViewById(R.id.listm)).getAdapter() != null);
        click(cart.getView().findViewById(R.id.txt_checkout));
        Delivery_Fragment delivery = waitForScreen(host, Delivery_Fragment.class);
        // Waits until at least one address row exists, so callers can read rows straight away.
        idleUntil(() -> ((ListView) delivery.getView().findViewById(R.id.listm)).getChildCount() > 0);
        return delivery;
    }

    /** On to the slot screen with the default address; with open slots, the first is chosen. */
    private BookSlotFragment toSlots(boolean open) {
        click(toDelivery().getView().findViewById(R.id.txt_continue));
        BookSlotFragment slots = waitForScreen(host, BookSlotFragment.class);
        // Pass false when no slots can be free; waiting for times would then never end.
        if (open) {
            idleUntil(() -> ((ListView) slots.getView().findViewById(R.id.listViewBtmSheet)).getChildCount() > 0);
        }
        return slots;
    }

    /** On to the payment screen with the first slot, its saved cards listed. */
    private PaybyCashorCard_Fragment toPayment() {
        click(toSlots(true).getView().findViewById(R.id.txt_checkout));
        PaybyCashorCard_Fragment payment = waitForScreen(host, PaybyCashorCard_Fragment.class);
        // At least the add-new row is always listed, so the wait ends even for a shopper with no
        // saved cards.
        idleUntil(() -> ((RecyclerView) payment.getView().findViewById(R.id.savedcards)).getChildCount() > 0);
        return payment;
    }

    /** From the payment or substitutions screen, with the choices shown, on to the loaded review. */
    private ReviewOrder_Fragment toReview() {
        // Callers may already be on substitutions (after a new card), where this click is skipped.
        if (screen(host) instanceof PaybyCashorCard_Fragment) {
            click(screen(host).getView().findViewById(R.id.checkout));
        }
        click(waitForScreen(host, SubstitutionsFragment.class).getView().findViewById(R.id.checkout));
        PackagingFragment packaging = waitForScreen(host, PackagingFragment.class);
        // The bag price text fills in once packaging has loaded; continuing earlier would skip
        // that load.
        idleUntil(() -> !text(packaging.getView(), R.id.abudhabi_layout_paperbagcharge).isEmpty());
        click(packaging.getView().findViewById(R.id.checkout));
        ReviewOrder_Fragment review = waitForScreen(host, ReviewOrder_Fragment.class);
        // The VAT text starts with "AED" once the server's charges have been shown.
        idleUntil(() -> text(review.getView(), R.id.vat).startsWith("AED"));
        return review;
    }

    /** Places the order and follows to the thank-you screen with the order's lines. */
    private ThanksOrderActivity place(ReviewOrder_Fragment review) {
        click(review.getView().findViewById(R.id.btn_placeorder));
        // Placing starts the thank-you activity; this waits until the start has been recorded
        // before following it.
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ThanksOrderActivity thanks = follow(host, ThanksOrderActivity.class);
        idleUntil(() -> ((RecyclerView) thanks.findViewById(R.id.recycler)).getAdapter() != null);
        return thanks;
    }

    /** The change-of-area dialog that the last selection opened, once the selection has been handled. */
    private static Dialog prompt() {
        // laidOut() runs first so the spinner's selection has been handled and the dialog it opens
        // exists before it is read.
        laidOut();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Enters a new visa card at payment (an empty security code first), places the order and follows to its 3-D Secure page. */
    private ACSActivity payWithNewCard() {
        PaybyCashorCard_Fragment payment = toPayment();
        // With no saved cards, row 0 is the add-new row.
        click(((RecyclerView) payment.getView().findViewById(R.id.savedcards)).getChildAt(0).findViewById(R.id.cards));
        click(payment.getView().findViewById(R.id.checkout));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.card_number)).setText("4111111111111111");
        ((EditText) form.findViewById(R.id.expiry_month)).setText("12");
        ((EditText) form.findViewById(R.id.expiry_year)).setText("40");
        click(form.findViewById(R.id.proceed));
        EditText cvv = form.findViewById(R.id.cvv);
        // Proceeding without a CVV must be refused on that field before the valid code is entered.
        assertEquals("Enter CVV", cvv.getError().toString());
        cvv.setText("123");
        click(form.findViewById(R.id.proceed));
        // A valid card form leads straight to substitutions, so toReview skips the payment click.
        waitForScreen(host, SubstitutionsFragment.class);
        ReviewOrder_Fragment review = toReview();
        assertEquals("Online", text(review.getView(), R.id.cardinfo));
        click(review.getView().findViewById(R.id.btn_placeorder));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Instead of the thank-you screen, placing with a new card starts the 3-D Secure page.
        return follow(host, ACSActivity.class);
    }

    /** Taps a link of the 3-D Secure page: its URL goes to the page's WebViewClient, as the WebView hands it over, and so does the server's redirect that the page loads. */
    private static void tap(ACSActivity acs, String id) throws Exception {
        // The page's HTML comes in the intent's "html" extra; the link is found by its id, and
        // group 1 is its single-quoted href.
        Matcher m = Pattern.compile("id=\"" + id + "\" href='([^']*)'").matcher(acs.getIntent().getStringExtra("html"));
        assertTrue(m.find());
        WebView page = acs.findViewById(R.id.webView);
        // Hands the link URL to the page's WebViewClient, as the WebView would on a tap.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, m.group(1));
        HttpURLConnection load = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the server's Location header can be read and handed to
        // the client as the second URL.
        load.setInstanceFollowRedirects(false);
        // getHeaderField sends the request, so this line also loads the URL the first step left in
        // the WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, load.getHeaderField("Location"));
    }

    /**
     * Quantity of product pk 99 (the bag product) in the server's basket, or 0 when it is absent;
     * failures are rethrown unchecked so callers, the idleUntil conditions included, need no
     * throws clause.
     */
    private int bags() {
        try {
            JSONArray lines = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).getJSONObject("product").getInt("pk") == 99) {
                    return lines.getJSONObject(i).getInt("quantity");
                }
            }
            return 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user with one delivery address and a basket over the minimum order: lamb 45.00 and beef 27.50. */
    private static String shopper() throws Exception {
        // Registers a new user and stocks that user's address and basket.
        return stock(registerUser());
    }

    private static String stock(String user) throws Exception {
        // Area 11 shows as "Dubai Marina"; this address is the one toSlots and toPayment use by
        // default.
        call("POST", "api/addresses/", user, new JSONObject().put("title", "Mr").put("first_name", "Sam").put("last_name", "Tester")
                .put("line1", "Marina Tower 2").put("line2", "Flat 804").put("line3", "Marina Walk").put("line4", "Dubai Marina")
                .put("area", 11).put("phone_number", "+971501234567").put("tag", "home").toString());
        // Adds products 10 and 9, the lamb at 45.00 and the beef at 27.50: 72.50 in all.
        call("POST", "api/basket/add/10/", user, null);
        call("POST", "api/basket/add/9/", user, null);
        return user;
    }

    private String addAddress(String lastName, String line1, int area, String tag) throws Exception {
        // Each added address has line2 "Floor 3", empty line3 and line4, and returns the server's
        // pk.
        return new JSONObject(call("POST", "api/addresses/", token, new JSONObject().put("title", "Mr").put("first_name", "Sam")
                .put("last_name", lastName).put("line1", line1).put("line2", "Floor 3").put("line3", "").put("line4", "")
                .put("area", area).put("phone_number", "+971501111111").put("tag", tag).toString())).getString("pk");
    }

    /**
     * Fetches one address as the current shopper; wrapped unchecked so it can be used inside wait
     * conditions.
     */
    private JSONObject address(String pk) {
        try {
            return new JSONObject(call("GET", "api/addresses/" + pk + "/", token, null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves a card through the 3-D Secure card endpoint and returns the id the server gives it.
     */
    private String addCard(String number) throws Exception {
        return new JSONObject(call("POST", "api/cards/3dsecure/", token, new JSONObject().put("card_number", number)
                .put("expiry_month", "12").put("expiry_year", "40").put("cvv", "123").toString())).getString("id");
    }

    /**
     * Finds a saved card by id in the server's list; returns null if no card has that id.
     */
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
        // Takes the first entry of the orders list, which the tests treat as the most recent
        // order.
        return new JSONObject(call("GET", "api/orders/", token, null)).getJSONArray("results").getJSONObject(0);
    }

    /** Another customer books every free delivery slot; returns the order numbers, the last being that customer's token. */
    private static List<String> bookEverySlot() throws Exception {
        // A separate customer so the slots are taken without touching the test's own shopper.
        String other = shopper();
        List<String> taken = new ArrayList<>();
        JSONArray days = new JSONArray(call("GET", "api/timeslots/", other, null));
        for (int d = 0; d < days.length(); d++) {
            JSONArray slots = days.getJSONObject(d).getJSONArray("slots");
            for (int s = 0; s < slots.length(); s++) {
                // Every slot of every day is filled to capacity by the same customer.
                fill(other, new JSONObject().put("timeslot", slots.getJSONObject(s).getString("pk")).put("payment_method", "card"), taken);
            }
        }
        // The token goes last so callers can cancel the orders with it, as the finally block in
        // deliverySlotIsChosenAndBooked does.
        taken.add(other);
        return taken;
    }

    /** The customer places this order, restocking the basket each time, until its slot is full; the order numbers go into taken. */
    private static void fill(String customer, JSONObject order, List<String> taken) throws Exception {
        // A reply starting with "{" is taken as a placed order; any other reply ends the loop,
        // which the slot being full produces.
        for (String reply; (reply = call("POST", "api/checkout/", customer, order.toString())).startsWith("{"); ) {
            taken.add(new JSONObject(reply).getString("order"));
            // Checkout empties the basket, so both products are added again before the next order.
            call("POST", "api/basket/add/10/", customer, null);
            call("POST", "api/basket/add/9/", customer, null);
        }
    }
}
