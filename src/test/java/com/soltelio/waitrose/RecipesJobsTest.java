/*
 * Drives the recipes part of the app end to end under Robolectric: each test starts the pager
 * activity with a token, taps its way through the recipe fragments and checks what they show,
 * often against lists fetched from the shop's API through the same call helper. The private
 * helpers at the end do the view work: item scrolls a RecyclerView until a holder exists, find and
 * row search a view tree by its text, tab picks out a recipe page inside the pager, and press
 * sends a down and an up touch one second apart. Before each check that depends on a load,
 * idleUntil is given a condition on the view or the snackbar. saved and the basket calls read
 * state back from the server, so the tests check what the app did and not just what it displayed.
 */
package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.waitrose.fragments.ArticleSingleFragment;
import com.soltelio.waitrose.fragments.Recipe_DirectionFragment;
import com.soltelio.waitrose.fragments.Recipe_IngredientsFragment;
import com.soltelio.waitrose.fragments.Recipe_NutritionFragment;
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;
import com.soltelio.waitrose.fragments.SearchRecipeResultsFragment;
import com.soltelio.waitrose.fragments.SearchRecipesFragment;
import com.soltelio.waitrose.fragments.CusineCoarseNewFragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.fragments.Recipes_NewFragment;
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recipe jobs: browse, search, a recipe's details, save, ingredients to the basket. */
public class RecipesJobsTest extends AppTestCase {

