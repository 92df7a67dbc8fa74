/*
 * Loads one shared list's products from the server and shows them in a RecyclerView. Rows can be
 * swiped away, the checked rows can be sent to the shopping cart, and the user can open the list
 * for editing or open the cart. onCreateView reads the list key, title, permission flag and page
 * from the fragment arguments, wires the click and swipe handlers, then calls
 * getOfferProductsBasedonCategory. Its OkHttp callback parses the JSON into Products and eight
 * index-aligned static string lists, then builds the adapter on the UI thread. The send button
 * rebuilds CheckedName and CheckedQty from the adapter's checked rows and passes them to
 * addISelectedIngredientstoCart, which posts them and writes the returned basket line count to
 * SharedPreferences and to the badges. Every request sends the stored TOKEN as an Authorization
 * header, and the remove, send and edit actions run only when the Your_Permission argument is the
 * string "true".
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ShowFullListitemAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.soltelio.waitrose.javaClasses.ScrollingLinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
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
 * Implements IOnBackPressed so the host can hand the back key to this fragment, which routes it to
 * the same back-stack pop as the on-screen back controls.
 */
public class ShoFullWishListItemsFragment extends Fragment implements IOnBackPressed {

    private static final String TAG = "FragmentActivity";
    private GestureDetectorCompat detector;
    final String dialogTag = "dialog";
    /**
     * Becomes false when a page response carries an empty string in "next" and true for any other
     * value; the scroll listener reads it.
     */
    boolean next = true;
    Boolean listactive = false;
    /**
     * Starting page from the arguments (0 when absent); it is pre-incremented before the first
     * fetch, so the default case requests page 1, the page that builds the adapter.
     */
    int page = 0;
    SharedPreferences prefs;
    ProgressBar progressBarnew;
    public static TextView title;
    List<Products> productsList;
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<String> mImageUrls = new ArrayList<>();

    /**
     * Static and replaced on each request, so a callback dismisses whichever dialog the field
     * holds when that callback runs.
     */
    private static CustomProgressBar progressBar;

    public static TextView send;
    public static TextView badges;
    FrameLayout img_cart;

    ViewPager_Activity activity;

    /**
     * Static view and adapter references, so they belong to the class rather than to one fragment
     * instance and keep the last values assigned here.
     */
    public static RecyclerView recyclerView;
    public static ShowFullListitemAdapter showFullListitemAdapter;

    FirebaseAnalytics analytics;
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    AppCompatImageView img_back;
    Toolbar toolbar;

    public static String Title;
    public static String header;
    public static String mainid;

    private Menu mOptionsMenu;
    TextView backtext;

    /**
     * Index-aligned lists: position i in CheckedName, CheckedQty, IMG, DESC, AMOUNT, FAV, UOM and
     * NEW_PRICE all describe the same fetched product, as filled in the response loop.
     */
    public static ArrayList<String> FAV;
    public static ArrayList<String> CheckedName;
    public static ArrayList<String> CheckedQty;
    public static ArrayList<String> IMG;
    public static ArrayList<String> DESC;
    public static ArrayList<String> AMOUNT;
    public static ArrayList<String> UOM;
    public static ArrayList<String> NEW_PRICE;

    public static ArrayList<String> PK;
    /**
     * List key from the "Pk" argument, used in both request URLs and passed on to the edit screen.
     */
    public static String Pk;
    public static String MyPermission;
    /**
     * Set when a fetch starts and cleared once a successful page has been applied to the adapter.
     */
    boolean isloading = false;
    ImageView edit;
    TextView sharedwith;
    TextView apply, listViewBtmSheet;


