package com.soltelio.waitrose.adapters;

import android.annotation.SuppressLint;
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
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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

public class EasyAlternativesAdapter extends RecyclerView.Adapter<EasyAlternativesAdapter.ViewHolder> {
    /**
     * Passed to addToBackStack when a detail fragment is opened from a row. Its value is the
     * simple name of Home_Fragment, not of this adapter.
     */
    public static final String TAG = Home_Fragment.class.getSimpleName();
    /**
     * Private preferences file that every handler and request reads. TOKEN holds the sign-in
     * token, with "0" as the default meaning nobody is signed in, and the cart callbacks write the
     * cart line count to cartcount in the same file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * The list handed to the constructor is stored as is, not copied, so addItem's replacements
     * are also seen by whoever passed the list in. Its size is the item count.
     */
    private List<Products> mImageNames_recp = new ArrayList<>();
    List<Cart> productsList;
    /**
     * Row position of the last plus or minus tap. The addtoCart callbacks read it later, after the
     * network reply, to know which row to replace or whose quantity to restore, so a tap on
     * another row in between would change their target; loaded prevents that.
     */
    int poss;
    /**
     * Set to the default preferences by the constructor, but each handler and request method
     * reassigns it to MyPrefsFile before reading TOKEN, and the request interceptors read TOKEN
     * from whatever it holds when the request is sent.
     */
    SharedPreferences prefs;
    /**
     * Static, so it is shared by every instance of this adapter. Each wishlist request stores a
     * new CustomProgressBar here and its callbacks dismiss the one the field holds when they run.
     */
    private static CustomProgressBar progressBar;

    WishlistAdapter wishadapter;

    private Context mContext;
    /**
     * Copy of the tapped row with the new quantity. addtoCart's success callback installs it with
     * addItem(poss, products), so it must not be replaced before that reply arrives.
     */
    Products products;
    /**
     * Title of the last starred product, used in the added-to and removed-from wishlist messages.
     */
    String name = "";

    /**
     * pk is static and holds the product key of the last tap. The cart and wishlist request
     * methods build their URLs from it, and addWishlists reads it as EasyAlternativesAdapter.pk
     * when it marks the local favourite.
     */
    public static String pk = "", Qty = "";
    /**
     * Static bottom sheet shared by all instances; each constructor call replaces it with a new
     * one on its own activity, and the wishlist code sets its content, shows it and cancels it.
     */
    public static BottomSheetDialog dialog = null;
    /**
     * Rebuilt from scratch by getWishlists, getDeleteWishlists and CreateWishlists, so it only
     * reflects the latest reply.
     */
    List<Wishlists> wishList;
    WishListRemoveAdapter wishListRemoveAdapter;
    ListView listView;
    EditText listnew;
    TextView img_add_wish, cancel, save;
    ImageView img_create_wish;
    /**
     * Written and read only by DeleteWishListItem, which builds it only when FavActivity is 7.
     */
    HttpUrl url;
    /**
     * Static key of the wishlist a single request targets. The save and remove loops write it once
     * per selected list just before calling the request method, which reads it at once while
     * building the URL.
     */
    public static String wishlistpk;


    /**
     * Starts false; a plus or minus tap sets it to true just before addtoCart or DeleteCart, and
     * their callbacks clear it.
     */
    boolean loaded = false;
    Activity activitys;
    FirebaseAnalytics analytics;
    SharedPreferences set;
    /**
     * Scratch value for the quantity being computed by the last plus or minus tap; it is reset and
     * refilled on each tap.
     */
    double quantity = 0;
    MaterialButton remove;

