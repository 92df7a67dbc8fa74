/*
 * Builds the home screen. onCreateView wires both header baskets, search and the three "view more"
 * links, then either syncs the basket first or goes straight to loadHome; the department strip is
 * requested separately. loadHome parses one home reply into banners, collections and four product
 * lists, each given to its own strip, with three adapters kept in statics. The static helpers are
 * used by other screens too: product also writes each product's star to the Fav table and takes
 * its quantity from the local Cart table.
 */
package com.soltelio.waitrose.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Banners;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.Banners_Adapter;
import com.soltelio.waitrose.adapters.Catergory_ImageAdapter;
import com.soltelio.waitrose.adapters.CollectionsAdapter;
import com.soltelio.waitrose.adapters.Collections_Adapter_two;
import com.soltelio.waitrose.adapters.Offers_Adapter;
import com.soltelio.waitrose.adapters.SliderAdapter_Second;
import com.soltelio.waitrose.adapters.SliderAdapter_Third;
import com.soltelio.waitrose.adapters.SliderAdapter_fourth;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.ShopCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The home screen: banners, department tiles, the collections and the product carousels from the
 * server, with "view more" links, a search entry and the basket. For a signed-in user, once a day,
 * it first syncs the local basket with the server's and stamps the pref ONCE_A_DAY, which checkout
 * reads (0 sends checkout back here).
 */
public class Home_Fragment extends Fragment {
    /**
     * The two header badges; each is reassigned when the view is built, from the stored
     * "cartcount".
     */
    public static TextView badges, badges1;
    public static Offers_Adapter offers_adapter;
    public static SliderAdapter_Second sliderAdapter_second;
    public static SliderAdapter_Third sliderAdapter_third;
    public static int position_;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The L makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    ViewPager_Activity activity;
    SharedPreferences prefs;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        activity = (ViewPager_Activity) getActivity();
        prefs = ShopCalls.prefs(activity);
        DepartmentProductListing_Fragment.animateViewVisibility(ViewPager_Activity.navView, View.VISIBLE);
        // The first bottom-navigation item is checked so the bar matches the home screen.
        ViewPager_Activity.navView.getMenu().getItem(0).setChecked(true);
        badges = basket(this, view, R.id.img_cart, R.id.badges);
        badges1 = basket(this, view, R.id.img_cart1, R.id.badges1);
        view.findViewById(R.id.search).setOnClickListener(v -> ShopCalls.open(this, new Searchfragment(), "ProductListingFragment"));
        view.findViewById(R.id.more_offers).setOnClickListener(v -> viewMore(new ViemMore_Fragment(), "offers", "Weekly offers"));
        view.findViewById(R.id.more_featured).setOnClickListener(v -> viewMore(new View_More_Featured_Products(), "a", "Featured products"));
        view.findViewById(R.id.more_essentials).setOnClickListener(v -> viewMore(new View_More_Featured_Item_Fragment(), "b", "Essentials"));

