/*
 * Shows a list of product cards in a RecyclerView and turns taps on each card into server calls.
 * The plus and minus buttons POST or DELETE a cart line. The white and black stars open bottom
 * sheets that add the product to wishlists or remove it from them. The title or image opens a
 * detail fragment. Each request is sent through OkHttp with a token header read from the
 * MY_PREFS_NAME preferences, and results come back through addItem, which replaces the tapped row
 * and rebinds. The wishlist flows depend on static fields here and in ViewPager_Activity (pk,
 * dialog, favproducts, Listposition, FavActivity) being set before the sheet actions run.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.CusineCoarseNewFragment;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.GridViewListView_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;
import com.soltelio.waitrose.fragments.Recipes_NewFragment;
import com.soltelio.waitrose.fragments.SearchRecipeResultsFragment;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreChef_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreEditors_Fragment;
import com.soltelio.waitrose.fragments.ViewMoreFavouriteRecipeFragment;
import com.soltelio.waitrose.fragments.ViewMoreRecipesFragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Products;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.Wishlists;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over the caller's Products list. Besides binding rows, it holds the state for the cart
 * and wishlist requests it starts from those rows. Several fields are static, so every instance
 * shares them, and other adapters reach them by class name.
 */
public class Offers_Adapter extends RecyclerView.Adapter<Offers_Adapter.ViewHolder> {
    /**
     * Used as the back-stack name when a detail fragment is pushed. It takes the Home_Fragment
     * class's simple name, not this class's.
     */
    public static final String TAG = Home_Fragment.class.getSimpleName();
    /**
     * Preferences file that holds the "TOKEN" used for sign-in checks and request headers, and the
     * "cartcount" string written after each cart response.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * One progress dialog shared by all instances. Each wishlist call replaces it, and the
     * callbacks dismiss whichever instance the field holds when they run, not necessarily the one
     * their own call created.
     */
    private static CustomProgressBar progressBar;
    /**
     * Bottom sheet shared across instances. Each constructor call replaces it. getWishlists reuses
     * it with a new content view, getDeleteWishlists swaps in a fresh one, and addWishlists and
     * DeleteWishListItem cancel it after a successful response.
     */
    public static BottomSheetDialog dialog = null;
    WishlistAdapter wishadapter;
    /**
     * pk is the product key that the next cart or wishlist request uses. It is static, so
     * addWishlists and DeleteWishListItem read it as Offers_Adapter.pk or through
     * Home_Fragment.offers_adapter, and it always holds the value from the most recent tap in any
     * instance.
     */
    public static String pk = "", Qty = "";
    /**
     * Holds the DELETE target for DeleteWishListItem. It is rebuilt only when FavActivity is 1;
     * otherwise the request reuses whatever value an earlier call left here.
     */
    HttpUrl url;
    List<Cart> productsList;
    /**
     * Key of the wishlist the next add or remove request targets. The sheet loops set it once per
     * selected list, right before each request.
     */
    public static String wishlistpk;
    /**
     * Row index of the cart change in progress. The UI runnable reads it when the response
     * arrives, so it must not change until loaded is cleared.
     */
    int poss;
    /**
     * Copy of the tapped row used by the cart flow. The response handler fills in its quantity,
     * and addItem puts it back at poss.
     */
    Products products;
    /**
     * Wishlists parsed from the last response. They feed whichever sheet adapter is built next,
     * and CreateWishlists replaces the list with a one-item list.
     */
    List<Wishlists> wishList;
    SharedPreferences set;
    /**
     * Product title for the wishlist confirmation snackbars. It is set from the row when a star is
     * tapped.
     */
    String name = "";
    double quantity = 0.0;
    ListView listView;
    ImageView img_create_wish;
    TextView img_add_wish, save, cancel;
    EditText listnew;
    WishListRemoveAdapter wishListRemoveAdapter;
    FirebaseAnalytics analytics;
    MaterialButton remove;

    /**
     * Reassigned to the MY_PREFS_NAME file before every token read. The interceptor lambdas read
     * this field when each request is sent, not when the client is built.
     */
    SharedPreferences prefs;
    Activity activitys;
    private Context mContext;

    /**
     * The list passed to the constructor, not a copy. addItem edits it in place, so the caller's
     * list changes with it.
     */
    private List<Products> mImageNames_recp = new ArrayList<>();

    /**
     * Guard shared by the plus and minus buttons of all rows, so only one cart request runs at a
     * time for this adapter. It is set on tap and cleared by the sign-in prompt, by onFailure, and
     * by the UI runnables after a response.
     */
    boolean loaded = false;

    /**
     * Builds the default preferences, a bottom sheet and the analytics instance from the given
     * Activity. The activity must be a live window host, because the sheet and later dialogs and
     * snackbars use it.
     */
    public Offers_Adapter(Context context, List<Products> files, Activity activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.mImageNames_recp = files;
        this.mContext = context;
        this.activitys = activity;
        dialog = new BottomSheetDialog(activitys);
        analytics = FirebaseAnalytics.getInstance(activitys);
    }

