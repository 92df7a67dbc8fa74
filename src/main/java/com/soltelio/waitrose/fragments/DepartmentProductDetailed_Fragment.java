/*
 * Shows a product from a bundle of string arguments: open fills them from a Products object, while
 * newInstance sets only the transition name. onCreateView fills the views, reads the quantity from
 * the local cart, and shows the star from the argument or the Fav table. It wires the quantity
 * steps, the star, the reviews and back, then requests alternatives and recipes, which fill their
 * strips when the replies arrive. Before a wishlist sheet opens, star sets the shared statics pk
 * and dialog and the code 33 so the sheet's replies reach this product. On back, the quantity and
 * star go to the listing card the screen was opened from.
 */
package com.soltelio.waitrose.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.EasyAlternativesAdapter;
import com.soltelio.waitrose.adapters.Ingredents_GoeswithAdapter;
import com.soltelio.waitrose.adapters.Search_Productlisting_Adapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ShopCalls;
import com.soltelio.waitrose.javaClasses.WishlistSheets;

import java.util.Arrays;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * One product, from the arguments its list put: picture, price and offer, quantity buttons, the
 * favourite star (wishlist replies of code 33), its reviews, the easy alternatives of the server
 * and the recipes it goes with.
 */
public class DepartmentProductDetailed_Fragment extends Fragment implements IOnBackPressed {

    /**
     * Reassigned on each onCreateView to this screen's header badge.
     */
    public static TextView badges;
    /** The open wishlist sheet and the product it is for, for the replies of code 33. */
    public static BottomSheetDialog dialog;
    /**
     * Unlike productPk, which belongs to this instance, this static is written only in star, just
     * before a sheet opens.
     */
    public static String pk;
    /**
     * Replaced by a new adapter each time an alternatives reply arrives.
     */
    public static EasyAlternativesAdapter easyAlternativesAdapter;

    private ViewPager_Activity activity;
    /**
     * Taken from the "pk" argument. It is the key for the local cart and Fav lookups, the basket
     * steps and both URLs.
     */
    private String productPk;
    private TextView qty;
    private View starWhite, starBlack;

