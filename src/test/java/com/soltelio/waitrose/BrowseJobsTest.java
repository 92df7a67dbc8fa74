/*
 * Robolectric tests that drive the shop app's screens against a live backend reached through
 * `call`, whose response bodies are parsed as JSON. Most tests first set up accounts, baskets or
 * wishlists over HTTP with a token. They then click, type and select on the real activities and
 * fragments, and wait with `idleUntil` for the asynchronous loads to land. Each ends by checking
 * both what the screen shows and what the server now holds. The tests share state with the app
 * through the "MyPrefsFile" preferences (TOKEN, FIRST_NAME, ONCE_A_DAY, address), the static badge
 * views of the fragments and the local basket database. Most helpers find views by their exact
 * visible text and climb parents to reach a product card or the view that takes the tap.
 */
package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.AddNewAddressActivity;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.SelectLocation_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.Fragment_FilterBy;
import com.soltelio.waitrose.fragments.Fragment_FilterbySearch;
import com.soltelio.waitrose.fragments.Fragment_SortBy;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Searchfragment;
import com.soltelio.waitrose.fragments.SortbySingle;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Products;
import com.soltelio.waitrose.javaClasses.DataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The browse jobs: sign-in and sign-up, home, departments and listings, sort and filter, "view more" lists. */
public class BrowseJobsTest extends AppTestCase {

    /** Spinners tell their listener of a new selection on their next layout, as on a device (not at once). */
    @Before
    public void realSpinners() {
        // Set before any activity is built, so every spinner in the test follows this selection
        // mode.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property so tests in other classes get Robolectric's default spinner behaviour
     * again.
     */
    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- sign in -------------------------------------------------------------------------------

    @Test
    public void signInFromTheLauncher() throws Exception {
        // The nano-time suffix gives each run an address the server has not yet seen, so
        // registration succeeds on reruns.
        String email = "anna." + System.nanoTime() + "@shop.test";
        String token = account(email, "Anna");
        // A fresh launch with no stored token shows the sign-in form.
        Activity login = launch();
        type(login, R.id.email, email);
        // The password is still empty, so the form refuses locally and no activity start is
        // queued.
        click(login.findViewById(R.id.signin));
        assertEquals("Please enter your e-mail and password", snackbar(login));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.password, "secret12");
        click(login.findViewById(R.id.signin));
        // Sign-in is a network round trip, so the test waits until an activity start has been
        // queued.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        waitForScreen(follow(login, ViewPager_Activity.class), Home_Fragment.class);
        // The token is stored under TOKEN, and "0" is the value the app itself uses for a
        // signed-out user (see the deletion test).
        assertEquals(token, prefs().getString("TOKEN", "0"));
        assertEquals("Anna", prefs().getString("FIRST_NAME", ""));
        // Proves the stored token is accepted by the server and belongs to the account just signed
        // in.
        assertEquals(email, new JSONObject(call("GET", "api/user/", prefs().getString("TOKEN", "0"), null)).getString("email"));
        // the next start goes straight to the shop
        follow(launch(), ViewPager_Activity.class);
    }

