/*
 * Robolectric tests that walk a signed-in user through the account screens of ViewPager_Activity.
 * Each test first prepares data directly through the API with call() and a fresh user's token. It
 * then opens one account menu entry with openAccount, clicks through the screens and checks both
 * the views and the server's stored state. Waits are condition polls through idleUntil, not fixed
 * sleeps, and list rows are always fetched through row(), which scrolls them into view first. The
 * spinner property set before each test and cleared after it changes when spinner selections reach
 * their listeners.
 */
package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.CurrentOrdersFragment;
import com.soltelio.waitrose.fragments.EditAddressFragment;
import com.soltelio.waitrose.fragments.MyAddress_Fragment;
import com.soltelio.waitrose.fragments.MyOrders_Fragment;
import com.soltelio.waitrose.fragments.NewAddressAdd_Fragment;
import com.soltelio.waitrose.fragments.PackagingFragment;
import com.soltelio.waitrose.fragments.PaybyCashorCard_Fragment;
import com.soltelio.waitrose.fragments.PreferenceFragment;
import com.soltelio.waitrose.fragments.PreviousOrderSingleFragment;
import com.soltelio.waitrose.fragments.ProfileDetailFragment;
import com.soltelio.waitrose.fragments.SavedCardsFragment;
import com.soltelio.waitrose.fragments.ShoppingCart_fragment;
import com.soltelio.waitrose.fragments.SubstitutionsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Method;

/** The account jobs, each reached from the host's account menu by a signed-in user. */
public class AccountJobsTest extends AppTestCase {

    /** Spinners tell their listener of a new selection on their next layout, as on a device (not at once). */
    @Before
    public void realSpinners() {
        // This is a system-wide property, so each spinner built during the test takes the real
        // selection path; the address form relies on this at 872.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        // Cleared so tests in other classes running in the same JVM keep Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void myOrders() throws Exception {
        String token = registerUser();
        addAddress(token, "Home Street", "home");
        // Six orders, oldest first, each of two units of product 3; number[5] is the newest.
        String[] number = new String[6];
        for (int i = 0; i < 6; i++) {
            number[i] = placeOrder(token);
        }
        // The oldest order is cancelled on the server before the screen opens, so it must later
        // show as "Cancelled".
        call("GET", "api/orders/" + number[0] + "/cancel", token, null);
        ViewPager_Activity host = openAccount(token, R.id.account_orders);
        MyOrders_Fragment orders = waitForScreen(host, MyOrders_Fragment.class);
        TextView current = orders.getView().findViewById(R.id.orderid);
        RecyclerView list = orders.getView().findViewById(R.id.listorders);
        // The newest order fills the header, and the first page lists four of the other five; the
        // fifth arrives only with the next page.
        idleUntil(() -> current.getText().toString().equals("Order #: " + number[5]) && rows(list) == 4);

        // the oldest order comes with the second page, once the list is scrolled to its end
        ScrollView scroll = orders.getView().findViewById(R.id.scroll);
        // Layout comes first so the scroll view's child has its real height; otherwise scrollTo
        // would target 0 and load nothing.
        laidOut();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // No frames are drawn under Robolectric, so the scroll-changed callback that asks for the
        // next page is dispatched by hand.
        frameAfterScroll(scroll);
        idleUntil(() -> laidOut() && rows(list) == 5);
        // Row 4 is the oldest order, the one cancelled through the API at 753.
        assertEquals("Status: Cancelled", ((TextView) row(list, 4).findViewById(R.id.status)).getText().toString());

        // the current order can be cancelled; its lines open the product
        click(orders.getView().findViewById(R.id.first));
        CurrentOrdersFragment order = waitForScreen(host, CurrentOrdersFragment.class);
        RecyclerView lines = order.getView().findViewById(R.id.recycler);
        // Each order has one line, because its two units of product 3 share a line.
        idleUntil(() -> rows(lines) == 1);
        click(row(lines, 0).findViewById(R.id.parent));
        // Tapping an order line opens the product screen under the tag
        // "DepartmentProductDetailed_Fragment", with the product's pk as an argument.
        assertEquals("3", host.getSupportFragmentManager().findFragmentByTag("DepartmentProductDetailed_Fragment").getArguments().getString("pk"));
        host.onBackPressed();
        // Idles so the pop finishes and the order screen is on top again before its cancel button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(order.getView().findViewById(R.id.cancelorder));
        idleUntil(() -> snackbar(host, "Your order #" + number[5] + " has been cancelled"));
        assertEquals("Cancelled", order(token, number[5]).getString("status"));

        // an earlier order cancelled meanwhile elsewhere: the server refuses, and says why
        click(row(ordersList(host), 1).findViewById(R.id.reciept));
        PreviousOrderSingleFragment earlier = waitForScreen(host, PreviousOrderSingleFragment.class);
        View cancel = earlier.getView().findViewById(R.id.cancelorder);
        idleUntil(() -> cancel.getVisibility() == View.VISIBLE);
        // The cancel happens on the server after the button has appeared, so the app still offers
        // it and must pass on the server's refusal.
        call("GET", "api/orders/" + number[4] + "/cancel", token, null);
        // Waits for the earlier snackbar to go, so the one matched next is the answer to this
        // click.
        snackbarGone(host);
        click(cancel);
        idleUntil(() -> snackbar(host, "Order #" + number[4] + " can no longer be cancelled."));

        // a cancelled order goes back into the basket, and the cart shows
        host.onBackPressed();
        click(row(ordersList(host), 0).findViewById(R.id.reciept));
        PreviousOrderSingleFragment cancelled = waitForScreen(host, PreviousOrderSingleFragment.class);
        View reorder = cancelled.getView().findViewById(R.id.reorder);
        idleUntil(() -> reorder.getVisibility() == View.VISIBLE);
        // Reorder should put the cancelled order's line back in the basket and move to the cart
        // screen.
        click(reorder);
        waitForScreen(host, ShoppingCart_fragment.class);
        JSONObject line = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").getJSONObject(0);
        assertEquals(3, line.getJSONObject("product").getInt("pk"));
        // The quantity comes back as the string "2", the two units placed by placeOrder.
        assertEquals("2", line.getString("quantity"));
    }