    /**
     * A guest browses the recipes home, two cuisines and a recipe of one, an article and a
     * "view more" list; the saved recipes need an account.
     */
    @Test
    public void browseRecipes() throws Exception {
        // A token of "0" is what every guest test here passes; the signed-in tests pass the token
        // returned by registerUser instead.
        ViewPager_Activity host = startApp("0");
        Recipes_NewFragment home = openRecipes(host);
        // The expected chef titles come from the API rather than being written out, and the size
        // check pins that list at five.
        List<String> chefPicks = titles("api/recipes/lists/chef/");
        assertEquals(5, chefPicks.size());
        // texts scrolls to each position in turn, so all five titles are compared even if the
        // horizontal strip lays out only some of them at once.
        assertEquals(chefPicks, texts(list(home, R.id.chef), R.id.txt_product_name));
        assertEquals(3, list(home, R.id.articles).getAdapter().getItemCount());

        // row only searches children that are already attached, so the Arabic card has to be laid
        // out in the cuisine strip when this runs.
        click(row(list(home, R.id.cusines), "Arabic"));
        Recipes_Detailed_Fragment arabic = waitForScreen(host, Recipes_Detailed_Fragment.class);
        RecyclerView recipes = list(arabic, R.id.recycler);
        // The detailed list fills after a load, so its count is awaited first; reading the titles
        // earlier would see an empty adapter.
        idleUntil(() -> recipes.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Halloumi flatbreads", "Lamb and date tagine", "Date and banana smoothie"), texts(recipes, R.id.txt_product_name));
        RecyclerView strip = list(arabic, R.id.category);
        // The wait is on the child count, not the adapter count, because row looks only at
        // attached children.
        idleUntil(() -> strip.getChildCount() > 0);
        click(row(strip, "Indian"));
        // Switching category reuses the same RecyclerView, so the wait keys on the first title
        // becoming an Indian recipe; a wait on the count alone could pass while the three Arabic
        // items still show.
        idleUntil(() -> "Chicken tikka".equals(text(item(recipes, 0), R.id.txt_product_name)));
        assertEquals(titles("api/recipes/groups/cuisine/3/"), texts(recipes, R.id.txt_product_name));
        assertEquals("Indian", text(arabic.getView(), R.id.catname));
        // The tap goes to the sss view inside the item, not to the item as a whole.
        click(item(recipes, 1).findViewById(R.id.sss));
        assertEquals("Vegetable biryani", text(waitForScreen(host, Recipes_Single_Fragment.class).getView(), R.id.tit));
        back(host);
        // Back from a recipe must land on the same detailed screen, with the bottom navigation, a
        // static field of the activity, still showing.
        assertTrue(waitForScreen(host, Recipes_Detailed_Fragment.class).isVisible());
        assertEquals(View.VISIBLE, ViewPager_Activity.navView.getVisibility());

        // A second back returns to the recipes home; home(host) is called again so the articles
        // list is awaited once more before its item is used.
        back(host);
        click(item(list(home(host), R.id.articles), 1).findViewById(R.id.imageView1));
        ArticleSingleFragment article = waitForScreen(host, ArticleSingleFragment.class);
        // The body arrives after the title, so the wait is on a non-empty body before either is
        // read.
        idleUntil(() -> !text(article.getView(), R.id.body).isEmpty());
        assertEquals("Five ways with dates", text(article.getView(), R.id.tit));
        assertTrue(text(article.getView(), R.id.body).startsWith("Stuff them, blend them"));

        back(host);
        click(home(host).getView().findViewById(R.id.chefmore));
        RecyclerView chef = list(waitForScreen(host, ViewMoreChef_Fragment.class), R.id.recycler);
        idleUntil(() -> chef.getAdapter().getItemCount() > 0);
        assertEquals(chefPicks, texts(chef, R.id.txt_product_name));

        back(host);
        home = home(host);
        // As a guest the saved strip is empty, and its view-more screen shows a sign-in snackbar
        // instead of a list.
        assertEquals(0, list(home, R.id.saved).getAdapter().getItemCount());
        click(home.getView().findViewById(R.id.savedmore));
        waitForScreen(host, ViewMoreFavouriteRecipeFragment.class);
        idleUntil(() -> snackbar(host) != null);
        // The expected text includes the literal quote marks around the sentence, exactly as the
        // snackbar shows it.
        assertEquals("\"Please sign in to continue.\"", snackbar(host));
    }

    /** All cuisines, courses and occasions each show their groups their own way, and each group opens its recipes. */
    @Test
    public void allCuisinesCoursesAndOccasions() throws Exception {
        ViewPager_Activity host = startApp("0");
        openRecipes(host);
        // Each kind's groups sit in a different container, a grid, a RecyclerView or a ListView,
        // and the titles group returns for the named group are compared with the API list of the
        // group on the same line.
        assertEquals(titles("api/recipes/groups/cuisine/4/"), group(host, "Cuisines", R.id.gr_gridView, "British"));
        assertEquals(titles("api/recipes/groups/course/13/"), group(host, "Courses", R.id.recycler, "Desserts"));
        assertEquals(titles("api/recipes/groups/occassions/22/"), group(host, "Occasions", R.id.lv_listm, "Christmas"));
    }

    /** A guest opens a suggestion, empties the field, then searches, pages through the results and opens one. */
    @Test
    public void searchRecipes() throws Exception {
        ViewPager_Activity host = startApp("0");
        click(openRecipes(host).getView().findViewById(R.id.inputSearch));
        SearchRecipesFragment search = waitForScreen(host, SearchRecipesFragment.class);
        ListView suggestions = search.getView().findViewById(R.id.listmproducts);
        // searchView is a static field of the fragment; with submit false the text changes and
        // suggestions appear, but no results screen opens.
        SearchRecipesFragment.searchView.setQuery("pasta", false);
        idleUntil(() -> suggestions.getAdapter() != null && suggestions.getChildCount() == 2);
        assertEquals("Pesto pasta bake", text(suggestions.getChildAt(1), R.id.name));
        // Clearing the field must keep the two suggestions; the always-true condition gives the
        // looper a turn before the count is read.
        SearchRecipesFragment.searchView.setQuery("", false);
        idleUntil(() -> true);
        assertEquals(2, suggestions.getAdapter().getCount());
        click(suggestions.getChildAt(1));
        assertEquals("Pesto pasta bake", text(waitForScreen(host, Recipes_Single_Fragment.class).getView(), R.id.tit));
        back(host);
        waitForScreen(host, SearchRecipesFragment.class);

        // With submit true the query is sent and the results screen opens.
        SearchRecipesFragment.searchView.setQuery("mains", true);
        SearchRecipeResultsFragment found = waitForScreen(host, SearchRecipeResultsFragment.class);
        RecyclerView results = list(found, R.id.recycler);
        idleUntil(() -> results.getAdapter() != null);
        assertEquals("We found 7 results for mains", text(found.getView(), R.id.subtitle));
        // The results come in pages: the subtitle reports 7 in all, but only 5 are in the first
        // page.
        assertEquals(5, results.getAdapter().getItemCount());
        // Bringing position 4, the last of the first page, into sight is what makes the list fetch
        // more; the returned view is not needed.
        item(results, 4);
        // 5 from the first page plus 2 from the next give the 7 the subtitle promised.
        idleUntil(() -> results.getAdapter().getItemCount() == 7);
        assertEquals("Roast turkey crown", text(item(results, 6), R.id.txt_product_name));
        click(item(results, 6).findViewById(R.id.sss));
        assertEquals("Roast turkey crown", text(waitForScreen(host, Recipes_Single_Fragment.class).getView(), R.id.tit));
        back(host);
        assertTrue(waitForScreen(host, SearchRecipeResultsFragment.class).isVisible());
    }

    /** Two recipes' ingredients, directions and nutrition; the first's calories keep their decimals, and the shop leaves the second's sugars empty. */
    @Test
    public void recipeDetails() throws Exception {
        ViewPager_Activity host = startApp("0");
        View view = openCard(host, openRecipes(host), R.id.chef, 0).getView();
        // Alpha must be exactly 1, with zero tolerance.
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals("Spaghetti al pomodoro", text(view, R.id.tit));
        // Serving count, prep time and cook time are read together and compared as one list.
        assertEquals(Arrays.asList("4", "10m", "15m"), Arrays.asList(text(view, R.id.serving), text(view, R.id.preptime), text(view, R.id.cooktime)));
        // tab waits until the ingredients page is attached to the recipe's pager before returning
        // its list.
        RecyclerView ingredients = tab(host, Recipe_IngredientsFragment.class);
        assertEquals(Arrays.asList("Spaghetti", "Tomato passata", "Olive oil", "Dried oregano", "Fresh basil"), texts(ingredients, R.id.name));
        assertEquals("500g", text(item(ingredients, 0), R.id.qty));
        // the basil is sold nowhere: it can't be ticked
        assertEquals(View.VISIBLE, item(ingredients, 4).findViewById(R.id.hidechk).getVisibility());
        // The spaghetti, which the shop sells, shows its tick box instead.
        assertEquals(View.VISIBLE, item(ingredients, 0).findViewById(R.id.chk).getVisibility());
        // find searches the tab strip for the label, and the tap changes the pager's page so tab
        // can then locate the directions list.
        click(find(view.findViewById(R.id.tabs), "Directions"));
        assertEquals(3, tab(host, Recipe_DirectionFragment.class).getAdapter().getItemCount());
        click(find(view.findViewById(R.id.tabs), "Nutritional Facts"));
        // Calories are the first nutrition row; for this recipe the value keeps two decimals,
        // 520.50, while the risotto's 610 below shows none.
        assertEquals("520.50", text(item(tab(host, Recipe_NutritionFragment.class), 0), R.id.qty));

        back(host);
        // openCard works on any strip of the home; the editors strip's first card is the risotto.
        view = openCard(host, home(host), R.id.editors, 0).getView();
        assertEquals("Parmesan risotto", text(view, R.id.tit));
        assertEquals(4, tab(host, Recipe_IngredientsFragment.class).getAdapter().getItemCount());
        click(find(view.findViewById(R.id.tabs), "Nutritional Facts"));
        RecyclerView nutrition = tab(host, Recipe_NutritionFragment.class);
        assertEquals(Arrays.asList("Calories", "Fat", "Saturated fat", "Protien", "Carbs", "Sugars"), texts(nutrition, R.id.name));
        // Every amount but calories carries one decimal and a g, while the empty sugars show as a
        // bare 0g.
        assertEquals(Arrays.asList("610", "18.0g", "7.5g", "19.0g", "90.0g", "0g"), texts(nutrition, R.id.qty));
    }

    /**
     * A guest who tries to save a recipe is asked to sign in; signed in, the customer saves two
     * recipes, finds them among the saved ones and unsaves one from there.
     */
    @Test
    public void saveRecipes() throws Exception {
        ViewPager_Activity guest = startApp("0");
        View view = openCard(guest, openRecipes(guest), R.id.chef, 0).getView();
        click(view.findViewById(R.id.recipestatussave));
        // The dialog is taken from Robolectric's record of the latest one shown, and its message
        // is read through the window's decor view.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please sign in to add the products", text(ask.getWindow().getDecorView(), android.R.id.message));
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining the sign-in leaves the save button showing, so nothing was saved.
        assertEquals(View.VISIBLE, view.findViewById(R.id.recipestatussave).getVisibility());

        // A new activity is started with the fresh user's token; the guest activity above is not
        // used again.
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        view = openCard(host, openRecipes(host), R.id.chef, 0).getView();
        click(view.findViewById(R.id.recipestatussave));
        idleUntil(() -> "Spaghetti al pomodoro has been added to your saved recipes list".equals(snackbar(host)));
        // After saving, the saved marker is the view that shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.recipestatussaved).getVisibility());
        back(host);
        click(item(list(home(host), R.id.weekly), 2).findViewById(R.id.readmores));
        view = waitForScreen(host, Recipes_Single_Fragment.class).getView();
        assertEquals("Date and banana smoothie", text(view, R.id.tit));
        // snackbarGone is called between saves so that the following wait reads the new message
        // and not the last one.
        snackbarGone(host);
        click(view.findViewById(R.id.img_fav_white));
        idleUntil(() -> "Date and banana smoothie has been added to your saved recipes list".equals(snackbar(host)));
        // The server's saved list holds pks 101 and 106, the two recipes just saved, in the order
        // they were saved.
        assertEquals(Arrays.asList(101, 106), saved(token));

        back(host);
        Recipes_NewFragment home = home(host);
        // The home's saved strip lists both in the same order.
        assertEquals(Arrays.asList("Spaghetti al pomodoro", "Date and banana smoothie"), texts(list(home, R.id.saved), R.id.txt_product_name));
        click(home.getView().findViewById(R.id.savedmore));
        RecyclerView saved = list(waitForScreen(host, ViewMoreFavouriteRecipeFragment.class), R.id.recycler);
        idleUntil(() -> saved.getAdapter().getItemCount() == 2);
        click(item(saved, 0).findViewById(R.id.imageView1));
        view = waitForScreen(host, Recipes_Single_Fragment.class).getView();
        // A recipe opened from the saved list shows the filled favourite icon.
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_fav_black).getVisibility());
        snackbarGone(host);
        click(view.findViewById(R.id.img_fav_black));
        idleUntil(() -> "Spaghetti al pomodoro has been removed from your saved recipes list".equals(snackbar(host)));
        // Unsaving from the recipe screen leaves only 106 on the server.
        assertEquals(Arrays.asList(106), saved(token));
        back(host);
        RecyclerView left = list(waitForScreen(host, ViewMoreFavouriteRecipeFragment.class), R.id.recycler);
        // Back on the saved list, it refreshes down to the one recipe left.
        idleUntil(() -> left.getAdapter().getItemCount() == 1);
    }

    /**
     * From the cards: a long press saves or unsaves a card's recipe without opening it. A guest
     * is asked to sign in; the customer saves two from the home's strips, then in a cuisine's list
     * unsaves one and saves another, which opens as saved, and finds the saved ones in their list.
     */
    @Test
    public void saveRecipesFromCards() throws Exception {
        ViewPager_Activity guest = startApp("0");
        // The long press goes to the third weekly card, the same smoothie later saved as pk 106.
        press(guest, list(openRecipes(guest), R.id.weekly), 2);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please sign in to add the products", text(ask.getWindow().getDecorView(), android.R.id.message));
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // After the sign-in prompt is declined, the home is still the screen: the long press
        // opened nothing.
        assertTrue(screen(guest) instanceof Recipes_NewFragment);

        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        Recipes_NewFragment home = openRecipes(host);
        press(host, list(home, R.id.chef), 0);
        idleUntil(() -> "Spaghetti al pomodoro has been added to your saved recipes list".equals(snackbar(host)));
        snackbarGone(host);
        press(host, list(home, R.id.weekly), 2);
        idleUntil(() -> "Date and banana smoothie has been added to your saved recipes list".equals(snackbar(host)));
        assertEquals(Arrays.asList(101, 106), saved(token));

        click(row(list(home, R.id.cusines), "Arabic"));
        RecyclerView arabic = list(waitForScreen(host, Recipes_Detailed_Fragment.class), R.id.recycler);
        idleUntil(() -> arabic.getAdapter().getItemCount() == 3);
        snackbarGone(host);
        // The smoothie at position 2 was saved from the weekly strip above, so a long press here
        // unsaves it.
        press(host, arabic, 2);
        idleUntil(() -> "Date and banana smoothie has been removed from your saved recipes list".equals(snackbar(host)));
        snackbarGone(host);
        press(host, arabic, 0);
        idleUntil(() -> "Halloumi flatbreads has been added to your saved recipes list".equals(snackbar(host)));
        // Halloumi flatbreads is pk 104, so the server now holds 101 and 104.
        assertEquals(Arrays.asList(101, 104), saved(token));
        click(item(arabic, 0).findViewById(R.id.sss));
        assertEquals(View.VISIBLE, waitForScreen(host, Recipes_Single_Fragment.class).getView().findViewById(R.id.img_fav_black).getVisibility());
        // saved on its own screen, a recipe opens again from the list as saved; unsaved there, it is left as it was
        back(host);
        click(item(arabic, 2).findViewById(R.id.sss));
        click(waitForScreen(host, Recipes_Single_Fragment.class).getView().findViewById(R.id.img_fav_white));
        // dbHelper is a static field of the activity, and CheckRecipeExist returns the text "true"
        // or "false", so the wait compares strings.
        idleUntil(() -> ViewPager_Activity.dbHelper.CheckRecipeExist("106").equals("true"));
        back(host);
        click(item(arabic, 2).findViewById(R.id.sss));
        View again = waitForScreen(host, Recipes_Single_Fragment.class).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_fav_black).getVisibility());
        click(again.findViewById(R.id.img_fav_black));
        idleUntil(() -> ViewPager_Activity.dbHelper.CheckRecipeExist("106").equals("false"));

        back(host);
        // Two backs are needed: the first leaves the detailed list, the second leaves it for the
        // home.
        back(host);
        click(home(host).getView().findViewById(R.id.savedmore));
        RecyclerView saved = list(waitForScreen(host, ViewMoreFavouriteRecipeFragment.class), R.id.recycler);
        idleUntil(() -> saved.getAdapter().getItemCount() == 2);
        // The saved list shows the two recipes in the order they were saved.
        assertEquals(Arrays.asList("Spaghetti al pomodoro", "Halloumi flatbreads"), texts(saved, R.id.txt_product_name));
    }

    /** A customer puts two of a recipe's ingredients into the basket, after first choosing none. */
    @Test
    public void ingredientsToBasket() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        View view = openCard(host, openRecipes(host), R.id.chef, 0).getView();
        RecyclerView ingredients = tab(host, Recipe_IngredientsFragment.class);
        // The first four ingredients start ticked, so tapping their chk boxes unticks them; the
        // fifth, the basil, has no tick box.
        for (int i = 0; i < 4; i++) {
            click(item(ingredients, i).findViewById(R.id.chk));
        }
        click(view.findViewById(R.id.showIngredients));
        // With nothing ticked, asking for the ingredients gives only a snackbar and no sheet.
        idleUntil(() -> "Sorry no ingredients available for the moment".equals(snackbar(host)));
        for (int i = 0; i < 3; i++) {
            // nochk is the box an unticked row shows; tapping it on the first three ticks them
            // again.
            click(item(ingredients, i).findViewById(R.id.nochk));
        }
        click(view.findViewById(R.id.showIngredients));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView chosen = sheet.findViewById(R.id.listViewBtmSheet);
        // The sheet lists the three ticked ingredients before any is changed.
        idleUntil(() -> chosen.getChildCount() == 3);
        // Tapping the passata row in the sheet takes it out, leaving spaghetti and olive oil, the
        // 2 products of the snackbar.
        click(row(chosen, "Tomato passata"));
        snackbarGone(host);
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> "2 Products has been added to cart".equals(snackbar(host)));
        JSONArray lines = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals("Spaghetti", lines.getJSONObject(0).getJSONObject("product").getString("title"));
        // The recipe's olive oil goes into the basket as the shop's Extra Virgin Olive Oil, with a
        // quantity of 1.
        assertEquals("Extra Virgin Olive Oil", lines.getJSONObject(1).getJSONObject("product").getString("title"));
        assertEquals(1, lines.getJSONObject(1).getInt("quantity"));
        back(host);
        // The basket badge on the home shows the 2 lines.
        assertEquals("2", text(waitForScreen(host, Recipes_NewFragment.class).getView(), R.id.badges));
    }

    /** A guest who sends a recipe's ingredients to the basket is asked to sign in, and may go to the sign-in screen. */
    @Test
    public void guestIsAskedToSignIn() {
        ViewPager_Activity host = startApp("0");
        View view = openCard(host, openRecipes(host), R.id.chef, 0).getView();
        click(view.findViewById(R.id.showIngredients));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in required", text(ask.getWindow().getDecorView(), R.id.alertTitle));
        // The positive button leads to sign-in: the next activity started is the login screen, and
        // the pager activity finishes.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Login_Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    /** What the shop can't sell stays out of the basket and is named in a sheet; the rest goes in. */
    @Test
    public void outOfStockIngredient() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        View view = openCard(host, openRecipes(host), R.id.chef, 4).getView();
        assertEquals("Roast turkey crown", text(view, R.id.tit));
        click(view.findViewById(R.id.showIngredients));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        // The out-of-stock sheet opens after the basket call returns, so the wait is for its
        // proceed button.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.proceed) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Turkey Crown is out of stock.", text(sheet.getWindow().getDecorView(), R.id.sub));
        // Proceeding closes the sheet, and the two ingredients that are in stock are in the
        // basket.
        click(sheet.findViewById(R.id.proceed));
        assertFalse(sheet.isShowing());
        assertEquals(2, new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines").length());
        back(host);
        assertEquals("2", text(home(host).getView(), R.id.badges));
    }

    /** A search that finds nothing says so. */
    @Test
    public void searchFindsNothing() {
        ViewPager_Activity host = startApp("0");
        click(openRecipes(host).getView().findViewById(R.id.inputSearch));
        waitForScreen(host, SearchRecipesFragment.class);
        SearchRecipesFragment.searchView.setQuery("lobster", true);
        View found = waitForScreen(host, SearchRecipeResultsFragment.class).getView();
        idleUntil(() -> found.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The expected message uses a typographic apostrophe and quote marks around the query; a
        // plain apostrophe would not match.
        assertEquals("We couldn’t find any recipes with the name \"lobster\"", text(found, R.id.emptytext));
    }

    /** Scrolls the card into sight, holds a finger on it until that counts as a long press, and lifts it. */
    private static void press(ViewPager_Activity host, RecyclerView list, int position) {
        View item = item(list, position);
        // The rectangle starts in the item's own coordinates and covers the whole card.
        Rect card = new Rect(0, 0, item.getWidth(), item.getHeight());
        // With immediate true the ancestors scroll without animation, so the card is in sight
        // before it is measured.
        item.requestRectangleOnScreen(card, true);
        // This overwrites card with the visible part in window coordinates, whose centre becomes
        // the touch point.
        item.getGlobalVisibleRect(card);
        // Touches go to the decor view, so they are routed through the whole hierarchy as a real
        // finger would be.
        View screen = host.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, card.exactCenterX(), card.exactCenterY(), 0));
        // A second of looper time is longer than the platform's long-press timeout, so the pending
        // long press fires while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the same down time t, which ties it to the same gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, card.exactCenterX(), card.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pks of the user's saved recipes, from the shop. */
    private static List<Integer> saved(String token) throws Exception {
        // The token makes this the user's own saved list; pks are collected in the order the
        // server returns them.
        JSONArray results = new JSONObject(call("GET", "api/recipes/lists/saved/", token, null)).getJSONArray("results");
        List<Integer> pks = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            pks.add(results.getJSONObject(i).getInt("pk"));
        }
        return pks;
    }

    /** Opens a group of a kind from the recipes home, returns the titles of its recipes and goes back home. */
    private static List<String> group(ViewPager_Activity host, String kind, int groups, String name) {
        // The groups strip on the home has one row per kind, picked by its label.
        click(row(list(home(host), R.id.groups), kind));
        // groups is the id of the container that this kind's screen uses, so ViewGroup covers the
        // grid, the RecyclerView and the ListView alike.
        ViewGroup all = waitForScreen(host, CusineCoarseNewFragment.class).getView().findViewById(groups);
        // The container fills after a load, so the wait is until the group's name shows anywhere
        // inside it.
        idleUntil(() -> find(all, name) != null);
        // the rows of the list take the tap on their name, the tiles and cards as a whole
        click(groups == R.id.lv_listm ? find(all, name) : row(all, name));
        RecyclerView recipes = list(waitForScreen(host, Recipes_Detailed_Fragment.class), R.id.recycler);
        idleUntil(() -> recipes.getAdapter().getItemCount() > 0);
        List<String> titles = texts(recipes, R.id.txt_product_name);
        back(host);
        // The first back must return to the kind's screen; the second returns to the home for the
        // next call.
        assertTrue(waitForScreen(host, CusineCoarseNewFragment.class).isVisible());
        back(host);
        return titles;
    }

    /** Opens the recipe of a card of the recipes home. */
    private static Recipes_Single_Fragment openCard(ViewPager_Activity host, Recipes_NewFragment home, int list, int position) {
        click(item(list(home, list), position).findViewById(R.id.imageView1));
        Recipes_Single_Fragment recipe = waitForScreen(host, Recipes_Single_Fragment.class);
        // The recipe's tabs exist only once its pager has an adapter, so callers can use tab right
        // away.
        idleUntil(() -> ((ViewPager) recipe.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return recipe;
    }

    /** The list of the recipe's tab of this type, once its page is in the recipe's pager. */
    private static RecyclerView tab(ViewPager_Activity host, Class<? extends Fragment> type) {
        ViewPager pager = host.findViewById(R.id.viewPager);
        // A one-element array lets the lambda store what it finds, since it can capture only
        // effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment page : host.getSupportFragmentManager().getFragments()) {
                // The class must match exactly, and the page's view must sit in this pager;
                // fragments whose views are not in it are passed over.
                if (type == page.getClass() && page.getView() != null && page.getView().getParent() == pager) {
                    // The page's root view is cast to RecyclerView; if more than one page matches,
                    // the last one in the manager's list is kept.
                    list[0] = (RecyclerView) page.getView();
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The recipes home, from the bottom bar. */
    private static Recipes_NewFragment openRecipes(ViewPager_Activity host) {
        click(host.findViewById(R.id.navigation_recipes));
        return home(host);
    }

    /** The recipes home, once its lists are in. */
    private static Recipes_NewFragment home(ViewPager_Activity host) {
        Recipes_NewFragment home = waitForScreen(host, Recipes_NewFragment.class);
        // The articles list is the sign that the home's loads have arrived.
        idleUntil(() -> list(home, R.id.articles).getChildCount() > 0);
        return home;
    }

    /** The titles of a list of recipes, from the shop. */
    private static List<String> titles(String path) throws Exception {
        // A null token fetches the list as a guest; the titles keep the server's order.
        JSONArray results = new JSONObject(call("GET", path, null, null)).getJSONArray("results");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            titles.add(results.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** The system back key, on a screen that has one to go back to. */
    private static void back(ViewPager_Activity host) {
        host.onBackPressed();
        idleUntil(() -> true);
        // Back must stay in the app; a back that would close the activity fails the test here.
        assertFalse(host.isFinishing());
    }

    private static String snackbar(ViewPager_Activity host) {
        // The Material snackbar's text view is looked up in the activity; null means no snackbar
        // is showing.
        TextView text = host.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static RecyclerView list(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static String text(View view, int id) {
        // The view must exist and be a TextView, or this throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of this view in each item of the list, scrolled into sight in turn. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each position is scrolled to by item, so lists longer than the screen are read in full.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(item(list, i), id));
        }
        return texts;
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first gives an off-screen position a bound holder; without it
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Only direct children are matched, but the text may be anywhere in each child's subtree;
        // no match fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view in this one that shows this text. */
    private static View find(View view, String text) {
        // Text must equal in full; a TextView that only contains the text is not a match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The search is depth first, and the first match down the tree in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
