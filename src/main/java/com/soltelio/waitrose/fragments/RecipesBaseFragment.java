package com.soltelio.waitrose.fragments;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the recipe screens share: the header (back, title, basket and its badge), the shop's GET
 * calls with a progress dialog and the reading of recipes and recipe groups into Recipes.
 */
public abstract class RecipesBaseFragment extends Fragment implements IOnBackPressed {
    ViewPager_Activity activity;
    SharedPreferences prefs;
    TextView badge, catname;

    /** Sets up the header of a recipe screen and shows the bottom bar; returns the badge for the screen's static. */
    TextView header(View view, String title) {
        activity = (ViewPager_Activity) getActivity();
        prefs = ShopCalls.prefs(activity);
        Recipes_Single_Fragment.animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        catname = view.findViewById(R.id.catname);
        catname.setText(title);
        view.findViewById(R.id.img_menu).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.img_cart).setOnClickListener(v -> getFragmentManager().beginTransaction().hide(this)
                .add(R.id.frame_container, new ShoppingCart_fragment(), "ShoppingCart_fragment").addToBackStack(null).commit());
        badge = view.findViewById(R.id.badges);
        badge.setText(prefs.getString("cartcount", "0"));
        return badge;
    }

    /** Shown again after the basket or a recipe put over it. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Recipes_Single_Fragment.animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
            badge.setText(prefs.getString("cartcount", "0"));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        getFragmentManager().popBackStack();
        return true;
    }

    /** GETs the URL with a progress dialog; a 200 reply goes to the screen, any other in a Snackbar. */
    void get(String url, ShopCalls.Body reply) {
        ShopCalls.get(activity, HttpUrl.parse(url), true, reply);
    }

    /** RECIPE objects; the time shown on the cards is preparation plus cooking. */
    static List<Recipes> recipes(JSONArray array) throws JSONException {
        List<Recipes> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Recipes recipe = new Recipes();
            recipe.setId(o.getString("pk"));
            recipe.setTitle(o.getString("title"));
            recipe.setRecipe_image(o.getJSONObject("main_image").getString("url"));
            recipe.setCuisine(o.getJSONObject("cuisine").getString("name"));
            recipe.setCook_time(String.valueOf(o.optInt("cook_time") + o.optInt("prepare_time")));
            recipe.setServing(o.getString("serving"));
            recipe.setShortDesc(o.getString("short_description"));
            recipe.setFav(o.getString("is_favourite"));
            list.add(recipe);
        }
        return list;
    }

    /** Cuisines, courses or occasions {pk, name, image}, as the group adapters read them. */
    static List<Recipes> groups(JSONArray array) throws JSONException {
        List<Recipes> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Recipes group = new Recipes();
            group.setId(o.getString("pk"));
            group.setTitle(o.getString("name"));
            group.setRecipe_image(o.getJSONObject("image").getString("url"));
            list.add(group);
        }
        return list;
    }

    /** A card adapter's own addToFavRecipe or RemoveFavRecipes. */
    interface Fav<A> {
        void call(A cards, String pk, String name) throws IOException;
    }

    /**
     * Shows the recipes on the list in the cards that make gives. A long press on a card saves its
     * recipe through the cards' add, or unsaves a saved one through their remove (a guest is asked to
     * sign in first), without opening it; the recipe's fav follows, for when it is opened later.
     */
    <A extends RecyclerView.Adapter<?>> void showCards(RecyclerView list, List<Recipes> recipes,
            BiFunction<ViewPager_Activity, List<Recipes>, A> make, Fav<A> add, Fav<A> remove) {
        A cards = make.apply(activity, recipes);
        list.setAdapter(cards);
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            boolean pressed;
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View card = list.findChildViewUnder(e.getX(), e.getY());
                    pressed = card != null;
                    if (pressed && ShopCalls.signedIn(activity)) {
                        Recipes recipe = recipes.get(list.getChildAdapterPosition(card));
                        boolean saved = recipe.getFav().equals("true");
                        try {
                            (saved ? remove : add).call(cards, recipe.getId(), recipe.getTitle());
                            recipe.setFav(String.valueOf(!saved));
                        } catch (IOException ex) {
                            ShopCalls.show(activity, ex.getMessage());
                        }
                    }
                }
            });

            /** After a long press the rest of the touch is the list's, so the card doesn't open. */
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pressed = false;
                }
                detector.onTouchEvent(e);
                return pressed;
            }
        });
    }
}