    /** An order whose first line is the paper bag opens as the current order and as an earlier one. */
    @Test
    public void ordersWithThePaperBagFirstOpen() throws Exception {
        String token = registerUser();
        addAddress(token, "Home Street", "home");
        // Product 99 goes into the basket before placeOrder adds product 3, so it becomes the
        // order's first line.
        call("POST", "api/basket/add/99/", token, null);
        String older = placeOrder(token);
        call("POST", "api/basket/add/99/", token, null);
        String latest = placeOrder(token);
        ViewPager_Activity host = openAccount(token, R.id.account_orders);
        MyOrders_Fragment orders = waitForScreen(host, MyOrders_Fragment.class);
        TextView current = orders.getView().findViewById(R.id.orderid);
        // The newest order sits in the header, so row 0 of the list below (used at 825) is the
        // older one.
        idleUntil(() -> current.getText().toString().equals("Order #: " + latest));
        click(orders.getView().findViewById(R.id.first));
        CurrentOrdersFragment order = waitForScreen(host, CurrentOrdersFragment.class);
        TextView address = order.getView().findViewById(R.id.addressdetails);
        idleUntil(() -> address.getText().length() > 0);
        // The address is first and last name, then line1, then the parts addAddress leaves unset,
        // all joined by commas.
        assertEquals("Sam Tester,Home Street,,,", address.getText().toString());
        // A fresh order can still be cancelled, so the button shows.
        assertEquals(View.VISIBLE, order.getView().findViewById(R.id.cancelorder).getVisibility());

        host.onBackPressed();
        click(row(ordersList(host), 0).findViewById(R.id.reciept));
        PreviousOrderSingleFragment earlier = waitForScreen(host, PreviousOrderSingleFragment.class);
        TextView earlierAddress = earlier.getView().findViewById(R.id.addressdetails);
        idleUntil(() -> earlierAddress.getText().length() > 0);
        assertEquals("Order # " + older, ((TextView) earlier.getView().findViewById(R.id.orderid)).getText().toString());
        assertEquals("Sam Tester,Home Street,,,", earlierAddress.getText().toString());
        assertEquals(View.VISIBLE, earlier.getView().findViewById(R.id.cancelorder).getVisibility());
    }

