/*
 * Drives the shopping app's screens under Robolectric and checks each flow both on screen and
 * against the server's JSON replies. Flows covered are search, product details and reviews,
 * quantity steps on product cards, the cart and checkout, and wishlists. Each test gets a token
 * from registerUser, starts ViewPager_Activity with it through startApp, navigates by clicking
 * views, and waits for a condition before asserting. The private helpers at the end wait for a
 * screen's list to reach a given row count, return rows scrolled into view, read the snackbar and
 * wishlist bottom sheets, and seed or read the server basket and wishlists through call. Several
 * app statics are read directly, so each test relies on the screens it visits to set them:
 * Searchfragment.searchView, Home_Fragment's badges, Carts_Adapter.personUtils and
 * ViewPager_Activity.dbHelper.
 */
package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.adapters.Carts_Adapter;
import com.soltelio.waitrose.fragments.Delivery_Fragment;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.ReadReviewsFragment;
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;
import com.soltelio.waitrose.fragments.WriteAReviewFragment;
import com.soltelio.waitrose.fragments.Fragment_FilterbyBrands_search;
import com.soltelio.waitrose.fragments.Fragment_FilterbySearch;
import com.soltelio.waitrose.fragments.Fragment_SortbySearch;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.Searchfragment;
import com.soltelio.waitrose.fragments.EditShoppingListFragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.ShoppingCart_fragment;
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

/** The basket jobs: search, product details, basket steps, cart, favourites and wishlists. */
public class BasketJobsTest extends AppTestCase {