    /**
     * setHasOptionsMenu(true) is what lets onOptionsItemSelected below receive menu clicks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.activity_wishlist, null, false);
        // The host must be a ViewPager_Activity, or this cast throws a ClassCastException; the
        // code later relies on that activity's static navView and dbHelper.
        activity = (ViewPager_Activity) getActivity();
        title = v.findViewById(R.id.title);
        analytics = FirebaseAnalytics.getInstance(activity);
        edit = v.findViewById(R.id.edit);
        sharedwith = v.findViewById(R.id.sharedwith);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Created before the scroll listener and the fetch callback, since both read this field.
        layoutManager = new ScrollingLinearLayoutManager(activity, RecyclerView.VERTICAL, false, 1000);
        Bundle bundle = new Bundle();
        progressBarnew = v.findViewById(R.id.progressBar);
        // getArguments() must be non-null here; the permission, title, page and key are read once
        // and cached in the static fields.
        MyPermission = getArguments().getString("Your_Permission");
        Title = getArguments().getString("Title");
        page = getArguments().getInt("Page", 0);
        Pk = getArguments().getString("Pk");
        // String concatenation turns a missing value into the text "null"; with Title "Weekly" and
        // Size "12" the heading reads "Weekly (12)".
        title.setText(Title + " (" + getArguments().getString("Size") + ")");

        // A missing Share argument is shown as zero members rather than as "null".
        if (getArguments().getString("Share") == null){
            sharedwith.setText("Shared with (0) members.");

        } else {
            sharedwith.setText("Shared with (" + getArguments().getString("Share") + ") members.");
        }

        recyclerView = v.findViewById(R.id.recycler);
        // Swiping is handled by simpleItemTouchCallback, defined further down; it is attached
        // before any adapter exists.
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
        img_cart = v.findViewById(R.id.img_cart);
        badges = v.findViewById(R.id.badges);
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Cart count cached by a previous basket update, shown as "0" until one exists.
        badges.setText(prefs.getString("cartcount", "0"));
        img_back = v.findViewById(R.id.img_menu);
        send = v.findViewById(R.id.send);
        // Fades out and hides the host's bottom navigation while this screen is shown.
        animateViewVisibility(ViewPager_Activity.navView, View.GONE);

        // Starts with empty lists so the send handler and the fetch callback never see null, even
        // before the first response arrives.
        CheckedName = new ArrayList<String>();
        CheckedQty = new ArrayList<String>();
        IMG = new ArrayList<String>();
        DESC = new ArrayList<String>();
        UOM = new ArrayList<String>();
        NEW_PRICE = new ArrayList<String>();
        AMOUNT = new ArrayList<String>();
        FAV = new ArrayList<String>();

        // Pops this fragment off the back stack when there is an entry; otherwise it only logs and
        // the screen stays put.
        img_back.setOnClickListener(v1 -> {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("ViewPager_Activity", "popping backstack");
                fragmentManager.popBackStack();
            } else {
                Log.i("ViewPager_Activity", "nothing on backstack, calling super");
            }
        });

        img_cart.setOnClickListener(v12 -> {
            prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            // A stored TOKEN equal to the default "0" is treated as signed out, so the cart cannot
            // open; choosing to sign in starts the login screen and finishes the host activity.
            if (prefs.getString("TOKEN", "0").equals("0")) {
                new AlertDialog.Builder(activity)
                        .setTitle("Sign in required")
                        .setMessage("Please sign in to view the products")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("PROCEED TO SIGN IN", (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, Login_Activity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }).setNegativeButton("CANCEL", (dialog, which) -> {
                    dialog.dismiss();

                }).show();
            } else {
                // Swaps the cart fragment into the shared container and records the change on the
                // back stack, so back returns to this list.
                Fragment fragment;
                FragmentManager fragmentManager;
                fragment = new ShoppingCart_fragment();
                fragmentManager = activity.getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment, "ShoppingCart_fragment").addToBackStack(null)
                        .commit();
            }
        });

        // The permission flag is read again from the arguments on every tap, not from the cached
        // MyPermission.
        send.setOnClickListener(v13 -> {
            if (getArguments().getString("Your_Permission").equals("true")) {
                if (showFullListitemAdapter.mArrayNames.size() > 0) {
                    // Fresh lists of only the rows whose chk is "true". For example, rows A(chk
                    // "true", qty "2"), B(chk "false") and C(chk "true", qty "1") give CheckedName
                    // [A's pk, C's pk] and CheckedQty ["2", "1"], still paired by index.
                    CheckedName = new ArrayList<String>();
                    CheckedQty = new ArrayList<String>();
                    for (int i = 0; i < showFullListitemAdapter.mArrayNames.size(); i++) {
                        if (showFullListitemAdapter.mArrayNames.get(i).getChk().equals("true")) {
                            CheckedName.add(showFullListitemAdapter.mArrayNames.get(i).getPk());
                            CheckedQty.add(showFullListitemAdapter.mArrayNames.get(i).getQty());
                        }
                    }
                }
                // Nothing is posted when no row is checked, so an empty products array is never
                // sent.
                if (CheckedName.size() > 0) {
                    try {
                        addISelectedIngredientstoCart();
                    } catch (IOException e) {
                        Log.e("", "error in getting response get request with query string okhttp");
                    }
                }
            } else {
                Toast.makeText(activity, "You dont have permission to do this action", Toast.LENGTH_SHORT).show();
            }

        });

        // Opens the edit screen with the list key under "PK"; without permission only a toast is
        // shown.
        edit.setOnClickListener(v14 -> {

            if (getArguments().getString("Your_Permission").equals("true")) {

                Bundle bundle1 = new Bundle();
                bundle1.putString("PK", Pk);
                Fragment f = new EditShoppingListFragment();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, f, "EditShoppingListFragment").addToBackStack(null)
                        .commit();
                f.setArguments(bundle1);
            } else {
                Toast.makeText(activity, "You dont have permission to do this action", Toast.LENGTH_SHORT).show();
            }
        });

        backtext = v.findViewById(R.id.backtext);
        // Second back control with the same pop-or-log behaviour as img_back.
        backtext.setOnClickListener(v15 -> {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Log.i("ViewPager_Activity", "popping backstack");
                fragmentManager.popBackStack();
            } else {
                Log.i("ViewPager_Activity", "nothing on backstack, calling super");
            }
        });

        // Flags isloading once the last visible row is within five of the total; with 100 items
        // and row 95 visible, 100 <= 95 + 5 holds.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isloading && (totalItemCount <= (firstVisibleItem + 5))) {
                    if (!isloading && next) {
                    }
                    isloading = true;
                }
            }
        });

        try {
            // Pre-increment means the value sent is one more than the argument: 0 becomes 1, which
            // takes the first-page path in the callback.
            getOfferProductsBasedonCategory(++page);
        } catch (IOException e) {
            Log.e("", "error in getting response get request with query string okhttp");
        }
        return v;
    }

    ScrollingLinearLayoutManager layoutManager;
    /**
     * Drag flags are 0 so rows cannot be moved; any of the four directions counts as a swipe.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // With permission, the row's pk is looked up in productsList at the swiped position
            // and the adapter removes that item by position and pk.
            if (getArguments().getString("Your_Permission").equals("true")) {
                final int position = viewHolder.getAdapterPosition();
                String Pk = productsList.get(viewHolder.getAdapterPosition()).getPk();
                showFullListitemAdapter.removesMainItem(position, Pk);
            } else {
                // Rebinding the swiped row brings it back into view, because the item stays in the
                // adapter when the user lacks permission.
                showFullListitemAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                Toast.makeText(activity, "You dont have permission to do this action", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returning true tells the caller the key was consumed; the pop-or-log logic in img_back's
     * listener does the work.
     */
    @Override
    public boolean onBackPressed() {
        img_back.performClick();
        return true;
    }