    @Test
    public void addressBook() throws Exception {
        // Home Street is row 0 and Office Tower is row 1 of the address book.
        String token = userWithTwoAddresses();
        ViewPager_Activity host = openAccount(token, R.id.account_addresses);
        RecyclerView list = addressRows(host, 2);
        MyAddress_Fragment book = (MyAddress_Fragment) screen(host);

        // make the office the default
        click(row(list, 1));
        saveDefault(book);
        idleUntil(() -> snackbar(host, "Your default address has been changed"));
        assertEquals("Office Tower", defaultAddress(token).getString("line1"));

        // edit the home address, placing its pin on the map
        click(row(list, 0).findViewById(R.id.edit));
        EditAddressFragment edit = waitForScreen(host, EditAddressFragment.class);
        EditText line1 = edit.getView().findViewById(R.id.line1);
        idleUntil(() -> line1.getText().toString().equals("Home Street"));
        line1.setText("Home Street 5");
        click(edit.getView().findViewById(R.id.pinloc));
        // Taps left of and below the middle of the map; the check at 859 only bounds the saved
        // point from above.
        tapMap(edit, 0.25f, 0.75f);
        click(edit.getView().findViewById(R.id.txt_checkout));
        waitForScreen(host, MyAddress_Fragment.class);
        JSONObject home = addresses(token).getJSONObject(0);
        assertEquals("Home Street 5", home.getString("line1"));
        assertTrue(home.getDouble("latitude") < 25.2 && home.getDouble("longitude") < 55.2);

        // add one from a pin; sending it before choosing the area is refused
        click(book.getView().findViewById(R.id.img_add));
        // The add button opens the pin dialog first; the form appears only after a point is
        // confirmed.
        tapMap(book, 0.5f, 0.5f);
        NewAddressAdd_Fragment form = waitForScreen(host, NewAddressAdd_Fragment.class);
        EditText firstname = form.getView().findViewById(R.id.firstname);
        // Waits for the form to prefill the user's first name and to load the four area entries.
        idleUntil(() -> firstname.getText().toString().equals("Sam") && ((Spinner) form.getView().findViewById(R.id.area)).getCount() == 4);
        ((EditText) form.getView().findViewById(R.id.line1)).setText("Marina Walk 3");
        ((EditText) form.getView().findViewById(R.id.phone)).setText("00971501112233");
        snackbarGone(host);
        click(form.getView().findViewById(R.id.send));
        // Sending with no area chosen is refused on the form.
        idleUntil(() -> snackbar(host, "Please select your area from the list"));
        ((Spinner) form.getView().findViewById(R.id.area)).setSelection(2);
        // With real spinner selection, the listener hears about the new area only at the next
        // layout, so layout is run before sending.
        laidOut();
        click(form.getView().findViewById(R.id.send));
        waitForScreen(host, MyAddress_Fragment.class);
        JSONObject added = addresses(token).getJSONObject(2);
        assertEquals("Marina Walk 3", added.getString("line1"));
        assertEquals("Downtown Dubai", added.getJSONObject("area").getString("name"));
        // A number typed with a leading 00 is stored with a leading + instead.
        assertEquals("+971501112233", added.getString("phone_number"));
        // The pin is saved in line4 as latitude, longitude with six decimals each; here it is the
        // centre tap at 863.
        assertEquals("25.150000, 55.250000", added.getString("line4"));

        // swipe it away
        RecyclerView three = addressRows(host, 3);
        // Swipes away row 2, the address just added.
        swipe(three, row(three, 2));
        // Waits for the rebuilt list to drop back to two rows before the server is checked.
        addressRows(host, 2);
        assertEquals(2, addresses(token).length());
    }