        // "0" is the default for a missing token, so a guest never syncs and goes straight to
        // loadHome.
        String token = prefs.getString("TOKEN", "0");
        // A sync runs only when a day or more has passed since the ONCE_A_DAY stamp. The stamp
        // defaults to 0, so a first signed-in launch always syncs; a stamp 23 hours old loads the
        // home without one.
        if (!token.equals("0") && System.currentTimeMillis() - prefs.getLong("ONCE_A_DAY", 0) >= DAY) {
            syncBasket();
        } else {
            loadHome();
        }
        // The department strip is requested in both branches and fills independently of loadHome.
        ShopCalls.get(activity, Constants.GetCategories, body -> horizontal(view, R.id.departments).setAdapter(new Catergory_ImageAdapter(activity, departments(new JSONArray(body)))));
        return view;
    }

    /** Mirrors the server's basket into the local Cart table and the badges, stamps the day, then loads the rest. */
    private void syncBasket() {
        // loadHome runs after the reply whatever its code, so a failed sync still shows the home,
        // only without a new stamp.
        ShopCalls.send(activity, ShopCalls.request(HttpUrl.parse(Constants.GetCart), "GET", null), (code, body) -> {
            if (code == 200) {
                JSONArray lines = new JSONObject(body).getJSONArray("lines");
                // The local cart is emptied first, so lines gone from the server do not linger;
                // then each server line adds one row with its product pk and quantity.
                ViewPager_Activity.dbHelper.removeCartCount();
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    ViewPager_Activity.dbHelper.insertCart(line.getJSONObject("product").getString("pk"), line.getString("quantity"));
                }
                // The stamp is written only on a 200, so after a failure the next open tries
                // again.
                prefs.edit().putLong("ONCE_A_DAY", System.currentTimeMillis()).apply();
                // The badge counts lines, not items: three lines of two each show 3.
                ShopCalls.showCartCount(activity, lines.length());
            }
            loadHome();
        });
    }

    private void loadHome() {
        ShopCalls.get(activity, Constants.GetHomeContent, body -> {
            // The reply can arrive after the view is gone; getView is then null and nothing is
            // touched.
            if (getView() == null) {
                return;
            }
            JSONObject home = new JSONObject(body);
            List<Banners> banners = new ArrayList<>();
            JSONArray array = home.getJSONArray("banners");
            for (int i = 0; i < array.length(); i++) {
                Banners banner = new Banners();
                banner.setPK(array.getJSONObject(i).getString("pk"));
                banner.setName(array.getJSONObject(i).getString("name"));
                banner.setLinkUrl(array.getJSONObject(i).getString("link_url"));
                banner.setImage(array.getJSONObject(i).getString("image"));
                banners.add(banner);
            }
            // The collections are parsed once and shared by both collection strips.
            List<Category> collections = categories(home.getJSONArray("collections"));
            ((ViewPager) view.findViewById(R.id.banners)).setAdapter(new Banners_Adapter(activity, banners));
            // offers_adapter, sliderAdapter_second and sliderAdapter_third are replaced with new
            // adapters on every load.
            offers_adapter = new Offers_Adapter(activity, products(home.getJSONArray("offers")), activity);
            horizontal(view, R.id.offers).setAdapter(offers_adapter);
            horizontal(view, R.id.collections).setAdapter(new CollectionsAdapter(activity, collections));
            sliderAdapter_second = new SliderAdapter_Second(activity, products(home.getJSONArray("featured")), activity);
            horizontal(view, R.id.featured).setAdapter(sliderAdapter_second);
            sliderAdapter_third = new SliderAdapter_Third(activity, products(home.getJSONArray("essentials")), activity);
            horizontal(view, R.id.essentials).setAdapter(sliderAdapter_third);
            horizontal(view, R.id.collections2).setAdapter(new Collections_Adapter_two(activity, collections));
            horizontal(view, R.id.household).setAdapter(new SliderAdapter_fourth(activity, products(home.getJSONArray("household")), activity));
        });
    }

    /** The list of the view with this id, laid out as a strip. */
    static RecyclerView horizontal(View view, int id) {
        // A new layout manager is set on each call, so a strip that is loaded again just gets a
        // fresh one.
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    private void viewMore(Fragment fragment, String list, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("message", list);
        bundle.putString("Title", title);
        // Every "view more" screen starts with Page 0 and its list key in "message".
        bundle.putInt("Page", 0);
        fragment.setArguments(bundle);
        ShopCalls.open(this, fragment, "ViemMore_Fragment");
    }

    /** A header's basket: the icon opens it, the badge (returned) shows the stored number of lines. */
    static TextView basket(Fragment screen, View view, int icon, int badge) {
        view.findViewById(icon).setOnClickListener(v -> openBasket(screen));
        TextView count = view.findViewById(badge);
        // The badge is a snapshot of the stored "cartcount" ("0" if unset) at the time the view is
        // built.
        count.setText(ShopCalls.prefs(screen.getActivity()).getString("cartcount", "0"));
        return count;
    }

    /** Opens the basket over this screen; a guest is offered the sign-in screen instead. */
    static void openBasket(Fragment from) {
        if (ShopCalls.signedIn(from.getActivity())) {
            ShopCalls.open(from, new ShoppingCart_fragment(), "ShoppingCart_fragment");
        }
    }

    /** The departments (depth 1) of the category tree, after the special collections. */
    static List<Category> departments(JSONArray tree) throws JSONException {
        List<Category> list = new ArrayList<>();
        // The specials carry their flag name as id and a display name, with no depth, url or slug.
        // They are added before the filter, so they always head the list.
        String[][] specials = {{"is_new", "New Products"}, {"is_christmas", "Christmas"}, {"is_ramadan", "Ramadan"}};
        for (String[] special : specials) {
            Category category = new Category();
            category.setId(special[0]);
            category.setName(special[1]);
            list.add(category);
        }
        for (Category category : categories(tree)) {
            // Depth is compared as the string "1". It always has a value, because categories reads
            // it with getString.
            if (category.getDepth().equals("1")) {
                list.add(category);
            }
        }
        return list;
    }

    /**
     * Every field is read with getString, so one element missing any of the five keys throws
     * JSONException and no list is returned.
     */
    private static List<Category> categories(JSONArray array) throws JSONException {
        List<Category> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Category category = new Category();
            category.setId(object.getString("id"));
            category.setUrl(object.getString("url"));
            category.setSlug(object.getString("slug"));
            category.setName(object.getString("name"));
            category.setDepth(object.getString("depth"));
            list.add(category);
        }
        return list;
    }

    /**
     * Order is kept, and each element goes through product, with its side effects on the Fav
     * table.
     */
    static List<Products> products(JSONArray array) throws JSONException {
        List<Products> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(product(array.getJSONObject(i)));
        }
        return list;
    }

    /** A product as the listings read it; its quantity comes from the local basket, its star goes to Fav. */
    static Products product(JSONObject object) throws JSONException {
        Products product = new Products();
        product.setPk(object.getString("pk"));
        product.setUrl(object.getString("url"));
        product.setTitle(object.getString("title"));
        product.setPrice(object.getString("price"));
        product.setBefore_offer_price(object.getString("before_offer_price"));
        product.setOn_offer(object.getString("on_offer"));
        product.setUom(object.getString("uom"));
        // Only image_thumbnail, rating, is_new and is_pork_or_tobacco may be JSON null; they
        // become "", "0", "false" and "false". A missing value for any other field throws
        // JSONException.
        product.setImage(object.isNull("image_thumbnail") ? "" : object.getJSONObject("image_thumbnail").getString("url"));
        product.setStarrating(object.isNull("rating") ? "0" : object.getString("rating"));
        product.setIsnew(object.isNull("is_new") ? "false" : object.getString("is_new"));
        product.setMin_qty(object.getString("minimum_quantity"));
        product.setMax_qty(object.getString("maximum_quantity"));
        product.setFavourite(object.getString("is_favourite"));
        product.setHint(object.getString("hint"));
        product.setOrigin(object.getString("origin_country_code"));
        product.setIsorganic(object.getString("is_organic"));
        product.setIshalal(object.isNull("is_pork_or_tobacco") ? "false" : object.getString("is_pork_or_tobacco"));
        // The quantity is read from the local Cart table, which syncBasket mirrors from the
        // server, not from this reply.
        product.setQty(ViewPager_Activity.dbHelper.CheckCartItemExist(product.getPk()));
        // Parsing a list also stores each product's favourite flag in Fav. This is the table the
        // product screen falls back to when its "Favourite" argument is empty.
        ViewPager_Activity.dbHelper.UpdateFav(product.getFavourite(), product.getPk());
        return product;
    }
}