    /** The screen with the shared picture's transition name; its list then sets the other arguments. */
    public static Fragment newInstance(String transitionName) {
        Fragment fragment = new DepartmentProductDetailed_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("transition_name", transitionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Opens the product of a Products list (search suggestions, a list's items), with the keys the other product lists put. */
    public static void open(Activity activity, Products product, String transitionName, int position) {
        // ViewPager_Activity.Prd_ID is set before the screen is built, so it holds this product
        // from the moment of the click.
        ViewPager_Activity.Prd_ID = product.getPk();
        Fragment fragment = newInstance(transitionName);
        Bundle bundle = fragment.getArguments();
        // "Title" and "Adapter" are left empty. For a screen opened here, "Adapter" never equals
        // "SearchResultsAdapter", so showOnCard writes nothing back to any card.
        bundle.putString("Title", "");
        bundle.putString("Name", product.getTitle());
        // Some values go under two keys: getOn_offer goes to both price_onoffer and on_offer, and
        // getUom to both price_Uom and uom. onCreateView reads only on_offer and uom.
        bundle.putString("price_New", product.getPrice());
        bundle.putString("price_Old", product.getBefore_offer_price());
        bundle.putString("price_Uom", product.getUom());
        bundle.putString("Url", product.getImage());
        bundle.putString("price_onoffer", product.getOn_offer());
        bundle.putString("pk", product.getPk());
        bundle.putString("on_offer", product.getOn_offer());
        bundle.putString("Favourite", product.getFavourite());
        // "qty" travels with the arguments, but onCreateView shows the local cart's quantity
        // instead.
        bundle.putString("qty", product.getQty());
        bundle.putString("min_qty", product.getMin_qty());
        bundle.putString("max_qty", product.getMax_qty());
        bundle.putString("hint", product.getHint());
        bundle.putString("origin", product.getOrigin());
        bundle.putString("isorganic", product.getIsorganic());
        bundle.putString("starrating", product.getStarrating());
        bundle.putString("uom", product.getUom());
        bundle.putString("Adapter", "");
        // The position is stored as text; showOnCard turns it back into an int with
        // Integer.parseInt.
        bundle.putString("position", position + "");
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        activity = (ViewPager_Activity) getActivity();
        Bundle args = getArguments();
        productPk = args.getString("pk");
        SearchResultsFragment.animateViewVisibility(ViewPager_Activity.navView, View.GONE);

        ImageView image = view.findViewById(R.id.img_prod);
        // The picture takes the list card's transition name, which links the two images for the
        // shared-element transition.
        ViewCompat.setTransitionName(image, args.getString("transition_name"));
        // "Url" is a path that is appended to Constants.ImageServer.
        Glide.with(activity).load(Constants.ImageServer + args.getString("Url")).into(image);
        ((TextView) view.findViewById(R.id.txt_prd_desc)).setText(args.getString("Name"));
        ((TextView) view.findViewById(R.id.hint)).setText(text(args.getString("hint")));
        // Only the exact string "true" shows the organic mark; null, "false" or anything else
        // hides it.
        view.findViewById(R.id.isorganic).setVisibility("true".equals(args.getString("isorganic")) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.txt_prd_price_new)).setText(money(args.getString("price_New")));
        TextView oldPrice = view.findViewById(R.id.txt_prd_price_old);
        // The OR adds strike-through and keeps the other paint flags the view already has.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The old price is shown only when on_offer is "true". Otherwise the field is blank and
        // price_Old is never passed to money.
        oldPrice.setText("true".equals(args.getString("on_offer")) ? money(args.getString("price_Old")) : "");
        ((TextView) view.findViewById(R.id.uom)).setText("ea".equals(args.getString("uom")) ? "Each" : args.getString("uom"));
        String origin = text(args.getString("origin"));
        ImageView flag = view.findViewById(R.id.origin);
        flag.setVisibility(origin.isEmpty() ? View.GONE : View.VISIBLE);
        // The origin code is used as a drawable resource name inside the app package. With no
        // code, the flag is hidden and cleared.
        flag.setImageURI(origin.isEmpty() ? null : Uri.parse("android.resource://com.soltelio.waitrose/drawable/" + origin));
        // Null, "null" or empty becomes "0"; anything else goes to Float.valueOf as is, so "4.5"
        // gives four and a half stars. The same string is handed to the reviews screen as
        // "ratings".
        String rating = text(args.getString("starrating")).isEmpty() ? "0" : args.getString("starrating");
        ((RatingBar) view.findViewById(R.id.simpleRatingBar)).setRating(Float.valueOf(rating));

        badges = Home_Fragment.basket(this, view, R.id.img_cart, R.id.badges);
        qty = view.findViewById(R.id.edt_qty);
        // The quantity shown comes from the local Cart table for this pk, not from the "qty"
        // argument.
        qty.setText(ViewPager_Activity.dbHelper.CheckCartItemExist(productPk));
        view.findViewById(R.id.img_prd_price_add).setOnClickListener(v -> step(true));
        view.findViewById(R.id.img_prd_price_minus).setOnClickListener(v -> step(false));

        starWhite = view.findViewById(R.id.starwhite);
        starBlack = view.findViewById(R.id.starblack);
        String favourite = text(args.getString("Favourite"));
        // A non-empty "Favourite" argument wins. Null, "null" or empty falls back to the value
        // stored in the Fav table.
        showStar(favourite.isEmpty() ? ViewPager_Activity.dbHelper.CheckFavItemExist(productPk) : favourite);
        starWhite.setOnClickListener(v -> star(true));
        starBlack.setOnClickListener(v -> star(false));

        // The reviews screen opens over this one with the product's pk and the rating string
        // worked out above.
        view.findViewById(R.id.reviews).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("PK", productPk);
            bundle.putString("ratings", rating);
            Fragment reviews = new ReadReviewsFragment();
            reviews.setArguments(bundle);
            ShopCalls.open(this, reviews, "ReadReviewsFragment");
        });
        view.findViewById(R.id.img_menu).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.backtext).setOnClickListener(v -> onBackPressed());

