/*
 * Shows product cards in a RecyclerView and sends the server requests each card can start: adding
 * or removing one cart unit, adding the product to wishlists or removing it, and opening a detail
 * screen. Click handlers copy the tapped row into shared fields (pk, products, poss,
 * ViewPager_Activity.favproducts), and the OkHttp callbacks read them back to rewrite the row
 * through addItem and to update badges, preferences and the database helper. The loaded flag
 * blocks add and minus taps until a cart callback clears it. The static dialog and progressBar are
 * shared by the wishlist steps, which start with getWishlists or getDeleteWishlists and continue
 * through the buttons of the bottom sheet they open.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import static android.content.Context.MODE_PRIVATE;
import static android.content.Context.VIBRATOR_SERVICE;

public class SliderAdapter_fourth extends RecyclerView.Adapter<SliderAdapter_fourth.ViewHolder> {

    /**
     * The same name is passed as a literal to every getSharedPreferences call below. The login
     * token read before each request and the cart count written after each cart change both live
     * in that file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Product id of the row last tapped. Being static, one value is shared by all instances of
     * this adapter. addtoCart, DeleteCart and the wishlist methods read it when they build their
     * URL, and the cart callbacks compare it with the product pk of each returned cart line.
     */
    @Nullable
    public static String pk = "";
    /**
     * Holds the simple name of Home_Fragment, not of this adapter. It is used as the back stack
     * name when a card opens the detail fragment.
     */
    public final static String TAG = Home_Fragment.class.getSimpleName();
    /**
     * One bottom sheet shared by the wishlist flows. Each constructor call replaces it,
     * getWishlists gives it a new content view, and getDeleteWishlists swaps in a new instance, so
     * a later cancel acts on whichever sheet the field holds at that moment.
     */
    @Nullable
    public static BottomSheetDialog dialog = null;
    /**
     * Wishlist id that the next add or delete request targets. The save and cancel loops assign it
     * just before each call, and the called method builds its URL from it before returning, so
     * each queued request keeps the id it was started with.
     */
    @Nullable
    public static String wishlistpk;
    public static String Qty = "";
    /**
     * Context given by the caller; Glide loads card images through it, DeleteCart reads the
     * preferences from it, and the cart failure snackbars take their action colour from its
     * resources.
     */
    private final Context mContext;
    /**
     * Views of the wishlist bottom sheet, looked up in getWishlists once the sheet has its layout.
     * CreateWishlists reads listnew and toggles the two icons, so it works only after getWishlists
     * has filled them in.
     */
    ImageView img_create_wish;
    EditText listnew;
    TextView img_add_wish, save, cancel;
    /**
     * Adapter of the wishlist picker, created in getWishlists; CreateWishlists inserts each newly
     * created wishlist at its first position.
     */
    WishlistAdapter wishadapter;
    /**
     * Adapter of the removal sheet, created in getDeleteWishlists; DeleteWishListItem compares its
     * row count with the number of ticked lists to decide whether the product stays a favourite.
     */
    WishListRemoveAdapter wishListRemoveAdapter;
    /**
     * Static progress dialog. Each wishlist step creates a new instance and callbacks dismiss
     * whatever instance the field holds when they run, through getDialog().
     */
    @Nullable
    private static CustomProgressBar progressBar;
    /**
     * List view inside the current bottom sheet; it is reassigned each time a sheet is built, and
     * CreateWishlists resizes it after inserting a row.
     */
    ListView listView;
    /**
     * Rebuilt from scratch by each wishlist response; its size decides whether the sheet list is
     * sized to its rows and whether the removal sheet is shown at all.
     */
    @Nullable
    List<Wishlists> wishList;
    @Nullable
    List<Cart> productsList;
    /**
     * Copy of the tapped row built by the add and minus taps. The cart callbacks set its qty from
     * the server response and then write it back into the list at poss.
     */
    @Nullable
    Products products;
    /**
     * Title of the row last starred or unstarred, used in the added and removed snackbar text
     * shown after the save and cancel loops.
     */
    String name = "";
    double quantity = 0;

    /**
     * Backing list of the cards. The constructor stores the caller's list object itself, so
     * addItem changes that same list.
     */
    @Nullable
    private List<Products> mImageNames_recp = new ArrayList<>();

    /**
     * Guard for the add and minus buttons: a tap is ignored while it is true. It is set at the
     * start of a tap and cleared on the signed-out path and in the cart callbacks.
     */
    boolean loaded = false;
    /**
     * Preferences read inside each request interceptor at the moment the request runs, so a
     * request carries the token stored at send time. Methods point it at MyPrefsFile before
     * building a request.
     */
    SharedPreferences prefs;
    SharedPreferences set;
    /**
     * Row index captured at the add or minus tap; the cart callback writes the updated copy back
     * at this index.
     */
    int poss;
    @NonNull
    Activity activitys;
    /**
     * Target of DeleteWishListItem. Only that method assigns it, and only when
     * ViewPager_Activity.FavActivity is 5.
     */
    HttpUrl url;

    /**
     * Analytics instance obtained from the activity; the cart taps and the wishlist save loop log
     * their events through it.
     */
    FirebaseAnalytics analytics;

    /**
     * Keeps the caller's list rather than copying it, so addItem edits that list. It also replaces
     * the shared static dialog with one bound to this activity. The default preferences loaded
     * here are replaced by MyPrefsFile before any request reads the token.
     */
    public SliderAdapter_fourth(Context context, @NonNull List<Products> mImageNames_recp_slider, @NonNull Activity activityss) {
        this.mImageNames_recp = mImageNames_recp_slider;
        this.mContext = context;
        activitys=activityss;
        prefs = PreferenceManager.getDefaultSharedPreferences(activitys);
        dialog = new BottomSheetDialog(activitys);

        analytics = FirebaseAnalytics.getInstance(activitys);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row gets its layout params, while attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills the card from the row at position and installs fresh listeners that capture this
     * position. The listeners read mImageNames_recp when clicked, not at bind time, so they see
     * any row that addItem has written back since.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.txt_prd_desc.setText(mImageNames_recp.get(position).getTitle());
        // Only the exact text "true" shows the badge; null and any other text hide it. Both
        // branches set the visibility because holders are recycled, and a hidden badge left unset
        // would keep the previous row's state.
        if (mImageNames_recp.get(position).getIsnew() != null) {
            if (mImageNames_recp.get(position).getIsnew().equals("true")) {
                holder.Isnew.setVisibility(View.VISIBLE);
            } else {
                holder.Isnew.setVisibility(View.GONE);
            }
        } else {
            holder.Isnew.setVisibility(View.GONE);
        }

        // The rating text must parse as a number: "4.5" sets four and a half stars, while a
        // non-numeric value throws NumberFormatException and binding stops for this card.
        holder.ratingBar.setRating(Float.valueOf(mImageNames_recp.get(position).getStarrating()));



        // Same rule as the new badge: visible only for the exact text "true", otherwise hidden, so
        // a recycled holder does not keep the previous row's state.
        if (mImageNames_recp.get(position).getIshalal() != null) {
            if (mImageNames_recp.get(position).getIshalal().equals("true")) {
                holder.ishalal.setVisibility(View.VISIBLE);
            } else {
                holder.ishalal.setVisibility(View.GONE);

            }
        } else {
            holder.ishalal.setVisibility(View.GONE);
        }

        // An origin holding the text "null" hides the flag. Any other value is used as the name of
        // a drawable in the app package; a null origin would throw here, so the field must always
        // be present.
        if (!mImageNames_recp.get(position).getOrigin().equals("null")) {
            Uri localUri = Uri.parse("android.resource://com.soltelio.waitrose" + "/drawable/" + mImageNames_recp.get(position).getOrigin().toString());
            holder.origin.setVisibility(View.VISIBLE);
            // Clearing the image first drops whatever picture the recycled holder showed before
            // the URI for this row is applied.
            holder.origin.setImageURI(null);
            holder.origin.setImageURI(localUri);
        } else {
            holder.origin.setVisibility(View.GONE);
        }
        if (mImageNames_recp.get(position).getIshalal() != null) {
            if (mImageNames_recp.get(position).getIshalal().equals("true")) {
                holder.ishalal.setVisibility(View.VISIBLE);
            } else {
                holder.ishalal.setVisibility(View.GONE);

            }
        } else {
            holder.ishalal.setVisibility(View.GONE);
        }

        // Relative image path; Glide appends it to Constants.ImageServer to form the full address.
        String path = mImageNames_recp.get(position).getImage();


        // The unit text "ea" is shown as "Each"; any other unit is shown as it comes. The unit
        // must not be null.
        if (mImageNames_recp.get(position).getUom().equals("ea")) {
            holder.uom.setText("Each");
        } else {
            holder.uom.setText(mImageNames_recp.get(position).getUom());
        }

        // Glide loads the image asynchronously; calling into on a view clears any earlier request
        // for the same view, so a recycled card does not receive the previous row's image.
        Glide.with(mContext)
                .load(Constants.ImageServer + path)
                .into(holder.img_prd);

        // Whole quantities are cut to their integer digits: "2.0" parses to 2.0, noOfDigits gives
        // "1" and substring(0, 1) shows "2"; "12.0" shows "12" and "150.0" shows "150". Fractions
        // such as "0.5", zero (noOfDigits returns "0") and whole numbers of four or more digits
        // fall through to the raw text.
        if (Double.valueOf(mImageNames_recp.get(position).getQty()) % 1 == 0) {
            if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("1")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 1));
            } else if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("2")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 2));
            } else if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("3")) {
                holder.edt_qty.setText(mImageNames_recp.get(position).getQty().substring(0, 3));
            } else {
                holder.edt_qty.setText("" + mImageNames_recp.get(position).getQty());
            }
        } else {
            holder.edt_qty.setText("" + mImageNames_recp.get(position).getQty());
        }
        // The price must be numeric text; Float.valueOf throws on anything else.
        String prd_price_new1 = mImageNames_recp.get(position).getPrice();
        // Formats to two decimals behind the Constants.Currency prefix, e.g. price "12.5" shows "
        // 12.50" after the prefix. Locale.ENGLISH keeps the dot as decimal separator whatever the
        // device locale is.
        holder.txt_prd_price_new.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf((Float.valueOf(prd_price_new1).floatValue()))));

        // Exactly one star is visible: the black one for favourite "true", the white one
        // otherwise. The white star's handler adds the product to wishlists and the black one's
        // removes it.
        if (mImageNames_recp.get(position).getFavourite().equals("true")) {
            holder. starblack.setVisibility(View.VISIBLE);
            holder. starwhite.setVisibility(View.GONE);
        } else {
            holder. starblack.setVisibility(View.GONE);
            holder. starwhite.setVisibility(View.VISIBLE);
        }
        /*
         * OnClickListener on the add button of the item
         * */
        holder.img_prd_price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The flag is set before the token test and cleared again on the signed-out path,
                // so a tap that only shows the sign-in dialog does not block later taps.
                if (!loaded) {
                    loaded = true;
                    poss = position;
                    prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    // A missing TOKEN reads as "0" and counts as signed out, so the tap shows a
                    // sign-in prompt instead of calling the server.
                    if (prefs.getString("TOKEN", "0").equals("0")) {
                        loaded = false;
                        new AlertDialog.Builder(activitys).setTitle("Sign in required").setMessage("Please sign in to add the products").setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(activitys, Login_Activity.class);
                                activitys.startActivity(intent);
                                // Finishing the host activity after starting the login screen
                                // means back from login does not return to this list.
                                activitys.finish();

                            }

                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }

                        }).show();
                    } else {
                        // The copy below leaves qty unset; addtoCart's callback fills it from the
                        // server cart line whose product pk matches, then the copy replaces the
                        // row at poss.
                        quantity = 0;
                        pk = mImageNames_recp.get(position).getPk();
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
                        products.setIsnew(mImageNames_recp.get(position).getIsnew());
                        // The logged quantity is the row's count before this change. Long.valueOf
                        // accepts only whole-number text, so "2.0" or "0.5" throws
                        // NumberFormatException, the event is skipped, and the cart request below
                        // still runs because it sits outside this try.
                        try {
                            Bundle b = new Bundle();
                            b.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames_recp.get(position).getPk());
                            b.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames_recp.get(position).getTitle());
                            b.putString(FirebaseAnalytics.Param.PRICE, mImageNames_recp.get(position).getPrice());
                            // new Bundle(b) copies the three item fields, so the quantity is added
                            // only to the item bundle and not to b.
                            Bundle items1 = new Bundle(b);
                            items1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames_recp.get(position).getQty()));
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{items1});
                            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // addtoCart only queues the request and returns; network errors arrive
                        // later in its onFailure callback rather than in this catch.
                        try {
                            addtoCart();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }

                }
            }
        });

        /*
         * OnClickListener on the minus button of the item
         * */
        holder.img_prd_price_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {

                // Same guard as the add button, so an add and a minus request cannot be started
                // together while one is pending.
                if (!loaded) {
                    loaded = true;
                    poss = position;
                    prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    if (prefs.getString("TOKEN", "0").equals("0")) {
                        loaded = false;
                        new AlertDialog.Builder(activitys).setTitle("Sign in required").setMessage("Please sign in to add the products").setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(activitys, Login_Activity.class);
                                activitys.startActivity(intent);
                                activitys.finish();

                            }

                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }

                        }).show();
                    } else {
                        // Builds the same copy as the add tap. DeleteCart's callback sets its qty
                        // from the server, or "0" when the product no longer appears among the
                        // cart lines.
                        pk = mImageNames_recp.get(position).getPk();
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
                        products.setIsnew(mImageNames_recp.get(position).getIsnew());


                        // Logs the removal with the row's quantity before the change; a quantity
                        // that is not whole-number text skips the event but not the request.
                        try {
                            Bundle b = new Bundle();
                            b.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames_recp.get(position).getPk());
                            b.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames_recp.get(position).getTitle());
                            b.putString(FirebaseAnalytics.Param.PRICE, mImageNames_recp.get(position).getPrice());
                            Bundle items1 = new Bundle(b);
                            items1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames_recp.get(position).getQty()));
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{items1});
                            analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            DeleteCart();
                        } catch (IOException e) {
                            Log.e("", "error in getting response get request with query string okhttp");
                        }
                    }

                }

            }
        });

        // An empty listener still makes the quantity view clickable, so taps on it are consumed
        // here and do nothing.
        holder.edt_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Adding a favourite needs no loaded guard. After the token check, the tapped row is
        // copied into ViewPager_Activity.favproducts with favourite "true", so that later
        // callbacks can write it back and turn the star black.
        holder.starwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activitys).setTitle("Sign in required").setMessage("Please sign in to add the products").setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(activitys, Login_Activity.class);
                            activitys.startActivity(intent);
                            activitys.finish();

                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }

                    }).show();

                } else {
                    // Value 5 selects the branch for this adapter in the success callbacks of
                    // addWishlists and DeleteWishListItem.
                    ViewPager_Activity.FavActivity = 5;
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
                    // The quantity is taken from the card's text, so a whole amount stored as
                    // "2.0" is carried forward as "2".
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    ViewPager_Activity.favproducts.setFavourite("true");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames_recp.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames_recp.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames_recp.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames_recp.get(position).getStarrating());
                    ViewPager_Activity.favproducts.setIsnew(mImageNames_recp.get(position).getIsnew());
                    // Row index that the wishlist callbacks rewrite with favproducts through
                    // addItem.
                    ViewPager_Activity.Listposition = position;
                    try {
                        // name and pk must be set before getWishlists: the later URLs use pk and
                        // the success snackbar uses name.
                        name = mImageNames_recp.get(position).getTitle();
                        pk = mImageNames_recp.get(position).getPk();
                        getWishlists();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }

            }
        });

        // Mirror of the white star with favourite "false". getDeleteWishlists lists only the
        // wishlists that may be edited and already hold pk, and DeleteWishListItem later decides
        // whether the row stays a favourite.
        holder.starblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activitys).setTitle("Sign in required").setMessage("Please sign in to add the products").setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(activitys, Login_Activity.class);
                            activitys.startActivity(intent);
                            activitys.finish();

                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }

                    }).show();

                } else {
                    ViewPager_Activity.FavActivity = 5;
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
                    // Same quantity rule as the white star: the card's displayed text, not the
                    // stored value.
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    ViewPager_Activity.favproducts.setFavourite("false");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames_recp.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames_recp.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames_recp.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames_recp.get(position).getStarrating());
                    ViewPager_Activity.favproducts.setIsnew(mImageNames_recp.get(position).getIsnew());
                    ViewPager_Activity.Listposition = position;

                    try {
                        name = mImageNames_recp.get(position).getTitle();
                        pk = mImageNames_recp.get(position).getPk();
                        // The product id is passed as an argument here, while the removal URLs
                        // built later read the static field set on the line above.
                        getDeleteWishlists(pk);
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });

        /*
         * OnClickListener on the title of the item
         * */
        holder.txt_prd_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                // Plays a fade-in on the product image before the fragment transaction starts.
                Animation aniFade = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                holder.img_prd.startAnimation(aniFade);

                // Publishes the product id on ViewPager_Activity for the detail screen.
                ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                // The view's context must be an AppCompatActivity; any other context throws
                // ClassCastException here.
                AppCompatActivity activity = (AppCompatActivity) view.getContext();


                // The image's transition name goes both to newInstance and to addSharedElement
                // below, so the image is the shared element carried into the detail screen.
                Fragment DepartmentProductDetailed_Fragment = com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                // All values are passed as strings, the position included, so row 3 arrives as
                // "3"; the detail screen reads them by these exact keys.
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", mImageNames_recp.get(position).getTitle());
                bundle.putString("price_New", mImageNames_recp.get(position).getPrice());
                bundle.putString("price_Old", mImageNames_recp.get(position).getBefore_offer_price());
                bundle.putString("price_Uom", mImageNames_recp.get(position).getUom());
                bundle.putString("Url", mImageNames_recp.get(position).getImage());
                bundle.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", mImageNames_recp.get(position).getPk());
                bundle.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                bundle.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                bundle.putString("qty", mImageNames_recp.get(position).getQty());
                bundle.putString("min_qty", mImageNames_recp.get(position).getMin_qty());
                bundle.putString("max_qty", mImageNames_recp.get(position).getMax_qty());
                bundle.putString("hint", mImageNames_recp.get(position).getHint());
                bundle.putString("origin", mImageNames_recp.get(position).getOrigin());
                bundle.putString("isorganic", mImageNames_recp.get(position).getIsorganic());
                bundle.putString("starrating", mImageNames_recp.get(position).getStarrating());
                bundle.putString("uom", mImageNames_recp.get(position).getUom());
                bundle.putString("Adapter", "HouseHolderAdapter");
                bundle.putString("position", "" + position);


                DepartmentProductDetailed_Fragment.setArguments(bundle);
                // replace with addToBackStack(TAG) lets back return to this list; commit schedules
                // the transaction rather than running it at once.
                activity.getSupportFragmentManager().beginTransaction().addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd)).addToBackStack(TAG).replace(R.id.frame_container, DepartmentProductDetailed_Fragment, "DepartmentProductDetailed_Fragment").commit();
            }
        });

        /*
         * OnClickListener on Image of the item
         * */
        holder.img_prd.setOnClickListener(new View.OnClickListener() {
            // Same navigation as the title tap, so the title and the image open the detail screen
            // with identical arguments.
            @Override
            public void onClick(@NonNull View view) {
                Animation aniFade = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                holder.img_prd.startAnimation(aniFade);

                ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                AppCompatActivity activity = (AppCompatActivity) view.getContext();


                Fragment DepartmentProductDetailed_Fragment = com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", mImageNames_recp.get(position).getTitle());
                bundle.putString("price_New", mImageNames_recp.get(position).getPrice());
                bundle.putString("price_Old", mImageNames_recp.get(position).getBefore_offer_price());
                bundle.putString("price_Uom", mImageNames_recp.get(position).getUom());
                bundle.putString("Url", mImageNames_recp.get(position).getImage());
                bundle.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", mImageNames_recp.get(position).getPk());
                bundle.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                bundle.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                bundle.putString("qty", mImageNames_recp.get(position).getQty());
                bundle.putString("min_qty", mImageNames_recp.get(position).getMin_qty());
                bundle.putString("max_qty", mImageNames_recp.get(position).getMax_qty());
                bundle.putString("hint", mImageNames_recp.get(position).getHint());
                bundle.putString("origin", mImageNames_recp.get(position).getOrigin());
                bundle.putString("isorganic", mImageNames_recp.get(position).getIsorganic());
                bundle.putString("starrating", mImageNames_recp.get(position).getStarrating());
                bundle.putString("uom", mImageNames_recp.get(position).getUom());
                bundle.putString("Adapter", "HouseHolderAdapter");
                bundle.putString("position", "" + position);


                DepartmentProductDetailed_Fragment.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd)).addToBackStack(TAG).replace(R.id.frame_container, DepartmentProductDetailed_Fragment, "DepartmentProductDetailed_Fragment").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // addItem removes one row and inserts one, so the count stays the same across cart and
        // wishlist updates.
        return mImageNames_recp.size();
    }

    /**
     * Posts an empty JSON object to Constants.AddtoCart followed by pk and a trailing slash. It
     * needs pk, products, poss and loaded set by the add tap; it returns at once and finishes in
     * the callback.
     */
    public void addtoCart() throws IOException {
        progressBar = new CustomProgressBar();
        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // addEncodedPathSegments splits "pk/" at the slash into the id and an empty last segment,
        // which gives the URL its trailing slash; the pk text is treated as already encoded.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddtoCart).newBuilder().addEncodedPathSegments(pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // addInterceptor returns the same builder, so the client built below carries this
        // interceptor along with the timeouts.
        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            // The token is read when the request runs, giving "Token " plus the stored value; when
            // none is stored the header holds "Token 0".
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        // Timeouts are set on the same builder before build, so client1 applies 30 seconds to
        // connecting, reading and writing.
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject postdata = new JSONObject();

        // postdata has no fields, so the body is the text "{}".
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        Request request1 = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads; both callbacks below run off the
        // main thread, which is why UI updates go through runOnUiThread.
        client1.newCall(request1).enqueue(new Callback() {
            // A failure with the exact unresolved-host message is replaced by a hint to check the
            // connection; any other message is shown as it comes.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                Log.w("failure Response", resp);
                // let the user try again after a failed request
                loaded = false;

                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            // Either status branch clears loaded, so the buttons work again once a reply has come
            // back.
            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                // A response body can be read only once, so its text is kept in mMessage and used
                // by both branches.
                final String mMessage = response.body().string();
                // Only 200 and 201 count as success here; any other status shows the body text in
                // a snackbar.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject obj = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        // The response holds the whole cart: each element of lines has a product
                        // object and a quantity. For lines with product pk "7" quantity "3" and
                        // product pk "42" quantity "2", a pk of "42" sets the copy's qty to "2".
                        JSONArray m_jArry = obj.getJSONArray("lines");

                        for (int i = 0; i < m_jArry.length(); i++) {
                            JSONObject jo_inside = m_jArry.getJSONObject(i);


                            JSONObject i_name = jo_inside.getJSONObject("product");
                            // A line matches only when its product pk equals pk as text; if none
                            // matches, the copy's qty stays unset.
                            if (pk.equals(i_name.getString("pk"))) {
                                products.setQty(jo_inside.getString("quantity"));
                            }
                        }
                        // The row, the local database, feedback and badges are updated together on
                        // the main thread once the cart has been parsed.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Writes the copy back at the tapped row and rebinds the list, so
                                // the card shows the server's quantity.
                                addItem(poss, products);
                                loaded = false;
                                // Argument order here is pk then quantity; DeleteCart calls a
                                // differently named method, UpdateCart, which takes the quantity
                                // first.
                                ViewPager_Activity.dbHelper.updateCart(pk, products.getQty());
                                Vibrator v = (Vibrator) activitys.getSystemService(VIBRATOR_SERVICE);
                                // API 26 and above need a VibrationEffect; older versions use
                                // vibrate(long). Both buzz for 100 ms.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }
                                Toast.makeText(activitys, "Successfully added to cart", Toast.LENGTH_SHORT).show();
                                SharedPreferences pref = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // The stored count is the number of cart lines, not the sum of
                                // quantities: lines with quantities 3 and 2 store "2".
                                editor.putString("cartcount", "" + m_jArry.length());
                                editor.apply();
                                // Each fragment exposes a static badge view; every one that is not
                                // null is given the same cart line count.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m_jArry.length());

                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + m_jArry.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m_jArry.length());
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + m_jArry.length());
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + m_jArry.length());
                                }

                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {

                    // Any non-success status clears the guard and shows the response body with
                    // brackets, braces and parentheses stripped.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loaded = false;
                            // The body {"detail":["Out of stock"]} would appear as "detail":"Out
                            // of stock".
                            Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                }

                            }).show();

                        }
                    });

                }

            }

        });
    }

    /**
     * Counts the response plus each earlier response in its priorResponse chain, such as
     * redirects: a reply reached after one redirect returns 2.
     */
    private int responseCount(@NonNull Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
    /**
     * Sends a DELETE for one unit of pk to Constants.DeletetoCart and, like addtoCart, relies on
     * pk, products, poss and loaded set by the minus tap.
     */
    public void DeleteCart() throws IOException {
        progressBar = new CustomProgressBar();
        // Preferences come from mContext here, while the other methods use the activity; the file
        // name is the same.
        prefs = mContext.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Same path rule as addtoCart: pk followed by an empty segment, giving a trailing slash.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.DeletetoCart).newBuilder().addEncodedPathSegments(pk + "/");

        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject postdata = new JSONObject();



        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        // delete() is called without a body, so the request carries no body.
        Request request1 = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // The callbacks mirror addtoCart's, except that a non-success status shows no message.
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                Log.w("failure Response", resp);
                // let the user try again after a failed request
                loaded = false;
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                // Success is 200 or 201; the reply again holds the whole remaining cart under
                // lines.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject obj = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        JSONArray m_jArry = obj.getJSONArray("lines");

                        for (int i = 0; i < m_jArry.length(); i++) {
                            // Get current json object
                            JSONObject jo_inside = m_jArry.getJSONObject(i);
                            JSONObject i_name = jo_inside.getJSONObject("product");
                            if (pk.equals(i_name.getString("pk"))) {
                                products.setQty(jo_inside.getString("quantity"));
                            }
                        }

                        // As in addtoCart, all row, database and badge updates run together on the
                        // main thread.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                loaded = false;
                                // Removing the last unit drops the product's line from the cart,
                                // so no line sets qty; "0" is stored then so the row and the
                                // database get a number.
                                if (products.getQty() == null) {
                                    products.setQty("0");
                                }
                                // Quantity comes first for UpdateCart, the reverse of updateCart
                                // in addtoCart.
                                ViewPager_Activity.dbHelper.UpdateCart(products.getQty(), pk);

                                // The write-back happens after the database update, so the list
                                // rebinds with the same quantity the database holds.
                                addItem(poss, products);

                                Vibrator v = (Vibrator) activitys.getSystemService(VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }
                                SharedPreferences pref = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("cartcount", "" + m_jArry.length());
                                editor.apply();
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m_jArry.length());

                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + m_jArry.length());
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + m_jArry.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + m_jArry.length());
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + m_jArry.length());
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + m_jArry.length());
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + m_jArry.length());
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + m_jArry.length());
                                }

                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {

                    // A non-success status only clears the guard; the user sees no message.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing the guard here lets the minus and add buttons respond again
                            // after a rejected request.
                            loaded = false;

                        }
                    });

                }

            }

        });
    }
    /**
     * Replaces the row at position and keeps the size unchanged. position must lie within 0 to
     * size - 1, otherwise remove throws IndexOutOfBoundsException.
     */
    public void addItem(int position, Products products) {
        mImageNames_recp.remove(position);
        mImageNames_recp.add(position,products);
        // Rebinds all visible cards, which also reattaches their listeners with fresh positions.
        notifyDataSetChanged();
    }
    /* Counts the digits of the integer part, ignoring a leading zero */
    public static String noOfDigits(double number) {
        // String.valueOf of a double contains a dot even in exponent form, so both tokens below
        // exist; 12.0 gives "12.0" and the result "2".
        String num = String.valueOf(number);

        StringTokenizer st = new StringTokenizer(num, ".");

        // For 1.0E7 the text is "1.0E7", so the integer token is "1" and the result is "1".
        String integer = st.nextToken();
        // The decimal token, e.g. "0" for 12.0, does not affect the returned count.
        String decimal = st.nextToken();

        int ln1 = integer.length();
        int ln2 = decimal.length();

        // Only values below 1 start with '0', so 0.5 counts no digits and returns "0".
        if (integer.charAt(0) == '0') {
            ln1 = integer.length() - 1;
        }

        if ((decimal.length() == 1 || decimal.charAt(decimal.length() - 1) != '0'))
            ln2 = decimal.length();


        // Returned as text because the caller compares it with "1", "2" and "3".
        return String.valueOf(ln1);
    }

    /**
     * Loads the user's wishlists and shows them in the shared bottom sheet so the product can be
     * added. It needs pk and name from the white star tap and leaves the sheet wired to
     * CreateWishlists, addtoWishlists and the save loop.
     */
    public void getWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        // The progress dialog is shown here and dismissed in the failure, success or error
        // callback.
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Requests page 1 with a page size of 10, so at most the first ten wishlists the server
        // returns are offered.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Getwishlists).newBuilder().addQueryParameter("page", "1").addQueryParameter("page_size", "10");

        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();


        Request request1 = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // On failure the progress dialog is dismissed on the main thread before the message is
        // shown.
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                // Dismissal is posted to the main thread because the callback runs on an OkHttp
                // thread.
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                // Only 200 or 201 are parsed; other statuses show a generic error.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject obj = new JSONObject(mMessage);
                        JSONArray m_jArry = obj.getJSONArray("results");
                        // Each result becomes a Wishlists entry; a wishlist with three
                        // participants gets participant count "3".
                        wishList = new ArrayList<>();
                        for (int i = 0; i < m_jArry.length(); i++) {
                            // Get current json object
                            JSONObject jo_inside = m_jArry.getJSONObject(i);
                            Wishlists wishlists = new Wishlists();
                            wishlists.setPk(jo_inside.getString("pk"));
                            wishlists.setName(jo_inside.getString("name"));
                            wishlists.setProducts_count(jo_inside.getString("products_count"));
                            wishlists.setParticipants_permission(jo_inside.getString("is_allowed_to_edit"));
                            // The participant count is the length of the participants array,
                            // stored as text.
                            wishlists.setParticipant_count("" + jo_inside.getJSONArray("participants").length());
                            //add created object to modelarraylist
                            wishList.add(wishlists);


                        }
                        // The sheet is built on the main thread after all entries are parsed; a
                        // JSONException stops before this, leaving the progress dialog open.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared dialog is reused; setContentView replaces the layout
                                // it held, so the lookups below find views of the wishlist layout.
                                progressBar.getDialog().dismiss();
                                // Bottom Sheet Dialog

                                dialog.setContentView(R.layout.wishlayout);
                                // These lookups must follow setContentView, or they would search
                                // the previous layout.
                                img_create_wish = dialog.findViewById(R.id.img_create_wish);
                                img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                save = dialog.findViewById(R.id.send);
                                listnew = dialog.findViewById(R.id.edt_name);

                                prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

                                // A non-empty name shows the create icon and hides the add icon;
                                // clearing the field reverses this, e.g. typing "a" then deleting
                                // it.
                                listnew.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                                        if (s.length() > 0) {
                                            img_add_wish.setVisibility(View.GONE);
                                            img_create_wish.setVisibility(View.VISIBLE);
                                        } else if (s.length() == 0) {
                                            img_add_wish.setVisibility(View.VISIBLE);
                                            img_create_wish.setVisibility(View.GONE);

                                        }

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }
                                });
                                // Creation needs a non-empty name; CreateWishlists reads the text
                                // again from listnew.
                                img_create_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty name makes the tap do nothing.
                                        if (listnew.getText().toString().length() > 0) {

                                            try {
                                                CreateWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }
                                    }
                                });
                                // Acts only when the name field is not empty, and takes the
                                // wishlist from WishlistAdapter's static list at WishlistAdapter's
                                // static position.
                                img_add_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!listnew.getText().toString().equals("")) {
                                            // An index outside WishlistAdapter.modelArrayList
                                            // would throw here.
                                            wishlistpk = WishlistAdapter.modelArrayList.get(WishlistAdapter.position_).getPk();

                                            try {
                                                addtoWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }
                                    }
                                });
                                // Handles the save button of the picker: one add request for each
                                // wishlist ticked in WishlistAdapter.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Each pass sets wishlistpk and calls addWishlists, which
                                        // builds its URL before returning, so ids A and B give
                                        // requests to A/products/pk/ and B/products/pk/ even
                                        // though both run at once.
                                        for (int i = 0; i < WishlistAdapter.addedpk.size(); i++) {
                                            try {
                                                progressBar = new CustomProgressBar();
                                                progressBar.show(activitys, "");
                                                ViewPager_Activity.FavActivity = 5;
                                                // The id is read from WishlistAdapter's static
                                                // selection list and converted to text.
                                                wishlistpk = WishlistAdapter.addedpk.get(i).toString();
                                                Bundle bBundle = new Bundle();
                                                bBundle.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                                bBundle.putString(FirebaseAnalytics.Param.ITEM_ID, wishlistpk);
                                                // Logs one add_to_wishlist event per ticked
                                                // wishlist, with the wishlist id as item id.
                                                analytics.logEvent("add_to_wishlist", bBundle);
                                                // addWishlists has no progress dialog of its own;
                                                // the one created in this pass is dismissed a few
                                                // lines below.
                                                addWishlists();

                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                            // The sheet and progress dialog close in the same
                                            // pass, without waiting for the server reply.
                                            dialog.dismiss();
                                            progressBar.getDialog().dismiss();
                                        }
                                        // The snackbar appears after the loop whatever the
                                        // requests return, and also when nothing was ticked.
                                        Snackbar.make(activitys.findViewById(android.R.id.content), name + " has been added to your Wishlists", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {

                                            }

                                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                                    }
                                });

                                // Looks up the list inside the sheet and gives it a new adapter
                                // over the freshly parsed wishlists.
                                listView = dialog.findViewById(R.id.listViewBtmSheet);
                                // The activity is passed both as context and as activity.
                                wishadapter = new WishlistAdapter(activitys, wishList,activitys);
                                listView.setAdapter(wishadapter);
                                // Sizing only runs for a non-empty list, which matches the
                                // helper's divider arithmetic.
                                if (wishList.size() > 0) {
                                    setListViewHeightBasedOnChildren(listView);

                                    // Expands the sheet to the full window height so the sized
                                    // list fits.
                                    setupFullHeight(dialog);

                                }

                                // The sheet is shown even with no wishlists, so the name field is
                                // still there to create the first one.
                                dialog.show();

                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Any other status dismisses the progress dialog and shows a generic error.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            Snackbar.make(activitys.findViewById(android.R.id.content), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }

            }

        });


    }

    /**
     * Gives a ListView the full height of all its rows so it shows them all without scrolling
     * inside the sheet. Each row is built through the adapter with no recycled view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listViews) {
        ListAdapter listAdapter = listViews.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        View view = null;
        // Each row is built once only to be measured; for a list of n rows this inflates n views.
        for (int size = 0; size < listAdapter.getCount(); size++) {
            view = listAdapter.getView(size, null, listViews);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height.
            view.measure(0, 0);
            // Heights are summed; three rows of 120 px give 360 before the dividers are added
            // below.
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listViews.getLayoutParams();
        // The divider term counts one divider fewer than the rows. For example, three rows of
        // 120 px with 2 px dividers give 360 + (2 * 2) = 364. All three callers here call this
        // only for a non-empty list.
        params.height = totalHeight + (listViews.getDividerHeight() * (listAdapter.getCount() - 1));
        listViews.setLayoutParams(params);
        listViews.requestLayout();
    }
    /**
     * Loads the wishlists that may be edited and already contain the given product, and opens the
     * removal sheet. The parameter shadows the field of the same name.
     */
    public void getDeleteWishlists(String pk) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // The path is built from pk and the wishlists suffix; the query parameters go to the query
        // string whatever their order in the builder.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.GetProductswishlists).newBuilder().addQueryParameter("page", "1").addEncodedPathSegment(pk + "/wishlists").addQueryParameter("page_size", "10");

        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();


        Request request1 = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                // Only 200 or 201 are parsed; other statuses show a generic error.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject obj = new JSONObject(mMessage);
                        JSONArray m_jArry = obj.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < m_jArry.length(); i++) {
                            // Get current json object
                            JSONObject jo_inside = m_jArry.getJSONObject(i);
                            // only editable wishlists that already hold the product
                            if (jo_inside.getString("is_allowed_to_edit").equals("true")) {
                                // is_allowed_to_edit must equal "true" exactly, while is_inside is
                                // compared ignoring case: "True" passes the second test but not
                                // the first.
                                if (jo_inside.getString("is_inside").equalsIgnoreCase("true")) {
                                    Wishlists wishlists = new Wishlists();
                                    wishlists.setPk(jo_inside.getString("pk"));
                                    wishlists.setName(jo_inside.getString("name"));
                                    wishlists.setProducts_count(jo_inside.getString("products_count"));
                                    wishlists.setIsinside(jo_inside.getString("is_inside"));
                                    wishlists.setParticipants_permission(jo_inside.getString("is_allowed_to_edit"));
                                    wishlists.setParticipant_count("" + jo_inside.getJSONArray("participants").length());
                                    //add created object to modelarraylist
                                    wishList.add(wishlists);
                                }
                            }

                        }
                        // The sheet decision is made on the main thread after filtering.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // With no matching wishlist no sheet opens and an error snackbar
                                // is shown instead.
                                if (wishList.size() > 0) {

                                    // Bottom Sheet Dialog

                                    dialog = new BottomSheetDialog(activitys);
                                    // A new sheet replaces the shared dialog here, so later cancel
                                    // calls on dialog act on this removal sheet.
                                    dialog.setContentView(R.layout.wishremovelayout);
                                    img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                    prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                                    // The button with id send serves as the confirm button of the
                                    // removal sheet.
                                    cancel = dialog.findViewById(R.id.send);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                            // One delete request for each wishlist ticked in
                                            // WishListRemoveAdapter.
                                            for (int i = 0; i < WishListRemoveAdapter.addedpk.size(); i++) {
                                                try {
                                                    progressBar = new CustomProgressBar();
                                                    progressBar.show(activitys, "");
                                                    ViewPager_Activity.FavActivity = 5;
                                                    // The id is assigned just before the call, which
                                                    // builds its URL at once, so each request keeps its
                                                    // own wishlist.
                                                    wishlistpk = WishListRemoveAdapter.addedpk.get(i).toString();

                                                    // DeleteWishListItem builds its URL only for
                                                    // FavActivity 5, set on the line above.
                                                    DeleteWishListItem();

                                                } catch (IOException e) {
                                                    Log.e("", "error in getting response get request with query string okhttp");
                                                }
                                                // The sheet and progress dialog close in the same
                                                // pass, before any reply arrives.
                                                dialog.dismiss();
                                                progressBar.getDialog().dismiss();
                                            }
                                            // The removal snackbar is shown after the loop,
                                            // whatever the requests return.
                                            Snackbar.make(activitys.findViewById(android.R.id.content), name + " has been removed from your Wishlists", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {

                                                }

                                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                                        }
                                    });

                                    // The list shows only the filtered wishlists, so its row count
                                    // is what DeleteWishListItem compares with the ticked count.
                                    listView = dialog.findViewById(R.id.listViewBtmSheet);
                                    wishListRemoveAdapter = new WishListRemoveAdapter(activitys, wishList, activitys);
                                    listView.setAdapter(wishListRemoveAdapter);
                                    if (wishList.size() > 0) {
                                        setListViewHeightBasedOnChildren(listView);
                                        setupFullHeight(dialog);
                                        dialog.show();
                                    }
                                } else {
                                    // Reached when the product is in no wishlist that may be
                                    // edited.
                                    Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry, cannot perform the requested action due to technical error!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                        }

                                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                                }

                            }
                        });


                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Any other status dismisses the progress dialog and shows a generic error.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            Snackbar.make(activitys.findViewById(android.R.id.content), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }

            }

        });

    }

    /**
     * Adds pk to the single wishlist in wishlistpk with a POST of "{}" and, on success, closes the
     * sheet and writes favproducts back at ViewPager_Activity.Listposition.
     */
    public void addtoWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


        // Path is wishlistpk, "products", pk and an empty last segment; with ids "9" and "42" it
        // ends in 9/products/42/.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk + "/products/" + pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject object = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        // method("POST", body) and post(body) both set the same method and body.
        Request request1 = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                final View view = activitys.findViewById(android.R.id.content);
                // Success here is 200 or 204, not 201 as in the cart calls.
                if (response.code() == 200 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            dialog.cancel();
                            // favproducts carries favourite "true", so the rebound card shows the
                            // black star.
                            addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);

                        }
                    });

                    Snackbar.make(view, "Successfully added!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }

                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                } else {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    // On a non-success status the sheet is closed as well as the progress dialog.
                    dialog.cancel();

                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }

                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                }

            }

        });
    }

    /**
     * Creates a wishlist named by listnew's text and adds it to the open picker. It depends on
     * listnew, wishadapter, listView and the two icons set up by getWishlists.
     */
    public void CreateWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


        // The URL is Constants.Createwishlist unchanged; the name goes in the body.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Createwishlist).newBuilder();
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject postdata = new JSONObject();
        try {
            // The body is {"name": text} using the text at the time of the call.
            postdata.put("name", listnew.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as JSON with a UTF-8 charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        Request request1 = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                final View view = activitys.findViewById(android.R.id.content);
                // Success is 200 or 201; the progress dialog is dismissed before the reply is
                // parsed.
                if (response.code() == 200 || response.code() == 201) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    try {
                        // The reply describes the new wishlist: its pk, name and products_count.
                        JSONObject object = new JSONObject(mMessage);
                        wishList = new ArrayList<>();
                        Wishlists wishlists = new Wishlists();
                        wishlists.setPk(object.getString("pk"));
                        wishlists.setName(object.getString("name"));
                        wishlists.setProducts_count(object.getString("products_count"));
                        // Permission is set to "true" locally, not read from the reply.
                        wishlists.setParticipants_permission("true");
                        //add created object to modelarraylist
                        wishList.add(wishlists);
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new wishlist appears at the top of the picker.
                                wishadapter.addItem(0,wishlists);
                                // Clearing the field also fires the text watcher; the explicit
                                // visibility calls below give the same result.
                                listnew.setText("");
                                img_add_wish.setVisibility(View.VISIBLE);
                                img_create_wish.setVisibility(View.GONE);
                                // wishList holds the new entry, so the list is resized to include
                                // the extra row.
                                if (wishList.size() > 0) {
                                    setListViewHeightBasedOnChildren(listView);

                                }

                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // Any other status dismisses the progress dialog, closes the sheet and shows a
                    // generic error.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    dialog.cancel();

                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }

                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                }

            }

        });


    }

    /**
     * Makes a bottom sheet as tall as the window and opens it expanded rather than at its peek
     * height. It needs the dialog's content view already set so that the sheet container exists.
     */
    private void setupFullHeight(@NonNull BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the Material container that holds the dialog's content.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            // A 1920 px tall window gives the sheet a height of 1920 px.
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        // STATE_EXPANDED opens the sheet fully instead of at its default peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns the default display's height in pixels, read from the activity's window manager.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the DisplayMetrics object passed in, whose heightPixels is then
        // returned.
        activitys.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    /**
     * Adds pk to the wishlist in wishlistpk for the save loop. It shows no progress dialog, and on
     * success updates the screen chosen by ViewPager_Activity.FavActivity; a non-success status
     * shows nothing.
     */
    public void addWishlists() throws IOException {

        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk + "/products/" + pk + "/");
        HttpUrl url = urlBuilder.build();
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject object = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        Request request1 = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();


                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                final View view = activitys.findViewById(android.R.id.content);
                // Success is 200 or 204; the branches below run once for each successful add.
                if (response.code() == 200 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // FavActivity selects which adapter and dialog to update. The save
                            // loop in this class sets 5, so that branch runs for requests started
                            // here.
                            if (ViewPager_Activity.FavActivity == 3) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",DepartmentProductListing_Fragment.department_productlisting_adapter.pk);
                                Department_Productlisting_Adapter.dialog.cancel();
                                DepartmentProductListing_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 4) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",SearchResultsFragment.department_productlisting_adapter.pk);
                                Search_Productlisting_Adapter.dialog.cancel();
                                SearchResultsFragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 1) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",Home_Fragment.offers_adapter.pk);
                                Offers_Adapter.dialog.cancel();
                                Home_Fragment.offers_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 2) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",Home_Fragment.sliderAdapter_second.pk);
                                SliderAdapter_Second.dialog.cancel();
                                Home_Fragment.sliderAdapter_second.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 5) {
                                // Marks the pk held by Home_Fragment.sliderAdapter_third as
                                // favourite in the database, cancels SliderAdapter_Third.dialog
                                // and rewrites this adapter's row at Listposition.
                                ViewPager_Activity.dbHelper.UpdateFav("true",Home_Fragment.sliderAdapter_third.pk);
                                SliderAdapter_Third.dialog.cancel();
                                SliderAdapter_fourth.this.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity == 6) {
                                // Value 6 updates the list and closes its dialog without a
                                // database change.
                                ShowFullListitemAdapter.dialog.cancel();
                                ShoFullWishListItemsFragment.showFullListitemAdapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 7) {
                                // Value 7 updates the database and the list but cancels no dialog.
                                ViewPager_Activity.dbHelper.UpdateFav("true",DepartmentProductDetailed_Fragment.easyAlternativesAdapter.pk);
                                DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 8) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",ViemMore_Fragment.department_productlisting_adapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                ViemMore_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);

                            }  else if (ViewPager_Activity.FavActivity == 9) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",View_More_Featured_Item_Fragment.department_productlisting_adapter.pk);
                                ViewMoreFeaturedProductsAdapter.dialog.cancel();
                                View_More_Featured_Item_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 10) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",View_More_Featured_Products.department_productlisting_adapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 33) {
                                ViewPager_Activity.dbHelper.UpdateFav("true",DepartmentProductDetailed_Fragment.pk);
                                DepartmentProductDetailed_Fragment.dialog.cancel();
                            }
                        }
                    });


                }

            }

        });
    }

    /**
     * Removes pk from the wishlist in wishlistpk with a DELETE and, on success, decides whether
     * the row is still a favourite. It relies on the cancel loop having set wishlistpk and
     * FavActivity.
     */
    public void DeleteWishListItem() throws IOException {

        prefs = activitys.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // The URL is built only for FavActivity 5; the cancel loop sets that value just before
        // each call.
        if (ViewPager_Activity.FavActivity == 5) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder().addEncodedPathSegments(wishlistpk + "/products/" + pk + "/").build();
        }
        OkHttpClient client = new OkHttpClient();

        //for authorization Token
        // for authorization header required
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient.Builder b = httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        b.build();

        //set connection timeouts
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);


        OkHttpClient client1 = httpClient.build();
        final JSONObject object = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        // delete() sends the request without a body.
        Request request1 = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String resp = e.getMessage();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", resp);
                Snackbar.make(activitys.findViewById(android.R.id.content), resp.equals("Unable to resolve host \"www.store.example\": No address associated with hostname") ? "Check your internet connection" : resp, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(@NonNull Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                final View view = activitys.findViewById(android.R.id.content);
                // Success is 200, 201 or 204; anything else shows the stripped body text.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                // With three lists shown and two ticked, 3 - 2 = 1, so favourite
                                // goes back to "true". With all three ticked the result is 0,
                                // favproducts keeps the "false" from the black star tap and the
                                // database flag is cleared. Each successful delete repeats this
                                // with the same counts.
                                if (ViewPager_Activity.FavActivity == 5) {
                                    // still a favourite unless it was removed from every wishlist holding it
                                    if(wishListRemoveAdapter.getCount()-WishListRemoveAdapter.addedpk.size()==0){
                                        SliderAdapter_Third.dialog.cancel();
                                        SliderAdapter_fourth.this.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                                        ViewPager_Activity.dbHelper.UpdateFav("false",Home_Fragment.sliderAdapter_third.pk);
                                    }
                                    else {
                                        SliderAdapter_Third.dialog.cancel();
                                        ViewPager_Activity.favproducts.setFavourite("true");
                                        SliderAdapter_fourth.this.addItem(ViewPager_Activity.Listposition,ViewPager_Activity.favproducts);
                                        ViewPager_Activity.dbHelper.UpdateFav("true",Home_Fragment.sliderAdapter_third.pk);

                                    }
                                }

                        }
                    });


                } else {


                    // Brackets, braces and parentheses are stripped from the body before it is
                    // shown.
                    Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }

                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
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
     * Holder of Views for the layout
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Card views looked up once per holder in the constructor below; onBindViewHolder only
         * sets their content and listeners.
         */
        LinearLayout parent;
        AppCompatImageView img_prd, img_prd_price_add, img_prd_price_minus;
        AppCompatTextView txt_prd_desc, txt_prd_price_new, uom;
        /**
         * Plain TextView showing the quantity; the binding code only sets its text.
         */
        TextView edt_qty;
        CardView card;
        ImageView Isnew, ishalal;
        AppCompatImageView starwhite, starblack;
        /**
         * Round image showing the origin drawable; it is hidden when the row's origin is the text
         * "null".
         */
        CircleImageView origin;
        RatingBar ratingBar;

        /**
         * Each lookup uses an id from R.layout.recyclerview_new; an id missing from that layout
         * would leave its field null and binding would fail.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.sss);
            edt_qty = itemView.findViewById(R.id.edt_qty);
            txt_prd_desc = itemView.findViewById(R.id.txt_prd_desc);
            txt_prd_price_new = itemView.findViewById(R.id.txt_prd_price_new);
            uom = itemView.findViewById(R.id.uom);
            card = itemView.findViewById(R.id.card);
            img_prd = itemView.findViewById(R.id.img_prod);
            img_prd_price_add = itemView.findViewById(R.id.img_prd_price_add);
            img_prd_price_minus = itemView.findViewById(R.id.img_prd_price_minus);
            Isnew = itemView.findViewById(R.id.isnew);
            starwhite = itemView.findViewById(R.id.starwhite);
            starblack = itemView.findViewById(R.id.starblack);
            origin = itemView.findViewById(R.id.origin);
            ishalal = itemView.findViewById(R.id.isnonhalal);
            ratingBar = itemView.findViewById(R.id.simpleRatingBar);


        }
    }
}
