package com.soltelio.waitrose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.waitrose.fragments.ArticleSingleFragment;
import com.soltelio.waitrose.fragments.Recipe_DirectionFragment;
import com.soltelio.waitrose.fragments.Recipe_IngredientsFragment;
import com.soltelio.waitrose.fragments.Recipe_NutritionFragment;
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;
import com.soltelio.waitrose.fragments.CusineCoarseNewFragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.fragments.Recipes_NewFragment;
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recipe jobs (issue 6): browse, search, a recipe's details, save, ingredients to the basket. */
public class RecipesJobsTest extends AppTestCase {

    /** J13: a guest browses the recipes home, the cuisines and occasions, an article and a "view more" list. */
    @Test
    public void browseRecipes() throws Exception {
        ViewPager_Activity host = startApp("0");
        Recipes_NewFragment home = openRecipes(host);
        assertEquals(5, list(home, R.id.chef).getAdapter().getItemCount());
        assertEquals(3, list(home, R.id.articles).getAdapter().getItemCount());
        assertEquals("Spaghetti al pomodoro", text(list(home, R.id.chef).getChildAt(0), R.id.txt_product_name));

        click(row(list(home, R.id.groups), "Cuisines"));
        CusineCoarseNewFragment cuisines = waitForScreen(host, CusineCoarseNewFragment.class);
        ViewGroup grid = cuisines.getView().findViewById(R.id.gr_gridView);
        idleUntil(() -> grid.getChildCount() == 4);
        click(row(grid, "Arabic"));
        Recipes_Detailed_Fragment arabic = waitForScreen(host, Recipes_Detailed_Fragment.class);
        RecyclerView recipes = list(arabic, R.id.recycler);
        idleUntil(() -> recipes.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Halloumi flatbreads", "Lamb and date tagine", "Date and banana smoothie"), texts(recipes, R.id.txt_product_name));
        RecyclerView strip = list(arabic, R.id.category);
        idleUntil(() -> strip.getChildCount() > 0);
        click(row(strip, "Indian"));
        idleUntil(() -> "Chicken tikka".equals(text(item(recipes, 0), R.id.txt_product_name)));
        assertEquals(Arrays.asList("Chicken tikka", "Vegetable biryani", "Mango lassi pots"), texts(recipes, R.id.txt_product_name));
        assertEquals("Indian", text(arabic.getView(), R.id.catname));

        back(host);
        back(host);
        home = waitForScreen(host, Recipes_NewFragment.class);
        click(row(list(home, R.id.groups), "Occasions"));
        ViewGroup occasions = waitForScreen(host, CusineCoarseNewFragment.class).getView().findViewById(R.id.lv_listm);
        idleUntil(() -> occasions.getChildCount() == 3);
        click(find(occasions, "Christmas"));
        Recipes_Detailed_Fragment christmas = waitForScreen(host, Recipes_Detailed_Fragment.class);
        idleUntil(() -> list(christmas, R.id.recycler).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Roast turkey crown", "Festive cheeseboard"), texts(list(christmas, R.id.recycler), R.id.txt_product_name));

        back(host);
        back(host);
        home = openRecipes(host);
        click(item(list(home, R.id.articles), 1).findViewById(R.id.imageView1));
        ArticleSingleFragment article = waitForScreen(host, ArticleSingleFragment.class);
        idleUntil(() -> !text(article.getView(), R.id.body).isEmpty());
        assertEquals("Five ways with dates", text(article.getView(), R.id.tit));
        assertTrue(text(article.getView(), R.id.body).startsWith("Stuff them, blend them"));

        back(host);
        home = openRecipes(host);
        click(home.getView().findViewById(R.id.chefmore));
        RecyclerView chef = list(waitForScreen(host, ViewMoreChef_Fragment.class), R.id.recycler);
        idleUntil(() -> chef.getAdapter().getItemCount() > 0);
        JSONObject server = new JSONObject(call("GET", "api/recipes/lists/chef/", null, null));
        assertEquals(server.getInt("count"), chef.getAdapter().getItemCount());
        assertEquals(server.getJSONArray("results").getJSONObject(4).getString("title"), text(item(chef, 4), R.id.txt_product_name));

        // A guest has no saved recipes to see
        back(host);
        home = openRecipes(host);
        assertEquals(0, list(home, R.id.saved).getAdapter().getItemCount());
        click(home.getView().findViewById(R.id.savedmore));
        waitForScreen(host, ViewMoreFavouriteRecipeFragment.class);
        idleUntil(() -> snackbar(host) != null);
        assertEquals("\"Please sign in to continue.\"", snackbar(host));
    }

    /** J15: two recipes' ingredients, directions and nutrition; the shop leaves the second's sugars empty. */
    @Test
    public void recipeDetails() throws Exception {
        ViewPager_Activity host = startApp("0");
        View view = openCard(host, R.id.chef, 0).getView();
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals("Spaghetti al pomodoro", text(view, R.id.tit));
        assertEquals(Arrays.asList("4", "10m", "15m"), Arrays.asList(text(view, R.id.serving), text(view, R.id.preptime), text(view, R.id.cooktime)));
        RecyclerView ingredients = tab(host, Recipe_IngredientsFragment.class);
        assertEquals(Arrays.asList("Spaghetti", "Tomato passata", "Olive oil", "Dried oregano", "Fresh basil"), texts(ingredients, R.id.name));
        assertEquals("500g", text(item(ingredients, 0), R.id.qty));
        // the basil is sold nowhere: it can't be ticked
        assertEquals(View.VISIBLE, item(ingredients, 4).findViewById(R.id.hidechk).getVisibility());
        assertEquals(View.VISIBLE, item(ingredients, 0).findViewById(R.id.chk).getVisibility());
        click(find(view.findViewById(R.id.tabs), "Directions"));
        assertEquals(3, tab(host, Recipe_DirectionFragment.class).getAdapter().getItemCount());

        back(host);
        view = openCard(host, R.id.editors, 0).getView();
        assertEquals("Parmesan risotto", text(view, R.id.tit));
        assertEquals(4, tab(host, Recipe_IngredientsFragment.class).getAdapter().getItemCount());
        click(find(view.findViewById(R.id.tabs), "Nutritional Facts"));
        RecyclerView nutrition = tab(host, Recipe_NutritionFragment.class);
        assertEquals(Arrays.asList("Calories", "Fat", "Saturated fat", "Protien", "Carbs", "Sugars"), texts(nutrition, R.id.name));
        assertEquals(Arrays.asList("610", "18.0g", "7.5g", "19.0g", "90.0g", "0g"), texts(nutrition, R.id.qty));
    }

    /** J16: a customer saves two recipes, finds them among the saved ones and unsaves one from there. */
    @Test
    public void saveRecipes() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        View view = openCard(host, R.id.chef, 0).getView();
        click(view.findViewById(R.id.recipestatussave));
        idleUntil(() -> "Spaghetti al pomodoro has been added to your saved recipes list".equals(snackbar(host)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.recipestatussaved).getVisibility());
        back(host);
        click(item(list(openRecipes(host), R.id.weekly), 2).findViewById(R.id.readmores));
        view = waitForScreen(host, Recipes_Single_Fragment.class).getView();
        assertEquals("Date and banana smoothie", text(view, R.id.tit));
        click(view.findViewById(R.id.img_fav_white));
        idleUntil(() -> "Date and banana smoothie has been added to your saved recipes list".equals(snackbar(host)));
        assertEquals(Arrays.asList(101, 106), saved(token));

        back(host);
        Recipes_NewFragment home = openRecipes(host);
        assertEquals(Arrays.asList("Spaghetti al pomodoro", "Date and banana smoothie"), texts(list(home, R.id.saved), R.id.txt_product_name));
        click(home.getView().findViewById(R.id.savedmore));
        RecyclerView saved = list(waitForScreen(host, ViewMoreFavouriteRecipeFragment.class), R.id.recycler);
        idleUntil(() -> saved.getAdapter().getItemCount() == 2);
        click(item(saved, 0).findViewById(R.id.imageView1));
        view = waitForScreen(host, Recipes_Single_Fragment.class).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_fav_black).getVisibility());
        click(view.findViewById(R.id.img_fav_black));
        idleUntil(() -> "Spaghetti al pomodoro has been removed from your saved recipes list".equals(snackbar(host)));
        assertEquals(Arrays.asList(106), saved(token));
        back(host);
        RecyclerView left = list(waitForScreen(host, ViewMoreFavouriteRecipeFragment.class), R.id.recycler);
        idleUntil(() -> left.getAdapter().getItemCount() == 1);
    }

    /** J17: a customer puts two of a recipe's ingredients into the basket, after first choosing none. */
    @Test
    public void ingredientsToBasket() throws Exception {
        String token = registerUser();
        ViewPager_Activity host = startApp(token);
        View view = openCard(host, R.id.chef, 0).getView();
        RecyclerView ingredients = tab(host, Recipe_IngredientsFragment.class);
        for (int i = 0; i < 4; i++) {
            click(item(ingredients, i).findViewById(R.id.chk));
        }
        click(view.findViewById(R.id.showIngredients));
        idleUntil(() -> "Sorry no ingredients available for the moment".equals(snackbar(host)));
        for (int i = 0; i < 3; i++) {
            click(item(ingredients, i).findViewById(R.id.nochk));
        }
        click(view.findViewById(R.id.showIngredients));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView chosen = sheet.findViewById(R.id.listViewBtmSheet);
        idleUntil(() -> chosen.getChildCount() == 3);
        click(row(chosen, "Tomato passata"));
        click(sheet.findViewById(R.id.send));
        idleUntil(() -> "2 Products has been added to cart".equals(snackbar(host)));
        JSONArray lines = new JSONObject(call("GET", "api/basket/", token, null)).getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals("Spaghetti", lines.getJSONObject(0).getJSONObject("product").getString("title"));
        assertEquals("Extra Virgin Olive Oil", lines.getJSONObject(1).getJSONObject("product").getString("title"));
        assertEquals(1, lines.getJSONObject(1).getInt("quantity"));
        back(host);
        assertEquals("2", text(waitForScreen(host, Recipes_NewFragment.class).getView(), R.id.badges));
    }

    /** The pks of the user's saved recipes, from the shop. */
    private static List<Integer> saved(String token) throws Exception {
        JSONArray results = new JSONObject(call("GET", "api/recipes/lists/saved/", token, null)).getJSONArray("results");
        List<Integer> pks = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            pks.add(results.getJSONObject(i).getInt("pk"));
        }
        return pks;
    }

    /** Opens the recipe of a card of the recipes home. */
    private static Recipes_Single_Fragment openCard(ViewPager_Activity host, int list, int position) {
        click(item(list(openRecipes(host), list), position).findViewById(R.id.imageView1));
        Recipes_Single_Fragment recipe = waitForScreen(host, Recipes_Single_Fragment.class);
        idleUntil(() -> ((ViewPager) recipe.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return recipe;
    }

    /** The list of the recipe's tab of this type, once its page is in the recipe's pager. */
    private static RecyclerView tab(ViewPager_Activity host, Class<? extends Fragment> type) {
        ViewPager pager = host.findViewById(R.id.viewPager);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment page : host.getSupportFragmentManager().getFragments()) {
                if (type == page.getClass() && page.getView() != null && page.getView().getParent() == pager) {
                    list[0] = (RecyclerView) page.getView();
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static Recipes_NewFragment openRecipes(ViewPager_Activity host) {
        click(host.findViewById(R.id.navigation_recipes));
        Recipes_NewFragment home = waitForScreen(host, Recipes_NewFragment.class);
        idleUntil(() -> list(home, R.id.articles).getChildCount() > 0);
        return home;
    }

    /** The system back key. */
    private static void back(ViewPager_Activity host) {
        host.onBackPressed();
        idleUntil(() -> true);
    }

    private static String snackbar(ViewPager_Activity host) {
        TextView text = host.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static RecyclerView list(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of this view in each item of the list, scrolled into sight in turn. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(item(list, i), id));
        }
        return texts;
    }

    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list that shows this text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view in this one that shows this text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