    /**
     * Keeps mContext for Glide and DeleteCart's preferences and activitys for dialogs, UI-thread
     * posts and wishlist requests. Creating the adapter also replaces the static bottom sheet with
     * one tied to activitys and gets the analytics instance for that activity.
     */
    public EasyAlternativesAdapter(Context mContext, List<Products> mImageNames_recp, Activity activitys) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.mImageNames_recp = mImageNames_recp;
        this.mContext = mContext;
        this.activitys = activitys;
        dialog = new BottomSheetDialog(this.activitys);
        analytics = FirebaseAnalytics.getInstance(activitys);
    }

    @Override
    public EasyAlternativesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates recyclerview_new; passing false leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills one card from mImageNames_recp.get(position) and installs its click listeners. Each
     * listener keeps this position from bind time; addItem calls notifyDataSetChanged, which
     * rebinds rows and so renews these captured positions.
     */
    @Override
    public void onBindViewHolder(final EasyAlternativesAdapter.ViewHolder holder, final int position) {
        holder.txt_prd_desc.setText(mImageNames_recp.get(position).getTitle());


        // Only the exact text "true" shows the new badge; null or any other text hides it, so a
        // recycled view never keeps the badge of an earlier row.
        if (mImageNames_recp.get(position).getIsnew() != null) {
            if (mImageNames_recp.get(position).getIsnew().equals("true")) {
                holder.Isnew.setVisibility(View.VISIBLE);
            } else {
                holder.Isnew.setVisibility(View.GONE);
            }
        } else {
            holder.Isnew.setVisibility(View.GONE);
        }

        final String image = mImageNames_recp.get(position).getImage();
        // The star rating arrives as text and is parsed with Float.valueOf, so "4.5" shows four
        // and a half stars; text that does not parse throws NumberFormatException here.
        holder.ratingBar.setRating(Float.valueOf(mImageNames_recp.get(position).getStarrating()));

        // Same rule as the new badge: only the text "true" shows this image, and null or anything
        // else hides it.
        if (mImageNames_recp.get(position).getIshalal() != null) {
            if (mImageNames_recp.get(position).getIshalal().equals("true")) {
                holder.ishalal.setVisibility(View.VISIBLE);
            } else {
                holder.ishalal.setVisibility(View.GONE);
            }
        } else {
            holder.ishalal.setVisibility(View.GONE);
        }


        // An origin given as the text "null" hides the flag. Any other value is taken as the name
        // of a drawable in the app package and loaded through an android.resource URI.
        if (!mImageNames_recp.get(position).getOrigin().equals("null")) {
            Uri src = Uri.parse("android.resource://com.soltelio.waitrose/drawable/" + mImageNames_recp.get(position).getOrigin());
            holder.origin.setVisibility(View.VISIBLE);
            // ImageView skips setImageURI when the URI equals the one it already holds, so
            // clearing it first makes a recycled view load the new image.
            holder.origin.setImageURI(null);
            holder.origin.setImageURI(src);

        } else {
            holder.origin.setVisibility(View.GONE);
        }

        // The unit code "ea" is shown as "Each"; any other unit is shown as it comes.
        if (mImageNames_recp.get(position).getUom().equals("ea")) {
            holder.uom.setText("Each");
        } else {
            holder.uom.setText(mImageNames_recp.get(position).getUom());
        }

        // Glide loads the image by joining Constants.ImageServer with the product's relative image
        // path.
        Glide.with(mContext).load(Constants.ImageServer + image).into(holder.img_prd);

        // A whole-number quantity is shown without its decimal part by cutting the text to the
        // count of digits left of the point. For "12.0", noOfDigits returns "2" and substring(0,
        // 2) gives "12". A count of 0, as for 0.0, or of four or more falls to the else branch and
        // shows the whole text.
        if (Double.valueOf(mImageNames_recp.get(position).getQty()) % 1 == 0) {
            if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("1")) {
                holder.edt_qty.setText((mImageNames_recp.get(position).getQty().substring(0, 1)));
            } else if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("2")) {
                holder.edt_qty.setText((mImageNames_recp.get(position).getQty().substring(0, 2)));
            } else if (noOfDigits(Double.valueOf(mImageNames_recp.get(position).getQty())).equals("3")) {
                holder.edt_qty.setText((mImageNames_recp.get(position).getQty().substring(0, 3)));
            } else {
                holder.edt_qty.setText("" + (mImageNames_recp.get(position).getQty()));
            }
        } else {
            // A fractional quantity such as "1.5" is shown unchanged.
            holder.edt_qty.setText("" + mImageNames_recp.get(position).getQty());
        }
        // The price is parsed as a float and printed with two decimals in English format, so
        // "12.5" shows as the currency followed by " 12.50".
        holder.txt_prd_price_new.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(mImageNames_recp.get(position).getPrice())));

        // Only the text "true" shows the filled star; one of the two stars is always visible, and
        // each has its own click path below.
        if (mImageNames_recp.get(position).getFavourite().equals("true")) {
            holder.starblack.setVisibility(View.VISIBLE);
            holder.starwhite.setVisibility(View.GONE);
        } else {
            holder.starblack.setVisibility(View.GONE);
            holder.starwhite.setVisibility(View.VISIBLE);
        }

        holder.img_prd_price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loaded blocks further plus and minus taps on every row of this adapter while a
                // cart request is out. Only the addtoCart and DeleteCart callbacks reset it, on the
                // UI thread.
                if (!loaded) {
                    // Stored so that the addtoCart callbacks, which run later, know which row to
                    // replace or restore.
                    poss = position;

                    // The token is read from MyPrefsFile on each tap, so a sign-in or sign-out
                    // since binding is seen at once.
                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                    // A missing TOKEN reads as "0", which means signed out; that branch shows the
                    // sign-in dialog further down.
                    if (!prefs.getString("TOKEN", "0").equals("0")) {


                        quantity = 0;
                        // Static pk is what addtoCart puts into its URL, so it must be set before
                        // the call below.
                        pk = mImageNames_recp.get(position).getPk();

                        quantity = Double.valueOf(mImageNames_recp.get(position).getQty());

                        // Increase only while below max_qty. With qty 4, max 5 and min 1 the tap
                        // gives 5; a further tap fails this test and shows the maximum message
                        // instead. The check is done before adding, so the result can pass max_qty
                        // when the step does not divide evenly.
                        if (quantity < Double.valueOf(mImageNames_recp.get(position).getMax_qty())) {
                            // min_qty is the step size, so a product sold in 0.5 steps goes from
                            // 1.0 to 1.5.
                            quantity = quantity + Double.valueOf(mImageNames_recp.get(position).getMin_qty());
                            DecimalFormat df = new DecimalFormat();
                            Double values = 0.0;
                            // The number of decimal places of the step picks the output format.
                            // Double.toString of 0.25 is "0.25": length 4 minus index 1 minus 1
                            // gives 2. A whole step such as 1 prints as "1.0" and so counts as one
                            // place.
                            String numberAsString = Double.toString(Math.abs(Double.valueOf(mImageNames_recp.get(position).getMin_qty())));
                            int decimalCount = numberAsString.length() - numberAsString.indexOf('.') - 1;
                            if (decimalCount == 1) {
                                df = new DecimalFormat("0.0");
                                // Rounding through a formatted string removes float noise. With
                                // step 0.1 and qty 0.2 the sum is 0.30000000000000004, "%.1f"
                                // gives "0.3" and values becomes 0.3.
                                double du = new BigDecimal(quantity).doubleValue();
                                String currentloc = String.format("%.1f", du);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();

                            } else if (decimalCount == 2) {
                                df = new DecimalFormat("0.00");
                                double du = new BigDecimal(quantity).doubleValue();
                                // This branch uses Locale.ENGLISH and a leading space in the
                                // pattern; Double.valueOf trims whitespace, so " 1.25" parses as
                                // 1.25.
                                String currentloc = String.format(Locale.ENGLISH, " %.2f", du);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();
                            } else if (decimalCount == 3) {
                                df = new DecimalFormat("0.000");
                                double dus = new BigDecimal(quantity).doubleValue();
                                String currentloc = String.format("%.3f", dus);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();
                            }


                            // The copy carries every field the card and the detail screen read,
                            // with only qty changed; it becomes the row when addtoCart succeeds,
                            // and the shown quantity stays unchanged until then.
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
                            // df pads to the step's places, so a step of 0.25 and a value of 1.5
                            // are stored as "1.50".
                            products.setQty(df.format(values));
                            products.setMin_qty((mImageNames_recp.get(position).getMin_qty()));
                            products.setFavourite(mImageNames_recp.get(position).getFavourite());
                            products.setHint(mImageNames_recp.get(position).getHint());
                            products.setOrigin(mImageNames_recp.get(position).getOrigin());
                            products.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                            products.setIshalal(mImageNames_recp.get(position).getIshalal());
                            products.setStarrating(mImageNames_recp.get(position).getStarrating());
                            products.setIsnew(mImageNames_recp.get(position).getIsnew());


                            // The local cart takes the new quantity now. The row text changes
                            // only when a callback rebinds the row from products.
                            ViewPager_Activity.dbHelper.updateCart(mImageNames_recp.get(position).getPk(), products.getQty());
                            try {
                                Bundle bundle = new Bundle();
                                // The add_to_cart analytics event carries the product key, title
                                // and price text of the row.
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames_recp.get(position).getPk());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames_recp.get(position).getTitle());
                                bundle.putString(FirebaseAnalytics.Param.PRICE, mImageNames_recp.get(position).getPrice());


                                Bundle item1 = new Bundle(bundle);
                                // Long.valueOf takes the row's quantity before this tap. A
                                // fractional text such as "1.5" or "2.0" throws
                                // NumberFormatException, and the catch below skips the event; the
                                // cart request is still sent.
                                item1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames_recp.get(position).getQty()));

                                Bundle bundle2 = new Bundle();
                                // Currency for the analytics event is the fixed code AED,
                                // independent of Constants.Currency used for display.
                                bundle2.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                bundle2.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item1});
                                analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle2);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Set before the request so that further plus or minus taps on any
                                // row are ignored until a callback clears it.
                                loaded = true;
                                addtoCart();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }

                        } else {
                            // Shown when the current quantity has already reached max_qty; no
                            // request is made and loaded stays false.
                            Snackbar.make(activitys.findViewById(android.R.id.content), "Maximum allowed quantity added to your cart. Cannot add more.", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light)).show();
                        }
                    } else {
                        // Signed-out path. Proceeding opens Login_Activity and finishes the
                        // current activity, so the user does not return to this list with Back;
                        // Cancel only closes the dialog.
                        new AlertDialog.Builder(activitys)
                                .setTitle("Sign in required")
                                .setMessage("Please sign in to add the products")
                                .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(activitys, Login_Activity.class);
                                        activitys.startActivity(i);
                                        // Finishing here means the list and this adapter go away
                                        // with the activity.
                                        activitys.finish();
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    }
                }
            }

        });


        // Minus path. Unlike the plus path, it shows and stores the lower quantity at once and
        // replaces the row before the server replies; DeleteCart's callbacks then only clear
        // loaded and update the count.
        holder.img_prd_price_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!loaded) {
                    poss = position;
                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                    if (!prefs.getString("TOKEN", "0").equals("0")) {

                        quantity = 0;
                        pk = mImageNames_recp.get(position).getPk();

                        // Minus does nothing at 0; there is no sign-in prompt or message for that
                        // case.
                        quantity = Double.valueOf(mImageNames_recp.get(position).getQty());

                        if (quantity > 0) {

                            // Subtracts one step, e.g. 1.5 minus 0.5 gives 1.0, which is then
                            // rounded and formatted as on the plus path.
                            quantity = quantity - Double.valueOf(mImageNames_recp.get(position).getMin_qty());


                            DecimalFormat df = new DecimalFormat();
                            Double values = 0.0;
                            String numberAsString = Double.toString(Math.abs(Double.valueOf(mImageNames_recp.get(position).getMin_qty())));
                            int decimalCount = numberAsString.length() - numberAsString.indexOf('.') - 1;
                            if (decimalCount == 1) {
                                df = new DecimalFormat("0.0");
                                double du = new BigDecimal(quantity).doubleValue();
                                String currentloc = String.format("%.1f", du);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();

                            } else if (decimalCount == 2) {
                                df = new DecimalFormat("0.00");
                                double du = new BigDecimal(quantity).doubleValue();
                                String currentloc = String.format(Locale.ENGLISH, " %.2f", du);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();
                            } else if (decimalCount == 3) {
                                df = new DecimalFormat("0.000");
                                double dus = new BigDecimal(quantity).doubleValue();
                                String currentloc = String.format("%.3f", dus);
                                values = BigDecimal.valueOf(Double.valueOf(currentloc)).doubleValue();
                            }

                            // Any zero result, formatted with zero to three places, is shown as
                            // plain "0", so a step of 0.25 taken from 0.25 shows "0" rather than
                            // "0.00".
                            if (df.format(values).equals("0") || df.format(values).equals("0.0") || df.format(values).equals("0.00") || df.format(values).equals("0.000")) {
                                holder.edt_qty.setText("0");
                            } else {
                                // Otherwise the formatted value is shown, e.g. "1.0" for a step of
                                // 0.5 taken from 1.5.
                                holder.edt_qty.setText(df.format(values));
                            }

                            products = new Products();
                            products.setPk(mImageNames_recp.get(position).getPk());
                            products.setUrl(mImageNames_recp.get(position).getUrl());
                            products.setTitle(mImageNames_recp.get(position).getTitle());
                            products.setPrice(mImageNames_recp.get(position).getPrice());
                            products.setBefore_offer_price(mImageNames_recp.get(position).getBefore_offer_price());
                            products.setOn_offer(mImageNames_recp.get(position).getOn_offer());
                            products.setUom(mImageNames_recp.get(position).getUom());
                            products.setImage(mImageNames_recp.get(position).getImage());
                            // The quantity is taken back from the text just set, so a zero result
                            // is stored as "0".
                            products.setQty((holder.edt_qty.getText().toString()));
                            products.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                            products.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                            products.setFavourite(mImageNames_recp.get(position).getFavourite());
                            products.setHint(mImageNames_recp.get(position).getHint());
                            products.setOrigin(mImageNames_recp.get(position).getOrigin());
                            products.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                            products.setIshalal(mImageNames_recp.get(position).getIshalal());
                            products.setStarrating(mImageNames_recp.get(position).getStarrating());
                            products.setIsnew(mImageNames_recp.get(position).getIsnew());

                            // This local-cart method takes the quantity first and the product key
                            // second, the reverse of updateCart on the plus path.
                            ViewPager_Activity.dbHelper.UpdateCart((holder.edt_qty.getText().toString()), mImageNames_recp.get(position).getPk());
                            // The row is replaced before DeleteCart runs, so a failed reply leaves
                            // the new, lower quantity on screen.
                            addItem(poss, products);
                            try {
                                loaded = true;
                                // DeleteCart sends a DELETE for the static pk set above; its reply
                                // does not change the row.
                                DeleteCart();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        }
                    } else {
                        new AlertDialog.Builder(activitys)
                                .setTitle("Sign in required")
                                .setMessage("Please sign in to add the products")
                                .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(activitys, Login_Activity.class);
                                        activitys.startActivity(i);
                                        activitys.finish();
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    }
                }

            }
        });


        // A tap on the quantity text does nothing; quantity changes come only from the plus and
        // minus buttons.
        holder.edt_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Empty-star tap: prepares the favourite version of this row and opens the sheet for
        // adding the product to wishlists.
        holder.starwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                if (!prefs.getString("TOKEN", "0").equals("0")) {
                    // 7 marks this adapter as the source; addWishlists and DeleteWishListItem
                    // branch on this value to decide which adapter's row to replace.
                    ViewPager_Activity.FavActivity = 7;

                    // favproducts is a shared static, so the latest star tap in any adapter
                    // decides which row the wishlist callbacks install.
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
                    // The quantity is taken from the text on screen, which on the minus path may
                    // already hold a value not yet confirmed by the server.
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    // Set to "true" ahead of time; addtoWishlists and addWishlists install this
                    // copy once the server accepts the request.
                    ViewPager_Activity.favproducts.setFavourite("true");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames_recp.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames_recp.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames_recp.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames_recp.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames_recp.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames_recp.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames_recp.get(position).getStarrating());
                    ViewPager_Activity.favproducts.setIsnew(mImageNames_recp.get(position).getIsnew());


                    // Row index that the wishlist callbacks pass to addItem on
                    // DepartmentProductDetailed_Fragment.easyAlternativesAdapter.
                    ViewPager_Activity.Listposition = position;

                    try {
                        // name feeds the result message, and static pk becomes the product part of
                        // the wishlist URLs built later.
                        name = mImageNames_recp.get(position).getTitle();
                        pk = mImageNames_recp.get(position).getPk();
                        getWishlists();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    new AlertDialog.Builder(activitys)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(i);
                                    activitys.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                }
            }
        });

        // Filled-star tap: prepares the non-favourite version of this row and opens the sheet
        // listing the wishlists that hold it.
        holder.starblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                if (!prefs.getString("TOKEN", "0").equals("0")) {

                    ViewPager_Activity.FavActivity = 7;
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
                    // Starts as "false"; DeleteWishListItem sets it back to "true" when the
                    // product stays in any other wishlist.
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
                        // Fetches the wishlists that contain this product key; the removal sheet
                        // is built from that reply.
                        getDeleteWishlists(mImageNames_recp.get(position).getPk());
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    new AlertDialog.Builder(activitys)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(i);
                                    activitys.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                }
            }
        });


        // Title tap opens the product detail screen when signed in, passing the row's fields as
        // string arguments.
        holder.txt_prd_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                if (!prefs.getString("TOKEN", "0").equals("0")) {
                    // Static product key, set before the fragment is created.
                    ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                    // The view's context is cast to AppCompatActivity, so the list must sit in
                    // such an activity, otherwise this throws ClassCastException.
                    final AppCompatActivity activity = (AppCompatActivity) view.getContext();

                    // The image's transition name is passed both to newInstance and in the
                    // arguments, and is used as the shared-element name below, so the card image
                    // animates into the detail screen.
                    Fragment df = DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));

                    Bundle arguments = new Bundle();
                    arguments.putString("Title", "");
                    arguments.putString("Name", mImageNames_recp.get(position).getTitle());
                    arguments.putString("price_New", (mImageNames_recp.get(position).getPrice()));
                    arguments.putString("price_Old", (mImageNames_recp.get(position).getBefore_offer_price()));
                    arguments.putString("price_Uom", (mImageNames_recp.get(position).getUom()));
                    arguments.putString("Url", mImageNames_recp.get(position).getImage());
                    arguments.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                    arguments.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                    arguments.putString("pk", mImageNames_recp.get(position).getPk());
                    arguments.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                    arguments.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                    arguments.putString("qty", mImageNames_recp.get(position).getQty());
                    arguments.putString("min_qty", (mImageNames_recp.get(position).getMin_qty()));
                    arguments.putString("max_qty", (mImageNames_recp.get(position).getMax_qty()));
                    arguments.putString("hint", (mImageNames_recp.get(position).getHint()));
                    arguments.putString("origin", (mImageNames_recp.get(position).getOrigin()));
                    arguments.putString("isorganic", (mImageNames_recp.get(position).getIsorganic()));
                    arguments.putString("starrating", (mImageNames_recp.get(position).getStarrating()));
                    arguments.putString("uom", (mImageNames_recp.get(position).getUom()));
                    // Adapter and position tell the detail screen which list and row it was opened
                    // from; position is sent as text.
                    arguments.putString("Adapter", "EasyAlternativesAdapter");
                    arguments.putString("position", position + "");
                    df.setArguments(arguments);
                    // replace swaps the content of frame_container and addToBackStack lets Back
                    // return to this list.
                    activity.getSupportFragmentManager().beginTransaction()
                            .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                            .addToBackStack(TAG)
                            .replace(R.id.frame_container, df, "DepartmentProductDetailed_Fragment")
                            .commit();
                } else {
                    new AlertDialog.Builder(activitys)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(i);
                                    activitys.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                }
            }
        });

        // Same detail navigation as the title tap, but the signed-out case is handled first and
        // returns early.
        holder.img_prd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                if (prefs.getString("TOKEN", "0").equals("0")) {
                    new AlertDialog.Builder(activitys)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to add the products")
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(activitys, Login_Activity.class);
                                    activitys.startActivity(i);
                                    activitys.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                    // Stops here so the detail screen is not opened while signed out.
                    return;
                }
                ViewPager_Activity.Prd_ID = mImageNames_recp.get(position).getPk();
                final AppCompatActivity activity = (AppCompatActivity) view.getContext();

                Fragment df = DepartmentProductDetailed_Fragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));

                Bundle arguments = new Bundle();
                arguments.putString("Title", "");
                arguments.putString("Name", mImageNames_recp.get(position).getTitle());
                arguments.putString("price_New", (mImageNames_recp.get(position).getPrice()));
                arguments.putString("price_Old", (mImageNames_recp.get(position).getBefore_offer_price()));
                arguments.putString("price_Uom", (mImageNames_recp.get(position).getUom()));
                arguments.putString("Url", mImageNames_recp.get(position).getImage());
                arguments.putString("price_onoffer", mImageNames_recp.get(position).getOn_offer());
                arguments.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                arguments.putString("pk", mImageNames_recp.get(position).getPk());
                arguments.putString("on_offer", mImageNames_recp.get(position).getOn_offer());
                arguments.putString("Favourite", mImageNames_recp.get(position).getFavourite());
                arguments.putString("qty", mImageNames_recp.get(position).getQty());
                arguments.putString("min_qty", (mImageNames_recp.get(position).getMin_qty()));
                arguments.putString("max_qty", (mImageNames_recp.get(position).getMax_qty()));
                arguments.putString("hint", (mImageNames_recp.get(position).getHint()));
                arguments.putString("origin", (mImageNames_recp.get(position).getOrigin()));
                arguments.putString("isorganic", (mImageNames_recp.get(position).getIsorganic()));
                arguments.putString("starrating", (mImageNames_recp.get(position).getStarrating()));
                arguments.putString("uom", (mImageNames_recp.get(position).getUom()));
                arguments.putString("Adapter", "EasyAlternativesAdapter");
                arguments.putString("position", position + "");
                df.setArguments(arguments);
                activity.getSupportFragmentManager().beginTransaction()
                        .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                        .addToBackStack(TAG)
                        .replace(R.id.frame_container, df, "DepartmentProductDetailed_Fragment")
                        .commit();


            }
        });


    }


    @Override
    public int getItemCount() {
        // Row count is the size of the shared list; addItem keeps it unchanged because it removes
        // and inserts at the same index.
        return mImageNames_recp.size();
    }

    /**
     * POSTs to AddtoCart/<pk>/ with the saved token. On 200 or 201 the "lines" array of the
     * response gives the cart count; the row is replaced with products, the device vibrates and
     * every existing badge is updated. Any other status leaves the row, puts the local cart back,
     * clears loaded and shows the response body as a message.
     */
    public void addtoCart() throws IOException {


        progressBar = new CustomProgressBar();

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The product key is appended as an encoded path segment with a trailing slash, giving the
        // AddtoCart base followed by the pk and "/".
        HttpUrl url = HttpUrl.parse(Constants.AddtoCart).newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The interceptor adds "Token " plus TOKEN when the request is sent; the value is read
        // from prefs at that time.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        // Each stage of the call is limited to 30 seconds, after which onFailure runs.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();

        // The POST body is an empty JSON object "{}"; the product is given only by the URL.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the request on OkHttp's worker thread and returns at once, so callbacks
        // must post UI work to activitys.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so the exception's toString is used instead.
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the local cart goes back to the row's unchanged quantity and
                        // loaded is cleared, so the buttons respond again.
                        ViewPager_Activity.dbHelper.updateCart(pk, mImageNames_recp.get(poss).getQty());
                        loaded = false;
                    }
                });

                // One exact host-resolution message is replaced by a prompt to check the
                // connection; any other failure text is shown as it is.
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body can be read only once, so it is kept as a string for both the JSON
                // parse and the error message.
                String mMessage = response.body().string();

                if (response.code() == 200 || response.code() == 201) {

                    try {
                        final JSONObject json = new JSONObject(mMessage);
                        // A missing "lines" array, or a line without quantity or product.pk,
                        // throws JSONException, which the catch below only logs.
                        JSONArray m = json.getJSONArray("lines");


                        for (int i = 0; i < m.length(); i++) {
                            JSONObject jsonObject = m.getJSONObject(i);
                            Cart cart = new Cart();
                            cart.setQuantity(jsonObject.getString("quantity"));

                            JSONObject jsonObjects = jsonObject.getJSONObject("product");
                            cart.setPk(jsonObjects.getString("pk"));

                        }

                        final JSONArray finalM = m;
                        activitys.runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {

                                // Installs the prepared copy at poss and rebinds the list, so the
                                // card now shows the new quantity.
                                addItem(poss, products);
                                loaded = false;

                                Vibrator v = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }

                                Toast.makeText(activitys, "Successfully added to cart", Toast.LENGTH_SHORT).show();

                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                // The count is the number of cart lines, not the sum of their
                                // quantities: lines with quantities 3 and 1 store and show "2".
                                editor.putString("cartcount", "" + finalM.length());
                                editor.apply();

                                // Each fragment's badge is a static view that is null while that
                                // screen is not built, so each is checked before its text is set.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + finalM.length());
                                }

                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + finalM.length());
                                }

                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + finalM.length());
                                }

                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + finalM.length());
                                }

                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + finalM.length());
                                }

                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + finalM.length());
                                }

                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + finalM.length());
                                }

                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + finalM.length());
                                }

                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + finalM.length());
                                }

                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + finalM.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + finalM.length());
                                }


                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + finalM.length());
                                }

                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + finalM.length());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Only the parse error is logged here.
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            // The row stays as it was and the local cart goes back to its
                            // quantity; loaded is cleared so that the buttons respond again.
                            ViewPager_Activity.dbHelper.updateCart(pk, mImageNames_recp.get(poss).getQty());
                            loaded = false;
                            // Brackets, parentheses and braces are stripped from the body before
                            // display, so {"detail":["Out of stock"]} shows as "detail":"Out of
                            // stock".
                            Snackbar.make(activitys.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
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
     * Counts the response plus each earlier response in its priorResponse chain: a reply reached
     * after one redirect gives 2.
     */
    private int responseCount(final Response response) {
        int result = 1;
        Response response1 = response.priorResponse();
        while (true) {
            if (response1 == null) {
                return result;
            }
            result++;
            response1 = response1.priorResponse();
        }
    }

    /**
     * Sends a DELETE for the static pk to the DeletetoCart base with the token header. A 200 or
     * 201 reply clears loaded, vibrates, stores the new line count and updates the badges; any
     * other reply or a failure only clears loaded.
     */
    public void DeleteCart() throws IOException {


        progressBar = new CustomProgressBar();

        // Reads the token file through mContext rather than activitys; both point to the same
        // MyPrefsFile by name.
        prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.DeletetoCart).newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        // DELETE carries no body, so the JSON body built above is not sent.
        Request request = new Request.Builder()
                .url(url)
                .delete()

                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        // The row and local cart keep the lowered quantity set by the minus tap;
                        // only the buttons are released.
                        loaded = false;
                    }
                });

                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(mContext.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {

                    try {
                        final JSONObject json = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        // The new cart count is the length of "lines"; the line contents are not
                        // read.
                        JSONArray m = json.getJSONArray("lines");

                        final JSONArray finalM = m;
                        activitys.runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                // Cleared before the vibration and badge updates, so the buttons
                                // respond again as soon as the reply is handled.
                                loaded = false;
                                Vibrator v = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(100);
                                }

                                SharedPreferences.Editor editor = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", "" + finalM.length());
                                editor.apply();

                                // The detail screen's badge gets a half-second bounce before the
                                // text updates; this line does not check that badge for null.
                                ViewAnimator.animate(DepartmentProductDetailed_Fragment.badges).bounceIn().accelerate().duration(500).start();

                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + finalM.length());
                                }

                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + finalM.length());
                                }

                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText("" + finalM.length());
                                }

                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText("" + finalM.length());
                                }

                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText("" + finalM.length());
                                }

                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText("" + finalM.length());
                                }

                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText("" + finalM.length());
                                }

                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText("" + finalM.length());
                                }

                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText("" + finalM.length());
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText("" + finalM.length());
                                }

                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText("" + finalM.length());
                                }

                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText("" + finalM.length());
                                }

                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText("" + finalM.length());
                                }

                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText("" + finalM.length());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // A status other than 200 or 201 only releases the buttons, with no message.
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            loaded = false;

                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the item at i in place, then rebinds every visible row. i must be a valid index, or
     * remove throws IndexOutOfBoundsException.
     */
    public void addItem(int i, Products item) {
        mImageNames_recp.remove(i);
        mImageNames_recp.add(i, item);
        notifyDataSetChanged();
    }


    /**
     * Looks up the card's views once per inflated row; onBindViewHolder then only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView txt_prd_desc, txt_prd_price_old, txt_prd_price_new, uom, hinttitle;
        AppCompatImageView img_prd, starwhite, starblack, img_prd_price_minus, img_prd_price_add;
        TextView edt_qty;
        LinearLayout parent;
        CardView card;
        RatingBar ratingBar;
        ImageView Isnew, ishalal;
        CircleImageView origin, organic;


        public ViewHolder(View itemView) {
            super(itemView);

            // The ishalal field is bound to the view with id isnonhalal; onBindViewHolder shows it
            // when ishalal is "true".
            parent = itemView.findViewById(R.id.sss);
            edt_qty = itemView.findViewById(R.id.edt_qty);
            txt_prd_desc = itemView.findViewById(R.id.txt_prd_desc);
            txt_prd_price_new = itemView.findViewById(R.id.txt_prd_price_new);
            Isnew = itemView.findViewById(R.id.isnew);
            uom = itemView.findViewById(R.id.uom);
            card = itemView.findViewById(R.id.card);
            img_prd = itemView.findViewById(R.id.img_prod);
            img_prd_price_add = itemView.findViewById(R.id.img_prd_price_add);
            img_prd_price_minus = itemView.findViewById(R.id.img_prd_price_minus);
            starwhite = itemView.findViewById(R.id.starwhite);
            starblack = itemView.findViewById(R.id.starblack);
            origin = itemView.findViewById(R.id.origin);
            ishalal = itemView.findViewById(R.id.isnonhalal);
            ratingBar = itemView.findViewById(R.id.simpleRatingBar);
        }

    }


    /**
     * Counts digits left of the decimal point, as text. String.valueOf(12.0) is "12.0", giving
     * "2"; for 7.0 it gives "1". A leading 0 is not counted, so 0.5 gives "0".
     */
    public static String noOfDigits(double number) {
        String numberAsString = String.valueOf(number);

        StringTokenizer stringTokenizer = new StringTokenizer(numberAsString, ".");

        String leftOfTheDecimalPointString = stringTokenizer.nextToken();

        // Needs a second token, which String.valueOf of a double supplies because it always
        // includes a decimal point.
        String rightOfTheDecimalPointString = stringTokenizer.nextToken();

        int leftNumberOfDigits = leftOfTheDecimalPointString.length();


        // Drops the leading zero so that values below one count no digits; the caller then shows
        // the whole text.
        if (leftOfTheDecimalPointString.charAt(0) == '0') {

            leftNumberOfDigits = leftOfTheDecimalPointString.length() - 1;

        }

        return String.valueOf(leftNumberOfDigits);

    }


    /**
     * Shows a progress dialog, fetches the first page of up to 10 wishlists, and on success fills
     * the bottom sheet with a WishlistAdapter plus controls to create a list, add to a chosen list
     * or save the checked lists.
     */
    public void getWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Only page 1 with page_size 10 is requested, so wishlists beyond the tenth do not appear
        // in the sheet.
        HttpUrl url = HttpUrl.parse(Constants.Getwishlists).newBuilder()
                .addQueryParameter("page", "1")
                .addQueryParameter("page_size", "10")
                .build();
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject json = new JSONObject(mMessage);
                        // Each result needs pk, name, products_count, is_allowed_to_edit and
                        // participants; a missing key throws JSONException and the catch dismisses
                        // the progress dialog.
                        final JSONArray m = json.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < m.length(); i++) {
                            JSONObject jsonObject = m.getJSONObject(i);

                            final Wishlists wishlists = new Wishlists();
                            wishlists.setPk(jsonObject.getString("pk"));
                            wishlists.setName(jsonObject.getString("name"));
                            wishlists.setProducts_count(jsonObject.getString("products_count"));
                            wishlists.setParticipants_permission(jsonObject.getString("is_allowed_to_edit"));
                            JSONArray participantArray = jsonObject.getJSONArray("participants");
                            // Only the number of participants is kept, stored as text.
                            wishlists.setParticipant_count(participantArray.length() + "");
                            wishList.add(wishlists);
                        }

                        activitys.runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // The sheet's content is replaced on each call, so the view
                                // lookups and listeners below must be redone each time.
                                dialog.setContentView(R.layout.wishlayout);
                                img_create_wish = dialog.findViewById(R.id.img_create_wish);
                                img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                save = dialog.findViewById(R.id.send);
                                listnew = (EditText) dialog.findViewById(R.id.edt_name);
                                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

                                // cancel and save both refer to the view with id send; a view
                                // keeps only its last click listener, so taps there run the save
                                // handler set below.
                                cancel = dialog.findViewById(R.id.send);


                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });


                                // Typing a name swaps the add icon for the create icon; clearing
                                // the field swaps them back.
                                listnew.addTextChangedListener(new TextWatcher() {
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (s.length() > 0) {
                                            img_add_wish.setVisibility(View.GONE);
                                            img_create_wish.setVisibility(View.VISIBLE);
                                        } else if (s.length() == 0) {
                                            img_add_wish.setVisibility(View.VISIBLE);
                                            img_create_wish.setVisibility(View.GONE);
                                        }

                                    }

                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    public void afterTextChanged(Editable s) {
                                    }
                                });

                                // Creates a new wishlist named by the field's text; an empty field
                                // does nothing.
                                img_create_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (listnew.getText().toString().length() > 0) {
                                            try {
                                                CreateWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }
                                    }
                                });

                                // Adds the product to the list selected in WishlistAdapter, taken
                                // from WishlistAdapter.modelArrayList at
                                // WishlistAdapter.position_, and only while the name field is not
                                // empty.
                                img_add_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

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

                                // Adds the product to each wishlist whose key is in
                                // WishlistAdapter.addedpk, one request per list; with nothing
                                // selected only the message is shown.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        for (int i = 0; i < WishlistAdapter.addedpk.size(); i++) {
                                            try {
                                                progressBar = new CustomProgressBar();
                                                progressBar.show(activitys, "");
                                                ViewPager_Activity.FavActivity = 7;
                                                // addWishlists reads wishlistpk while building its
                                                // URL, before the next pass of the loop overwrites
                                                // it, so each request targets its own list.
                                                wishlistpk = WishlistAdapter.addedpk.get(i).toString();

                                                Bundle bundle = new Bundle();
                                                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, wishlistpk);
                                                // Logs one add_to_wishlist event per selected list,
                                                // with the wishlist key as the item id.
                                                analytics.logEvent("add_to_wishlist", bundle);
                                                addWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                            // The sheet and the progress dialog close right after
                                            // each request is queued, without waiting for the
                                            // replies.
                                            dialog.dismiss();
                                            progressBar.getDialog().dismiss();
                                        }
                                        // The message is shown once the loop has queued the
                                        // requests, before any reply arrives.
                                        Snackbar.make(activitys.findViewById(android.R.id.content), name + " has been added to your Wishlists", Snackbar.LENGTH_SHORT)
                                                .setAction("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                                    }
                                });

                                // The list view gets full height and the sheet is expanded only
                                // when there is at least one wishlist; an empty reply still shows
                                // the sheet.
                                listView = dialog.findViewById(R.id.listViewBtmSheet);
                                wishadapter = new WishlistAdapter(activitys, wishList, activitys);
                                listView.setAdapter(wishadapter);
                                if (wishList.size() > 0) {
                                    setListViewHeightBasedOnChildren(listView);
                                    setupFullHeight(dialog);
                                }
                                dialog.show();
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                        activitys.runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.getDialog().dismiss();
                            }
                        });
                    }
                } else {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sizes a ListView to show all rows at once by measuring every row and adding the dividers.
     * Does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh from the adapter and measured with unspecified size, so its
            // natural height is used.
            view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider fewer than the rows. Three 100 px rows with 2 px dividers give 300 + 4 = 304.
        // Both callers only get here with a non-empty list.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows a progress dialog and fetches the wishlists that the product pks belongs to. Only
     * lists the user may edit that contain the product fill the removal sheet; with none, or on an
     * error status, a technical-error message is shown.
     */
    public void getDeleteWishlists(String pks) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The product key and "/wishlists" are added as an encoded path segment after the
        // GetProductswishlists base, with page 1 and page_size 10 as query parameters.
        HttpUrl url = HttpUrl.parse(Constants.GetProductswishlists).newBuilder()
                .addQueryParameter("page", "1")
                .addEncodedPathSegment(pks + "/wishlists")
                .addQueryParameter("page_size", "10")
                .build();
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        final JSONObject json = new JSONObject(mMessage);
                        final JSONArray m = json.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < m.length(); i++) {
                            JSONObject jsonObject = m.getJSONObject(i);
                            // Both flags are compared as text; is_inside is compared without
                            // regard to case, is_allowed_to_edit only as lowercase "true".
                            if (jsonObject.getString("is_allowed_to_edit").equals("true") && jsonObject.getString("is_inside").equalsIgnoreCase("true")) {
                                final Wishlists wishlists = new Wishlists();
                                wishlists.setPk(jsonObject.getString("pk"));
                                wishlists.setName(jsonObject.getString("name"));
                                wishlists.setProducts_count(jsonObject.getString("products_count"));
                                wishlists.setIsinside(jsonObject.getString("is_inside"));
                                wishlists.setParticipants_permission(jsonObject.getString("is_allowed_to_edit"));
                                JSONArray participantArray = jsonObject.getJSONArray("participants");
                                wishlists.setParticipant_count(participantArray.length() + "");
                                wishList.add(wishlists);
                            }
                        }


                        activitys.runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // An empty result means no editable list holds the product, so no
                                // sheet is shown.
                                if (wishList.size() > 0) {
                                    dialog.setContentView(R.layout.wishremovelayout);
                                    img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);


                                    cancel = dialog.findViewById(R.id.send);


                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Sends one DeleteWishListItem per key in
                                            // WishListRemoveAdapter.addedpk. FavActivity is set to
                                            // 7 first because DeleteWishListItem builds its URL
                                            // only for that value.
                                            for (int i = 0; i < WishListRemoveAdapter.addedpk.size(); i++) {
                                                try {
                                                    progressBar = new CustomProgressBar();
                                                    progressBar.show(activitys, "");
                                                    ViewPager_Activity.FavActivity = 7;
                                                    wishlistpk = WishListRemoveAdapter.addedpk.get(i).toString();
                                                    DeleteWishListItem();
                                                } catch (IOException e) {
                                                    Log.e("", "error in getting response get request with query string okhttp");
                                                }
                                                dialog.dismiss();
                                                progressBar.getDialog().dismiss();
                                            }
                                            Snackbar.make(activitys.findViewById(android.R.id.content), name + " has been removed from your Wishlists", Snackbar.LENGTH_SHORT)
                                                    .setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                                        }
                                    });

                                    listView = dialog.findViewById(R.id.listViewBtmSheet);
                                    wishListRemoveAdapter = new WishListRemoveAdapter(activitys, wishList, activitys);
                                    listView.setAdapter(wishListRemoveAdapter);
                                    if (wishList.size() > 0) {
                                        setListViewHeightBasedOnChildren(listView);
                                        setupFullHeight(dialog);
                                    }
                                    dialog.show();
                                } else {

                                    // Same message as for an error status, shown when no editable
                                    // wishlist contains the product.
                                    Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry, cannot perform the requested action due to technical error!", Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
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
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                            Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry, cannot perform the requested action due to technical error!", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                        }
                    });

                }
            }
        });
    }


    /**
     * Shows a progress dialog and POSTs an empty body to add the static pk to the wishlist
     * wishlistpk. On 200 or 204 it closes the sheet and installs favproducts at Listposition; on
     * any other status it closes the sheet with an error message.
     */
    public void addtoWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The path becomes the wishlist key, "/products/", the product key and a trailing slash,
        // after the Addwishlistitem base.
        HttpUrl url = HttpUrl.parse(Constants.Addwishlistitem).newBuilder()
                .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        // method("POST", body) and post(body) set the same method and body; the second call
        // replaces the first.
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();

                View view = activitys.findViewById(android.R.id.content);
                // Success here is 200 or 204; a 201 reply falls to the error branch.
                if (response.code() == 200 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                            dialog.cancel();

                            // Installs the copy the star tap prepared, whose favourite is already
                            // "true", at the row that was tapped.
                            addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                        }
                    });

                    Snackbar.make(view, "Successfully added!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


                } else {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    dialog.cancel();
                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                }

            }
        });
    }

    /**
     * Shows a progress dialog and POSTs the name typed in the sheet to create a wishlist. On 200
     * or 201 the new list is added to the top of the sheet's list and the field is reset; on any
     * other status the sheet closes with an error message.
     */
    public void CreateWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.Createwishlist).newBuilder()
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();

        try {
            // put only fails for names JSON cannot hold; the request is then sent with an empty
            // object.
            postdata.put("name", listnew.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                activitys.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();

                View view = activitys.findViewById(android.R.id.content);
                if (response.code() == 200 || response.code() == 201) {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    try {
                        final JSONObject json = new JSONObject(mMessage);
                        wishList = new ArrayList<>();
                        // The reply must include pk, name and products_count. The creator may edit
                        // the new list, so its permission is set to "true" without reading it from
                        // the reply.
                        final Wishlists products = new Wishlists();
                        products.setPk(json.getString("pk"));
                        products.setName(json.getString("name"));
                        products.setParticipants_permission("true");
                        products.setProducts_count(json.getString("products_count"));
                        wishList.add(products);
                        activitys.runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                // Index 0 puts the new list first; the name field is cleared and
                                // the icons reset so the next tap adds rather than creates.
                                wishadapter.addItem(0, products);
                                listnew.setText("");
                                img_add_wish.setVisibility(View.VISIBLE);
                                img_create_wish.setVisibility(View.GONE);
                                if (wishList.size() > 0) {
                                    // The list view is resized because it now holds one more row.
                                    setListViewHeightBasedOnChildren(listView);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }

                } else {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    dialog.cancel();
                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                }

            }
        });
    }

    /**
     * POSTs an empty body to add the static pk to the wishlist wishlistpk, without its own
     * progress dialog. On 200 or 204 it uses FavActivity to choose which adapter's row to replace
     * and which local favourite to mark; other statuses do nothing.
     */
    public void addWishlists() throws IOException {

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.Addwishlistitem).newBuilder()
                .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                .build();

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();

                View view = activitys.findViewById(android.R.id.content);
                // A failure or another status leaves the local favourite and the rows unchanged,
                // with no message.
                if (response.code() == 200 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            // FavActivity names the screen where the star was tapped; each value
                            // has its own static adapter, pk source and dialog. A value not listed
                            // here leaves everything unchanged.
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
                                Home_Fragment.offers_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 2) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Second.pk);
                                SliderAdapter_Second.dialog.cancel();
                                Home_Fragment.sliderAdapter_second.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 5) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Third.pk);
                                SliderAdapter_Third.dialog.cancel();
                                Home_Fragment.sliderAdapter_third.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 6) {

                                // Code 6 closes the dialog and replaces the row but does not
                                // update the local favourite.
                                ShowFullListitemAdapter.dialog.cancel();

                                ShoFullWishListItemsFragment.showFullListitemAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 7) {
                                // This adapter's own case reads the local key through
                                // EasyAlternativesAdapter.pk. There is no dialog.cancel here
                                // because the save loop has already dismissed the sheet.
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
                                // Code 10 uses ViewMoreBuyTheseIngredientsAdapter's key and
                                // dialog, the same as code 8, but replaces the row in
                                // View_More_Featured_Products' adapter.
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 33) {
                                // Code 33 updates the local favourite and closes the detail
                                // screen's dialog without replacing any list row.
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
     * Removes the static pk from the wishlist wishlistpk with a DELETE and, on success, updates
     * the row and the local favourite based on how many lists were left unselected.
     */
    public void DeleteWishListItem() throws IOException {

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);


        // The URL is built only for FavActivity 7; other values reuse whatever url this instance
        // last built.
        if (ViewPager_Activity.FavActivity == 7) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                    .build();
        }

        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder1 = original.newBuilder()
                    .method(original.method(), original.body());
            builder1.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = builder1.build();
            return chain.proceed(request);
        }).build();


        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client = httpClient.build();
        JSONObject postdata = new JSONObject();


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
        Request request = new Request.Builder()
                .url(url)

                .delete()

                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                Snackbar.make(activitys.findViewById(android.R.id.content), (mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();


            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String mMessage = response.body().string();

                View view = activitys.findViewById(android.R.id.content);
                // Success here is 200, 201 or 204.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            // Each successful reply in the removal loop runs this block again with
                            // the same counts, so the row ends the same after one reply or after
                            // all of them.
                            if (ViewPager_Activity.FavActivity == 7) {


                                // Remaining favourite only when the product stays in some other wishlist
                                if (wishListRemoveAdapter.getCount() - WishListRemoveAdapter.addedpk.size() == 0) {
                                    // With the product in 3 editable lists and all 3 selected, 3 -
                                    // 3 = 0, so the favourite becomes "false". With 2 of 3
                                    // selected the difference is 1, and the else branch keeps it
                                    // "true".
                                    EasyAlternativesAdapter.dialog.cancel();
                                    DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("false", EasyAlternativesAdapter.pk);
                                } else {
                                    EasyAlternativesAdapter.dialog.cancel();
                                    // The copy prepared by the filled-star tap says "false", so it
                                    // is switched back before being installed.
                                    ViewPager_Activity.favproducts.setFavourite("true");
                                    DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("true", EasyAlternativesAdapter.pk);
                                }


                            }
                        }
                    });


                } else {

                    // The error body is shown with brackets, parentheses and braces stripped, as
                    // in addtoCart.
                    Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                    activitys.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                }

            }
        });
    }

    /**
     * Stretches the bottom sheet to the full window height and opens it fully. Both callers reach
     * it only when the list holds at least one wishlist.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the Material library's id for the container that holds the
        // sheet's content.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        // With no layout params the height is not set, but the sheet is still expanded.
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Expanded puts the sheet in its fully open state at once instead of its initial peek
        // height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels comes from the default display's metrics and is used as a pixel height for
        // the sheet.
        activitys.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
