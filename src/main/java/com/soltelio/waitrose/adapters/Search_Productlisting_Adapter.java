/*
 * Binds search-result products to card rows in a RecyclerView and turns taps on a row into cart,
 * wishlist and product-detail actions. Plus and minus taps post or delete the product's cart line
 * through OkHttp. The reply's quantity is copied into a fresh Products object that replaces the
 * row, and the local cart store, the saved cart count and the badge views of many fragments are
 * updated. Star taps fetch the user's wishlists into a bottom sheet where lists are picked,
 * created, added to or removed from. State crosses the asynchronous callbacks through fields of
 * this class (poss, products, pk, wishlistpk, dialog, progressBar) and static fields of
 * ViewPager_Activity (FavActivity, favproducts, Listposition), so a tap must set them before its
 * request is sent; callbacks run on OkHttp threads and move view work to the main thread with
 * runOnUiThread.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.soltelio.waitrose.fragments.ReviewOrder_Fragment;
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
 * Rows come from mImageNames by adapter position. The helper methods near the end replace, remove
 * or append entries in that same list and then refresh the view.
 */
public class Search_Productlisting_Adapter extends RecyclerView.Adapter<Search_Productlisting_Adapter.MyViewHolder> {

    /**
     * Set once in the constructor from the passed Context. onCreateViewHolder depends on it being
     * non-null.
     */
    private LayoutInflater inflater = null;
    /**
     * Backing list for the rows. The constructor keeps the caller's list object itself, not a
     * copy, so removeitem, addItem, removeItem, removesItem, addProduct and showProduct also
     * change the list the caller holds.
     */
    List<Products> mImageNames;
    /**
     * Name of the SharedPreferences file that holds the TOKEN and cartcount values. Several
     * handlers repeat the same name as a literal, so a rename must cover those too.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Reassigned before each request. The interceptor lambdas read TOKEN from this field at the
     * moment a request is sent, not when the client is built.
     */
    SharedPreferences prefs;
    /**
     * Static, so one progress dialog reference is shared by all instances. The wishlist calls that
     * show progress replace it, and the callbacks dismiss whichever dialog is current when they
     * run.
     */
    private static CustomProgressBar progressBar;
    /**
     * Request address for DeleteWishListItem, assigned there when ViewPager_Activity.FavActivity
     * is 4.
     */
    HttpUrl url;
    Activity activitys;
    public static String Qty = "";
    public static RecyclerView category;
    double quantity = 0;
    List<Cart> productsList;
    /**
     * Row index saved on a plus or minus tap; the cart callbacks replace the row at this index.
     * Because loaded blocks further cart taps until a callback clears it, the index stays tied to
     * the pending request.
     */
    int poss;
    /**
     * Key of the product last acted on. Static, so a single value is shared across instances. It
     * forms the cart and wishlist request paths and is read by addWishlists and DeleteWishListItem
     * when they update the local favourite flag.
     */
    public static String pk = "";

    MaterialButton remove;
    /**
     * Bottom sheet opened by getWishlists or getDeleteWishlists. Static, so addWishlists can
     * cancel it through the class name when FavActivity is 4.
     */
    public static BottomSheetDialog dialog;
    ImageView img_create_wish;
    AppCompatImageView img_prd;
    EditText listnew;
    TextView save, cancel;
    /**
     * Wishlists parsed from the last wishlist response. getWishlists, getDeleteWishlists and
     * CreateWishlists each rebuild it from scratch.
     */
    List<Wishlists> wishList;
    /**
     * Key of the wishlist targeted by the next add or delete request. It is set from the selection
     * in the sheet just before addtoWishlists, addWishlists or DeleteWishListItem is called,
     * because those read it when they build the path.
     */
    public static String wishlistpk;
    TextView img_add_wish;
    /**
     * Adapter of the add sheet, created in getWishlists. CreateWishlists inserts the newly created
     * list into it, so it must exist before a list is created.
     */
    WishlistAdapter wishadapter;
    ListView listView;
    /**
     * Title of the product whose star was tapped; it is used in the snackbar text after wishlist
     * changes.
     */
    String name = "";
    /**
     * Adapter of the removal sheet. DeleteWishListItem compares its row count with the number of
     * selected lists to decide the row's star.
     */
    WishListRemoveAdapter wishListRemoveAdapter;
    /**
     * Created in the constructor from the activity and used to log cart and wishlist events.
     */
    FirebaseAnalytics analytics;

    private RequestManager requestManager = null;