    @Test
    public void preferences() throws Exception {
        String token = userWithTwoAddresses();
        // A third address, so the book opens with three rows and one can be swiped away before
        // choosing.
        addAddress(token, "Beach House", "home");
        ViewPager_Activity host = openAccount(token, R.id.account_preferences);
        PreferenceFragment prefs = waitForScreen(host, PreferenceFragment.class);
        // The screen is ready only when the default address and the payment row are both shown.
        idleUntil(() -> text(prefs, R.id.address1).startsWith("Home Street") && prefs.getView().findViewById(R.id.payment_layout).isShown());

        // the default address, chosen in the address book (where one is swiped away first); the
        // first confirmation is turned down
        click(prefs.getView().findViewById(R.id.address_layout));
        RecyclerView three = addressRows(host, 3);
        swipe(three, row(three, 2));
        RecyclerView list = addressRows(host, 2);
        MyAddress_Fragment book = (MyAddress_Fragment) screen(host);
        click(row(list, 1));
        click(book.getView().findViewById(R.id.txt_continue));
        // Turning the confirmation down must leave the server's default untouched, as the next
        // line checks.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertEquals("Home Street", defaultAddress(token).getString("line1"));
        saveDefault(book);
        // Confirming the new default returns to the preferences screen, which reloads it.
        PreferenceFragment back = waitForScreen(host, PreferenceFragment.class);
        idleUntil(() -> text(back, R.id.address1).startsWith("Office Tower") && back.getView().findViewById(R.id.payment_layout).isShown());
        assertEquals("Office Tower", defaultAddress(token).getString("line1"));

        // payment, substitutions and packaging, each chosen on its own screen
        click(back.getView().findViewById(R.id.payment_layout));
        click(waitForScreen(host, PaybyCashorCard_Fragment.class).getView().findViewById(R.id.cash_layout));
        host.onBackPressed();
        PreferenceFragment afterPayment = waitForScreen(host, PreferenceFragment.class);
        // The payment row's text changes to the cash choice once the screen comes back.
        idleUntil(() -> text(afterPayment, R.id.card_ending).equals("Cash on delivery"));
        click(afterPayment.getView().findViewById(R.id.substitute_layout));
        click(waitForScreen(host, SubstitutionsFragment.class).getView().findViewById(R.id.r3));
        host.onBackPressed();
        click(waitForScreen(host, PreferenceFragment.class).getView().findViewById(R.id.package_layout));
        click(waitForScreen(host, PackagingFragment.class).getView().findViewById(R.id.dubai_layout_r3));
        host.onBackPressed();
        PreferenceFragment done = waitForScreen(host, PreferenceFragment.class);
        // The expected text uses a typographic apostrophe, which has to match the app's string
        // exactly.
        assertEquals("Don’t deliver unavailable items, don’t call", text(done, R.id.sub_title));
        assertEquals("Deliver in crate", text(done, R.id.packing_pref));
    }