    /**
     * Inflates the shared recyclerview_new card layout for every view type. The ViewHolder then
     * looks up the views it needs.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills one card from the product at position and attaches the tap handlers. Each handler
     * keeps the position from bind time. addItem calls notifyDataSetChanged, which rebinds the
     * rows, so those positions are renewed after every change.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txt_prd_desc.setText(mImageNames_recp.get(position).getTitle());
        // The rating arrives as a string and is parsed with Float.valueOf, so a value that is not
        // numeric throws here during binding.
        holder.ratingBar.setRating(Float.valueOf(mImageNames_recp.get(position).getStarrating()));

        String imageUrl = mImageNames_recp.get(position).getImage();

        // The unit code "ea" is shown as "Each"; any other unit string is shown as it is.
        if (mImageNames_recp.get(position).getUom().equals("ea")) {
            holder.uom.setText("Each");
        } else {
            holder.uom.setText(mImageNames_recp.get(position).getUom());
        }

        // The halal icon is shown only when the value is non-null and exactly "true"; null or any
        // other text hides it.
        if (mImageNames_recp.get(position).getIshalal() != null) {
            if (mImageNames_recp.get(position).getIshalal().equals("true")) {
                holder.ishalal.setVisibility(View.VISIBLE);
            } else {
                holder.ishalal.setVisibility(View.GONE);
            }
        } else {
            holder.ishalal.setVisibility(View.GONE);
        }
        // The literal text "null" means no origin. Any other value is used as a drawable resource
        // name in an android.resource URI for the origin badge.
        if (!mImageNames_recp.get(position).getOrigin().equals("null")) {
            Uri path = Uri.parse("android.resource://com.soltelio.waitrose/drawable/" + mImageNames_recp.get(position).getOrigin());
            holder.origin.setVisibility(View.VISIBLE);
            // ImageView skips a URI equal to the one it already holds. Clearing it first makes a
            // recycled holder reload, even when the new row has the same origin.
            holder.origin.setImageURI(null);
            holder.origin.setImageURI(path);
        } else {
            holder.origin.setVisibility(View.GONE);
        }

        // The stored image path is relative and is appended to Constants.ImageServer before Glide
        // loads it into the card.
        Glide.with(mContext)
                .load(Constants.ImageServer + imageUrl)
                .into(holder.img_prd);

        // For a whole-number quantity, only the integer digits of the stored string are shown.
        // Example: "3.0" gives 3.0 % 1 == 0, so the check passes, and noOfDigits returns "1", so
        // the text becomes "3".
        if ((Double.valueOf(mImageNames_recp.get(position).getQty())) % 1 == 0.0) {
            // Digit counts of 1, 2 or 3 cut the string to that many characters. Example: "12.0"
            // gives "12". Any other count shows the full string, so "1234.0" stays "1234.0", and
            // "0.0" gives a count of "0" and also stays "0.0".
            String digits = noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty()));
            if (digits.equals("1")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 1));
            } else if (digits.equals("2")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 2));
            } else if (digits.equals("3")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 3));
            } else {
                holder.edt_qty.setText("" + mImageNames_recp.get(position).getQty());
            }
        } else {
            holder.edt_qty.setText("" + mImageNames_recp.get(position).getQty());
        }

        // The price is parsed as a float and formatted with two decimals in Locale.ENGLISH after
        // the currency prefix. Example: "12.5" becomes the currency prefix followed by " 12.50".
        holder.txt_prd_price_new.setText(Constants.Currency + (String.format(Locale.ENGLISH, " %.2f", Float.valueOf(mImageNames_recp.get(position).getPrice()))));

        // Only the exact value "true" shows the black star. Exactly one of the two stars is
        // visible, and that choice decides whether a tap adds to wishlists or removes from them.
        if (mImageNames_recp.get(position).getFavourite().equals("true")) {
            holder.starblack.setVisibility(View.VISIBLE);
            holder.starwhite.setVisibility(View.GONE);
        } else {
            holder.starblack.setVisibility(View.GONE);
            holder.starwhite.setVisibility(View.VISIBLE);
        }
        //.................................Click Listeners .........................
        holder.img_prd_price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored while another cart request from this adapter is in flight.
                // The flag is set at once, so a quick double tap sends only one request.
                if (loaded != true) {
                    loaded = true;
                    poss = position;
                    // A stored token of "0", which is also the default when the key is missing,
                    // counts as signed out.
                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    String token = prefs.getString("TOKEN", "0");
                    // The signed-out branch clears loaded itself, because no request will run to
                    // clear it.
                    if (token.equals("0")) {
                        loaded = false;
                        new AlertDialog.Builder(activitys).setTitle("Sign in required")
                                .setMessage("Please sign in to add the products")
                                .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(activitys, Login_Activity.class);
                                        activitys.startActivity(intent);
                                        // The current activity is finished after it launches the
                                        // login screen, so Back does not return to this list.
                                        activitys.finish();
                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // The static pk is set before addtoCart, which builds its URL and matches
                        // response lines against it.
                        pk = mImageNames_recp.get(position).getPk();
                        // A fresh snapshot of the row copies every field except the quantity. The
                        // response then fills the quantity from the matching cart line, or leaves
                        // it unset when no line matches.
                        products = new Products();
                        products.setPk(mImageNames_recp.get(position).getPk());
                        products.setUrl(mImageNames_recp.get(position).getUrl());
                        products.setTitle(mImageNames_recp.get(position).getTitle());
                        products.setPrice(mImageNames_recp.get(position).getPrice());
                        products.setBefore_offer_price(mImageNames_recp.get(position).getBefore_offer_price());
                        products.setOn_offer(mImageNames_recp.get(position).getOn_offer());
                        products.setUom(mImageNames_recp.get(position).getUom());
                        products.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                        products.setImage(mImageNames_recp.get(position).getImage());
                        products.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                        products.setFavourite(mImageNames_recp.get(position).getFavourite());
                        products.setHint(mImageNames_recp.get(position).getHint());
                        products.setOrigin(mImageNames_recp.get(position).getOrigin());
                        products.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                        products.setIshalal(mImageNames_recp.get(position).getIshalal());
                        products.setStarrating(mImageNames_recp.get(position).getStarrating());
                        // The analytics event is optional. Only a NumberFormatException is caught
                        // here, so a bad quantity drops the event but the cart request below still
                        // runs.
                        try {
                            Bundle params1 = new Bundle();
                            params1.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames_recp.get(position).getPk());
                            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames_recp.get(position).getTitle());
                            params1.putString(FirebaseAnalytics.Param.PRICE, mImageNames_recp.get(position).getPrice());
                            Bundle params2 = new Bundle(params1);
                            // Long.valueOf takes integer text only. A stored quantity such as
                            // "2.0" throws and skips the event.
                            params2.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames_recp.get(position).getQty()));
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params2});
                            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Sends the add request asynchronously. The IOException catch covers
                            // only the set-up inside addtoCart; network errors come back through
                            // its callback.
                            addtoCart();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }
                }
            }
        });
        // Works like the plus handler, with the same loaded guard, sign-in check and row snapshot,
        // but logs REMOVE_FROM_CART and calls DeleteCart.
        holder.img_prd_price_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded != true) {
                    loaded = true;
                    poss = position;
                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    String token = prefs.getString("TOKEN", "0");
                    if (token.equals("0")) {
                        loaded = false;
                        new AlertDialog.Builder(activitys).setTitle("Sign in required")
                                .setMessage("Please sign in to add the products")
                                .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(activitys, Login_Activity.class);
                                        activitys.startActivity(intent);
                                        activitys.finish();
                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        pk = mImageNames_recp.get(position).getPk();
                        // The snapshot again leaves the quantity out. If the DELETE response no
                        // longer contains this product, DeleteCart sets the quantity to "0".
                        products = new Products();
                        products.setPk(mImageNames_recp.get(position).getPk());
                        products.setUrl(mImageNames_recp.get(position).getUrl());
                        products.setTitle(mImageNames_recp.get(position).getTitle());
                        products.setPrice(mImageNames_recp.get(position).getPrice());
                        products.setBefore_offer_price(mImageNames_recp.get(position).getBefore_offer_price());
                        products.setOn_offer(mImageNames_recp.get(position).getOn_offer());
                        products.setUom(mImageNames_recp.get(position).getUom());
                        products.setImage(mImageNames_recp.get(position).getImage());
                        products.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                        products.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                        products.setFavourite(mImageNames_recp.get(position).getFavourite());
                        products.setHint(mImageNames_recp.get(position).getHint());
                        products.setOrigin(mImageNames_recp.get(position).getOrigin());
                        products.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                        products.setIshalal(mImageNames_recp.get(position).getIshalal());
                        products.setStarrating(mImageNames_recp.get(position).getStarrating());
                        try {
                            Bundle params1 = new Bundle();
                            params1.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames_recp.get(position).getPk());
                            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames_recp.get(position).getTitle());
                            params1.putString(FirebaseAnalytics.Param.PRICE, mImageNames_recp.get(position).getPrice());
                            Bundle params2 = new Bundle(params1);
                            params2.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames_recp.get(position).getQty()));
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params2});
                            analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Sends the DELETE asynchronously. The callback resets loaded and
                            // updates the row.
                            DeleteCart();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }
                }
            }
        });
        // The listener has no body. Setting it still makes the quantity view clickable, so it
        // takes taps without doing anything.
        holder.edt_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A tap on the white star starts the add-to-wishlist flow. When signed in, it copies the
        // row into ViewPager_Activity.favproducts, marked as a favourite, and then loads the
        // user's wishlists into a bottom sheet.
        holder.starwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same signed-out rule as the cart buttons applies, but no loaded flag is
                // involved, so repeated star taps can start more than one request.
                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                String token = prefs.getString("TOKEN", "0");
                if (token.equals("0")) {
                    new AlertDialog.Builder(activitys).setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(intent);
                                    activitys.finish();
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // FavActivity tells addWishlists which adapter to refresh when the add
                    // succeeds. The sheet's save button later changes it to 1.
                    ViewPager_Activity.FavActivity = 2;
                    ViewPager_Activity.favproducts = new Products();
                    ViewPager_Activity.favproducts.setPk(mImageNames_recp.get(position).getPk());
                    ViewPager_Activity.favproducts.setUrl(mImageNames_recp.get(position).getUrl());
                    ViewPager_Activity.favproducts.setTitle(mImageNames_recp.get(position).getTitle());
                    ViewPager_Activity.favproducts.setPrice(mImageNames_recp.get(position).getPrice());
                    ViewPager_Activity.favproducts.setBefore_offer_price(mImageNames_recp.get(position).getBefore_offer_price());
                    ViewPager_Activity.favproducts.setOn_offer(mImageNames_recp.get(position).getOn_offer());
                    ViewPager_Activity.favproducts.setUom(mImageNames_recp.get(position).getUom());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setImage(mImageNames_recp.get(position).getImage());
                    // The quantity is taken from the text the card shows, not from the model.
                    // After the whole-number trimming in onBindViewHolder, "3.0" is stored as "3".
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    // The copy is marked as a favourite before the request succeeds. addWishlists
                    // and addtoWishlists place this copy back at Listposition only after a success
                    // response.
                    ViewPager_Activity.favproducts.setFavourite("true");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames_recp.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames_recp.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames_recp.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames_recp.get(position).getStarrating());
                    // Listposition and favproducts are read by the wishlist callbacks instead of
                    // this row's own variables. Another star tap before those callbacks run will
                    // redirect them.
                    ViewPager_Activity.Listposition = position;

                    try {
                        name = mImageNames_recp.get(position).getTitle();
                        pk = mImageNames_recp.get(position).getPk();
                        // getWishlists shows a progress dialog and opens the sheet when the list
                        // arrives.
                        getWishlists();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        // A tap on the black star starts the remove-from-wishlist flow. It snapshots the row the
        // same way as the white star, marked as not a favourite, and loads only the wishlists that
        // contain this product.
        holder.starblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                String token = prefs.getString("TOKEN", "0");
                if (token.equals("0")) {
                    new AlertDialog.Builder(activitys).setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(intent);
                                    activitys.finish();
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    ViewPager_Activity.FavActivity = 2;
                    ViewPager_Activity.favproducts = new Products();
                    ViewPager_Activity.favproducts.setPk(mImageNames_recp.get(position).getPk());
                    ViewPager_Activity.favproducts.setUrl(mImageNames_recp.get(position).getUrl());
                    ViewPager_Activity.favproducts.setTitle(mImageNames_recp.get(position).getTitle());
                    ViewPager_Activity.favproducts.setPrice(mImageNames_recp.get(position).getPrice());
                    ViewPager_Activity.favproducts.setBefore_offer_price(mImageNames_recp.get(position).getBefore_offer_price());
                    ViewPager_Activity.favproducts.setOn_offer(mImageNames_recp.get(position).getOn_offer());
                    ViewPager_Activity.favproducts.setUom(mImageNames_recp.get(position).getUom());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setImage(mImageNames_recp.get(position).getImage());
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    // "false" is the state shown if every list holding the product is removed.
                    // DeleteWishListItem changes it back to "true" when some lists remain.
                    ViewPager_Activity.favproducts.setFavourite("false");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames_recp.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames_recp.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames_recp.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames_recp.get(position).getStarrating());
                    ViewPager_Activity.Listposition = position;

                    try {
                        name = mImageNames_recp.get(position).getTitle();
                        pk = mImageNames_recp.get(position).getPk();
                        // The product key is passed in and also stored in the static pk, because
                        // DeleteWishListItem builds its URL from the static value.
                        getDeleteWishlists(pk);
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
        // Opens the product detail screen. The image listener below builds the same arguments, so
        // a change to the keys must be made in both.
        holder.txt_prd_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen also reads the product key from ViewPager_Activity.Prd_ID, as
                // well as from the "pk" argument.
                ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                // The view's context is cast to AppCompatActivity, so this adapter must be hosted
                // in such an activity for the fragment manager to be reached.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                // The fragment gets the image's transition name so the shared-element animation
                // has a target to match.
                Fragment fragment = DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                Bundle args = new Bundle();
                args.putString("Title", "");
                args.putString("Name", mImageNames_recp.get(position).getTitle());
                args.putString("price_New", mImageNames_recp.get(position).getPrice());
                args.putString("price_Old", mImageNames_recp.get(position).getBefore_offer_price());
                args.putString("price_Uom", mImageNames_recp.get(position).getUom());
                args.putString("Url", mImageNames_recp.get(position).getImage());
                args.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                args.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                args.putString("pk", mImageNames_recp.get(position).getPk());
                args.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                args.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                args.putString("qty", mImageNames_recp.get(position).getQty());
                args.putString("min_qty", mImageNames_recp.get(position).getMin_qty());
                args.putString("max_qty", mImageNames_recp.get(position).getMax_qty());
                args.putString("hint", mImageNames_recp.get(position).getHint());
                args.putString("origin", mImageNames_recp.get(position).getOrigin());
                args.putString("isorganic", mImageNames_recp.get(position).getIsorganic());
                args.putString("starrating", mImageNames_recp.get(position).getStarrating());
                args.putString("uom", mImageNames_recp.get(position).getUom());
                // "Adapter" and "position" tell the detail fragment which list it came from and
                // which row. The position is passed as a string.
                args.putString("Adapter", "OffersAdapter");
                args.putString("position", "" + position);
                fragment.setArguments(args);

                // Replaces the content of frame_container and adds the change to the back stack
                // under TAG, so Back returns to this list. The image is animated as a shared
                // element.
                activity.getSupportFragmentManager().beginTransaction()
                        .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                        .addToBackStack(TAG)
                        .replace(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .commit();
            }
        });
        // Same navigation as a title tap, so either part of the card opens the detail screen.
        holder.img_prd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment fragment = DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                Bundle args = new Bundle();
                args.putString("Title", "");
                args.putString("Name", mImageNames_recp.get(position).getTitle());
                args.putString("price_New", mImageNames_recp.get(position).getPrice());
                args.putString("price_Old", mImageNames_recp.get(position).getBefore_offer_price());
                args.putString("price_Uom", mImageNames_recp.get(position).getUom());
                args.putString("Url", mImageNames_recp.get(position).getImage());
                args.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                args.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                args.putString("pk", mImageNames_recp.get(position).getPk());
                args.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                args.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                args.putString("qty", mImageNames_recp.get(position).getQty());
                args.putString("min_qty", mImageNames_recp.get(position).getMin_qty());
                args.putString("max_qty", mImageNames_recp.get(position).getMax_qty());
                args.putString("hint", mImageNames_recp.get(position).getHint());
                args.putString("origin", mImageNames_recp.get(position).getOrigin());
                args.putString("isorganic", mImageNames_recp.get(position).getIsorganic());
                args.putString("starrating", mImageNames_recp.get(position).getStarrating());
                args.putString("uom", mImageNames_recp.get(position).getUom());
                args.putString("Adapter", "OffersAdapter");
                args.putString("position", "" + position);
                fragment.setArguments(args);

                activity.getSupportFragmentManager().beginTransaction()
                        .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                        .addToBackStack(TAG)
                        .replace(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .commit();
            }
        });
    }

    /**
     * The count comes straight from the backing list, which addItem keeps the same size because it
     * removes one row before inserting one.
     */
    @Override
    public int getItemCount() {
        return mImageNames_recp.size();
    }