    /**
     * Covers three refusals: a wrong password, registering an email that already exists, and a
     * launch after the account was deleted.
     */
    @Test
    public void signInRefusalsAndAccountDeletion() throws Exception {
        String email = "bo." + System.nanoTime() + "@shop.test";
        account(email, "Bo");
        Activity login = launch();
        type(login, R.id.email, email);
        type(login, R.id.password, "wrong-password");
        click(login.findViewById(R.id.signin));
        // The snackbar text is the server's refusal message, so the wait matches it exactly.
        idleUntil(() -> "Unable to sign in with the email and password given.".equals(snackbar(login)));
        type(login, R.id.email, email);
        type(login, R.id.password, "secret12");
        type(login, R.id.firstname, "Bo");
        type(login, R.id.lastname, "Again");
        // Waits out the earlier refusal's snackbar so that the lookup below finds the register
        // message.
        snackbarGone(login);
        click(login.findViewById(R.id.register));
        idleUntil(() -> "An account with this email already exists.".equals(snackbar(login)));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // after the account was deleted the launcher drops the token and the local basket and asks again
        prefs().edit().putString("TOKEN", "abc").putString("LOGOUT", "1").commit();
        // Opens the same local database the app uses, so the line put in here is the one the
        // launcher must clear.
        DataBaseHelper local = new DataBaseHelper(RuntimeEnvironment.getApplication());
        local.insertCart("1", "2");
        // With LOGOUT set to "1", the launcher must sign out instead of opening the shop with the
        // stored token.
        Activity again = launch();
        assertNotNull(again.findViewById(R.id.signin));
        // The token is reset to "0", the signed-out value.
        assertEquals("0", prefs().getString("TOKEN", ""));
        // `CheckCartItemExist` answers "0" for product "1", so the local basket line put in above
        // is gone.
        assertEquals("0", local.CheckCartItemExist("1"));
    }

    // ---- register and the first address -----------------------------------------------------

    @Test
    public void registerWithFirstAddress() throws Exception {
        // Registration leads to the location picker and then to the address form before the shop
        // opens.
        String email = "cy." + System.nanoTime() + "@shop.test";
        Activity login = launch();
        type(login, R.id.email, email);
        type(login, R.id.password, "secret12");
        type(login, R.id.firstname, "Cy");
        type(login, R.id.lastname, "Newman");
        click(login.findViewById(R.id.register));
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        SelectLocation_Activity picker = follow(login, SelectLocation_Activity.class);
        Spinner cities = picker.findViewById(R.id.city), areas = picker.findViewById(R.id.area);
        // The picker loads its areas asynchronously; the first city has 3.
        idleUntil(() -> areas.getCount() == 3);
        // Choosing the second city reloads the areas: 2 entries, with "Al Reem Island"
        // preselected.
        select(cities, 1);
        idleUntil(() -> areas.getCount() == 2 && "Al Reem Island".equals(areas.getSelectedItem()));
        select(areas, 1);
        // The pin must be placed on the map before sending, so the picker can pass coordinates and
        // a snapshot on.
        tapMap(picker);
        click(picker.findViewById(R.id.send));
        // The picker hands its result to the next screen as string extras plus the snapshot bytes.
        Intent extras = shadowOf(picker).peekNextStartedActivity();
        assertEquals("Khalifa City, Abu Dhabi", extras.getStringExtra("address"));
        assertEquals("Khalifa City", extras.getStringExtra("area"));
        // Only a lower bound on the latitude is checked, since the exact value depends on where
        // the tap lands.
        assertTrue(Double.parseDouble(extras.getStringExtra("lat")) > 24);
        assertEquals((byte) 0x89, extras.getByteArrayExtra("snapshot")[0]);

        AddNewAddressActivity form = follow(picker, AddNewAddressActivity.class);
        // The form is prefilled with the first name given at registration.
        assertEquals("Cy", ((TextView) form.findViewById(R.id.firstname)).getText().toString());
        Spinner formAreas = form.findViewById(R.id.area);
        // The form's area lists hold one entry more than the picker's (4 against 3 for the first
        // city, 3 against 2 for the second). Leaving position 0 selected is refused, as the next
        // test shows.
        idleUntil(() -> formAreas.getCount() == 4);
        select(form.findViewById(R.id.city), 1);
        idleUntil(() -> formAreas.getCount() == 3);
        type(form, R.id.line1, "Villa 9, Street 4");
        // An empty phone is refused with an error on the phone field, and nothing is sent.
        click(form.findViewById(R.id.send));
        assertEquals("Enter Valid Phone No", ((EditText) form.findViewById(R.id.phone)).getError().toString());
        // The number is typed with the 00971 prefix; the server stores it as +971… (checked
        // below).
        type(form, R.id.phone, "00971501234567");
        // Position 2 of the second city's list is "Khalifa City", the same area the picker chose
        // at position 1.
        select(formAreas, 2);
        click(form.findViewById(R.id.send));
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        waitForScreen(follow(form, ViewPager_Activity.class), Home_Fragment.class);
        // The app records under "address" that an address now exists.
        assertEquals("1", prefs().getString("address", ""));
        // A new account has no other address, so entry 0 is the one just saved.
        JSONObject address = new JSONArray(call("GET", "api/addresses/", prefs().getString("TOKEN", "0"), null)).getJSONObject(0);
        assertEquals("Villa 9, Street 4", address.getString("line1"));
        assertEquals("Khalifa City", address.getJSONObject("area").getString("name"));
        assertEquals("+971501234567", address.getString("phone_number"));
        // line4 holds the picker's address string unchanged.
        assertEquals("Khalifa City, Abu Dhabi", address.getString("line4"));
    }