    @Test
    public void savedCards() throws Exception {
        String token = registerUser();
        addCard(token, "4111111111111111");
        // Only the second card's id is kept, since it is the one the test makes default and
        // expects to survive.
        String master = addCard(token, "5555555555554444");
        ViewPager_Activity host = openAccount(token, R.id.account_cards);
        SavedCardsFragment cards = waitForScreen(host, SavedCardsFragment.class);
        RecyclerView list = cards.getView().findViewById(R.id.listm);
        idleUntil(() -> rows(list) == 2);
        // Row 1 shows the last four digits of the second card.
        assertEquals("ending with 4444", ((TextView) row(list, 1).findViewById(R.id.lastdigits)).getText().toString());

        // make the mastercard the default
        click(row(list, 1).findViewById(R.id.cards));
        idleUntil(() -> master.equals(defaultCard(token)));
        // Besides the server, the default card's last four digits are stored in the shared
        // preferences under PAYMENT_DEFAULT.
        assertEquals("4444", host.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("PAYMENT_DEFAULT", ""));

        // remove the visa, after backing out of the first confirmation
        click(cards.getView().findViewById(R.id.edit));
        click(row(list, 0).findViewById(R.id.selected));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // The declined confirmation sends nothing, so both cards remain.
        assertEquals(2, cards(token).length());
        click(row(list, 0).findViewById(R.id.selected));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The list is looked up again in each poll, because the screen's view may be replaced
        // after the deletion.
        idleUntil(() -> cards.getView() != null && rows(cards.getView().findViewById(R.id.listm)) == 1);
        assertEquals(master, cards(token).getJSONObject(0).getString("id"));
    }

    @Test
    public void profile() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = openAccount(token, R.id.account_profile);
        ProfileDetailFragment form = waitForScreen(host, ProfileDetailFragment.class);
        idleUntil(() -> ((TextView) form.getView().findViewById(R.id.firstname)).getText().toString().equals("Sam"));

        // change the details
        ((EditText) form.getView().findViewById(R.id.firstname)).setText("Samira");
        ((EditText) form.getView().findViewById(R.id.phonenumber)).setText("+971509998877");
        click(form.getView().findViewById(R.id.send));
        // Saving opens a new ProfileDetailFragment instance, so the wait is for a different object
        // that has a view.
        idleUntil(() -> screen(host) != form && screen(host) instanceof ProfileDetailFragment && screen(host).getView() != null);
        ProfileDetailFragment reloaded = (ProfileDetailFragment) screen(host);
        idleUntil(() -> ((TextView) reloaded.getView().findViewById(R.id.firstname)).getText().toString().equals("Samira"));
        JSONObject user = new JSONObject(call("GET", "api/user/", token, null));
        assertEquals("Samira", user.getString("first_name"));
        assertEquals("+971509998877", user.getString("phone_number"));
        // Saving the form keeps the nationality and sends no gender, which the spinner shows as
        // "----".
        assertEquals("AE", user.getString("nationality"));
        assertTrue(user.isNull("gender"));
        assertEquals("----", ((Spinner) reloaded.getView().findViewById(R.id.gender)).getSelectedItem());

        // a new password without its repeat is refused on the form, not reported as saved
        ((EditText) reloaded.getView().findViewById(R.id.oldpassword)).setText("secret12");
        ((EditText) reloaded.getView().findViewById(R.id.newpassword)).setText("secret34");
        click(reloaded.getView().findViewById(R.id.send));
        assertEquals("Enter repeat password to confirm", String.valueOf(((EditText) reloaded.getView().findViewById(R.id.repeatnewpassword)).getError()));
        // The same instance is still on top, so nothing was sent.
        assertSame(reloaded, screen(host));

        // change the password
        ((EditText) reloaded.getView().findViewById(R.id.repeatnewpassword)).setText("secret34");
        click(reloaded.getView().findViewById(R.id.send));
        idleUntil(() -> screen(host) != reloaded && screen(host).getView() != null);
        // Signs in through the API with the new password to prove it was stored.
        assertTrue(call("POST", "api/login/", null, new JSONObject().put("email", user.getString("email")).put("password", "secret34").toString()).contains("token"));
        snackbarGone(host);