    /** Suggestions while typing, a misspelt search answered with "did you mean", then a brand filter and a sort. */
    @Test
    public void searchesProducts() throws Exception {
        ViewPager_Activity host = startApp(registerUser());
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.search));
        waitForScreen(host, Searchfragment.class);
        // The second argument false only changes the query text without submitting it, so the
        // search screen shows suggestions rather than opening results.
        Searchfragment.searchView.setQuery("chees", false);
        ListView suggestions = host.findViewById(R.id.listmproducts);
        // Both conditions are needed: the adapter must hold exactly 7 suggestions, and
        // getChildAt(0) stays null until the ListView has laid out at least one row.
        idleUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 7 && suggestions.getChildCount() > 0);
        assertEquals("Mature Cheddar", text(suggestions.getChildAt(0), R.id.txt_prd_desc));

        // A nonsense query submitted with true must land on an empty results screen that offers no
        // "did you mean" row.
        Searchfragment.searchView.setQuery("qwxz", true);
        View nothing = waitForScreen(host, SearchResultsFragment.class).getView();
        idleUntil(() -> nothing.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nothing.findViewById(R.id.suggestedlayout).getVisibility());
        // Going back returns to the search screen, so the misspelt query below starts from the
        // same place as the first one.
        host.onBackPressed();
        waitForScreen(host, Searchfragment.class);
        // "chese" is submitted, and the results screen must offer "cheese" in textsuggested;
        // clicking it reruns the search with the corrected word.
        Searchfragment.searchView.setQuery("chese", true);
        SearchResultsFragment results = waitForScreen(host, SearchResultsFragment.class);
        TextView suggested = results.getView().findViewById(R.id.textsuggested);
        idleUntil(() -> suggested.getText().toString().equals("cheese"));
        click(suggested);
        // waitForList only passes once the current screen is a SearchResultsFragment whose
        // recycler adapter reports exactly 7 items.
        RecyclerView found = waitForList(host, SearchResultsFragment.class, R.id.recycler, 7);
        assertEquals("We found 7 results for cheese", text(results.getView(), R.id.subtitle));

        click(results.getView().findViewById(R.id.img_filter));
        click(waitForScreen(host, Fragment_FilterbySearch.class).getView().findViewById(R.id.departmentby));
        // The brand screen lists 3 brands, each labelled with its result count in parentheses. Row
        // 1, "Casa Nonna (2)", must leave exactly 2 results after apply.
        RecyclerView brands = waitForList(host, Fragment_FilterbyBrands_search.class, R.id.department, 3);
        assertEquals("Casa Nonna (2)", text(row(brands, 1), R.id.edt_name));
        click(row(brands, 1).findViewById(R.id.cardview));
        click(host.findViewById(R.id.btn_apply));
        found = waitForList(host, SearchResultsFragment.class, R.id.recycler, 2);
        assertEquals("Parmigiano Reggiano", text(row(found, 0), R.id.txt_prd_desc));

        // The current screen is read again rather than reusing results, because applying the
        // filter may leave a different fragment on top.
        click(screen(host).getView().findViewById(R.id.img_filter));
        click(waitForScreen(host, Fragment_FilterbySearch.class).getView().findViewById(R.id.sortby));
        // The sort screen offers 6 orders; row 3 is picked, and the expected first row after it is
        // "Buffalo Mozzarella".
        RecyclerView sorts = waitForList(host, Fragment_SortbySearch.class, R.id.listm, 6);
        click(row(sorts, 3).findViewById(R.id.cardview));
        click(host.findViewById(R.id.btn_apply));
        // The brand-filtered list and the sorted list both have 2 rows, so the count wait alone
        // could pass on the old screen. Requiring a results screen other than results makes it
        // wait for the re-sorted one.
        idleUntil(() -> screen(host) instanceof SearchResultsFragment && screen(host) != results);
        found = waitForList(host, SearchResultsFragment.class, R.id.recycler, 2);
        assertEquals("Buffalo Mozzarella", text(row(found, 0), R.id.txt_prd_desc));
    }

    /** Search from a department listing pages on as the results scroll; search from a "view more" list filters by a category facet. */
    @Test
    public void searchPagesAndFiltersByCategory() throws Exception {
        // The token is kept so the second half can start the app again as the same user.
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        click(firstDepartment(host).findViewById(R.id.img_icon));
        waitForScreen(host, Searchfragment.class);
        // "e" matches enough products to fill more than one page; the first page must hold 15
        // rows.
        Searchfragment.searchView.setQuery("e", true);
        RecyclerView found = waitForList(host, SearchResultsFragment.class, R.id.recycler, 15);
        // Scrolling to the last loaded row (position 14) is what asks for the next page. The wait
        // expects 15 + 15 = 30 items once it arrives.
        found.scrollToPosition(14);
        RecyclerView paged = found;
        idleUntil(() -> paged.getAdapter().getItemCount() == 30);

        // Starting again from Home resets the back stack, so the count taken below only measures
        // the tap on the search box.
        host = startApp(token);
        click(waitForScreen(host, Home_Fragment.class).getView().findViewById(R.id.more_essentials));
        View more = waitForScreen(host, View_More_Featured_Item_Fragment.class).getView();
        // The back-stack depth is recorded before the tap so the assertion can require exactly one
        // new entry.
        int screens = host.getSupportFragmentManager().getBackStackEntryCount();
        // A raw DOWN and a matching UP 60 ms later form a single tap on inputSearch.
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState.
        more.findViewById(R.id.inputSearch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        more.findViewById(R.id.inputSearch).dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 1, 1, 0));
        waitForScreen(host, Searchfragment.class);
        assertEquals("one tap, one search screen", screens + 1, host.getSupportFragmentManager().getBackStackEntryCount());
        Searchfragment.searchView.setQuery("organic", true);
        waitForList(host, SearchResultsFragment.class, R.id.recycler, 4);
        click(screen(host).getView().findViewById(R.id.img_filter));
        // On this path the filter screen's listm holds 4 category facets. Row 3, "Bread (1)",
        // filters straight away, with no apply button pressed.
        RecyclerView categories = waitForList(host, Fragment_FilterbySearch.class, R.id.listm, 4);
        assertEquals("Bread (1)", text(row(categories, 3), R.id.edt_name));
        click(row(categories, 3).findViewById(R.id.cardview));
        found = waitForList(host, SearchResultsFragment.class, R.id.recycler, 1);
        assertEquals("Organic Rye Bread", text(row(found, 0), R.id.txt_prd_desc));
    }

    /** A product opened from Home: price and offer, "+", an alternative's "+", its reviews and a new one (first without a title). */
    @Test
    public void showsProductDetailsAndReviews() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        // Home's offers carousel holds 9 cards, and row 0 is the cheddar used as product 1
        // throughout these tests.
        RecyclerView offers = waitForList(host, Home_Fragment.class, R.id.offers, 9);
        click(row(offers, 0).findViewById(R.id.txt_prd_desc));
        View detail = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        assertEquals("Mature Cheddar", text(detail, R.id.txt_prd_desc));
        // The offer price and the old price are both shown: 18.50 now against 21.00 before.
        assertEquals("AED 18.50", text(detail, R.id.txt_prd_price_new));
        assertEquals("AED 21.00", text(detail, R.id.txt_prd_price_old));
        click(detail.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(detail, R.id.edt_qty).equals("1"));
        RecyclerView alternatives = detail.findViewById(R.id.alternatives);
        // Ten alternatives are expected. Row 0's "+" adds a second product, so the badge counts 2
        // lines and the server basket holds products 1 and 2 once each.
        idleUntil(() -> alternatives.getAdapter() != null && alternatives.getAdapter().getItemCount() == 10);
        View brie = row(alternatives, 0);
        assertEquals("Creamy Brie", text(brie, R.id.txt_prd_desc));
        click(brie.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(detail, R.id.badges).equals("2"));
        assertEquals("{1=1, 2=1}", basket(token).toString());
        RecyclerView recipes = detail.findViewById(R.id.recipes);
        idleUntil(() -> recipes.getAdapter() != null && recipes.getAdapter().getItemCount() == 2);
        // The first of the 2 recipe rows opens its recipe; going back must return to this
        // product's screen.
        click(row(recipes, 0).findViewById(R.id.sss));
        assertEquals("Cheddar toastie", text(waitForScreen(host, Recipes_Single_Fragment.class).getView(), R.id.tit));
        host.onBackPressed();
        waitForScreen(host, DepartmentProductDetailed_Fragment.class);

        click(detail.findViewById(R.id.reviews));
        // Three reviews already exist for product 1, and the summary text must agree with the row
        // count.
        RecyclerView reviews = waitForList(host, ReadReviewsFragment.class, R.id.listorders, 3);
        assertEquals("Based on 3 reviews", text(screen(host).getView(), R.id.basedon));
        click(screen(host).getView().findViewById(R.id.send));
        View write = waitForScreen(host, WriteAReviewFragment.class).getView();
        ((RatingBar) write.findViewById(R.id.simpleRatingBar)).setRating(4);
        ((EditText) write.findViewById(R.id.edt_body)).setText("Lovely with apples.");
        // Sending a rating and body without a title must be refused. The expected snackbar text
        // includes the surrounding double quotes.
        click(write.findViewById(R.id.send));
        idleUntil(() -> snackbar(host).equals("\"Please give your review a title.\""));
        ((EditText) write.findViewById(R.id.edt_title)).setText("Crumbly");
        click(write.findViewById(R.id.send));
        // Once titled, the review list reloads with 4 rows and the new review on top, and the
        // server count for product 1 rises to 4.
        reviews = waitForList(host, ReadReviewsFragment.class, R.id.listorders, 4);
        assertEquals("Crumbly", text(row(reviews, 0), R.id.desc));
        assertEquals("Sam Tester", text(row(reviews, 0), R.id.customer));
        assertEquals(4, new JSONObject(call("GET", "api/products/1/reviews", token, null)).getInt("count"));
    }

    /** A product's screen opens from a suggestion, a search result and a cart line, each with its own product. */
    @Test
    public void productScreenOpensFromEveryKindOfList() throws Exception {
        String token = registerUser();
        // Seeding product 13 before start gives the cart exactly one line, which the last part of
        // this test opens.
        basket(token, 13);
        ViewPager_Activity host = startApp(token);
        click(waitForScreen(host, Home_Fragment.class).getView().findViewById(R.id.search));
        waitForScreen(host, Searchfragment.class);
        Searchfragment.searchView.setQuery("brie", false);
        ListView suggestions = host.findViewById(R.id.listmproducts);
        // "brie" must narrow the suggestions to one drawn row before it is clicked.
        idleUntil(() -> suggestions.getChildCount() == 1);
        click(suggestions.getChildAt(0));
        assertEquals("Creamy Brie", text(waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView(), R.id.txt_prd_desc));
        host.onBackPressed();
        waitForScreen(host, Searchfragment.class);
        Searchfragment.searchView.setQuery("lemons", true);
        click(row(waitForList(host, SearchResultsFragment.class, R.id.recycler, 1), 0).findViewById(R.id.txt_prd_desc));
        assertEquals("Lemons", text(waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView(), R.id.txt_prd_desc));

        // The cart opened from the Lemons screen holds only the seeded line. Its product screen
        // shows Bananas with the seeded quantity 1, not the product opened before.
        click(screen(host).getView().findViewById(R.id.img_cart));
        click(row(waitForList(host, ShoppingCart_fragment.class, R.id.listm, 1), 0).findViewById(R.id.txt_prd_desc));
        View bananas = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        assertEquals("Bananas", text(bananas, R.id.txt_prd_desc));
        assertEquals("1", text(bananas, R.id.edt_qty));
    }

    /** "+" and "-" on Home's product cards, one of them out of stock. */
    @Test
    public void changesTheBasketFromProductCards() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        // The household carousel is looked up once the offers list is filled. row() then waits for
        // each card it needs to be bound.
        RecyclerView offers = waitForList(host, Home_Fragment.class, R.id.offers, 9);
        RecyclerView household = host.findViewById(R.id.household);
        View cheddar = row(offers, 0);
        click(cheddar.findViewById(R.id.img_prd_price_add));
        // Each click waits for the quantity text to change before the next one, so the steps
        // 0→1→2→1 never overlap.
        idleUntil(() -> text(cheddar, R.id.edt_qty).equals("1"));
        click(cheddar.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(cheddar, R.id.edt_qty).equals("2"));
        click(cheddar.findViewById(R.id.img_prd_price_minus));
        idleUntil(() -> text(cheddar, R.id.edt_qty).equals("1"));
        View liquid = row(household, 0);
        click(liquid.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(liquid, R.id.edt_qty).equals("1"));
        View tablets = row(household, 3);
        click(tablets.findViewById(R.id.img_prd_price_add));
        // Row 3 of household is refused as out of stock. Its quantity stays "0" and product 41
        // never reaches the server basket.
        idleUntil(() -> snackbar(host).equals("\"Dishwasher Tablets is out of stock.\""));

        assertEquals("0", text(tablets, R.id.edt_qty));
        // The server, the local cart (CheckCartItemExist), the saved cartcount and both Home
        // badges must all agree on two products with quantity 1.
        assertEquals("{1=1, 38=1}", basket(token).toString());
        assertEquals("1", ViewPager_Activity.dbHelper.CheckCartItemExist("1"));
        assertEquals("1", ViewPager_Activity.dbHelper.CheckCartItemExist("38"));
        assertEquals("2", host.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("cartcount", ""));
        assertEquals("2", Home_Fragment.badges.getText().toString());
        assertEquals("2", Home_Fragment.badges1.getText().toString());
    }

    /** The cards of a department listing and of search results step the basket and their screen's badge. */
    @Test
    public void listingAndResultCardsStepTheBasket() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        View listing = firstDepartment(host);
        RecyclerView products = listing.findViewById(R.id.recycler);
        // More than one product must be listed before row 0 is used.
        idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 1);
        View first = row(products, 0);
        click(first.findViewById(R.id.img_prd_price_add));
        // The listing's own badge counts the basket, so "1" confirms the card's "+" reached the
        // server.
        idleUntil(() -> text(listing, R.id.badges).equals("1"));
        click(listing.findViewById(R.id.img_icon));
        waitForScreen(host, Searchfragment.class);
        Searchfragment.searchView.setQuery("lemons", true);
        View lemons = row(waitForList(host, SearchResultsFragment.class, R.id.recycler, 1), 0);
        click(lemons.findViewById(R.id.img_prd_price_add));
        // The badge read here belongs to the results screen; "2" means the listing's product and
        // the lemons are both in the basket.
        idleUntil(() -> text(screen(host).getView(), R.id.badges).equals("2"));
        click(lemons.findViewById(R.id.img_prd_price_minus));
        // "-" at quantity 1 takes the lemons out. The server keeps one line, and the local cart
        // reports "0" for product 14, which is the lemons.
        idleUntil(() -> text(lemons, R.id.edt_qty).equals("0"));
        assertEquals(1, basket(token).size());
        assertEquals("0", ViewPager_Activity.dbHelper.CheckCartItemExist("14"));

        // a "+" on the product's screen shows on its card, back on the results
        RecyclerView results = (RecyclerView) lemons.getParent();
        click(lemons.findViewById(R.id.txt_prd_desc));
        View detail = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        click(detail.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(detail, R.id.edt_qty).equals("1"));
        host.onBackPressed();
        idleUntil(() -> text(row(results, 0), R.id.edt_qty).equals("1"));
    }

    /** A card taken down to nothing and up again keeps its new quantity in the local cart, which the product's screen shows. */
    @Test
    public void quantityBackFromZeroIsKept() throws Exception {
        ViewPager_Activity host = startApp(registerUser());
        View cheddar = row(waitForList(host, Home_Fragment.class, R.id.offers, 9), 0);
        // The buttons are pressed in the order +, −, +, and each press waits for the shown
        // quantity to change. The card therefore passes through 0 and ends at 1.
        for (int button : new int[]{R.id.img_prd_price_add, R.id.img_prd_price_minus, R.id.img_prd_price_add}) {
            String before = text(cheddar, R.id.edt_qty);
            click(cheddar.findViewById(button));
            idleUntil(() -> !text(cheddar, R.id.edt_qty).equals(before));
        }
        click(cheddar.findViewById(R.id.txt_prd_desc));
        assertEquals("1", text(waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView(), R.id.edt_qty));
    }

    /** The easy alternatives' "+" works after a "-" at nothing, keeps the local cart in step, and when refused (out of stock) leaves the card as it was. */
    @Test
    public void alternativesStepTheBasket() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        // Household row 2 opens a product whose screen offers 5 alternatives; alternative row 0 is
        // product 38.
        RecyclerView household = waitForList(host, Home_Fragment.class, R.id.household, 6);
        click(row(household, 2).findViewById(R.id.txt_prd_desc));
        View detail = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        RecyclerView alternatives = detail.findViewById(R.id.alternatives);
        idleUntil(() -> alternatives.getAdapter() != null && alternatives.getAdapter().getItemCount() == 5);
        View liquid = row(alternatives, 0);
        // "-" at zero is pressed first, with no wait, and must not stop the "+" right after it
        // from adding one.
        click(liquid.findViewById(R.id.img_prd_price_minus));
        click(liquid.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(detail, R.id.badges).equals("1"));
        // The local cart value is parsed as a double so that both "1" and "1.0" pass.
        assertEquals(1.0, Double.valueOf(ViewPager_Activity.dbHelper.CheckCartItemExist("38")), 0);
        View tablets = row(alternatives, 2);
        // Alternative row 2 is product 41, which is out of stock. The refusal leaves its card at
        // "0", the server basket at {38=1} and nothing for 41 in the local cart.
        click(tablets.findViewById(R.id.img_prd_price_add));
        idleUntil(() -> snackbar(host).equals("\"Dishwasher Tablets is out of stock.\""));
        assertEquals("0", text(tablets, R.id.edt_qty));
        assertEquals("{38=1}", basket(token).toString());
        assertEquals("0", ViewPager_Activity.dbHelper.CheckCartItemExist("41"));
    }

    /** A guest's "+" on a card asks to sign in each time, and so does the one on a product's screen, which leads to the sign-in screen. */
    @Test
    public void guestIsAskedToSignIn() throws Exception {
        // The token "0" gives the guest case used in this test.
        ViewPager_Activity host = startApp("0");
        View cheddar = row(waitForList(host, Home_Fragment.class, R.id.offers, 9), 0);
        click(cheddar.findViewById(R.id.img_prd_price_add));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please sign in to add the products", text(ask.getWindow().getDecorView(), android.R.id.message));
        // The negative button dismisses the sign-in prompt. The next "+" must raise a new prompt
        // instance that is showing, so the ask is repeated on every tap.
        click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        click(cheddar.findViewById(R.id.img_prd_price_add));
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        click(cheddar.findViewById(R.id.txt_prd_desc));
        View detail = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        click(detail.findViewById(R.id.img_prd_price_add));
        // On the product screen the positive button must lead to Login_Activity, and the quantity
        // stays "0" because nothing was added.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        follow(host, Login_Activity.class);
        assertEquals("0", text(detail, R.id.edt_qty));
    }

    /** The cart from Home's icon: +, - and remove on its lines, checkout refused under the minimum, then allowed. */
    @Test
    public void changesTheCartAndChecksOut() throws Exception {
        String token = registerUser();
        // Seeding 1, 13, 13 and 31 gives three lines: 1×1, 13×2 and 31×1. At 18.50, 6.50 and 6.75
        // each, that is 18.50 + 13.00 + 6.75 = AED 38.25.
        basket(token, 1, 13, 13, 31);
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.img_cart));
        RecyclerView lines = waitForList(host, ShoppingCart_fragment.class, R.id.listm, 3);
        TextView total = host.findViewById(R.id.totalcart);
        assertEquals("AED 38.25", total.getText().toString());
        click(row(lines, 0).findViewById(R.id.img_prd_price_add));
        idleUntil(() -> total.getText().toString().equals("AED 56.75"));
        click(row(lines, 1).findViewById(R.id.img_prd_price_minus));
        idleUntil(() -> total.getText().toString().equals("AED 50.25"));
        click(row(lines, 2).findViewById(R.id.remove));
        idleUntil(() -> total.getText().toString().equals("AED 43.50"));
        assertEquals("{1=2, 13=1}", basket(token).toString());
        assertEquals("2", text(row(lines, 0), R.id.edt_qty));

        // At 43.50 checkout is refused against the AED 50 minimum. The expected text ends with a
        // space.
        click(host.findViewById(R.id.txt_checkout));
        idleUntil(() -> snackbar(host).equals("Minimum order amount is AED50 "));
        // One more product 13 at 6.50 brings the total to exactly 50.00, which checkout accepts
        // and follows to the delivery screen.
        click(row(lines, 1).findViewById(R.id.img_prd_price_add));
        idleUntil(() -> total.getText().toString().equals("AED 50.00"));
        click(host.findViewById(R.id.txt_checkout));
        waitForScreen(host, Delivery_Fragment.class);
        assertEquals("{1=2, 13=2}", basket(token).toString());
        assertEquals("2", ViewPager_Activity.dbHelper.CheckCartItemExist("13"));
    }

    /** A "+" whose reply comes after an earlier line was removed changes its own line. */
    @Test
    public void plusLandsOnItsLineAfterAnotherIsRemoved() throws Exception {
        String token = registerUser();
        basket(token, 1, 13, 13, 31);
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.img_cart));
        RecyclerView lines = waitForList(host, ShoppingCart_fragment.class, R.id.listm, 3);
        View plus = row(lines, 2).findViewById(R.id.img_prd_price_add), remove = row(lines, 0).findViewById(R.id.remove);
        // performClick with no wait between lets the removal shift the lines before the "+" reply
        // lands. Product 31 moves from index 2 to index 1.
        plus.performClick();
        remove.performClick();
        // The adapter's static list must end with 2 lines and quantity 2 at index 1, the new place
        // of product 31, and not on product 13.
        idleUntil(() -> Carts_Adapter.personUtils.size() == 2 && "2".equals(Carts_Adapter.personUtils.get(1).getQuantity()));
        assertEquals("31", Carts_Adapter.personUtils.get(1).getPk());
        assertEquals("{13=2, 31=2}", basket(token).toString());
    }

    /** A "+" past a product's maximum is refused with the server's reason, and clearing the cart empties it everywhere. */
    @Test
    public void cartRefusesTooManyAndClears() throws Exception {
        String token = registerUser();
        // Five steps of product 8 and one of product 20 give a cart of 2 lines with product 8 at
        // its maximum of 5.
        basket(token, 8, 8, 8, 8, 8, 20);
        ViewPager_Activity host = startApp(token);
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.img_cart));
        RecyclerView lines = waitForList(host, ShoppingCart_fragment.class, R.id.listm, 2);
        click(row(lines, 0).findViewById(R.id.img_prd_price_add));
        // The sixth step is refused with the server's message, quotes included, and the line stays
        // at 5.
        idleUntil(() -> snackbar(host).equals("\"You can buy at most 5 of Organic Chicken Breast.\""));
        assertEquals("5", text(row(lines, 0), R.id.edt_qty));
        click(host.findViewById(R.id.clearcart));
        // Clearing asks for confirmation. The positive button must empty the screen, the server
        // basket, the local cart and the saved cartcount.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil(() -> host.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("{}", basket(token).toString());
        assertEquals("0", ViewPager_Activity.dbHelper.CheckCartItemExist("8"));
        assertEquals("0", host.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("cartcount", ""));
    }

    /** Home's offer card into a new and an existing wishlist (the "Add" with no name does nothing), then out of them. */
    @Test
    public void favouritesAProductIntoWishlists() throws Exception {
        String token = registerUser();
        // An existing list means the sheet first shows one row. After the new list is made it
        // shows two, and the code then waits for that second row.
        list(token, "Weekly shop");
        ViewPager_Activity host = startApp(token);
        View cheddar = row(waitForList(host, Home_Fragment.class, R.id.offers, 9), 0);
        click(cheddar.findViewById(R.id.starwhite));
        Dialog sheet = sheet(1);
        click(sheet.findViewById(R.id.img_add_wish));
        ((EditText) sheet.findViewById(R.id.edt_name)).setText("Cheese board");
        click(sheet.findViewById(R.id.img_create_wish));
        // The overload waits on the sheet already open, since creating a list refreshes its rows
        // in place instead of opening a new dialog.
        sheet(sheet, 2);
        // Both rows are ticked, so the order the two lists appear in does not matter for the add.
        click(sheetRow(sheet, 0));
        click(sheetRow(sheet, 1));
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> cheddar.findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        idleUntil(() -> products(token, "Cheese board").equals(List.of(1)));
        assertEquals(List.of(1), products(token, "Weekly shop"));

        // With the product in two lists the filled star opens a sheet of 2. Only row 0, the new
        // list, is ticked, so the star stays filled while the other list still holds the product.
        click(cheddar.findViewById(R.id.starblack));
        Dialog remove = sheet(2);
        click(sheetRow(remove, 0));
        click(remove.findViewById(R.id.send));
        idleUntil(() -> products(token, "Cheese board").isEmpty());
        assertEquals(View.VISIBLE, cheddar.findViewById(R.id.starblack).getVisibility());
        click(cheddar.findViewById(R.id.starblack));
        // After that removal the sheet shows only the one list still holding the product.
        // Unticking it clears the star and sets the local favourite flag to "false".
        Dialog last = sheet(1);
        click(sheetRow(last, 0));
        click(last.findViewById(R.id.send));
        idleUntil(() -> cheddar.findViewById(R.id.starwhite).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), products(token, "Weekly shop"));
        assertEquals("false", ViewPager_Activity.dbHelper.CheckFavItemExist("1"));
    }

    /** The wishlist replies of Home's featured and household cards reach the starred card, not the card at its place in another carousel. */
    @Test
    public void wishlistRepliesReachTheStarredCard() throws Exception {
        String token = registerUser();
        list(token, "Weekly shop");
        ViewPager_Activity host = startApp(token);
        RecyclerView offers = waitForList(host, Home_Fragment.class, R.id.offers, 9);
        // The same steps run on row 0 of the featured and household carousels, with a wait for
        // each card's star before the next carousel.
        for (int carousel : new int[]{R.id.featured, R.id.household}) {
            View card = row(host.findViewById(carousel), 0);
            click(card.findViewById(R.id.starwhite));
            Dialog sheet = sheet(1);
            click(sheetRow(sheet, 0));
            click(sheet.findViewById(R.id.send));
            idleUntil(() -> card.findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        }
        // The server list holds both starred products, 19 and 38, in the order they were added.
        assertEquals(List.of(19, 38), products(token, "Weekly shop"));
        // Row 0 of the offers and essentials carousels must still show an empty star. A reply
        // routed by position alone would have filled one of them.
        for (View card : new View[]{row(offers, 0), row(host.findViewById(R.id.essentials), 0)}) {
            assertEquals(View.VISIBLE, card.findViewById(R.id.starwhite).getVisibility());
        }
        assertEquals("Mature Cheddar", text(row(offers, 0), R.id.txt_prd_desc));
    }

    /** The star of a product's own screen (code 33) saves it into two lists, with no spinner left behind, and takes it out of both; an alternative's star (code 7) fills its own card. */
    @Test
    public void productScreenStarAddsAndRemoves() throws Exception {
        String token = registerUser();
        list(token, "Weekly shop");
        list(token, "Party");
        ViewPager_Activity host = startApp(token);
        // Offers row 1 is Halloumi, product 4.
        click(row(waitForList(host, Home_Fragment.class, R.id.offers, 9), 1).findViewById(R.id.txt_prd_desc));
        View detail = waitForScreen(host, DepartmentProductDetailed_Fragment.class).getView();
        assertEquals("Halloumi", text(detail, R.id.txt_prd_desc));
        click(detail.findViewById(R.id.starwhite));
        Dialog sheet = sheet(2);
        click(sheetRow(sheet, 0));
        click(sheetRow(sheet, 1));
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> detail.findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        idleUntil(() -> products(token, "Party").equals(List.of(4)) && products(token, "Weekly shop").equals(List.of(4)));
        // No dialog may still be showing once both adds are confirmed, so a leftover progress
        // dialog fails the test here.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        click(detail.findViewById(R.id.starblack));
        // Taking the product out of both lists must turn the star back to empty and leave both
        // lists empty at the server.
        Dialog remove = sheet(2);
        click(sheetRow(remove, 0));
        click(sheetRow(remove, 1));
        click(remove.findViewById(R.id.send));
        idleUntil(() -> detail.findViewById(R.id.starwhite).getVisibility() == View.VISIBLE);
        idleUntil(() -> products(token, "Party").isEmpty() && products(token, "Weekly shop").isEmpty());

        RecyclerView alternatives = detail.findViewById(R.id.alternatives);
        idleUntil(() -> alternatives.getAdapter() != null && alternatives.getAdapter().getItemCount() == 10);
        // Alternative row 1 is Creamy Brie, product 2. Its own star must fill, and only the list
        // ticked in row 0, "Party", gains it.
        View brie = row(alternatives, 1);
        click(brie.findViewById(R.id.starwhite));
        Dialog alternative = sheet(2);
        click(sheetRow(alternative, 0));
        click(alternative.findViewById(R.id.send));
        idleUntil(() -> brie.findViewById(R.id.starblack).getVisibility() == View.VISIBLE);
        assertEquals(List.of(2), products(token, "Party"));
    }

    /** The lists, a list's items chosen into the basket and swiped away, a rename (first with no name), a deletion. */
    @Test
    public void managesWishlists() throws Exception {
        String token = registerUser();
        list(token, "Weekly shop", 1, 13, 31);
        list(token, "Party", 48);
        ViewPager_Activity host = startApp(token);
        click(host.findViewById(R.id.navigation_lists));
        // The lists screen shows "Party" first, with its item count in parentheses, and "Weekly
        // shop" second.
        RecyclerView lists = waitForRows(host, WishlistFragment.class, 2);
        assertEquals("Party (1)", text(row(lists, 0), R.id.edt_name));
        click(row(lists, 1));
        RecyclerView items = waitForRows(host, ShoFullWishListItemsFragment.class, 3);
        TextView send = screen(host).getView().findViewById(R.id.send);
        // All 3 items start ticked. Unticking row 2 (product 31) drops the button to 2 items, and
        // sending adds products 1 and 13.
        assertEquals("Add 3 items to cart", send.getText().toString());
        click(row(items, 2).findViewById(R.id.chk));
        assertEquals("Add 2 items to cart", send.getText().toString());
        click(send);
        idleUntil(() -> snackbar(host).equals("2 Products has been added to cart"));
        assertEquals("[1, 13]", basket(token).keySet().toString());
        // Swiping row 1 (product 13) off the list removes it at the server, leaving 1 and 31.
        swipe(row(items, 1));
        idleUntil(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("[1, 31]", products(token, "Weekly shop").toString());

        click(screen(host).getView().findViewById(R.id.img_menu));
        lists = waitForRows(host, WishlistFragment.class, 2);
        click(row(lists, 1).findViewById(R.id.menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
        EditShoppingListFragment edit = waitForScreen(host, EditShoppingListFragment.class);
        EditText name = edit.getView().findViewById(R.id.edt_name);
        // The edit screen is filled asynchronously, so the old name must appear before it is
        // cleared. Otherwise the load could overwrite the cleared field.
        idleUntil(() -> name.getText().toString().equals("Weekly shop"));
        name.setText("");
        snackbarGone(host);
        click(edit.getView().findViewById(R.id.save));
        // Saving an empty name is refused, and the list keeps its items; the rename then shows
        // "Weekend shop (2)".
        idleUntil(() -> snackbar(host).equals("\"Please give the list a name.\""));
        name.setText("Weekend shop");
        click(edit.getView().findViewById(R.id.save));
        lists = waitForRows(host, WishlistFragment.class, 2);
        assertEquals("Weekend shop (2)", text(row(lists, 1), R.id.edt_name));

        click(row(lists, 0).findViewById(R.id.menu));
        // Deleting row 0, "Party", must leave one row on screen and one list at the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitForRows(host, WishlistFragment.class, 1);
        assertEquals(1, new JSONObject(call("GET", "api/wishlists/", token, null)).getJSONArray("results").length());
    }

    /** A wishlist item's "+" steps the basket, and its filled star takes it out of the list on screen. */
    @Test
    public void wishlistItemsStepTheBasketAndLeaveByTheStar() throws Exception {
        String token = registerUser();
        list(token, "Weekly shop", 1, 13);
        ViewPager_Activity host = startApp(token);
        click(host.findViewById(R.id.navigation_lists));
        click(row(waitForRows(host, WishlistFragment.class, 1), 0));
        RecyclerView items = waitForRows(host, ShoFullWishListItemsFragment.class, 2);
        click(row(items, 0).findViewById(R.id.img_prd_price_add));
        idleUntil(() -> text(screen(host).getView(), R.id.badges).equals("1"));
        assertEquals("{1=1}", basket(token).toString());
        click(row(items, 1).findViewById(R.id.starblack));
        Dialog sheet = sheet(1);
        click(sheetRow(sheet, 0));
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> items.getAdapter().getItemCount() == 1);
        assertEquals(List.of(1), products(token, "Weekly shop"));
    }

    /** Sharing a list by email (first an unknown one) lets the other customer see it, but only its owner may delete it. */
    @Test
    public void sharedListIsSeenButNotDeletedByTheOther() throws Exception {
        String owner = registerUser(), other = registerUser();
        // The other customer's email comes from the server, so sharing uses a real account
        // address.
        String email = new JSONObject(call("GET", "api/user/", other, null)).getString("email");
        list(owner, "Family", 13);
        ViewPager_Activity host = startApp(owner);
        click(host.findViewById(R.id.navigation_lists));
        click(row(waitForRows(host, WishlistFragment.class, 1), 0).findViewById(R.id.menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share));
        View edit = waitForScreen(host, EditShoppingListFragment.class).getView();
        EditText address = edit.findViewById(R.id.edt_email);
        address.setText("nobody@shop.test");
        click(edit.findViewById(R.id.share));
        // An unknown address is refused with a message naming it. A known one is confirmed, and
        // the participants line counts 1 member.
        idleUntil(() -> snackbar(host).equals("\"No account uses the email nobody@shop.test.\""));
        address.setText(email);
        snackbarGone(host);
        click(edit.findViewById(R.id.share));
        idleUntil(() -> snackbar(host).equals("The list is shared with " + email));
        assertTrue(text(edit, R.id.participants).startsWith("Shared with (1) members"));
        snackbarGone(host);

        // The second activity starts as the other customer, who must see the shared list with its
        // one product.
        ViewPager_Activity otherHost = startApp(other);
        click(otherHost.findViewById(R.id.navigation_lists));
        View shared = row(waitForRows(otherHost, WishlistFragment.class, 1), 0);
        assertEquals("Family (1)", text(shared, R.id.edt_name));
        click(shared.findViewById(R.id.menu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // The other customer's delete is refused, and the owner's list at the server still holds
        // product 13.
        idleUntil(() -> snackbar(otherHost).equals("Only the owner can delete this wishlist"));
        assertEquals(List.of(13), products(owner, "Family"));
    }

    /** From home, opens the departments tab and its first department; returns the listing's view. */
    private static View firstDepartment(ViewPager_Activity host) {
        waitForScreen(host, Home_Fragment.class);
        click(host.findViewById(R.id.navigation_departments));
        ListView departments = waitForScreen(host, GridViewListView_Fragment.class).getView().findViewById(R.id.lv_listm);
        // The department ListView must have drawn a child before getChildAt(0) can be clicked.
        idleUntil(() -> departments.getChildCount() > 0);
        click(departments.getChildAt(0).findViewById(R.id.name));
        return waitForScreen(host, DepartmentProductListing_Fragment.class).getView();
    }

    /** Waits for the screen's list "recycler" to show this many rows. */
    private static RecyclerView waitForRows(ViewPager_Activity host, Class<? extends Fragment> type, int rows) {
        return waitForList(host, type, R.id.recycler, rows);
    }

    /** The row at this position of a list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView only binds holders for positions near the viewport, so it scrolls first
        // and then waits for the holder. The returned view can be rebound later, so callers that
        // outlast a data change fetch it again.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the snackbar shown last, or "". */
    private static String snackbar(ViewPager_Activity host) {
        // The snackbar's text view is searched for in the whole decor view. Returning "" when none
        // is found lets wait conditions compare strings without null checks.
        TextView text = host.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    /** Waits for a screen of this type to show this list with this many rows, and returns the list. */
    private static RecyclerView waitForList(ViewPager_Activity host, Class<? extends Fragment> type, int id, int rows) {
        idleUntil(() -> {
            // The screen's type is checked first, so a list with the same id on a previous screen
            // cannot satisfy the wait. getView is null while the fragment is still being created.
            RecyclerView list = type.isInstance(screen(host)) && screen(host).getView() != null ? screen(host).getView().findViewById(id) : null;
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        // After the wait the list is looked up again on the current screen, which the code takes
        // to be the one that passed.
        return screen(host).getView().findViewById(id);
    }

    /** The text of a view of this parent. */
    private static String text(View parent, int id) {
        // The cast covers EditText fields too, such as edt_qty, since EditText extends TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for a wishlist sheet to show with this many lists, and returns it. */
    private static Dialog sheet(int rows) {
        // The sheet must be a BottomSheetDialog that is showing, so an earlier AlertDialog or a
        // dismissed sheet does not match.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        return sheet(ShadowDialog.getLatestDialog(), rows);
    }

    private static Dialog sheet(Dialog sheet, int rows) {
        // The sheet's ListView adapter count is awaited, because the lists load after the sheet
        // opens.
        idleUntil(() -> ((ListView) sheet.findViewById(R.id.listViewBtmSheet)).getAdapter().getCount() == rows);
        return sheet;
    }

    /** A list of a wishlist sheet, once drawn. */
    private static View sheetRow(Dialog sheet, int position) {
        ListView lists = sheet.findViewById(R.id.listViewBtmSheet);
        // getChildAt returns null until the ListView has drawn that many rows, so the wait is on
        // the child count and not the adapter.
        idleUntil(() -> lists.getChildCount() > position);
        return lists.getChildAt(position);
    }

    /** Drags the row across its list, as a finger swiping it away. */
    private static void swipe(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // The drag runs along the row's vertical middle, measured from its top within the list.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten MOVE events 10 ms apart each advance a tenth of the list's width. The UP at t+110
        // lands at the full width.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // Idling the main looper for a second lets the swipe's animation and removal callbacks run
        // before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The server's basket: product pk to quantity. */
    private static Map<Integer, String> basket(String token) throws Exception {
        // A TreeMap orders lines by product pk, so toString gives a stable form such as "{1=2,
        // 13=1}" whatever order the server returns. Quantities stay strings as sent.
        Map<Integer, String> basket = new TreeMap<>();
        JSONArray lines = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            basket.put(lines.getJSONObject(i).getJSONObject("product").getInt("pk"), lines.getJSONObject(i).getString("quantity"));
        }
        return basket;
    }

    /** The products of the user's wishlist of this name, at the server. */
    private static List<Integer> products(String token, String name) {
        List<Integer> products = new ArrayList<>();
        // Checked exceptions are wrapped in IllegalStateException, so callers, including the wait
        // conditions, need not handle them.
        try {
            JSONArray lists = new JSONObject(call("GET", "api/wishlists/", token, null)).getJSONArray("results");
            for (int i = 0; i < lists.length(); i++) {
                // Every list with the name is read. Two lists sharing a name would have their
                // products joined in one result.
                if (lists.getJSONObject(i).getString("name").equals(name)) {
                    JSONArray items = new JSONObject(call("GET", "api/wishlists/" + lists.getJSONObject(i).getString("pk") + "/products", token, null)).getJSONArray("results");
                    for (int j = 0; j < items.length(); j++) {
                        products.add(items.getJSONObject(j).getJSONObject("product").getInt("pk"));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return products;
    }

    /** Puts one step of each product into the user's basket at the server. */
    private static void basket(String token, int... products) throws Exception {
        // Each pk posts one step, so repeating a pk raises its quantity; for example 8 five times
        // gives quantity 5.
        for (int product : products) {
            call("POST", "api/basket/add/" + product + "/", token, "{}");
        }
    }

    /** Makes a wishlist with these products at the server and returns its pk. */
    private static String list(String token, String name, int... products) throws Exception {
        // The new list's pk is read from the create reply and used in each product's add path.
        String pk = new JSONObject(call("POST", "api/wishlists/", token, new JSONObject().put("name", name).toString())).getString("pk");
        for (int product : products) {
            call("POST", "api/wishlists/" + pk + "/products/" + product + "/", token, "{}");
        }
        return pk;
    }
}