        // Both strips are laid out horizontally before their requests go out. Each stays empty
        // until its own reply arrives, in whatever order the replies come.
        loadAlternatives(Home_Fragment.horizontal(view, R.id.alternatives));
        loadRecipes(Home_Fragment.horizontal(view, R.id.recipes));
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // The card is updated before leaving, while the quantity view still holds the value set on
        // this screen.
        showOnCard();
        return ShopCalls.back(this);
    }

    /** A search-result or listing card ("Adapter") stays under this screen: its row shows the quantity and star set here. */
    private void showOnCard() {
        // Only a screen whose "Adapter" argument is "SearchResultsAdapter" writes back; open
        // passes "", which skips this.
        if ("SearchResultsAdapter".equals(getArguments().getString("Adapter"))) {
            String favourite = ViewPager_Activity.dbHelper.CheckFavItemExist(productPk);
            // Both static listing adapters are tried, and a null one is skipped. The star is
            // re-read from the Fav table so changes made through the sheet reach the card.
            for (Search_Productlisting_Adapter list : Arrays.asList(SearchResultsFragment.department_productlisting_adapter,
                    DepartmentProductListing_Fragment.department_productlisting_adapter)) {
                if (list != null) {
                    list.showProduct(Integer.parseInt(getArguments().getString("position")), productPk, qty.getText().toString(), favourite);
                }
            }
        }
    }

    private void step(boolean add) {
        // A null quantity leaves the shown number unchanged; otherwise it becomes the new value
        // from the basket step.
        ShopCalls.basketStep(activity, productPk, add, quantity -> {
            if (quantity != null) {
                qty.setText(quantity);
            }
        });
    }

    /** The empty star adds the product to wishlists, the filled one takes it out; the sheet's replies set the Fav table. */
    private void star(boolean add) {
        // A guest gets no sheet, and pk and the code 33 stay as they were.
        if (!ShopCalls.signedIn(activity)) {
            return;
        }
        // The shared pk and the code 33 are set before the sheet opens, so the sheet's replies are
        // known to be for this product.
        pk = productPk;
        ViewPager_Activity.FavActivity = 33;
        WishlistSheets.Shown shown = sheet -> {
            dialog = sheet;
            // On dismiss, the star is redrawn from the Fav table rather than from the button
            // pressed, so a sheet closed without a change leaves the star as it was.
            sheet.setOnDismissListener(d -> showStar(ViewPager_Activity.dbHelper.CheckFavItemExist(productPk)));
        };
        if (add) {
            WishlistSheets.add(activity, shown);
        } else {
            WishlistSheets.remove(activity, productPk, shown);
        }
    }

    private void showStar(String favourite) {
        // Any value but "true", including "false" and empty, shows the empty star.
        starBlack.setVisibility(favourite.equals("true") ? View.VISIBLE : View.GONE);
        starWhite.setVisibility(favourite.equals("true") ? View.GONE : View.VISIBLE);
    }

    /** Other products of its sub-category, then of its department. */
    private void loadAlternatives(RecyclerView list) {
        // The product pk joined with "/alternatives" is added as one path segment after the base
        // URL.
        HttpUrl url = HttpUrl.parse(Constants.GetProductAlternatives).newBuilder().addPathSegment(productPk + "/alternatives").build();
        ShopCalls.getResults(activity, url, results -> {
            easyAlternativesAdapter = new EasyAlternativesAdapter(activity, Home_Fragment.products(results), activity);
            list.setAdapter(easyAlternativesAdapter);
        });
    }

    /** The recipes that use the product. */
    private void loadRecipes(RecyclerView list) {
        HttpUrl url = HttpUrl.parse(Constants.GetProductRecipes).newBuilder().addPathSegment(productPk + "/recipes").build();
        ShopCalls.getResults(activity, url, results -> {
            // The recipes in the reply are parsed by RecipesBaseFragment.recipes and given to a
            // new adapter; nothing else keeps them.
            list.setAdapter(new Ingredents_GoeswithAdapter(activity, RecipesBaseFragment.recipes(results)));
        });
    }

    /** A price as the product cards and screen show it. */
    public static String money(String amount) {
        // "3.5" becomes Constants.Currency followed by " 3.50". Locale.ENGLISH keeps a dot as the
        // decimal mark on any device, and a value that is not a number throws
        // NumberFormatException.
        return Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(amount));
    }

    /** A value of the arguments as text to show: none for null, "null" or empty. */
    private static String text(String value) {
        // An empty string is returned as it is, which is already the empty result; only null and
        // the literal "null" are turned into "".
        return value == null || value.equals("null") ? "" : value;
    }
}