    /**
     * The picker is started directly for a signed-in user, without going through registration.
     */
    @Test
    public void pickerWantsAnAreaOrAnAddress() throws Exception {
        String token = registerUser();
        prefs().edit().putString("TOKEN", token).commit();
        SelectLocation_Activity picker = org.robolectric.Robolectric.buildActivity(SelectLocation_Activity.class).setup().get();
        // With neither an area chosen nor an address typed, sending is refused and nothing starts.
        click(picker.findViewById(R.id.send));
        assertEquals("Please choose your area or type your address", snackbar(picker));
        assertNull(shadowOf(picker).peekNextStartedActivity());
        // A typed address alone is enough; it becomes the "address" extra.
        type(picker, R.id.address, "Tower 2, Flat 1203");
        click(picker.findViewById(R.id.send));
        assertEquals("Tower 2, Flat 1203", shadowOf(picker).peekNextStartedActivity().getStringExtra("address"));

        // the form that follows wants an area of the city chosen on it, not the first one of that city
        AddNewAddressActivity form = follow(picker, AddNewAddressActivity.class);
        Spinner areas = form.findViewById(R.id.area);
        // Waits for layout as well as the list count before changing the city.
        idleUntil(() -> laidOut() && areas.getCount() == 4);
        select(form.findViewById(R.id.city), 1);
        idleUntil(() -> laidOut() && areas.getCount() == 3);
        laidOut();
        type(form, R.id.line1, "Villa 9, Street 4");
        type(form, R.id.phone, "0501234567");
        type(form, R.id.firstname, "Sam");
        type(form, R.id.lastname, "Tester");
        snackbarGone(picker);
        click(form.findViewById(R.id.send));
        laidOut();
        // `String.valueOf` turns a missing snackbar into "null", so the assertion fails with a
        // readable value instead of a NullPointerException.
        assertEquals("Please select your area from the list", String.valueOf(snackbar(form)).trim());
        // The refusal happened before any request, so the server holds no address for this user.
        assertEquals(0, new JSONArray(call("GET", "api/addresses/", token, null)).length());
    }

    // ---- home ----------------------------------------------------------------------------------