        // delete the account; the password is asked for first
        click(screen(host).getView().findViewById(R.id.delete_account));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Proceeding with an empty password field is refused with a snackbar, and the dialog stays
        // open for a second try.
        click(ask.findViewById(R.id.proceed));
        idleUntil(() -> snackbar(host, "Please enter your password to delete your account."));
        ((EditText) ask.findViewById(R.id.sub)).setText("secret34");
        click(ask.findViewById(R.id.proceed));
        // Deleting ends the activity or starts another, so either one ends the wait.
        idleUntil(() -> shadowOf(host).getNextStartedActivity() != null || host.isFinishing());
        assertTrue(host.isFinishing());
        // The old token no longer works once the account is gone.
        assertTrue(call("GET", "api/user/", token, null).contains("Please sign in"));
    }

    @Test
    public void editScreenPinStartsAtTheSavedPointAndDeleteRemovesTheAddress() throws Exception {
        String token = registerUser();
        addAddress(token, "Home Street", "home");
        // The office is created with its own coordinates and a text pin in line4, which the edit
        // screen must show and reuse.
        JSONObject office = new JSONObject(call("POST", "api/addresses/", token, new JSONObject().put("first_name", "Sam").put("line1", "Office Tower")
                .put("area", 21).put("latitude", "25.3").put("longitude", "55.1").put("line4", "Reem pin").toString()));
        ViewPager_Activity host = openAccount(token, R.id.account_addresses);
        RecyclerView list = addressRows(host, 2);
        click(row(list, 1).findViewById(R.id.edit));
        EditAddressFragment edit = waitForScreen(host, EditAddressFragment.class);
        idleUntil(() -> text(edit, R.id.pinid).equals("Reem pin"));
        click(edit.getView().findViewById(R.id.pinloc));
        idleUntil(() -> edit.getChildFragmentManager().findFragmentByTag("LocationDailogFragment") != null);
        Dialog pin = ((DialogFragment) edit.getChildFragmentManager().findFragmentByTag("LocationDailogFragment")).getDialog();
        // The pin dialog starts at the saved coordinates, shown with six decimals.
        assertEquals("25.300000, 55.100000", ((TextView) pin.findViewById(R.id.location)).getText().toString());
        click(pin.findViewById(R.id.cancel));
        // Cancelling the dialog leaves the pin text as it was.
        assertEquals("Reem pin", text(edit, R.id.pinid));

        click(edit.getView().findViewById(R.id.delete));
        addressRows(host, 1);
        assertEquals(1, addresses(token).length());
        // The server confirms that the deleted address is gone.
        assertTrue(call("GET", "api/addresses/" + office.getInt("pk") + "/", token, null).contains("Address not found"));
    }

    @Test
    public void aDefaultTheServerRefusesIsNotKeptAndItsReasonShows() throws Exception {
        String token = userWithTwoAddresses();
        ViewPager_Activity host = openAccount(token, R.id.account_addresses);
        RecyclerView list = addressRows(host, 2);
        click(row(list, 1));
        // The chosen address is deleted on the server after it was picked but before it is saved
        // as default.
        call("DELETE", "api/addresses/" + addresses(token).getJSONObject(1).getInt("pk") + "/", token, null);
        saveDefault((MyAddress_Fragment) screen(host));
        idleUntil(() -> snackbar(host, "Address not found."));
        assertEquals("Home Street", defaultAddress(token).getString("line1"));
        // The fragment's static CurrentPk returns to the server's default, Home Street's pk,
        // instead of keeping the refused choice.
        assertEquals(addresses(token).getJSONObject(0).getString("pk"), MyAddress_Fragment.CurrentPk);
    }

    @Test
    public void aRemovedAddressOpensWithItsReasonAndIsNotSent() throws Exception {
        String token = userWithTwoAddresses();
        ViewPager_Activity host = openAccount(token, R.id.account_addresses);
        RecyclerView list = addressRows(host, 2);
        // The address is removed before its edit screen loads it, so the load fails.
        call("DELETE", "api/addresses/" + addresses(token).getJSONObject(1).getInt("pk") + "/", token, null);
        click(row(list, 1).findViewById(R.id.edit));
        EditAddressFragment edit = waitForScreen(host, EditAddressFragment.class);
        // The failed load hides the form's constraintlayout and shows the server's message.
        idleUntil(() -> edit.getView().findViewById(R.id.constraintlayout).getVisibility() == View.GONE && snackbar(host, "Address not found."));
        for (int id : new int[]{R.id.firstname, R.id.lastname, R.id.phone, R.id.line1}) {
            ((EditText) edit.getView().findViewById(id)).setText("Office 5");
        }
        snackbarGone(host);
        click(edit.getView().findViewById(R.id.txt_checkout));
        // The area was never loaded, so sending is refused on the form and nothing goes to the
        // server.
        idleUntil(() -> snackbar(host, "Please select your area from the list"));
        assertTrue(screen(host) instanceof EditAddressFragment);
    }

    @Test
    public void withoutCardsTheSavedCardsScreenSaysSo() throws Exception {
        ViewPager_Activity host = openAccount(registerUser(), R.id.account_cards);
        SavedCardsFragment cards = waitForScreen(host, SavedCardsFragment.class);
        idleUntil(() -> cards.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // Zero, not -1, so an adapter was set and is empty.
        assertEquals(0, rows(cards.getView().findViewById(R.id.listm)));
    }

    // ---- helpers ----

    /** Places an order of two Parmigiano at the first free slot, paid in cash; returns its number. */
    private static String placeOrder(String token) throws Exception {
        // Two POSTs of product 3 make one basket line of quantity two.
        call("POST", "api/basket/add/3/", token, null);
        call("POST", "api/basket/add/3/", token, null);
        // Days and their slots are scanned in the server's order, and the first slot marked
        // available is used.
        JSONArray days = new JSONArray(call("GET", "api/timeslots/", token, null));
        for (int d = 0; d < days.length(); d++) {
            JSONArray slots = days.getJSONObject(d).getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                if (slots.getJSONObject(i).getBoolean("available")) {
                    return new JSONObject(call("POST", "api/checkout/", token, new JSONObject().put("timeslot", slots.getJSONObject(i).getString("pk"))
                            .put("payment_method", "cash").toString())).getString("order");
                }
            }
        }
        // Reached only if no day offers an available slot.
        throw new IllegalStateException("no free delivery slot");
    }

    private static JSONObject order(String token, String number) throws Exception {
        return new JSONObject(call("GET", "api/orders/" + number + "/", token, null));
    }

    /** The orders list of the orders screen once it is back on top. */
    private static RecyclerView ordersList(ViewPager_Activity host) {
        RecyclerView list = waitForScreen(host, MyOrders_Fragment.class).getView().findViewById(R.id.listorders);
        // Waits for at least one row, so callers can fetch rows straight away.
        idleUntil(() -> rows(list) > 0);
        return list;
    }

    private static String addCard(String token, String number) throws Exception {
        // Every card gets the same expiry and cvv; only the number differs. The returned id is the
        // server's "id" field.
        return new JSONObject(call("POST", "api/cards/3dsecure/", token, new JSONObject().put("card_number", number)
                .put("expiry_month", 12).put("expiry_year", 2040).put("cvv", "123").toString())).getString("id");
    }

    private static JSONArray cards(String token) throws Exception {
        return new JSONArray(call("GET", "api/cards/", token, null));
    }

    /**
     * Checked exceptions are rethrown unchecked so this can be called inside the idleUntil
     * condition at 943; null means no card is default.
     */
    private static String defaultCard(String token) {
        try {
            JSONArray all = cards(token);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getBoolean("is_default")) {
                    return all.getJSONObject(i).getString("id");
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ViewPager_Activity openAccount(String token, int item) {
        ViewPager_Activity host = startApp(token);
        // Selecting the account tab shows a popup menu rather than a screen.
        ViewPager_Activity.navView.setSelectedItemId(R.id.navigation_account);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item, which stands for the
        // user's tap.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // Runs the fragment transaction the menu item started.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static String userWithTwoAddresses() throws Exception {
        String token = registerUser();
        addAddress(token, "Home Street", "home");
        addAddress(token, "Office Tower", "work");
        return token;
    }

    /** The address book's list once it shows this many rows (its view is rebuilt after a deletion). */
    private static RecyclerView addressRows(ViewPager_Activity host, int count) {
        // The screen and the list are looked up again in each poll, because a deletion rebuilds
        // the address book's view.
        idleUntil(() -> screen(host) instanceof MyAddress_Fragment && screen(host).getView() != null
                && rows(screen(host).getView().findViewById(R.id.listm)) == count);
        return screen(host).getView().findViewById(R.id.listm);
    }

    /** Saves the chosen default and confirms the change. */
    private static void saveDefault(MyAddress_Fragment book) {
        click(book.getView().findViewById(R.id.txt_continue));
        // Proceed is clicked on the most recent dialog, the confirmation opened by continue.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));
    }

    private static void addAddress(String token, String line1, String tag) throws Exception {
        // Every address shares the same name, area and phone; line1 and tag tell them apart.
        call("POST", "api/addresses/", token, new JSONObject().put("title", "Mr").put("first_name", "Sam").put("last_name", "Tester")
                .put("line1", line1).put("area", 11).put("phone_number", "+971500000000").put("tag", tag).toString());
    }

    private static JSONArray addresses(String token) throws Exception {
        return new JSONArray(call("GET", "api/addresses/", token, null));
    }

    private static JSONObject defaultAddress(String token) throws Exception {
        JSONArray all = addresses(token);
        for (int i = 0; i < all.length(); i++) {
            // Returns the first address marked as the shipping default, or null when none is
            // marked.
            if (all.getJSONObject(i).getBoolean("is_default_for_shipping")) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        // -1 marks a list whose adapter is not yet set, so a wait for 0 rows can't pass before
        // loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at this position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // The holder exists only once the row is laid out in view, hence the scroll and the wait.
        list.scrollToPosition(position);
        idleUntil(() -> laidOut() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the pin dialog's map at this fraction of its size and confirms the point. */
    private static void tapMap(Fragment screen, float x, float y) {
        idleUntil(() -> screen.getChildFragmentManager().findFragmentByTag("LocationDailogFragment") != null);
        Dialog dialog = ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("LocationDailogFragment")).getDialog();
        View map = dialog.findViewById(R.id.map);
        idleUntil(() -> laidOut() && map.getWidth() > 0);
        // A lone ACTION_UP at a point in the map's own pixels; for example, a width of 400 with x
        // 0.25 taps at 100.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() * x, map.getHeight() * y, 0));
        click(dialog.findViewById(R.id.proceed));
    }

    /** Drags the row across the list, as a finger would. */
    private static void swipe(RecyclerView list, View row) {
        // The drag runs along the row's vertical middle, across the full width of the list.
        float y = row.getY() + row.getHeight() / 2f, width = list.getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart; for a width of 1000, x goes 105, 205 and so on up to 1005.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 5 + width * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width, y, 0));
        // Lets the swipe's removal lay out before the caller checks the rows.
        laidOut();
    }

    /** What the next frame does after a scroll: tell the scroll listeners (no frames are drawn here). */
    private static void frameAfterScroll(View view) throws Exception {
        // dispatchOnScrollChanged is not public API, so it is reached by reflection.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Whether a Snackbar with this text shows in the activity's window (once the one before it has gone). */
    private static boolean snackbar(ViewPager_Activity host, String text) {
        // Searches the whole window, since the snackbar is attached under the content view.
        return laidOut() && hasText(host.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, text);
    }

    private static boolean hasText(View view, int id, String text) {
        // Matches on contains rather than equality, and assumes a view with this id is a TextView.
        if (view.getId() == id && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth first and stops at the first match.
                if (hasText(((ViewGroup) view).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