    /**
     * Inflates the cartitem layout for every row. viewType is not consulted, so all rows share one
     * layout.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cartitem, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Busy flag for cart requests. A plus or minus tap sets it, and while it is true further plus
     * or minus taps on any row do nothing. It is cleared when the sign-in check fails, and on the
     * main thread by the cart callbacks, so the buttons work again after a reply.
     */
    boolean loaded = false;

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView edt_qty;
        AppCompatTextView txt_prd_desc, txt_prd_price_new, uom;
        AppCompatImageView img_prd_price_add, img_prd_price_minus, img_prd;
        CircleImageView organic;
        CardView cards;
        LinearLayout parents;
        AppCompatTextView hinttitle;
        AppCompatImageView starwhite, starblack;
        ImageView Isnew;
        ImageView ishalal;
        CircleImageView origin;
        RatingBar ratingBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            edt_qty = (TextView) itemView.findViewById(R.id.edt_qty);
            uom = (AppCompatTextView) itemView.findViewById(R.id.uom);
            cards = (CardView) itemView.findViewById(R.id.card);
            txt_prd_desc = itemView.findViewById(R.id.txt_prd_desc);
            txt_prd_price_new = itemView.findViewById(R.id.txt_prd_price_new);
            Isnew = itemView.findViewById(R.id.isnew);
            img_prd = itemView.findViewById(R.id.img_prod);
            img_prd_price_add = itemView.findViewById(R.id.img_prd_price_add);
            img_prd_price_minus = itemView.findViewById(R.id.img_prd_price_minus);
            starwhite = itemView.findViewById(R.id.starwhite);
            starblack = itemView.findViewById(R.id.starblack);
            parents = (LinearLayout) itemView.findViewById(R.id.parent);
            ishalal = (ImageView) itemView.findViewById(R.id.isnonhalal);
            origin = (CircleImageView) itemView.findViewById(R.id.origin);
            parents = (LinearLayout) itemView.findViewById(R.id.parent);
            ratingBar = (RatingBar) itemView.findViewById(R.id.simpleRatingBar);
        }
    }

    /**
     * Copy of the tapped product, built on a plus or minus tap. The cart callback writes the
     * server quantity into it and puts it into the list at poss. A new tap replaces it, so it
     * belongs to the request started by the most recent tap.
     */
    Products products;

    /**
     * activitys must be an AppCompatActivity, because the row tap handlers cast it to open the
     * detail screen. It also hosts the dialogs, snackbars and system services used by the
     * callbacks.
     */
    public Search_Productlisting_Adapter(Context mContext, List<Products> departmentProducts, Activity activitys) {
        inflater = LayoutInflater.from(mContext);
        mImageNames = departmentProducts;
        this.activitys = activitys;
        analytics = FirebaseAnalytics.getInstance(activitys);
    }

    Boolean listactive = false;

    /**
     * Listeners are created again on each bind and capture this position. A tap therefore acts on
     * the item that was at this index when the row was last bound.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txt_prd_desc.setText(mImageNames.get(position).getTitle());

        // Only the first row gets a top margin equal to the measured height of the filter and sort
        // bar, so the list starts below that bar. The height is read from the department listing
        // fragment when this adapter is a Department_Productlisting_Adapter and from the search
        // fragment otherwise, and it is stored in SearchResultsFragment.heightdiiference. Example:
        // a 120 px bar gives row 0 a top margin of 120 px.
        if(position==0){
            SearchResultsFragment.heightdiiference=(this instanceof Department_Productlisting_Adapter ? DepartmentProductListing_Fragment.filtersort : SearchResultsFragment.filtersort).getMeasuredHeight();
            setMargins(holder.cards, 0, SearchResultsFragment.heightdiiference, 0, 0);
        }else {
            setMargins(holder.cards, 0, 0, 0, 0);
        }

        // The new badge is shown for the exact string "true"; null or any other value hides it.
        // Both branches are needed because holders are recycled.
        if(mImageNames.get(position).getIsnew()!=null){
            if (mImageNames.get(position).getIsnew().equals("true")) {
                holder.Isnew.setVisibility(View.VISIBLE);
            } else {
                holder.Isnew.setVisibility(View.GONE);
            }
        }else {
            holder.Isnew.setVisibility(View.GONE);
        }

        // starrating must be a numeric string such as "4.5". Float.valueOf throws on null or
        // non-numeric text.
        holder.ratingBar.setRating(Float.valueOf(mImageNames.get(position).getStarrating()));

        // Same rule as the new badge: the view is visible only when getIshalal is the exact string
        // "true".
        if(mImageNames.get(position).getIshalal()!=null){
            if (mImageNames.get(position).getIshalal().equals("true")) {
                holder.ishalal.setVisibility(View.VISIBLE);
            } else {
                holder.ishalal.setVisibility(View.GONE);
            }
        }else {
            holder.ishalal.setVisibility(View.GONE);
        }

        // The literal string "null" means no origin. Any other value is used as the name of a
        // drawable resource of the app, loaded through an android.resource URI.
        if (!mImageNames.get(position).getOrigin().equals("null")) {
            Uri resourceUri1 = Uri.parse("android.resource://com.soltelio.waitrose/drawable/" + mImageNames.get(position).getOrigin());
            holder.origin.setVisibility(View.VISIBLE);
            // Clearing the image first makes the view load the resource again even when a recycled
            // holder already had the same URI set, because ImageView skips a repeated equal URI.
            holder.origin.setImageURI(null);
            holder.origin.setImageURI(resourceUri1);
        } else {
            holder.origin.setVisibility(View.GONE);
        }


        // Exactly one of the two stars is visible: the filled star for favourite "true" and the
        // outline star otherwise. The visible star decides whether a tap adds to wishlists or
        // removes from them.
        if (mImageNames.get(position).getFavourite().equals("true")) {
            holder.starblack.setVisibility(View.VISIBLE);
            holder.starwhite.setVisibility(View.GONE);
        } else {
            holder.starblack.setVisibility(View.GONE);
            holder.starwhite.setVisibility(View.VISIBLE);
        }


        // The unit code "ea" is shown as "Each"; other units are shown as received.
        if (mImageNames.get(position).getUom().equals("ea")) {
            holder.uom.setText("Each");
        } else {
            holder.uom.setText(mImageNames.get(position).getUom());
        }

        // Locale.ENGLISH keeps the decimal point a dot whatever the device locale. Price "12.5"
        // shows as the currency text followed by " 12.50". The price must parse as a number.
        holder.txt_prd_price_new.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(mImageNames.get(position).getPrice())));

        // A null quantity and the string "null" both show as "0".
        if (mImageNames.get(position).getQty() != null) {
            if (mImageNames.get(position).getQty().equals("null")) {
                holder.edt_qty.setText("0");
            } else {
                holder.edt_qty.setText(mImageNames.get(position).getQty() + "" );
            }
        } else {
            holder.edt_qty.setText("0");
        }
        // Disk cache ALL keeps both the downloaded source and the decoded image.
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                ;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ;

        // The image path from the product is appended to Constants.ImageServer.
        // Glide.with(activitys) ties the load to that activity's lifecycle.
        Glide.with(activitys)
                .load(Constants.ImageServer + mImageNames.get(position).getImage())
                .apply(myOptions)
                .dontTransform()
                .into(holder.img_prd)
        ;

        // Tapping the title opens the product detail screen. The image tap below builds the same
        // bundle and transaction.
        holder.txt_prd_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager_Activity.Prd_ID= Search_Productlisting_Adapter.this.mImageNames.get(position).getPk();
                AppCompatActivity activity = (AppCompatActivity) activitys;
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", mImageNames.get(position).getTitle());
                bundle.putString("price_New", mImageNames.get(position).getPrice());
                bundle.putString("price_Old", mImageNames.get(position).getBefore_offer_price());
                bundle.putString("price_Uom", mImageNames.get(position).getUom());
                bundle.putString("Url", mImageNames.get(position).getImage());
                bundle.putString("price_onoffer", mImageNames.get(position).getOn_offer());
                // The image's transition name goes into the bundle, into newInstance and into
                // addSharedElement. The same name must be used on both ends for the shared-element
                // animation to run.
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", mImageNames.get(position).getPk());
                bundle.putString("on_offer", mImageNames.get(position).getOn_offer());
                bundle.putString("Favourite", mImageNames.get(position).getFavourite());
                bundle.putString("qty", mImageNames.get(position).getQty());
                bundle.putString("min_qty", mImageNames.get(position).getMin_qty());
                bundle.putString("max_qty", mImageNames.get(position).getMax_qty());
                bundle.putString("hint", mImageNames.get(position).getHint());
                bundle.putString("origin", mImageNames.get(position).getOrigin());
                bundle.putString("isorganic", mImageNames.get(position).getIsorganic());
                bundle.putString("starrating", mImageNames.get(position).getStarrating());
                bundle.putString("uom", mImageNames.get(position).getUom());
                // The "Adapter" value and the row position, as a string, travel to the detail
                // fragment with the product fields. showProduct accepts a row index and product
                // key for writing a changed quantity and star back into this list.
                bundle.putString("Adapter", "SearchResultsAdapter");
                bundle.putString("position", position + "");
                DepartmentProductDetailed_Fragment departmentProductDetailedFragment = new DepartmentProductDetailed_Fragment();
                Fragment fragment = departmentProductDetailedFragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                fragment.setArguments(bundle);

                // The listing fragment, found by the tag "ProductListingFragment", is hidden
                // rather than replaced, so its views and scroll position survive. addToBackStack
                // lets Back remove the detail fragment and show the listing again.
                activity.getSupportFragmentManager().beginTransaction()
                        .hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"))
                        .add(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Outline star: adds the product to one or more wishlists.
        holder.starwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                // A missing token reads as the default "0", which marks a signed-out user. That
                // user gets a sign-in prompt instead of a request.
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    AlertDialog alertDialog =
                            new AlertDialog.Builder(activitys)
                                    .setTitle("Sign in required")
                                    .setMessage("Please sign in to add the products")
                                    .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(activitys, Login_Activity.class);
                                            activitys.startActivity(intent);
                                            // After the login screen starts, the current activity
                                            // is finished, so Back from login does not return to
                                            // it.
                                            activitys.finish();
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                } else {
                    // FavActivity 4 marks the search list as the origin. addWishlists and
                    // DeleteWishListItem branch on this value to decide which screen to update.
                    ViewPager_Activity.FavActivity = 4;
                    // Snapshot of the product with favourite set to "true" and the quantity taken
                    // from the row's text. After a successful add it replaces the row at
                    // Listposition, so the filled star appears.
                    ViewPager_Activity.favproducts = new Products();
                    ViewPager_Activity.favproducts.setPk(mImageNames.get(position).getPk());
                    ViewPager_Activity.favproducts.setUrl(mImageNames.get(position).getUrl());
                    ViewPager_Activity.favproducts.setTitle(mImageNames.get(position).getTitle());
                    ViewPager_Activity.favproducts.setPrice(mImageNames.get(position).getPrice());
                    ViewPager_Activity.favproducts.setBefore_offer_price(mImageNames.get(position).getBefore_offer_price());
                    ViewPager_Activity.favproducts.setOn_offer(mImageNames.get(position).getOn_offer());
                    ViewPager_Activity.favproducts.setUom(mImageNames.get(position).getUom());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setImage(mImageNames.get(position).getImage());
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    ViewPager_Activity.favproducts.setFavourite("true");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames.get(position).getStarrating());
                    ViewPager_Activity.Listposition = position;
                    ViewPager_Activity.favproducts.setIsnew(mImageNames.get(position).getIsnew());
                    try {
                        // name and pk must be set before getWishlists, because the sheet's
                        // handlers and the later requests read these fields.
                        name = mImageNames.get(position).getTitle();
                        pk = mImageNames.get(position).getPk();
                        getWishlists();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });

        // Filled star: removes the product from the wishlists chosen in a sheet.
        holder.starblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                if (prefs.getString("TOKEN", "0").equals("0")) {
                    AlertDialog alertDialog =
                            new AlertDialog.Builder(activitys)
                                    .setTitle("Sign in required")
                                    .setMessage("Please sign in to add the products")
                                    .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(activitys, Login_Activity.class);
                                            activitys.startActivity(intent);
                                            activitys.finish();
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                } else {
                    // The snapshot starts with favourite "false". DeleteWishListItem sets it back
                    // to "true" when the product is still in some list after the removals.
                    ViewPager_Activity.FavActivity = 4;
                    ViewPager_Activity.favproducts = new Products();
                    ViewPager_Activity.favproducts.setPk(mImageNames.get(position).getPk());
                    ViewPager_Activity.favproducts.setUrl(mImageNames.get(position).getUrl());
                    ViewPager_Activity.favproducts.setTitle(mImageNames.get(position).getTitle());
                    ViewPager_Activity.favproducts.setPrice(mImageNames.get(position).getPrice());
                    ViewPager_Activity.favproducts.setBefore_offer_price(mImageNames.get(position).getBefore_offer_price());
                    ViewPager_Activity.favproducts.setOn_offer(mImageNames.get(position).getOn_offer());
                    ViewPager_Activity.favproducts.setUom(mImageNames.get(position).getUom());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setImage(mImageNames.get(position).getImage());
                    ViewPager_Activity.favproducts.setQty(holder.edt_qty.getText().toString());
                    ViewPager_Activity.favproducts.setFavourite("false");
                    ViewPager_Activity.favproducts.setMin_qty(mImageNames.get(position).getMin_qty());
                    ViewPager_Activity.favproducts.setMax_qty(mImageNames.get(position).getMax_qty());
                    ViewPager_Activity.favproducts.setHint(mImageNames.get(position).getHint());
                    ViewPager_Activity.favproducts.setOrigin(mImageNames.get(position).getOrigin());
                    ViewPager_Activity.favproducts.setIsorganic(mImageNames.get(position).getIsorganic());
                    ViewPager_Activity.favproducts.setIshalal(mImageNames.get(position).getIshalal());
                    ViewPager_Activity.favproducts.setStarrating(mImageNames.get(position).getStarrating());
                    ViewPager_Activity.favproducts.setIsnew(mImageNames.get(position).getIsnew());
                    ViewPager_Activity.Listposition = position;
                    try {
                        name = mImageNames.get(position).getTitle();
                        pk = mImageNames.get(position).getPk();
                        // Fetches the lists that contain this product, passing the key that was
                        // just stored in pk.
                        getDeleteWishlists(pk);
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });


        // Plus tap: adds one of this product to the cart.
        holder.img_prd_price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while an earlier cart request from this adapter is pending.
                if (!loaded) {
                    loaded = true;
                    poss = position;
                    prefs = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    if (prefs.getString("TOKEN", "0").equals("0")) {
                        // No request follows a signed-out tap, so the flag is cleared here;
                        // otherwise the buttons would stay blocked.
                        loaded = false;
                        AlertDialog alertDialog =
                                new AlertDialog.Builder(activitys)
                                        .setTitle("Sign in required")
                                        .setMessage("Please sign in to add the products")
                                        .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(activitys, Login_Activity.class);
                                                activitys.startActivity(intent);
                                                activitys.finish();
                                            }
                                        })
                                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                    } else {
                        quantity = 0;
                        pk = mImageNames.get(position).getPk();

                        // Fresh copy without a quantity. addtoCart fills the quantity from the
                        // server reply before the copy replaces the row.
                        products = new Products();
                        products.setPk(mImageNames.get(position).getPk());
                        products.setUrl(mImageNames.get(position).getUrl());
                        products.setTitle(mImageNames.get(position).getTitle());
                        products.setPrice(mImageNames.get(position).getPrice());
                        products.setBefore_offer_price(mImageNames.get(position).getBefore_offer_price());
                        products.setOn_offer(mImageNames.get(position).getOn_offer());
                        products.setUom(mImageNames.get(position).getUom());
                        products.setMax_qty(mImageNames.get(position).getMax_qty());
                        products.setImage(mImageNames.get(position).getImage());
                        products.setFavourite(mImageNames.get(position).getFavourite());
                        products.setMin_qty(mImageNames.get(position).getMin_qty());
                        products.setMax_qty(mImageNames.get(position).getMax_qty());
                        products.setHint(mImageNames.get(position).getHint());
                        products.setOrigin(mImageNames.get(position).getOrigin());
                        products.setIsorganic(mImageNames.get(position).getIsorganic());
                        products.setIshalal(mImageNames.get(position).getIshalal());
                        products.setStarrating(mImageNames.get(position).getStarrating());
                        products.setIsnew(mImageNames.get(position).getIsnew());
                        if (isConnectingToInternet()) {

                            // Logs an add-to-cart event, with one item bundle nested in the ITEMS
                            // array of the outer bundle. The quantity is the row's current value
                            // before the add. Long.valueOf throws NumberFormatException for null,
                            // "null" or a decimal such as "1.5"; the exception is caught so the
                            // cart request below still runs.
                            try {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames.get(position).getPk());
                                params.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames.get(position).getTitle());
                                params.putString(FirebaseAnalytics.Param.PRICE, mImageNames.get(position).getPrice());

                                // params1 copies the id, name and price from params and adds the
                                // quantity, so the item bundle carries all four.
                                Bundle params1 = new Bundle(params);
                                params1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames.get(position).getQty()));
                                Bundle params3 = new Bundle();
                                params3.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                params3.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params1});
                                analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params3);
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                addtoCart();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        } else {
                            // Offline: the tap shows a short notice and no request is sent.
                            Snackbar snackbar = Snackbar
                                    .make(activitys.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                            snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    }
                }
            }
        });

        // Minus tap: removes one of this product from the cart.
        holder.img_prd_price_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loaded) {
                    loaded = true;
                    poss = position;
                    prefs = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    if (prefs.getString("TOKEN", "0").equals("0")) {
                        loaded = false;
                        AlertDialog alertDialog =
                                new AlertDialog.Builder(activitys)
                                        .setTitle("Sign in required")
                                        .setMessage("Please sign in to add the products")
                                        .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(activitys, Login_Activity.class);
                                                activitys.startActivity(intent);
                                                activitys.finish();
                                            }
                                        })
                                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                    } else {
                        pk = mImageNames.get(position).getPk();
                        products = new Products();
                        products.setPk(mImageNames.get(position).getPk());
                        products.setUrl(mImageNames.get(position).getUrl());
                        products.setTitle(mImageNames.get(position).getTitle());
                        products.setPrice(mImageNames.get(position).getPrice());
                        products.setBefore_offer_price(mImageNames.get(position).getBefore_offer_price());
                        products.setOn_offer(mImageNames.get(position).getOn_offer());
                        products.setUom(mImageNames.get(position).getUom());
                        products.setMax_qty(mImageNames.get(position).getMax_qty());
                        products.setImage(mImageNames.get(position).getImage());
                        products.setFavourite(mImageNames.get(position).getFavourite());
                        products.setMin_qty(mImageNames.get(position).getMin_qty());
                        products.setMax_qty(mImageNames.get(position).getMax_qty());
                        products.setHint(mImageNames.get(position).getHint());
                        products.setOrigin(mImageNames.get(position).getOrigin());
                        products.setIsorganic(mImageNames.get(position).getIsorganic());
                        products.setIshalal(mImageNames.get(position).getIshalal());
                        products.setStarrating(mImageNames.get(position).getStarrating());
                        products.setIsnew(mImageNames.get(position).getIsnew());
                        // The remove event is logged before the connectivity check, so it is
                        // recorded even when no request is sent.
                        try {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, mImageNames.get(position).getPk());
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, mImageNames.get(position).getTitle());
                            params.putString(FirebaseAnalytics.Param.PRICE, mImageNames.get(position).getPrice());
                            Bundle params1 = new Bundle(params);
                            params1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.valueOf(mImageNames.get(position).getQty()));
                            Bundle params3 = new Bundle();
                            params3.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                            params3.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params1});
                            analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, params3);

                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        // DeleteCart reads pk, poss and products, which were set above.
                        if (isConnectingToInternet()) {
                            try {
                                DeleteCart();
                            } catch (IOException e) {
                                Log.e("", "error in getting response get request with query string okhttp");
                            }
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(activitys.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                            snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                            snackbar.show();
                        }
                    }
                }
            }
        });


        holder.edt_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Image tap: the same detail navigation as the title tap, with the image as the shared
        // element.
        holder.img_prd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager_Activity.Prd_ID= Search_Productlisting_Adapter.this.mImageNames.get(position).getPk();
                AppCompatActivity activity = (AppCompatActivity) activitys;
                Bundle bundle = new Bundle();
                bundle.putString("Title", "");
                bundle.putString("Name", mImageNames.get(position).getTitle());
                bundle.putString("price_New", mImageNames.get(position).getPrice());
                bundle.putString("price_Old", mImageNames.get(position).getBefore_offer_price());
                bundle.putString("price_Uom", mImageNames.get(position).getUom());
                bundle.putString("Url", mImageNames.get(position).getImage());
                bundle.putString("price_onoffer", mImageNames.get(position).getOn_offer());
                bundle.putString("transition_name", ViewCompat.getTransitionName(holder.img_prd));
                bundle.putString("pk", mImageNames.get(position).getPk());
                bundle.putString("on_offer", mImageNames.get(position).getOn_offer());
                bundle.putString("Favourite", mImageNames.get(position).getFavourite());
                bundle.putString("qty", mImageNames.get(position).getQty());
                bundle.putString("min_qty", mImageNames.get(position).getMin_qty());
                bundle.putString("max_qty", mImageNames.get(position).getMax_qty());
                bundle.putString("hint", mImageNames.get(position).getHint());
                bundle.putString("origin", mImageNames.get(position).getOrigin());
                bundle.putString("isorganic", mImageNames.get(position).getIsorganic());
                bundle.putString("starrating", mImageNames.get(position).getStarrating());
                bundle.putString("uom", mImageNames.get(position).getUom());
                bundle.putString("Adapter", "SearchResultsAdapter");
                bundle.putString("position", position + "");
                DepartmentProductDetailed_Fragment departmentProductDetailedFragment = new DepartmentProductDetailed_Fragment();
                Fragment fragment = departmentProductDetailedFragment.newInstance(ViewCompat.getTransitionName(holder.img_prd));
                fragment.setArguments(bundle);

                activity.getSupportFragmentManager().beginTransaction()
                        .hide(activity.getSupportFragmentManager().findFragmentByTag("ProductListingFragment"))
                        .add(R.id.frame_container, fragment, "DepartmentProductDetailed_Fragment")
                        .addSharedElement(holder.img_prd, ViewCompat.getTransitionName(holder.img_prd))
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list directly.
        return mImageNames.size();
    }

    /**
     * Removes the row and redraws the whole list. Later indices shift down by one.
     */
    public void removeitem(int position) {
        mImageNames.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sends DELETE to the cart-removal endpoint for pk. On 200 or 201 the reply holds the cart's
     * lines. The quantity of the line whose product key equals pk is copied into products, which
     * then replaces the row at poss. Other status codes only clear loaded.
     */
    public void DeleteCart() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The trailing slash in the argument makes the built path end with a slash after the
        // product key.
        HttpUrl url = HttpUrl.parse(Constants.DeletetoCart).newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        // Adds "Authorization: Token <value>" from the TOKEN preference to every request sent by
        // the client built from this builder, keeping the original method and body.
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        // Timeouts are set on the builder before client1.build() below, so the built client uses
        // 30 seconds for connect, read and write.
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client2 = client1.build();
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // DELETE with no body; the JSON accept and content-type headers are still sent.
        final Request gage = new Request.Builder().url(url).delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();

        // enqueue returns at once. The callback runs on an OkHttp worker thread, not the main
        // thread.
        client2.newCall(gage).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears the busy flag on the main thread, so the row's buttons work again after a
                // failed call.
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaded = false;
                    }
                });
                // Some IOExceptions have no message, so toString() supplies text for the log and
                // the snackbar.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                // A failure whose message equals a fixed unresolved-host text is shown as a
                // request to check the connection. Other messages are shown as they are.
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string before the status is
                // checked.
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject mainObject = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        JSONArray jsonArray = mainObject.getJSONArray("lines");
                        // Scans the lines for this product. Example: lines [{product:{pk:"42"},
                        // quantity:"2"}, {product:{pk:"7"}, quantity:"1"}] with pk "42" set the
                        // quantity to "2".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            JSONObject prod_obj = object.getJSONObject("product");
                            String pk12 = prod_obj.getString("pk");
                            if (pk.equals(pk12)) {
                                products.setQty(object.getString("quantity"));
                            }
                        }
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaded = false;
                                // When no line matched, for instance after the last unit was
                                // removed, the quantity is still null and becomes "0".
                                if (products.getQty() == null) {
                                    products.setQty("0");
                                }
                                // Mirrors the new quantity in the local cart store. This method
                                // takes the quantity first and the key second.
                                ViewPager_Activity.dbHelper.UpdateCart(products.getQty(), pk);
                                // Replaces the row at poss rather than deleting it, so the product
                                // stays listed with its new quantity.
                                removeItem(poss, products);
                                SharedPreferences.Editor editor = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                                // The saved cart count is the number of lines (distinct products),
                                // not the sum of quantities. Three lines with quantities 2, 1 and
                                // 5 save "3".
                                editor.putString("cartcount", jsonArray.length() + "");
                                editor.apply();
                                // Fragment badges are static fields that may be null, so each is
                                // updated only when it is non-null.
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText(jsonArray.length() + "");
                                }
                                Toast.makeText(activitys, "Successfully removed", Toast.LENGTH_SHORT).show();
                                // A 100 ms vibration confirms the change. API 26 and later need
                                // VibrationEffect, where -1 is the default amplitude.
                                Vibrator vibrator = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(100, -1));
                                } else {
                                    vibrator.vibrate(100);
                                }
                            }
                        });
                        View snackbarView = activitys.findViewById(android.R.id.content);

                    } catch (JSONException e) {
                        // A reply that is not the expected JSON is only logged.
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // A non-success status only clears the busy flag, without a message.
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
     * Posts an empty JSON object to the delivery-charge endpoint. On 200 or 201 it writes six
     * amounts from the reply into static text views of ReviewOrder_Fragment, each with two
     * decimals in English locale. Those views must exist when the reply arrives.
     */
    public void GetDelCharge() throws IOException {

        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.GetDelCharge).newBuilder().build();
        new OkHttpClient();
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = client.build();
        JSONObject json = new JSONObject();
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        final Request request = new Request.Builder().url(url).post(formBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject reader = new JSONObject(mMessage);
                        // The fields are read inside the main-thread task, so a missing key is
                        // caught by the inner handler there. Views set before the missing key keep
                        // their new values.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Key-to-view mapping: incl_tax goes to grandtotal,
                                    // subtotal_after_discounts to subtotals and subtotal,
                                    // shipping_charge to delvercharge, tax_amount to vat, and
                                    // taxable_amount to shipping. Example: incl_tax "105" shows as
                                    // the currency text followed by " 105.00".
                                    ReviewOrder_Fragment.grandtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("incl_tax"))));
                                    ReviewOrder_Fragment.subtotals.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.subtotal.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("subtotal_after_discounts"))));
                                    ReviewOrder_Fragment.delvercharge.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("shipping_charge"))));
                                    ReviewOrder_Fragment.vat.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("tax_amount"))));
                                    ReviewOrder_Fragment.shipping.setText(Constants.Currency + String.format(Locale.ENGLISH, " %.2f", Float.valueOf(reader.getString("taxable_amount"))));
                                } catch (JSONException e) {
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            }
        });
    }

    /**
     * Returns true when Wi-Fi, mobile data or the active network reports connected, checked in
     * that order. Returns false when none does or the info is missing.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                activitys.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (active != null && active.isConnected()) {
            return true;
        } else {
            active = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (active != null && active.isConnected()) {
                return true;
            } else {
                active = connectivity.getActiveNetworkInfo();
                if (active != null && active.isConnected()) {
                    return true;
                } else {

                    return false;
                }
            }
        }
    }

    /**
     * Returns, as a string, the number of digits before the decimal point of d, not counting a
     * single leading zero. Examples: 123.45 splits into "123" and "45" and gives "3"; 0.75 gives
     * "0"; -12.5 gives "3" because the minus sign is counted. NaN and infinities print without a
     * point, so the second nextToken throws NoSuchElementException.
     */
    public static String noOfDigits(double d) {
        String originalNo = String.valueOf(d);
        StringTokenizer stringTokenizer = new StringTokenizer(originalNo, ".");
        String a = stringTokenizer.nextToken(); // get before point decimal no
        String b = stringTokenizer.nextToken(); //get after point decimal no

        int digitsBeforePoint = a.length(); // these length includes 0 at initial place aslo so subtrcated by 1
        int digitsAfterPoint = b.length();

        if (a.charAt(0) == '0') {
            digitsBeforePoint = a.length() - 1; // just to ignore when also used with 0<d<1
        }
        if (digitsAfterPoint != 1) {
            if (b.charAt(b.length() - 1) == '0') {
                int i = b.length() - 1;
                while ((b.charAt(i) == '0') && i >= 0) {
                    i--;
                }
                digitsAfterPoint = i + 1;
            }
        }

        return String.valueOf(digitsBeforePoint);
    }

    /**
     * Shows a progress dialog, fetches the first page of the user's wishlists, then opens a bottom
     * sheet listing them. In the sheet the user can type a name to create a list through
     * CreateWishlists. The user can also tick lists and press save, which adds the product in pk
     * to each ticked list through addWishlists.
     */
    public void getWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Only page 1 with a page size of 10 is requested, so a user with more lists sees the
        // first ten the server returns.
        HttpUrl url = HttpUrl.parse(Constants.Getwishlists).newBuilder()
                .addQueryParameter("page", "1")
                .addQueryParameter("page_size", "10")
                .build();
        new OkHttpClient();
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = client1.build();
        final Request gage = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client.newCall(gage).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject mainObject = new JSONObject(mMessage);
                        JSONArray jsonArray = mainObject.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Wishlists wishlists = new Wishlists();
                            wishlists.setPk(object.getString("pk"));
                            wishlists.setName(object.getString("name"));
                            wishlists.setProducts_count(object.getString("products_count"));
                            wishlists.setParticipants_permission(object.getString("is_allowed_to_edit"));
                            // The participant count is the length of the participants array,
                            // stored as a string.
                            JSONArray jsonArray1 = object.getJSONArray("participants");
                            wishlists.setParticipant_count(jsonArray1.length() + "");
                            wishList.add(wishlists);
                        }
                        // The sheet and its views are created on the main thread, after the
                        // progress dialog is dismissed.
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // A new sheet is made on each call and stored in the static dialog
                                // field, which addWishlists later cancels.
                                dialog = new BottomSheetDialog(activitys);
                                dialog.setContentView(R.layout.wishlayout);
                                img_create_wish = dialog.findViewById(R.id.img_create_wish);
                                img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                save = dialog.findViewById(R.id.send);
                                listnew = dialog.findViewById(R.id.edt_name);
                                prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                // With text in the name field the create icon is shown and the add
                                // icon hidden; an empty field reverses this, so one of the two is
                                // visible.
                                listnew.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (s.length() > 0) {
                                            img_add_wish.setVisibility(View.GONE);
                                            img_create_wish.setVisibility(View.VISIBLE);
                                        } else if (s.length() == 0) {
                                            img_add_wish.setVisibility(View.VISIBLE);
                                            img_create_wish.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                img_create_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Blank names are not sent.
                                        if (listnew.getText().toString().length() > 0) {
                                            try {
                                                CreateWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                        }
                                    }
                                });
                                img_add_wish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Acts only when the name field has text, and takes the
                                        // list at WishlistAdapter.position_ in
                                        // WishlistAdapter.modelArrayList as the target.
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
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Sends one add request per list key in
                                        // WishlistAdapter.addedpk. wishlistpk is set before each
                                        // call because addWishlists reads it while building the
                                        // path. The sheet and progress dialog are dismissed right
                                        // after each call is queued, and the confirmation snackbar
                                        // appears without waiting for the replies.
                                        for (int i = 0; i < WishlistAdapter.addedpk.size(); i++) {
                                            try {
                                                progressBar = new CustomProgressBar();
                                                progressBar.show(activitys, "");
                                                ViewPager_Activity.FavActivity = 4;
                                                wishlistpk = WishlistAdapter.addedpk.get(i).toString();

                                                // Logs a custom add_to_wishlist event carrying the
                                                // list key and a fixed currency code.
                                                Bundle params = new Bundle();
                                                params.putString(FirebaseAnalytics.Param.CURRENCY, "AED");
                                                params.putString(FirebaseAnalytics.Param.ITEM_ID, wishlistpk);
                                                analytics.logEvent("add_to_wishlist", params);

                                                addWishlists();
                                            } catch (IOException e) {
                                                Log.e("", "error in getting response get request with query string okhttp");
                                            }
                                            dialog.dismiss();
                                            progressBar.getDialog().dismiss();
                                        }
                                        Snackbar snackbar = Snackbar
                                                .make(activitys.findViewById(android.R.id.content), name + " has been added to your Wishlists", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                });
                                        snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                        snackbar.show();
                                    }
                                });
                                // When lists exist, the list view is sized to show all rows and
                                // the sheet is stretched to the window height and expanded, so the
                                // whole list is visible without nested scrolling.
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
                    }
                } else {
                    // Other status codes dismiss the progress dialog and show a generic error; the
                    // sheet is not opened.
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
     * Fetches the wishlists that relate to product pks. It keeps those the user may edit and whose
     * is_inside flag is true, and shows them in a removal sheet. When none remain, a
     * technical-error snackbar appears instead of the sheet.
     */
    public void getDeleteWishlists(String pks) throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // HttpUrl.Builder keeps path segments and query parameters apart, so the call order does
        // not matter. With pks "42", the path ends in 42/wishlists and the query is
        // page=1&page_size=10.
        HttpUrl url = HttpUrl.parse(Constants.GetProductswishlists).newBuilder()
                .addQueryParameter("page", "1")
                .addEncodedPathSegment(pks + "/wishlists")
                .addQueryParameter("page_size", "10")
                .build();
        new OkHttpClient();
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = client1.build();
        final Request gage = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client.newCall(gage).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject mainObject = new JSONObject(mMessage);
                        JSONArray jsonArray = mainObject.getJSONArray("results");
                        wishList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // is_allowed_to_edit must equal "true" exactly, while is_inside is
                            // compared without case.
                            if (object.getString("is_allowed_to_edit").equals("true")) {
                                if (object.getString("is_inside").equalsIgnoreCase("true")) {
                                    Wishlists wishlists = new Wishlists();
                                    wishlists.setPk(object.getString("pk"));
                                    wishlists.setName(object.getString("name"));
                                    wishlists.setProducts_count(object.getString("products_count"));
                                    wishlists.setIsinside(object.getString("is_inside"));
                                    wishlists.setParticipants_permission(object.getString("is_allowed_to_edit"));
                                    JSONArray jsonArray1 = object.getJSONArray("participants");
                                    wishlists.setParticipant_count(jsonArray1.length() + "");
                                    wishList.add(wishlists);
                                }
                            }
                        }
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // No editable list holds the product, so no sheet is shown.
                                if (wishList.size() > 0) {
                                    dialog = new BottomSheetDialog(activitys);
                                    dialog.setContentView(R.layout.wishremovelayout);
                                    img_add_wish = dialog.findViewById(R.id.img_add_wish);
                                    prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                                    // The sheet's send button confirms removal of the product from
                                    // each list ticked in WishListRemoveAdapter.addedpk.
                                    cancel = dialog.findViewById(R.id.send);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Sends one DELETE per ticked list. FavActivity is set
                                            // to 4 and wishlistpk is set before each call, because
                                            // DeleteWishListItem builds its path from them. The
                                            // sheet is dismissed inside the loop, right after the
                                            // first call is queued.
                                            for (int i = 0; i < WishListRemoveAdapter.addedpk.size(); i++) {
                                                try {
                                                    progressBar = new CustomProgressBar();
                                                    progressBar.show(activitys, "");
                                                    ViewPager_Activity.FavActivity = 4;
                                                    wishlistpk = WishListRemoveAdapter.addedpk.get(i).toString();
                                                    DeleteWishListItem();
                                                } catch (IOException e) {
                                                    Log.e("", "error in getting response get request with query string okhttp");
                                                }
                                                dialog.dismiss();
                                                progressBar.getDialog().dismiss();
                                            }
                                            Snackbar snackbar = Snackbar
                                                    .make(activitys.findViewById(android.R.id.content), name + " has been added removed from your Wishlists", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });
                                            snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                            snackbar.show();
                                        }
                                    });
                                    listView = dialog.findViewById(R.id.listViewBtmSheet);
                                    wishListRemoveAdapter = new WishListRemoveAdapter(activitys, wishList, activitys);
                                    listView.setAdapter(wishListRemoveAdapter);
                                    if (wishList.size() > 0) {
                                        setListViewHeightBasedOnChildren(listView);
                                        setupFullHeight(dialog);
                                        dialog.show();
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(activitys.findViewById(android.R.id.content), "Sorry, cannot perform the requested action due to technical error!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            });
                                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                                    snackbar.show();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                } else {
                    // A non-success status only dismisses the progress dialog.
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
     * Replaces the item at poss with nwproduct (remove, then insert at the same index) and redraws
     * the whole list; the list does not grow. Example: [A, B, C] with addItem(1, X) becomes [A, X,
     * C]. poss must be a valid index, or remove throws IndexOutOfBoundsException.
     */
    public void addItem(int poss, Products nwproduct) {
        mImageNames.remove(poss);
        mImageNames.add(poss, nwproduct);
        notifyDataSetChanged();
    }

    /**
     * Shows on the row at poss the quantity and star that the product screen set, when that row
     * holds product pk.
     */
    public void showProduct(int poss, String pk, String qty, String favourite) {
        // The size check keeps a stale index from throwing after the list shrank. The key check
        // skips the update when a different product now sits at that index. Only that row is
        // redrawn.
        if (poss < mImageNames.size() && pk.equals(mImageNames.get(poss).getPk())) {
            mImageNames.get(poss).setQty(qty);
            mImageNames.get(poss).setFavourite(favourite);
            notifyItemChanged(poss);
        }
    }

    /**
     * Same replace-in-place as addItem. The cart removal path uses it so the row stays listed with
     * its new quantity.
     */
    public void removeItem(int poss, Products nwproduct) {
        mImageNames.remove(poss);
        mImageNames.add(poss, nwproduct);
        notifyDataSetChanged();
    }

    /**
     * Removes the row at poss and redraws the list; only poss is read.
     */
    public void removesItem(int poss, Products nwproduct) {
        mImageNames.remove(poss);
        notifyDataSetChanged();
    }

    /**
     * Posts an empty JSON object to the add-to-cart endpoint for pk. On 200 or 201 the reply's
     * lines give the new quantity for this product, which is written into products. The row at
     * poss is then replaced, the local cart store and saved count are updated, and the badges that
     * are present show the line count. Other status codes show the reply body with brackets and
     * braces removed.
     */
    public void addtoCart() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.AddtoCart).newBuilder()
                .addEncodedPathSegments(pk + "/")
                .build();
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client2 = client1.build();
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        final Request gage = new Request.Builder().url(url).post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();

        client2.newCall(gage).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed add clears the busy flag on the main thread, as DeleteCart does.
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaded = false;
                    }
                });
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject mainObject = new JSONObject(mMessage);
                        productsList = new ArrayList<>();
                        JSONArray jsonArray = mainObject.getJSONArray("lines");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            JSONObject prod_obj = object.getJSONObject("product");
                            String pk12 = prod_obj.getString("pk");
                            // Matching is by string equality of product keys, as in DeleteCart.
                            if (pk.equals(pk12)) {
                                products.setQty(object.getString("quantity"));
                            }
                        }
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row is replaced with the copy that now holds the server
                                // quantity, and the busy flag is then cleared.
                                addItem(poss, products);
                                loaded = false;
                                // This store method takes the key first and the quantity second,
                                // the reverse of UpdateCart in DeleteCart.
                                ViewPager_Activity.dbHelper.updateCart(pk, products.getQty());
                                Vibrator vibrator = (Vibrator) activitys.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(100, -1));
                                } else {
                                    vibrator.vibrate(100);
                                }
                                SharedPreferences.Editor editor = activitys.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                                // Same line-count rule as DeleteCart: distinct products, not
                                // units.
                                editor.putString("cartcount", jsonArray.length() + "");
                                editor.apply();
                                Toast.makeText(activitys, "Successfully added to cart", Toast.LENGTH_SHORT).show();
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ShoFullWishListItemsFragment.badges != null) {
                                    ShoFullWishListItemsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (SearchRecipeResultsFragment.badges != null) {
                                    SearchRecipeResultsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Recipes_NewFragment.badges != null) {
                                    Recipes_NewFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (GridViewListView_Fragment.badges != null) {
                                    GridViewListView_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (DepartmentProductListing_Fragment.badges != null) {
                                    DepartmentProductListing_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (DepartmentProductDetailed_Fragment.badges != null) {
                                    DepartmentProductDetailed_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Recipes_Detailed_Fragment.badges != null) {
                                    Recipes_Detailed_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreChef_Fragment.badges != null) {
                                    ViewMoreChef_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreEditors_Fragment.badges != null) {
                                    ViewMoreEditors_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreFavouriteRecipeFragment.badges != null) {
                                    ViewMoreFavouriteRecipeFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (ViewMoreRecipesFragment.badges != null) {
                                    ViewMoreRecipesFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (CusineCoarseNewFragment.badges != null) {
                                    CusineCoarseNewFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (SearchResultsFragment.badges != null) {
                                    SearchResultsFragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Home_Fragment.badges != null) {
                                    Home_Fragment.badges.setText(jsonArray.length() + "");
                                }
                                if (Home_Fragment.badges1 != null) {
                                    Home_Fragment.badges1.setText(jsonArray.length() + "");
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
                            loaded = false;
                            // The error body is shown with the characters [ ] ( ) { } stripped.
                            // For example, {"detail":["Out of stock"]} becomes "detail":"Out of
                            // stock".
                            Snackbar snackbar1 = Snackbar
                                    .make(activitys.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                            snackbar1.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts {"name": text of the name field} to the create-wishlist endpoint. On 200 or 201 the
     * new list, marked editable, is inserted at index 0 of the sheet's adapter, the field is
     * cleared and the add icon is shown again. Other codes close the sheet and show an error
     * snackbar. It must run while the sheet from getWishlists is open, since it reads listnew,
     * wishadapter and listView.
     */
    public void CreateWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.Createwishlist).newBuilder().build();
        new OkHttpClient();
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = client1.build();
        JSONObject json = new JSONObject();
        try {
            // The caught exception covers put's checks on the key and value, and is printed if it
            // occurs.
            json.put("name", listnew.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder().url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                // The content view is looked up before the status check, so the error snackbar has
                // a parent.
                View snackbarView = activitys.findViewById(android.R.id.content);
                if (response.code() == 200 || response.code() == 201) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });

                    try {
                        JSONObject mainObject = new JSONObject(mMessage);
                        wishList = new ArrayList<>();
                        Wishlists wishlists = new Wishlists();
                        wishlists.setPk(mainObject.getString("pk"));
                        wishlists.setName(mainObject.getString("name"));
                        wishlists.setParticipants_permission("true");
                        wishlists.setProducts_count(mainObject.getString("products_count"));
                        wishList.add(wishlists);
                        activitys.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new list is added through WishlistAdapter.addItem at index
                                // 0, and the list view is resized to fit the extra row.
                                wishadapter.addItem(0, wishlists);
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
                    dialog.cancel();
                    Snackbar snackbar = Snackbar
                            .make(snackbarView, "Something went wrong!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Shows a progress dialog and posts a request to add product pk to list wishlistpk. On 200 or
     * 204 it closes the sheet, puts favproducts back into this list at Listposition so the row
     * shows the filled star, and shows a toast. Other codes close the sheet and show an error
     * snackbar.
     */
    public void addtoWishlists() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.Addwishlistitem).newBuilder()
                .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                .build();
        new OkHttpClient();
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = client1.build();
        JSONObject json = new JSONObject();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder().url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View snackbarView = activitys.findViewById(android.R.id.content);
                // 204 (no content) counts as success here, which the cart calls do not accept.
                if (response.code() == 200 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            dialog.cancel();
                            addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            Toast.makeText(activitys, "Successfully added to cart", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    dialog.cancel();
                    Snackbar snackbar = Snackbar
                            .make(snackbarView, "Something went wrong!", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Makes a ListView tall enough for all its rows, so the list does not scroll on its own inside
     * the bottom sheet. It returns without change when no adapter is set. The callers here call it
     * only when the list has rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A new row view is built for each index (null convertView) just for measuring.
            View view = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED with size 0 for both axes, so each row reports its
            // natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider fewer than the rows. Example: 3 rows of 100 px with a 2 px divider give
        // 300 + (2 × 2) = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }

    /**
     * Posts a request to add product pk to list wishlistpk, without a progress dialog. On 200 or
     * 204 it updates the screen named by ViewPager_Activity.FavActivity; other status codes are
     * ignored.
     */
    public void addWishlists() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url = HttpUrl.parse(Constants.Addwishlistitem).newBuilder()
                .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                .build();
        new OkHttpClient();
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = client1.build();
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder().url(url)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View snackbarView = activitys.findViewById(android.R.id.content);
                if (response.code() == 200 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each value picks one screen. For that screen, the local favourite
                            // flag is set to "true" by that adapter's pk, its sheet is cancelled,
                            // and favproducts replaces the row at Listposition in that screen's
                            // adapter. Exceptions: value 6 skips the flag, 7 cancels no sheet, and
                            // 33 updates only the flag and the detail sheet. Other values change
                            // nothing.
                            if (ViewPager_Activity.FavActivity == 3) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Department_Productlisting_Adapter.pk);
                                Department_Productlisting_Adapter.dialog.cancel();
                                DepartmentProductListing_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 4) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Search_Productlisting_Adapter.pk);
                                Search_Productlisting_Adapter.dialog.cancel();
                                // Value 4 uses this instance, so the search list that opened the
                                // sheet gets the updated row.
                                Search_Productlisting_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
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
                                ShowFullListitemAdapter.dialog.cancel();
                                ShoFullWishListItemsFragment.showFullListitemAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            } else if (ViewPager_Activity.FavActivity == 7) {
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
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }  else if (ViewPager_Activity.FavActivity == 33) {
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
     * Sets the sheet container (the Material design_bottom_sheet view) to the full window height
     * and expands it, so the sheet opens fully instead of at its peek height.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns the height in pixels of the default display, taken from the activity's window
     * manager.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activitys.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Sends DELETE to remove product pk from list wishlistpk. The path is built only when
     * FavActivity is 4, which the removal sheet sets before each call. On 200, 201 or 204 the
     * sheet is closed and the row at Listposition is replaced with favproducts, whose favourite
     * flag depends on whether lists remain.
     */
    public void DeleteWishListItem() throws IOException {
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        if (ViewPager_Activity.FavActivity == 4) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk + "/products/" + pk + "/")
                    .build();
        }
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        client1.addInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder().
                    method(chain.request().method(), chain.request().body())
                    .header("Authorization", "Token " + prefs.getString("TOKEN", "0"))
                    .build();
            return chain.proceed(newRequest);
        }).build();
        client1.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client2 = client1.build();
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // The DELETE carries no body, and url must already hold a value when this runs.
        final Request gage = new Request.Builder().url(url).delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();

        client2.newCall(gage).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                // Dismisses the current progress dialog before reporting the failure.
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                Snackbar snackbar = Snackbar
                        .make(activitys.findViewById(android.R.id.content), mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname") ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String mMessage = response.body().string();
                View snackbarView = activitys.findViewById(android.R.id.content);
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only FavActivity 4 updates this list; other values leave it
                            // unchanged.
                            if (ViewPager_Activity.FavActivity == 4) {
                                // Rows in the removal sheet minus ticked lists gives the number of
                                // lists that still hold the product. Example: the product is in 3
                                // lists and 2 are ticked, so 3 - 2 = 1 and the star stays filled;
                                // ticking all 3 gives 0 and the star empties. Each reply repeats
                                // this check with the same counts.
                                if (wishListRemoveAdapter.getCount() - WishListRemoveAdapter.addedpk.size() == 0) {
                                    dialog.cancel();
                                    Search_Productlisting_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("false", Search_Productlisting_Adapter.pk);
                                } else {
                                    dialog.cancel();
                                    ViewPager_Activity.favproducts.setFavourite("true");
                                    Search_Productlisting_Adapter.this.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                    ViewPager_Activity.dbHelper.UpdateFav("true", Search_Productlisting_Adapter.pk);
                                }
                            }
                        }
                    });

                } else {
                    // On a non-success status the reply body is shown without bracket and brace
                    // characters, then the progress dialog is dismissed on the main thread.
                    Snackbar snackbar = Snackbar
                            .make(snackbarView, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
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
     * Add record
     */
    public void addProduct(List<Products> list) {
        // Appends the items to the end of the list and redraws all rows.
        mImageNames.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Applies left, top, right and bottom margins in pixels, only when the view's layout params
     * support margins. Other params leave the view unchanged.
     */
    private void setMargins(View view, int i, int i2, int i3, int i4) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(i, i2, i3, i4);
            view.requestLayout();
        }
    }
}