    @Test
    public void homeFromGuestToSignedIn() throws Exception {
        // Items are put in the server basket for the account first; the app runs as a guest, signs
        // in, and must then show that basket.
        String email = "dee." + System.nanoTime() + "@shop.test";
        String token = account(email, "Dee");
        JSONObject home = new JSONObject(call("GET", "api/home/", null, null));
        JSONArray offers = home.getJSONArray("offers");
        call("POST", "api/basket/add/" + offers.getJSONObject(1).getString("pk") + "/", token, "{}");
        call("POST", "api/basket/add/" + offers.getJSONObject(2).getString("pk") + "/", token, "{}");

        // "0" starts the app with the signed-out token.
        ViewPager_Activity host = startApp("0");
        waitForScreen(host, Home_Fragment.class);
        RecyclerView offerList = host.findViewById(R.id.offers);
        idleUntil(() -> offerList.getAdapter() != null && ((RecyclerView) host.findViewById(R.id.departments)).getAdapter() != null);
        // Each home rail must show exactly as many items as the matching array in the server's
        // home response; the departments rail has 8.
        assertEquals(offers.length(), offerList.getAdapter().getItemCount());
        assertEquals(home.getJSONArray("featured").length(), ((RecyclerView) host.findViewById(R.id.featured)).getAdapter().getItemCount());
        assertEquals(home.getJSONArray("household").length(), ((RecyclerView) host.findViewById(R.id.household)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) host.findViewById(R.id.departments)).getAdapter().getItemCount());
        String first = offers.getJSONObject(0).getString("title");
        // a guest's "+" asks to sign in, and that leads to the sign-in form
        click(card(host, first).findViewById(R.id.img_prd_price_add));
        // The sign-in prompt is the newest dialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(ask, "Sign in required"));
        // The positive button opens the sign-in screen on top of the home host.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity login = follow(host, Login_Activity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, "secret12");
        click(login.findViewById(R.id.signin));
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        ViewPager_Activity signedIn = follow(login, ViewPager_Activity.class);
        waitForScreen(signedIn, Home_Fragment.class);
        // The badges are static views on `Home_Fragment`. Both must show 2, the two offers put in
        // the server basket before sign-in.
        idleUntil(() -> "2".equals(Home_Fragment.badges.getText().toString()) && "2".equals(Home_Fragment.badges1.getText().toString()));
        // After sign-in the basket sync stamps ONCE_A_DAY with its time.
        assertTrue(prefs().getLong("ONCE_A_DAY", 0) > 0);
        String second = offers.getJSONObject(1).getString("title");
        idleUntil(() -> card(signedIn, second) != null);
        assertEquals(basket(token).getJSONObject(0).getString("quantity"), ((TextView) card(signedIn, second).findViewById(R.id.edt_qty)).getText().toString());
        // The first offer was not in the basket, so adding it makes 3 lines: 2 + 1.
        click(card(signedIn, first).findViewById(R.id.img_prd_price_add));
        idleUntil(() -> "3".equals(Home_Fragment.badges.getText().toString()));
        assertEquals(3, basket(token).length());