    /**
     * action_sort opens Fragment_SortBy on the back stack and then falls through to return false;
     * the home item pops the back stack and returns true as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_sort:
                Bundle bundle = new Bundle();
                Fragment_SortBy addFragment = new Fragment_SortBy();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ftTransaction = fragmentManager.beginTransaction();
                ftTransaction.replace(R.id.frame_container, addFragment);
                ftTransaction.addToBackStack(null);
                ftTransaction.commit();
                break;

            case android.R.id.home:
                FragmentManager fragmentManager1 = getFragmentManager();
                if (fragmentManager1.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fragmentManager1.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }
                return true;
        }
        return false;
    }

    /**
     * Fades a view in or out and sets its visibility to match, so the view stops taking touches
     * once hidden.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        // Cancelling and clearing the listener first stops an earlier fade-out's end listener from
        // hiding a view that this call is now showing.
        view.animate().cancel();
        view.animate().setListener(null);
        // Showing sets the visibility at once so the fade-in is visible; hiding waits for the fade
        // to end before changing visibility.
        if (visibility == View.VISIBLE) {
            view.animate().alpha(1.0f).start();
            view.setVisibility(visibility);
        } else {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0.0f).start();
        }
    }

    /**
     * Fetches one page of the list's products and feeds them to the RecyclerView; pages == 1 also
     * decides whether to show the blocking dialog and whether to build a new adapter or append.
     */
    public void getOfferProductsBasedonCategory(int pages) throws IOException {
        CheckedName = new ArrayList<String>();
        CheckedQty = new ArrayList<String>();
        IMG = new ArrayList<String>();
        DESC = new ArrayList<String>();
        UOM = new ArrayList<String>();
        NEW_PRICE = new ArrayList<String>();
        AMOUNT = new ArrayList<String>();
        FAV = new ArrayList<String>();
        // Set before the request is sent, so the scroll check cannot start a second load while
        // this one is pending.
        isloading = true;
        // Only the first page shows the full-screen progress dialog, so only the first-page
        // branches of the callbacks dismiss it.
        if (pages == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar = new CustomProgressBar();
                    progressBar.show(activity, "");
                }
            });
        }
        // Requests up to 100 items per page by adding the list key and "/products" as a path
        // segment to the list-items endpoint.
        HttpUrl validatedUrl = HttpUrl.parse(Constants.ShowWishListItems).newBuilder()
                .addQueryParameter("page_size", "100")
                .addPathSegment(Pk + "/products")
                .build();

        OkHttpClient temp_client = new OkHttpClient();

        // The auth interceptor is added to this builder and the timeouts are set afterwards; the
        // final build() below keeps both, and the client from the first build is discarded.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Add the auth token header to every request.
        temp_client = builder.addInterceptor(chain -> {
            // The token is read from prefs when each request is sent, not when the client is
            // built.
            okhttp3.Request request = chain.request();

            okhttp3.Request.Builder requestBuilder =
                    request.newBuilder().method(request.method(), request.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            okhttp3.Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        temp_client = builder.build();

        // Callbacks for enqueue run on an OkHttp worker thread, which is why every view change
        // below goes through runOnUiThread.
        Request httpRequest = new Request.Builder()
                .url(validatedUrl)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        temp_client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions have no message, so the exception's toString is used for the
                // log and the snackbar.
                String s = e.getMessage() != null ? e.getMessage() : e.toString();
                if (pages == 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                Log.w("failure Response", s);
                View view = activity.findViewById(android.R.id.content);
                // One fixed unresolved-host message is replaced by a connectivity hint; any other
                // failure text is shown as it is. The action has empty text and a no-op click, so
                // only its colour is set.
                Snackbar.make(view, s.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : s, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body at once; it is read before the status check so
                // both branches can use it.
                String mMessage = response.body().string();

                // Only 200 and 201 are parsed; any other status falls to the bottom sheet that
                // shows the raw body.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    try {
                        JSONObject reader = new JSONObject(mMessage);
                        // Only an empty string ends paging; a missing "next" key throws
                        // JSONException and the whole page goes to the catch below.
                        String next = reader.getString("next");
                        if (next.equals("")) {
                            ShoFullWishListItemsFragment.this.next = false;
                        } else {
                            ShoFullWishListItemsFragment.this.next = true;
                        }
                        JSONArray results = reader.getJSONArray("results");
                        // A new list for each page, so productsList holds only the latest page's
                        // items.
                        productsList = new ArrayList<>();

                        // removeFavRecp runs once per page before the loop; UpdateFav is then
                        // called once for each product with its is_favourite value and pk.
                        ViewPager_Activity.dbHelper.removeFavRecp();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject details = results.getJSONObject(i);
                            Products products = new Products();
                            // Each result wraps the product fields in a nested "product" object;
                            // the quantity sits on the outer result.
                            JSONObject details1 = details.getJSONObject("product");
                            products.setPk(details1.getString("pk"));
                            products.setUrl(details1.getString("url"));
                            products.setTitle(details1.getString("title"));
                            products.setPrice(details1.getString("price"));
                            products.setBefore_offer_price(details1.getString("before_offer_price"));
                            products.setOn_offer(details1.getString("on_offer"));
                            products.setUom(details1.getString("uom"));
                            // image_original may be JSON null, in which case the product keeps no
                            // image.
                            if (!details1.isNull("image_original")) {
                                JSONObject picture = details1.getJSONObject("image_original");
                                products.setImage(picture.getString("url"));
                            }
                            // Null is_new and is_pork_or_tobacco values are stored as the string
                            // "false".
                            if (!details1.isNull("is_new")) {
                                products.setIsnew(details1.getString("is_new"));
                            } else {
                                products.setIsnew("false");
                            }
                            if (!details1.isNull("is_pork_or_tobacco")) {
                                products.setIshalal(details1.getString("is_pork_or_tobacco"));
                            } else {
                                products.setIshalal("false");
                            }

                            // These getString calls throw when a key is missing, which abandons
                            // the whole page rather than skipping one product.
                            products.setMin_qty(details1.getString("minimum_quantity"));
                            products.setMax_qty(details1.getString("maximum_quantity"));
                            products.setFavourite(details1.getString("is_favourite"));
                            products.setQty(details.getString("quantity"));
                            // Every fetched item starts checked, so the send count covers all
                            // items until the user unchecks some.
                            products.setChk("true");

                            // These appends keep the parallel lists index-aligned with
                            // productsList.
                            CheckedQty.add(details.getString("quantity"));
                            CheckedName.add(details1.getString("pk"));
                            // A product without an image gets an empty string, so IMG stays the
                            // same length as the other lists.
                            if (!details1.isNull("image_original")) {
                                IMG.add(details1.getJSONObject("image_original").getString("url"));
                            } else {
                                IMG.add("");
                            }
                            DESC.add(details1.getString("title"));
                            AMOUNT.add(details.getString("quantity"));
                            FAV.add(details1.getString("is_favourite"));
                            UOM.add(details1.getString("uom"));
                            NEW_PRICE.add(details1.getString("price"));
                            ViewPager_Activity.dbHelper.UpdateFav(details1.getString("is_favourite"), details1.getString("pk"));
                            productsList.add(products);

                        }
                        // Skips all UI work when the fragment has no activity reference.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pages == 1) {
                                        progressBar.getDialog().dismiss();
                                    }
                                    if (pages == 1) {
                                        // First page: attaches the layout manager and a new
                                        // adapter built from this page's list and the permission
                                        // string.
                                        recyclerView.setLayoutManager(layoutManager);
                                        // A change duration of 0 makes item updates redraw without
                                        // the default cross-fade.
                                        recyclerView.getItemAnimator().setChangeDuration(0);
                                        showFullListitemAdapter = new ShowFullListitemAdapter(activity, productsList, activity, getArguments().getString("Your_Permission"));
                                        recyclerView.setAdapter(showFullListitemAdapter);
                                        recyclerView.setHasFixedSize(false);

                                        // Uses a white gradient drawable with height 25 as the
                                        // divider, which gives a plain gap between rows.
                                        DividerItemDecoration divider = new DividerItemDecoration(
                                                recyclerView.getContext(),
                                                layoutManager.getOrientation());

                                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
                                        gradientDrawable.setSize(0, 25);
                                        divider.setDrawable(gradientDrawable);
                                        recyclerView.addItemDecoration(divider);
                                        progressBarnew.setVisibility(View.INVISIBLE);
                                        // The label uses the count of fetched items, all checked
                                        // at load; 3 items read "Add 3 items to cart".
                                        if (CheckedName.size() == 0) {
                                            send.setText("No items to add to basket");
                                        } else {
                                            send.setText("Add " + CheckedName.size() + " items to cart");
                                        }
                                        isloading = false;
                                    } else {
                                        // Later pages are appended to the existing adapter rather
                                        // than replacing it.
                                        progressBarnew.setVisibility(View.INVISIBLE);
                                        showFullListitemAdapter.addProduct(productsList);
                                        isloading = false;
                                    }

                                }
                            });

                        }

                    } catch (JSONException e) {
                        // On a parse error only a first-page load dismisses its dialog and shows
                        // the toast; later pages only log.
                        Log.e("", "error in getting response get request with query string okhttp");
                        if (pages == 1) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.getDialog().dismiss();
                                    Toast.makeText(activity, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    // Non-success responses show the raw response body in a bottom sheet whose
                    // apply button only closes it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pages == 1) {
                                progressBar.getDialog().dismiss();
                            }
                            BottomSheetDialog dialog1 = new BottomSheetDialog(activity);
                            dialog1.setContentView(R.layout.bootmsheet_dialog);
                            apply = dialog1.findViewById(R.id.apply);
                            listViewBtmSheet = dialog1.findViewById(R.id.listViewBtmSheet);
                            listViewBtmSheet.setText(mMessage);
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                        }
                    });

                }

            }
        });
    }

    /**
     * Posts an empty JSON object to the move-to-basket endpoint for this list and reports the
     * result in a snackbar, with its own blocking progress dialog.
     */
    public void MoveWishListToBasket() throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Pk plus a trailing slash is appended as already-encoded path segments, so the URL ends
        // with the key followed by "/".
        HttpUrl validatedUrl = HttpUrl.parse(Constants.MoveWishListToBasket).newBuilder()
                .addEncodedPathSegments(Pk + "/")
                .build();

        OkHttpClient temp_client = new OkHttpClient();

        // Same builder pattern as the fetch: the interceptor and timeouts end up on the client
        // from the last build().
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();

        // Add the auth token header to every request.
        temp_client = builder1.addInterceptor(chain -> {
            okhttp3.Request request = chain.request();

            okhttp3.Request.Builder requestBuilder =
                    request.newBuilder().method(request.method(), request.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            okhttp3.Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        }).build();

        builder1.connectTimeout(30, TimeUnit.SECONDS);
        builder1.readTimeout(30, TimeUnit.SECONDS);
        builder1.writeTimeout(30, TimeUnit.SECONDS);
        temp_client = builder1.build();
        //request part
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = temp_client;
        // The body is an empty object, serialised as "{}"; the list key travels only in the URL.
        JSONObject jsonObject = new JSONObject();


        RequestBody body = RequestBody.create(JSON, jsonObject.toString());


        // method("POST", body) and post(body) set the same method and body, so the request is a
        // single POST.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(validatedUrl)
                .method("POST", body)
                .post(body).header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // Every outcome dismisses the progress dialog on the UI thread; each outcome shows its own
        // snackbar message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String s = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", s);
                View view = activity.findViewById(android.R.id.content);
                Snackbar.make(view, s.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : s, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();

                View view = activity.findViewById(android.R.id.content);
                // 200 and 204 count as success; any other status shows the body with brackets,
                // braces and parentheses removed, so {"detail":["x"]} becomes "detail":"x".
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_NO_CONTENT
                ) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    Snackbar.make(view, "Successfully moved all items to basket!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }

            }
        });
    }

    /**
     * Posts the checked products to the add-to-basket endpoint, then updates the stored cart count
     * and both badges from the basket returned by the server.
     */
    public void addISelectedIngredientstoCart() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        OkHttpClient temp_client = new OkHttpClient();


        // The endpoint constant is used as given, with no path or query added.
        HttpUrl validatedUrl = HttpUrl.parse(Constants.AddSelectedIngredients).newBuilder()
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Add the auth token header to every request.
        temp_client = builder.addInterceptor(chain -> {
            okhttp3.Request request = chain.request();

            okhttp3.Request.Builder requestBuilder = request.newBuilder().method(request.method(), request.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            okhttp3.Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        temp_client = builder.build();
        Map<String, String> params = new HashMap<>();
        FormBody.Builder formBuilder = new FormBody.Builder();

        // CheckedName and CheckedQty must be the same length; for example ["7","9"] and ["2","1"]
        // become {"products":[{"product":"7","quantity":"2"},{"product":"9","quantity":"1"}]}.
        JSONArray productArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        Hashtable<String, String> table = new Hashtable<>();
        try {
            for (int i = 0; i < CheckedName.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("product", CheckedName.get(i));
                object.put("quantity", CheckedQty.get(i));
                productArray.put(object);
            }
            // put only throws for invalid values, and the catch just logs, so the body is sent in
            // either case.
            jsonObject.put("products", productArray);
        } catch (JSONException e) {

            Log.e("", "error in getting response get request with query string okhttp");
        }
        // Sent as JSON, matching the Content-Type header set on the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(validatedUrl)
                .post(requestBody).header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        temp_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String s = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", s);
                View view = activity.findViewById(android.R.id.content);
                Snackbar.make(view, s.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname") ? "Check your internet connection" : s, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                        .show();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once and parsed only for 200 or 201.
                String mMessage = response.body().string();
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    try {
                        JSONObject reader = new JSONObject(mMessage);
                        // basket.lines is read on the worker thread; if it is missing, the
                        // JSONException below shows the generic toast.
                        final JSONArray Lines = reader.getJSONObject("basket").getJSONArray("lines");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                // The number of basket lines becomes the cart count; it is stored
                                // in prefs and shown on this screen's badge and on Home_Fragment's
                                // static badge, which must already exist.
                                SharedPreferences.Editor editor = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString("cartcount", Lines.length() + "");
                                editor.apply();
                                Home_Fragment.badges.setText(Lines.length() + "");
                                badges.setText(Lines.length() + "");
                                View view = activity.findViewById(android.R.id.content);


                                try {
                                    // getString throws when "errors" is absent; the inner catch
                                    // only logs it, so no snackbar or dialog appears in that case.
                                    if (reader.getString("errors") != null) {
                                        // Text counts as an error only if something is left after
                                        // removing every character other than letters, digits,
                                        // underscore and hyphen; "[]" strips to empty and is
                                        // treated as no errors.
                                        if (!reader.getString("errors").replaceAll("[^a-zA-Z0-9_-]", "").equals("")) {
                                            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                                            dialog.setContentView(R.layout.outofstock);
                                            // The dialog cannot be dismissed by tapping outside or
                                            // by back, so the proceed button is the only way to
                                            // close it.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            TextView proceed = dialog.findViewById(R.id.proceed);
                                            TextView sub = dialog.findViewById(R.id.sub);

                                            // Brackets, braces, parentheses and quotes are removed
                                            // and commas become line breaks, so ["Milk out of
                                            // stock","Eggs"] shows as two lines.
                                            sub.setText(reader.getString("errors").toString().replaceAll("[\\[\\](){}]", "").replace("\"", "").replace(",", "\n"));
                                            proceed.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();


                                        } else if (CheckedName.size() == 1) {
                                            // The success text depends on how many products were
                                            // sent: one gives the singular message, more than one
                                            // the counted plural.
                                            Snackbar.make(view, 1 + " Product has been added to cart", Snackbar.LENGTH_SHORT)
                                                    .setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    })
                                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                    .show();
                                        } else if (CheckedName.size() > 1) {
                                            Snackbar.make(view, CheckedName.size() + " Products has been added to cart", Snackbar.LENGTH_SHORT)
                                                    .setAction("", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    })
                                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                                    .show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Reached when "errors" is missing from the response; the
                                    // badge and prefs have already been updated by then.
                                    Log.e("", "error in getting response get request with query string okhttp");
                                }
                            }
                        });


                    } catch (JSONException e) {
                        // Reached when the body is not JSON or has no basket.lines; the dialog is
                        // closed and a generic toast shown.
                        Log.e("", "error in getting response get request with query string okhttp");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();
                                Toast.makeText(activity, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {

                    // Any status other than 200 or 201 only closes the dialog and shows a generic
                    // snackbar; the badges and stored count are left unchanged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            View view = activity.findViewById(android.R.id.content);
                            Snackbar.make(view, "Something went wrong, please try again later", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                    .show();
                        }
                    });
                }
            }
        });

    }

}