    /**
     * POSTs an empty JSON object to the AddtoCart endpoint for the static pk. On 200 or 201 it
     * reads the cart "lines", updates the row at poss, the local database, the stored cart count
     * and every visible badge. Other statuses show the response body as a snackbar.
     */
    public void addtoCart() throws IOException {
        progressBar = new CustomProgressBar();
        // The token must be read from MY_PREFS_NAME, because the constructor set prefs to the
        // default preferences, which the interceptor would otherwise use.
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddtoCart).newBuilder();
        // The key is appended as an encoded path with a trailing slash. Example: pk "42" on a base
        // ending in "cart/" gives "cart/42/".
        urlBuilder.addEncodedPathSegments(pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The interceptor copies the request and sets "Authorization: Token <token>", reading the
        // token when the call is sent. A missing token sends "Token 0".
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            Request.Builder builder = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder.build();
            return chain.proceed(request);
        }).build();
        // Each phase of the call (connect, read, write) gets its own 30-second limit before
        // onFailure is called.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();

        // The server receives "{}" as the body; the product key travels only in the URL.
        JSONObject weatherObj = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());

        client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure clears the guard so the buttons work again. It does not change the
                // row.
                loaded = false;
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                // One specific unresolved-host message is replaced with an internet-connection
                // hint; any other error text is shown as it is.
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is stored in a final local variable for
                // both the success parse and the error snackbar.
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        // "lines" holds one entry per distinct product in the cart. Its length,
                        // not a sum of quantities, becomes the badge count below.
                        JSONArray results = json.getJSONArray("lines");

                        for (int i = 0; i < results.length(); i++) {
                            JSONObject prod = results.getJSONObject(i);
                            JSONObject pros = prod.getJSONObject("product");
                            // Only the line whose product key equals the static pk updates the
                            // snapshot's quantity. If no line matches, the quantity stays unset.
                            if (pk.equals(pros.getString("pk"))) {
                                products.setQty(prod.getString("quantity"));
                            }
                        }

                        // The row, flag, database and badges are updated on the UI thread, because
                        // OkHttp runs this callback on a background thread.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new snapshot replaces the row at poss. It carries the server
                                // quantity, so the rebound card shows the new count.
                                addItem(poss, products);
                                loaded = false;
                                // updateCart takes the key first and then the quantity. DeleteCart
                                // calls UpdateCart, which takes them in the opposite order.
                                ViewPager_Activity.dbHelper.updateCart(pk, products.getQty());
                                // A 100 ms vibration confirms the add. API 26 and later need a
                                // VibrationEffect; older versions take a duration.
                                Vibrator v = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }
                                Toast.makeText(activitys, "Successfully added to cart", Toast.LENGTH_SHORT).show();
                                // cart count stored in shared preferences
                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // The count is stored as a string, so screens created later can
                                // show the badge without asking the server.
                                editor.putString("cartcount", "" + results.length());
                                editor.apply();

                                // Each badge is a static view that exists only while its fragment
                                // has one. A null check skips fragments that are not showing, so
                                // every screen that is present shows the same number.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + results.length());
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + results.length());
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + results.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + results.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + results.length());
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + results.length());
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + results.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + results.length());
                                }

                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + results.length());
                                }

                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + results.length());
                                }

                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + results.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + results.length());
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + results.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + results.length());
                                }

                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // A non-2xx status clears the guard and shows the raw body, with brackets
                    // stripped, in a snackbar.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaded=false;
                            View view = activitys.findViewById(android.R.id.content);
                            // Square brackets, parentheses and braces are removed from the body.
                            // Example: ["Out of stock"] becomes "Out of stock" with its quotes
                            // kept.
                            Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts how many responses led to this one by walking priorResponse. Example: a reply that
     * came after one redirect gives 2, and a direct reply gives 1.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    /**
     * Sends a DELETE to the DeletetoCart endpoint for the static pk and handles the reply like
     * addtoCart, except that a product missing from the returned lines gets quantity "0". A
     * non-2xx status only clears the guard.
     */
    public void DeleteCart() throws IOException {
        progressBar = new CustomProgressBar();
        // The token file is opened through mContext here, while the other calls use the activity.
        // Both refer to MY_PREFS_NAME.
        prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.DeletetoCart).newBuilder();
        urlBuilder.addEncodedPathSegments(pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            Request.Builder builder = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        JSONObject weatherObj = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());
        // The request uses delete() with no body, so the JSON body built above is not sent.
        client.newCall(new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loaded = false;
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        JSONArray results = json.getJSONArray("lines");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject prod = results.getJSONObject(i);
                            JSONObject pros = prod.getJSONObject("product");
                            if (pk.equals(pros.getString("pk"))) {
                                products.setQty(prod.getString("quantity"));
                            }
                        }

                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaded = false;
                                // When the last unit is removed, the product's line disappears
                                // from "lines" and the quantity is still unset. "0" keeps the
                                // database and the card from receiving null.
                                if (products.getQty() == null) {
                                    products.setQty("0");
                                }
                                // UpdateCart takes the quantity first and then the key, the
                                // reverse of updateCart in addtoCart.
                                ViewPager_Activity.dbHelper.UpdateCart(products.getQty(), pk);
                                addItem(poss, products);
                                Vibrator v = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }
                                // cart count stored in shared preferences
                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", "" + results.length());
                                editor.apply();
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + results.length());
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + results.length());
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + results.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + results.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + results.length());
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + results.length());
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + results.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + results.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + results.length());
                                }

                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + results.length());
                                }

                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + results.length());
                                }

                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + results.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + results.length());
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + results.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + results.length());
                                }

                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // For non-2xx statuses the flag is cleared, but no message is shown and the
                    // row is unchanged.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaded = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the item at position by removing it and inserting the given one at the same index,
     * so the size stays the same. It then rebinds everything. An index outside the list throws.
     */
    public void addItem(int position, Products products) {
        mImageNames_recp.remove(position);
        mImageNames_recp.add(position, products);
        notifyDataSetChanged();
    }

    /**
     * Returns, as a string, the number of digits before the decimal point in the double's text
     * form, minus one when that part starts with '0'. Examples: 12.0 gives "2" and 0.0 gives "0".
     */
    public static String noOfDigits(double d) {
        String x = String.valueOf(d);
        StringTokenizer s1 = new StringTokenizer(x, ".");
        String x1 = s1.nextToken();
        // String.valueOf of a double normally contains a '.', so two tokens are expected. NaN or
        // Infinity has no dot, and this second nextToken would throw NoSuchElementException.
        String x2 = s1.nextToken();
        int x1Length = x1.length();
        int x2Length = x2.length();
        // A leading zero is not counted. Example: 0.0 has the integer part "0", so the count falls
        // from 1 to 0.
        if (x1.charAt(0) == '0') {
            x1Length = x1.length() - 1;
        }
        if (x2Length != 1) {
            if (x2.charAt(x2.length() - 1) == '0') {
                x2Length = x2.length();
            }
        }
        // Only the integer-part count is returned. The fractional length worked out above does not
        // affect the result.
        String sum = String.valueOf(x1Length);
        return sum;
    }

    /**
     * Loads the first page, of up to 10, of the user's wishlists and shows them in the shared
     * bottom sheet. From the sheet the user can create a list, pick lists, and save the product
     * into each picked list.
     */
    public void getWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        // The progress dialog is dismissed on every response path and on failure.
        progressBar.show(activitys,"");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Getwishlists).newBuilder();
        // Only page 1 with page_size 10 is requested, so at most ten lists appear in the sheet.
        urlBuilder.addQueryParameter("page", "1");
        urlBuilder.addQueryParameter("page_size", "10");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            Request.Builder builder = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        client.newCall(new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                // The dismissal goes through the UI thread because this callback runs in the
                // background.
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = new JSONObject(mMessage);
                        // Each entry of "results" becomes a Wishlists item. is_allowed_to_edit is
                        // stored as a permission string, and the participants array is kept only
                        // as a count.
                        JSONArray results = json.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject prod = results.getJSONObject(i);
                            Wishlists products = new Wishlists();
                            products.setPk(prod.getString("pk"));
                            products.setName(prod.getString("name"));
                            products.setProducts_count(prod.getString("products_count"));
                            JSONArray array = prod.getJSONArray("participants");
                            products.setParticipants_permission(prod.getString("is_allowed_to_edit"));
                            products.setParticipant_count("" + array.length());
                            wishList.add(products);
                        }

                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The sheet is built only after the list has been parsed, so the
                                // adapter created below always receives the full list from this
                                // response.
                                progressBar.getDialog().dismiss();
                                // setContentView replaces the shared sheet's layout, so view
                                // lookups must come after this call.
                                dialog.setContentView(R.layout.wishlayout);
                                img_create_wish = dialog.findViewById(R.id.img_create_wish);
                                img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                save = dialog.findViewById(R.id.send);
                                listnew = dialog.findViewById(R.id.edt_name);
                                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                // Non-empty text shows the create icon and hides the add icon;
                                // empty text does the reverse. The two icons are never shown
                                // together.
                                listnew.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                                  int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start,
                                                              int before, int count) {
                                        if (s.length() > 0) {
                                            img_add_wish.setVisibility(View.GONE);
                                            img_create_wish.setVisibility(View.VISIBLE);
                                        } else if (s.length() == 0) {
                                            img_add_wish.setVisibility(View.VISIBLE);
                                            img_create_wish.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                // Creates a list only when the name field has text.
                                // CreateWishlists reads the same field and prepends the new list
                                // to this sheet.
                                img_create_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (listnew.getText().toString().length() > 0) {
                                            try {
                                                CreateWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }

                                    }
                                });
                                // Adds the product to the list that WishlistAdapter's static
                                // modelArrayList holds at position_, and only when the name field
                                // is not empty.
                                img_add_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!listnew.getText().toString().equals("")) {
                                            wishlistpk = WishlistAdapter.modelArrayList.get(WishlistAdapter.position_).getPk();
                                            try {
                                                addtoWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }
                                    }
                                });
                                // Saves the product into every list key in
                                // WishlistAdapter.addedpk, one addWishlists call each. An empty
                                // selection sends nothing, but the snackbar below still appears.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The calls are asynchronous, so this loop only queues
                                        // them. Their results arrive later through addWishlists.
                                        for (int i = 0; i < WishlistAdapter.addedpk.size(); i++) {
                                            try {
                                                progressBar = new CustomProgressBar();
                                                progressBar.show(activitys, "");
                                                // addWishlists chooses its success handling from
                                                // FavActivity. The value 1 routes it to
                                                // Offers_Adapter.pk, Offers_Adapter.dialog and this
                                                // adapter, replacing the 2 set by the star tap.
                                                ViewPager_Activity.FavActivity = 1;
                                                // The wishlist key must be set before addWishlists
                                                // runs, because the method builds its path from this
                                                // static field.
                                                wishlistpk = WishlistAdapter.addedpk.get(i).toString();
                                                Bundle results = new Bundle();
                                                results.putString("currency", "AED");
                                                results.putString("item_id", wishlistpk);
                                                // The ADD_TO_WISHLIST event sends the wishlist key
                                                // as item_id, not the product key.
                                                analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, results);
                                                addWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                            // The sheet and the progress dialog close inside the
                                            // loop, right after each request is queued, without
                                            // waiting for its reply.
                                            dialog.dismiss();
                                            progressBar.getDialog().dismiss();
                                        }
                                        // The confirmation uses the title saved from the tapped
                                        // row. It appears once the loop ends, before any reply has
                                        // arrived.
                                        View view = activitys.findViewById(android.R.id.content);
                                        Snackbar.make(view, name + " has been added to your Wishlists",
                                                Snackbar.LENGTH_SHORT)
                                                .setAction("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                                                .show();
                                    }
                                });
                                // The list view sits inside the sheet, so its height is set by
                                // hand below.
                                listView = dialog.findViewById(R.id.listViewBtmSheet);
                                wishadapter = new WishlistAdapter(activitys, wishList, activitys);
                                listView.setAdapter(wishadapter);
                                // Resizing runs only when there is at least one list. With none,
                                // the height formula would subtract one divider height from zero.
                                if (wishList.size() > 0) {
                                    setListViewHeightBasedOnChildren(listView);
                                    setupFullHeight(dialog);
                                }
                                // The sheet is shown even when there are no lists, so the user can
                                // still create one.
                                dialog.show();
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                            }
                        });
                    }
                } else {
                    // A non-2xx status only removes the progress dialog, so the sheet does not
                    // open.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the list view's height to the sum of its rows' natural heights plus the dividers
     * between them, so a ListView inside a scrolling parent shows every row. A list view without
     * an adapter is left alone.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new view for each row, so
            // every row is measured on its own.
            View view = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider term counts one divider fewer than the rows. Three 100 px rows with 2 px
        // dividers give 300 + (2 × 2) = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Requests the lists the given product belongs to and keeps only those the user may edit. It
     * shows them in a new remove sheet whose button deletes the product from each selected list.
     */
    public void getDeleteWishlists(String pk) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys,"");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The query parameters stay separate from the path. The URL becomes the
        // GetProductswishlists base, then "<pk>/wishlists", then "?page=1&page_size=10", whatever
        // order the builder calls are made in.
        HttpUrl.Builder builder = HttpUrl.parse(Constants.GetProductswishlists).newBuilder();
        builder.addQueryParameter("page", "1");
        builder.addEncodedPathSegment(pk + "/wishlists");
        builder.addQueryParameter("page_size", "10");
        HttpUrl url = builder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            Request.Builder builder1 = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder1.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        client.newCall(new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject json = new JSONObject(mMessage);
                        JSONArray results = json.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject prod = results.getJSONObject(i);

                            // A list is kept only if is_allowed_to_edit is exactly "true" and
                            // is_inside is "true" in any letter case. Example: of three lists, one
                            // read-only, the other two are kept.
                            if (prod.getString("is_allowed_to_edit").equals("true")) {
                                if (prod.getString("is_inside").equalsIgnoreCase("true")) {
                                    Wishlists products = new Wishlists();
                                    products.setPk(prod.getString("pk"));
                                    products.setName(prod.getString("name"));
                                    products.setProducts_count(prod.getString("products_count"));
                                    products.setIsinside(prod.getString("is_inside"));
                                    JSONArray array = prod.getJSONArray("participants");
                                    products.setParticipants_permission(prod.getString("is_allowed_to_edit"));
                                    products.setParticipant_count("" + array.length());
                                    wishList.add(products);
                                }
                            }
                        }
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // With no editable list containing the product, no sheet opens and
                                // a technical-error snackbar is shown instead.
                                if (wishList.size() > 0) {
                                    // A new sheet replaces the shared one, so a later cancel call
                                    // from DeleteWishListItem closes this remove sheet.
                                    dialog = new BottomSheetDialog(activitys);
                                    dialog.setContentView(R.layout.wishremovelayout);
                                    img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                    cancel = dialog.findViewById(R.id.send);

                                    // The button found by id "send" runs the removal for every key
                                    // in WishListRemoveAdapter.addedpk, one DeleteWishListItem
                                    // call each, and then shows a single confirmation.
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int i = 0; i < WishListRemoveAdapter.addedpk.size(); i++) {
                                                try {
                                                    progressBar = new CustomProgressBar();
                                                    progressBar.show(activitys,"");
                                                    // FavActivity 1 is the only value for which
                                                    // DeleteWishListItem builds its URL and updates this
                                                    // adapter, so it is set before each call.
                                                    ViewPager_Activity.FavActivity = 1;
                                                    wishlistpk = WishListRemoveAdapter.addedpk.get(i).toString();
                                                    // The request is queued asynchronously. The sheet
                                                    // and progress dialog close just below, and the row
                                                    // is updated only when DeleteWishListItem's reply
                                                    // arrives.
                                                    DeleteWishListItem();
                                                } catch (IOException e) {
                                                    Log.e("", "error in getting response get request with query string okhttp");
                                                }
                                                dialog.dismiss();
                                                progressBar.getDialog().dismiss();
                                            }
                                            View view = activitys.findViewById(android.R.id.content);
                                            Snackbar.make(view, name + " has removed from your Wishlists",
                                                    Snackbar.LENGTH_SHORT)
                                                    .setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    })
                                                    .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                                                    .show();
                                        }
                                    });
                                    // The remove adapter is kept in a field, because
                                    // DeleteWishListItem compares its row count with the number of
                                    // selected keys.
                                    listView = dialog.findViewById(R.id.listViewBtmSheet);
                                    wishListRemoveAdapter = new WishListRemoveAdapter(activitys, wishList, activitys);
                                    listView.setAdapter(wishListRemoveAdapter);
                                    if (wishList.size() > 0) {
                                        setListViewHeightBasedOnChildren(listView);
                                        setupFullHeight(dialog);
                                        dialog.show();
                                    }
                                } else {
                                    // An empty filtered list shows this message instead of a
                                    // sheet.
                                    View view = activitys.findViewById(android.R.id.content);
                                    Snackbar.make(view, "Sorry, cannot perform the requested action due to technical error!",
                                            Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                            }
                        });
                    }
                } else {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * POSTs the static pk into the list wishlistpk. On 200 or 204 it closes the shared sheet and
     * puts favproducts back at Listposition.
     */
    public void addtoWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Addwishlistitem).newBuilder();
        // Example: wishlistpk "7" and pk "42" give the path "7/products/42/" under the
        // Addwishlistitem base.
        urlBuilder.addEncodedPathSegments(wishlistpk + "/products/" + pk + "/");
        HttpUrl url = urlBuilder.build();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            Request.Builder builder1 = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder1.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();


        JSONObject weatherObj = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());
        // method("POST", body) and post(body) set the same method and body, so the request is a
        // single POST of "{}".
        client.newCall(new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View view = activitys.findViewById(android.R.id.content);

                // Only 200 and 204 count as success here. A 201 falls into the error branch.
                if (response.code() == 200 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            dialog.cancel();
                            // favproducts, marked as a favourite by the star tap, replaces the row
                            // at Listposition so the card shows the black star.
                            addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                        }
                    });
                    Snackbar.make(view, "Successfully added!",
                            Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // On failure the shared sheet is cancelled and a generic snackbar is shown.
                    dialog.cancel();
                    Snackbar.make(view, "Something went wrong!",
                            Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }
        });
    }

    /**
     * Creates a list named from the sheet's text field and adds it to the top of the open sheet.
     * It needs getWishlists to have built wishadapter, listnew and the icons first.
     */
    public void CreateWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Createwishlist).newBuilder();
        HttpUrl url = urlBuilder.build();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            Request.Builder builder = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();


        JSONObject weatherObj = new JSONObject();
        try {
            // The body is {"name": "<field text>"}. Callers only start this call when the text is
            // non-empty.
            weatherObj.put("name", listnew.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());
        client.newCall(new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View view = activitys.findViewById(android.R.id.content);

                // On 200 or 201 the reply is read as the new list itself, with pk, name and
                // products_count, and the user gets edit permission.
                if (response.code() == 200 || response.code() == 201) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.getDialog().dismiss();
                        }
                    });
                    try {
                        JSONObject json = new JSONObject(mMessage);
                        wishList = new ArrayList<>();
                        Wishlists products = new Wishlists();
                        products.setPk(json.getString("pk"));
                        products.setName(json.getString("name"));
                        products.setProducts_count(json.getString("products_count"));
                        products.setParticipants_permission("true");
                        wishList.add(products);

                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The new list is inserted at index 0 of the sheet adapter. The
                                // field is then cleared and the icons reset, so the add icon shows
                                // again.
                                wishadapter.addItem(0, products);
                                listnew.setText("");
                                img_add_wish.setVisibility(View.VISIBLE);
                                img_create_wish.setVisibility(View.GONE);
                                if (wishList.size() > 0) {
                                    setListViewHeightBasedOnChildren(listView);
                                }
                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // A non-success status cancels the whole sheet, so the user must reopen it
                    // from the star.
                    dialog.cancel();
                    Snackbar.make(view, "Something went wrong!",
                            Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }
        });
    }

    /**
     * Makes the sheet as tall as the window and expands it, so a long list is not cut off at the
     * collapsed peek height. It looks up the library's design_bottom_sheet container inside the
     * dialog.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        // Null layout params are left alone, but the sheet is still expanded below.
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns the default display's height in pixels as reported by the activity's window manager.
     */
    private int getWindowHeight() {
        // Calculate window height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activitys.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Queues a POST that adds the static pk to the list wishlistpk, with no progress dialog of its
     * own. On 200 or 204 it uses FavActivity to decide whose row and sheet to update. Any other
     * status has no effect.
     */
    public void addWishlists() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Addwishlistitem).newBuilder();
        urlBuilder.addEncodedPathSegments(wishlistpk + "/products/" + pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            Request.Builder builder1 = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder1.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();

        JSONObject weatherObj = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());
        client.newCall(new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View view = activitys.findViewById(android.R.id.content);

                if (response.code() == 200 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each FavActivity value names the adapter that started the add. That
                            // adapter's static pk is marked as a favourite in the local database,
                            // its sheet is cancelled, and favproducts is placed at Listposition
                            // through the fragment holding its adapter. A value not listed here
                            // has no effect.
                            if (ViewPager_Activity.FavActivity == 3) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Department_Productlisting_Adapter.pk);
                                Department_Productlisting_Adapter.dialog.cancel();
                                DepartmentProductListing_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 4) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Search_Productlisting_Adapter.pk);
                                Search_Productlisting_Adapter.dialog.cancel();
                                SearchResultsFragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 1) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Offers_Adapter.pk);
                                Offers_Adapter.dialog.cancel();
                                Offers_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 2) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Second.pk);
                                SliderAdapter_Second.dialog.cancel();
                                Home_Fragment.sliderAdapter_second.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 5) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Third.pk);
                                SliderAdapter_Third.dialog.cancel();
                                Home_Fragment.sliderAdapter_third.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 6) {
                                // Case 6 cancels the sheet and refreshes the row but does not
                                // write the database.
                                ShowFullListitemAdapter.dialog.cancel();
                                ShoFullWishListItemsFragment.showFullListitemAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 7) {
                                // Case 7 updates the database and the row but cancels no sheet.
                                ViewPager_Activity.dbHelper.UpdateFav("true", EasyAlternativesAdapter.pk);
                                DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 8) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                ViemMore_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 9) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreFeaturedProductsAdapter.pk);
                                ViewMoreFeaturedProductsAdapter.dialog.cancel();
                                View_More_Featured_Item_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 10) {
                                // Case 10 uses ViewMoreBuyTheseIngredientsAdapter's pk and sheet,
                                // as case 8 does, but refreshes the row through
                                // View_More_Featured_Products.
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 33) {
                                // Case 33 updates the database and closes the detail screen's
                                // sheet. It has no list row to refresh.
                                ViewPager_Activity.dbHelper.UpdateFav("true", DepartmentProductDetailed_Fragment.pk);
                                DepartmentProductDetailed_Fragment.dialog.cancel();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * DELETEs the static pk from the list wishlistpk. On success for FavActivity 1, it updates the
     * row and the database according to whether any selected lists remain.
     */
    public void DeleteWishListItem() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The URL is built only for FavActivity 1. For any other value, the request goes to
        // whatever url already holds.
        if (ViewPager_Activity.FavActivity == 1) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.DeleteWishLists).newBuilder();
            urlBuilder.addEncodedPathSegments(wishlistpk + "/products/" + pk + "/");
            url = urlBuilder.build();
        }

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            Request.Builder builder = requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder.build();
            return chain.proceed(request);
        }).build();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        client = httpClient.build();
        JSONObject weatherObj = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), weatherObj.toString());
        // The DELETE goes out without a body. The "{}" built above is not attached.
        client.newCall(new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                View view = activitys.findViewById(android.R.id.content);
                Snackbar.make(view, mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage,
                        Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View view = activitys.findViewById(android.R.id.content);
                // 200, 201 and 204 all count as success for a removal.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ViewPager_Activity.FavActivity == 1) {
                                // The key comes from Home_Fragment's adapter instance, but pk is
                                // static, so it is the same value as Offers_Adapter.pk.
                                ViewPager_Activity.dbHelper.UpdateFav("false", Home_Fragment.offers_adapter.pk);
                                dialog.cancel();
                                Offers_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                // The product stays a favourite if it remains in any list.
                                // Example: it is in 3 editable lists and 2 are ticked, so 3 − 2 =
                                // 1, and the row and database are set back to "true". With all 3
                                // ticked the result is 0 and it stays "false".
                                if ((wishListRemoveAdapter.getCount() - wishListRemoveAdapter.addedpk.size()) == 0) {
                                    dialog.cancel();
                                    Offers_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("false", Home_Fragment.offers_adapter.pk);
                                } else {
                                    dialog.cancel();
                                    ViewPager_Activity.favproducts.setFavourite("true");
                                    Offers_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("true", Home_Fragment.offers_adapter.pk);
                                }
                            }
                        }
                    });
                } else {
                    // For any other status, the body is shown with brackets removed and the
                    // progress dialog is dismissed on the UI thread.
                    Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""),
                            Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the views of one recyclerview_new card, looked up once so binding does not search the
     * layout again. Fields the constructor does not assign stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView edt_qty;
        LinearLayout parent;
        AppCompatImageView img_prd, img_prd_price_add, img_prd_price_minus, starwhite, starblack;
        AppCompatTextView txt_prd_desc, txt_prd_price_old, hinttitle, txt_prd_price_new, uom;
        CircleImageView origin, organic;
        ImageView ishalal;
        RatingBar ratingBar;

        /**
         * Each id is looked up in the inflated card. img_prd maps to img_prod, and ishalal maps to
         * isnonhalal.
         */
        public ViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.sss);
            edt_qty = view.findViewById(R.id.edt_qty);
            txt_prd_desc = view.findViewById(R.id.txt_prd_desc);
            txt_prd_price_new = view.findViewById(R.id.txt_prd_price_new);
            uom = view.findViewById(R.id.uom);
            card = view.findViewById(R.id.card);
            img_prd = view.findViewById(R.id.img_prod);
            img_prd_price_add = view.findViewById(R.id.img_prd_price_add);
            img_prd_price_minus = view.findViewById(R.id.img_prd_price_minus);
            starwhite = view.findViewById(R.id.starwhite);
            starblack = view.findViewById(R.id.starblack);
            origin = view.findViewById(R.id.origin);
            ishalal = view.findViewById(R.id.isnonhalal);
            ratingBar = view.findViewById(R.id.simpleRatingBar);
        }
    }
}