        // the first banner shows the server's image, and a tap shows its products
        ViewPager banners = signedIn.findViewById(R.id.banners);
        // A one-element array lets the lambda below keep the found view, since lambdas may not
        // assign local variables.
        ImageView[] banner = new ImageView[1];
        idleUntil(() -> {
            for (int i = 0; i < banners.getChildCount(); i++) {
                // The ViewPager keeps neighbouring pages as children. The one whose left edge is 0
                // is the page on screen.
                banner[0] = banners.getChildAt(i).getLeft() == 0 ? banners.getChildAt(i).findViewById(R.id.imageView) : banner[0];
            }
            // Waits until the banner's image has actually loaded, not just until the view exists.
            return banner[0] != null && banner[0].getDrawable() != null;
        });
        Searchfragment.sugges = null; // no search typed yet, as in a new process
        click(banner[0]);
        // The banner's products are a search for "cheese" with 7 results.
        idleUntil(() -> text(signedIn, "We found 7 results for cheese") != null);
        // filtering the banner's results keeps its keyword
        Fragment shown = screen(signedIn);
        click(shown.getView().findViewById(R.id.img_filter));
        click(waitForScreen(signedIn, Fragment_FilterbySearch.class).getView().findViewById(R.id.btn_apply));
        // A new fragment must replace the filter screen and still report the same keyword and
        // count.
        idleUntil(() -> screen(signedIn) != shown && text(signedIn, "We found 7 results for cheese") != null);
    }

    /**
     * Checks the daily gate: the server basket is copied into the app only when ONCE_A_DAY is more
     * than a day old.
     */
    @Test
    public void basketSyncsAtMostOnceADay() throws Exception {
        String token = registerUser();
        // Product 13 is in the server basket only; the app has not seen it yet.
        call("POST", "api/basket/add/13/", token, "{}");
        // A stamp one minute old is inside the day, so the start skips the sync and the badge
        // stays at the stored "0".
        prefs().edit().putLong("ONCE_A_DAY", System.currentTimeMillis() - 60_000).putString("cartcount", "0").commit();
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        idleUntil(() -> ((RecyclerView) host.findViewById(R.id.offers)).getAdapter() != null);
        assertEquals("0", Home_Fragment.badges.getText().toString());

        // A stamp 25 hours old is past the day, so the next home load must sync.
        prefs().edit().putLong("ONCE_A_DAY", System.currentTimeMillis() - 25 * 3600_000L).commit();
        // Switching tabs away and back reloads the home fragment, which runs the sync check again.
        click(host.findViewById(R.id.navigation_departments));
        click(host.findViewById(R.id.navigation_home));
        waitForScreen(host, Home_Fragment.class);
        idleUntil(() -> "1".equals(Home_Fragment.badges.getText().toString()));
        // The sync writes the server's line into the local basket with quantity "1".
        assertEquals("1", ViewPager_Activity.dbHelper.CheckCartItemExist("13"));
        // The stamp is renewed to the sync time, within the last minute.
        assertTrue(prefs().getLong("ONCE_A_DAY", 0) > System.currentTimeMillis() - 60_000);
    }

    // ---- departments and a listing -------------------------------------------------------------

    @Test
    public void departmentListing() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        RecyclerView list = department(host, "Fresh Food");
        // Scrolling to the end loads the next page; the department then holds 18 rows.
        list.scrollBy(0, 3000);
        idleUntil(() -> list.getAdapter().getItemCount() == 18);
        // Scrolls back to the top before the subcategory is pressed.
        list.scrollBy(0, -3000);
        press(host, "Cheese");
        // The "Cheese" subcategory lists exactly 7 products.
        assertEquals(7, listing(host, 7));

        click(card(host, "Mature Cheddar").findViewById(R.id.img_prd_price_add));
        // The listing fragment has its own static badge, which must show the one basket line.
        idleUntil(() -> "1".equals(DepartmentProductListing_Fragment.badges.getText().toString()));
        assertEquals("1", ((TextView) card(host, "Mature Cheddar").findViewById(R.id.edt_qty)).getText().toString());
        assertEquals("1", basket(token).getJSONObject(0).getString("quantity"));

        click(card(host, "Creamy Brie").findViewById(R.id.starwhite));
        // The wishlist bottom sheet counts as up once its create button is present.
        Dialog sheet = sheet(R.id.img_create_wish);
        // One tap on the create button, then the name, then a second tap make the list "Party",
        // shown with 0 products.
        click(sheet.findViewById(R.id.img_create_wish));
        type(sheet, R.id.edt_name, "Party");
        click(sheet.findViewById(R.id.img_create_wish));
        press(sheet, "Party (0)");
        click(sheet.findViewById(R.id.send));
        // The card's black star shows once the product is in a wishlist.
        idleUntil(() -> card(host, "Creamy Brie").findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        JSONArray wishlists = new JSONObject(call("GET", "api/wishlists/", token, null)).getJSONArray("results");
        // The account is new, so "Party" is its only wishlist and holds just the one product.
        assertEquals(1, wishlists.length());
        JSONObject wishlist = wishlists.getJSONObject(0);
        assertEquals("Party", wishlist.getString("name"));
        assertEquals(1, wishlist.getInt("products_count"));
    }

    @Test
    public void specialTilesListFlaggedProducts() throws Exception {
        // Runs as a guest; special tiles need no token.
        ViewPager_Activity host = startApp("0");
        department(host, "Christmas");
        // The "Christmas" tile lists the products the server flags with is_christmas, in the
        // server's order.
        JSONArray flagged = new JSONObject(call("GET", "api/products/special/?is_christmas=True", null, null)).getJSONArray("results");
        assertEquals(flagged.getJSONObject(0).getString("title"), titles(host).get(0));
        // The listing must hold exactly as many rows as the server has flagged products.
        assertEquals(flagged.length(), listing(host, flagged.length()));
    }

    // ---- sort and filter ------------------------------------------------------------------------

    @Test
    public void sortAndFilterByBrand() throws Exception {
        ViewPager_Activity host = startApp(registerUser());
        RecyclerView list = department(host, "Fresh Food");
        list.scrollBy(0, 200);
        // "Sort by" on the listing opens `SortbySingle`, a sort screen of its own.
        press(host, "Sort by");
        View sortScreen1 = waitForScreen(host, SortbySingle.class).getView();
        press(host, "Price low to high");
        click(sortScreen1.findViewById(R.id.btn_apply));
        listing(host, 15);
        // The rows on screen must be the server's first titles for category 10 sorted by ascending
        // price.
        assertEquals(server("category_id=10&sort_by=price_asc", titles(host).size()), titles(host));

        RecyclerView sorted = host.findViewById(R.id.recycler);
        sorted.scrollBy(0, 200);
        press(host, "Filter");
        waitForScreen(host, Fragment_FilterBy.class);
        // A second press on "Casa Nonna" deselects it again, so that brand is not in the filter
        // sent below.
        press(host, "Casa Nonna (2)");
        press(host, "Casa Nonna (2)");
        // Hilltop Dairy (3) plus Green Valley (5) gives the 8 rows expected after applying.
        press(host, "Hilltop Dairy (3)");
        press(host, "Green Valley (5)");
        // "Sort by" inside the filter screen opens `Fragment_SortBy`, whose apply returns to the
        // filter screen.
        press(host, "Sort by");
        View sortScreen = waitForScreen(host, Fragment_SortBy.class).getView();
        press(host, "Title A-Z");
        click(sortScreen.findViewById(R.id.btn_apply));
        // Applying the filter sends brand and sort together.
        click(waitForScreen(host, Fragment_FilterBy.class).getView().findViewById(R.id.btn_apply));
        assertEquals(8, listing(host, 8));
        // Brand names go out comma-separated with spaces encoded as %20.
        assertEquals(server("category_id=10&brand=Hilltop%20Dairy,Green%20Valley&sort_by=title_az", titles(host).size()), titles(host));
    }

    // ---- "view more" lists ------------------------------------------------------------------------

    @Test
    public void viewMoreLists() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.more_featured));
        waitForScreen(host, View_More_Featured_Products.class);
        GridView grid = host.findViewById(R.id.gr_gridView);
        // The first page of featured products holds 15 items.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 15);
        // Minus at zero must not go below zero, so after minus then add the quantity is 1.
        click(card(host, "Sourdough Loaf").findViewById(R.id.img_prd_price_minus));
        click(card(host, "Sourdough Loaf").findViewById(R.id.img_prd_price_add));
        idleUntil(() -> "1".equals(View_More_Featured_Products.badges.getText().toString()));
        assertEquals("1", ((TextView) card(host, "Sourdough Loaf").findViewById(R.id.edt_qty)).getText().toString());
        // The basket was empty for the new user, so one add makes one line.
        assertEquals(1, basket(token).length());
        // the second page comes once the grid is scrolled to its end, not before
        drain();
        // Idling alone does not load page 2.
        assertEquals(15, grid.getAdapter().getCount());
        // Selecting the last item (14 of 0–14) reaches the grid's end and loads page 2, for 19
        // items in all.
        grid.setSelection(14);
        idleUntil(() -> laidOut() && grid.getAdapter().getCount() == 19);

        // Back returns to home, where the next "more" link is tapped.
        host.onBackPressed();
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.more_essentials));
        waitForScreen(host, View_More_Featured_Item_Fragment.class);
        GridView essentials = host.findViewById(R.id.gr_gridView);
        // The essentials list holds 13 items.
        idleUntil(() -> essentials.getAdapter() != null && essentials.getAdapter().getCount() == 13);

        host.onBackPressed();
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.more_offers));
        waitForScreen(host, ViemMore_Fragment.class);
        GridView offers = host.findViewById(R.id.gr_gridView);
        // A page size of 100 fetches every offer at once, so its length is the grid's full count.
        JSONArray onOffer = new JSONObject(call("GET", "api/featured/offers/?page_size=100", null, null)).getJSONArray("results");
        idleUntil(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == onOffer.length());
        // The first cell shows the server's first offer title.
        assertEquals(onOffer.getJSONObject(0).getString("title"), ((TextView) offers.getChildAt(0).findViewById(R.id.txt_prd_desc)).getText().toString());
    }

    @Test
    public void viewMoreStarPutsIntoAndTakesOutOfWishlists() throws Exception {
        String token = registerUser();
        // The wishlist is made over the API first, so the sheet lists it with 0 products.
        String list = new JSONObject(call("POST", "api/wishlists/", token, "{\"name\":\"Weekly\"}")).getString("pk");
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.more_featured));
        waitForScreen(host, View_More_Featured_Products.class);
        idleUntil(() -> card(host, "Wholemeal Bread") != null);
        click(card(host, "Wholemeal Bread").findViewById(R.id.starwhite));
        // The sheet for adding a product is known by its create button.
        Dialog sheet = sheet(R.id.img_create_wish);
        press(sheet, "Weekly (0)");
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> card(host, "Wholemeal Bread").findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        // The product list of that wishlist at the server now names the product.
        assertTrue(call("GET", "api/wishlists/" + list + "/products", token, null).contains("Wholemeal Bread"));

        // A black star opens a sheet for taking the product out again; it is waited for by its
        // send button.
        click(card(host, "Wholemeal Bread").findViewById(R.id.starblack));
        Dialog remove = sheet(R.id.send);
        // The list now shows a count of 1, the product just added.
        press(remove, "Weekly (1)");
        click(remove.findViewById(R.id.send));
        idleUntil(() -> card(host, "Wholemeal Bread").findViewById(R.id.starwhite).getVisibility() == View.VISIBLE);
        // After removal the server's list no longer names the product.
        assertTrue(!call("GET", "api/wishlists/" + list + "/products", token, null).contains("Wholemeal Bread"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static SharedPreferences prefs() {
        // The same preferences file the app writes, so the tests can read and preset its keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** Creates an account with the password "secret12" and returns its token. */
    private static String account(String email, String firstName) throws Exception {
        // The last name is always "Tester"; only the email and first name vary.
        JSONObject user = new JSONObject().put("email", email).put("password", "secret12").put("first_name", firstName).put("last_name", "Tester");
        // The register response carries the new account's token.
        return new JSONObject(call("POST", "api/register/", null, user.toString())).getString("token");
    }

    /** Opens the departments tab and the department with this name; returns its listing once page 1 is in. */
    private static RecyclerView department(ViewPager_Activity host, String name) {
        // The host must be on home first, since the departments tab is reached from there.
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.navigation_departments));
        waitForScreen(host, GridViewListView_Fragment.class);
        press(host, name);
        DepartmentProductListing_Fragment listing = waitForScreen(host, DepartmentProductListing_Fragment.class);
        RecyclerView list = listing.getView().findViewById(R.id.recycler);
        // Page 1 is taken to be in once the adapter is set and no "Loading…" text shows.
        idleUntil(() -> list.getAdapter() != null && text(host, "Loading…") == null);
        return list;
    }

    /** Waits for the product listing on top to hold at least this many rows, and returns how many it holds. */
    private static int listing(ViewPager_Activity host, int rows) {
        DepartmentProductListing_Fragment listing = waitForScreen(host, DepartmentProductListing_Fragment.class);
        RecyclerView list = listing.getView().findViewById(R.id.recycler);
        // Waits for at least `rows`, then returns the real count, so callers can assert an exact
        // number such as 7.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        // The count includes rows not on screen, unlike `titles`.
        return list.getAdapter().getItemCount();
    }

    /** The titles of the listing's rows on screen, top to bottom. */
    private static List<String> titles(ViewPager_Activity host) {
        // Reads the topmost listing fragment, which may be a new one after sort or filter.
        RecyclerView list = waitForScreen(host, DepartmentProductListing_Fragment.class).getView().findViewById(R.id.recycler);
        // Waits until rows are laid out and no adapter update or layout is pending, so the titles
        // match the current data, not the previous list.
        idleUntil(() -> list.getChildCount() > 0 && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so the list holds the rows on screen, and its size
        // depends on screen height.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_prd_desc)).getText().toString());
        }
        return titles;
    }

    /** The first titles of the server's listing for this query, as many as the screen shows. */
    private static List<String> server(String query, int count) throws Exception {
        // A page size of 15 matches the app's first page. `count` must not exceed the results, or
        // `getJSONObject` throws.
        JSONArray results = new JSONObject(call("GET", "api/products/?page_size=15&" + query, null, null)).getJSONArray("results");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(results.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** The lines of the user's basket at the server. */
    private static JSONArray basket(String token) throws Exception {
        // The basket's items are under "lines".
        return new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
    }

    /** The bottom sheet that is up once it shows this view. */
    private static Dialog sheet(int id) {
        // A dialog is taken only once it is showing and holds the wanted view, so a closing or
        // different sheet is not returned.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * With real spinner selection the listener runs on a later layout, so the method waits until
     * the spinner reports the new position.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idleUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    /** Places the pin by a tap on the map's lower right part. */
    private static void tapMap(Activity activity) {
        // Taps at 80% of the map's width and height, so the map must already be laid out for the
        // point to fall inside it.
        View map = activity.findViewById(R.id.map);
        long now = android.os.SystemClock.uptimeMillis();
        // The down and up events share one timestamp and the same point, so they form a single
        // tap.
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, map.getWidth() * 0.8f, map.getHeight() * 0.8f, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, map.getWidth() * 0.8f, map.getHeight() * 0.8f, 0));
    }

    /** The text of the Snackbar shown in the activity, or null. */
    private static String snackbar(Activity activity) {
        // Idles the main looper first, so a Snackbar that was just posted is attached before the
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Searches the decor view for Material's snackbar text view; none is found while no
        // Snackbar is up.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The product card (a row of a list or grid) whose title is this, or null. */
    private static View card(Activity activity, String title) {
        // Starts from the shown view whose text equals the title, or null if none.
        View view = text(activity, title);
        // Climbs until the parent is a list or grid, so the view returned is the whole row and its
        // buttons can be found by id.
        while (view != null && !(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for this text to show on the activity's or dialog's window, then taps it. */
    private static void press(Object window, String label) {
        // The window must be a Dialog or an Activity; anything else fails the cast.
        View root = window instanceof Dialog ? ((Dialog) window).getWindow().getDecorView() : ((Activity) window).getWindow().getDecorView();
        idleUntil(() -> text(root, label) != null);
        // The label view itself often has no click listener, so the tap goes to the nearest
        // ancestor that has one.
        click(tap(text(root, label)));
    }

    /** The view that takes a tap on this one: itself or the nearest parent with a click listener. */
    private static View tap(View view) {
        // Climbs from the view until one with a click listener is found.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches the activity's whole window, dialogs excluded.
     */
    private static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches only the dialog's own window.
     */
    private static View text(Dialog dialog, String text) {
        return text(dialog.getWindow().getDecorView(), text);
    }

    /** The shown view under this root whose text is this, or null. */
    private static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` matches any view whose text contains the string, ignoring case, so
        // more than the wanted view can come back.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Keeps only a shown TextView whose text is exactly equal. The first such view in
            // traversal order wins, and hidden pages or rows are skipped.
            if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }
}
