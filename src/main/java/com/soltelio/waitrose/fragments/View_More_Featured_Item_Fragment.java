/*
 * Shows a paged grid of products loaded from a JSON endpoint, a horizontal strip of subcategories,
 * and a header with cart badge, search, sort and back controls. onCreateView reads the "message",
 * "Title" and "Page" arguments, wires the click handlers and starts the first page load. After
 * that, the grid's scroll listener asks for each further page of 15 once the last item is on
 * screen. getOfferProductsBasedonCategory parses each page on OkHttp's worker thread, takes cart
 * quantities from activity.dbHelper and posts the grid update to the UI thread; a successful first
 * page also creates the adapter and starts getSubCategories. The page, isloading and next fields
 * are shared between the scroll listener and these callbacks and decide whether another page may
 * be requested.
 */
package com.soltelio.waitrose.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.BaseCategory;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.BaseCategory_Second_Adapter;
import com.soltelio.waitrose.adapters.GridViewAdapter_BaseCategory;
import com.soltelio.waitrose.adapters.ListviewAdapter_BaseCategory;
import com.soltelio.waitrose.adapters.Products_Second_Adapter;
import com.soltelio.waitrose.adapters.ViewMoreFeaturedProductsAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by ViewPager_Activity, since onCreateView casts getActivity() to it and the
 * callbacks use its dbHelper. The sort, cart and search handlers hide this fragment by looking it
 * up under the tag ViemMore_Fragment, so it has to be added with that tag.
 */
public class View_More_Featured_Item_Fragment extends Fragment {

    TextView backtext;
    ViewPager_Activity activity;
    FrameLayout filtersort;
    ListView listView;
    private Menu mOptionsMenu;
    Toolbar toolbar;
    public static String header;
    /**
     * Static, so every instance shares it and the last onCreateView wins; getSubCategories reads
     * it to label the strip's leading entry.
     */
    public static String Title="";
    /**
     * Category id taken from the "message" argument; getSubCategories appends it as a path segment
     * of its URL.
     */
    public static String mainid="";
    /**
     * Static list rebuilt on each successful subcategory response; its first entry is always the
     * synthetic "All ... Products" item with an empty id.
     */
    public static List<SubCategory> subCategories;
    TextView titles;
    Request request;
    HttpUrl url;
    final String dialogTag = "dialog";
    LinearLayout sortby;
    EditText search;
    RecyclerView category;
    /**
     * Static handle to the cart count view, filled from the "cartcount" preference when the view
     * is created, with "0" when that key is absent.
     */
    public static TextView badges;
    SharedPreferences prefs;
    Boolean listactive = false;
    /**
     * Last page number requested. It starts from the "Page" argument and is raised before each
     * request, so an argument of 0 makes the first request page 1.
     */
    int page=0;
    /**
     * True while a product page request is in flight; both the scroll listener and the initial
     * load check it, so a new page is not requested until the current one ends.
     */
    boolean isloading=false;
    /**
     * Set from each successful response: it becomes false when the "next" key is missing or an
     * empty string, and then the scroll listener stops asking for pages.
     */
    boolean next=true;
    AppCompatImageView img_back;
    AppCompatImageView img_menu;
    FrameLayout img_cart;
    OkHttpClient client;
    private ArrayList<String>mNames=new ArrayList<>();
    private ArrayList<String>mImageUrls=new ArrayList<>();

    GridView gridview;
    TextView title,apply;
    TextView listViewBtmSheet;
    /**
     * First visible grid position seen by the previous onScroll call; comparing it with the
     * current one tells the scroll direction.
     */
    int myLastVisiblePos;

    private static final String TAG = "FragmentActivity";
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Holds the page parsed last; a first page's list becomes the adapter's data, and later pages
     * are handed to addProduct.
     */
    List<Products>productsList;

    /**
     * The system recreates fragments through a public no-argument constructor, so all input must
     * travel in the arguments Bundle read in onCreateView.
     */
    public View_More_Featured_Item_Fragment () {
        super();
    }
    /**
     * setHasOptionsMenu routes toolbar menu events, such as home and action_sort, to
     * onOptionsItemSelected.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    /**
     * Static and replaced on every page request; the page 1 dismiss calls go through this field,
     * so they close the dialog of the most recent request.
     */
    private static CustomProgressBar progressBar;
    /**
     * Created when page 1 arrives and appended to for later pages; being static, it is shared with
     * every other instance.
     */
    public static ViewMoreFeaturedProductsAdapter department_productlisting_adapter;
    /**
     * getArguments() must not be null, because the calls below read it directly.
     */
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_gridandlinear_layout, null, false);
        // Throws ClassCastException under any other host activity, because the page callbacks need
        // its dbHelper.
        activity=(ViewPager_Activity)getActivity();
        listView=view.findViewById(R.id.lv_listm);
        category =view.findViewById(R.id.category);
        title=view.findViewById(R.id.catname);
        filtersort=view.findViewById(R.id.filtersort);
        img_menu=view.findViewById(R.id.img_menu);
        category.setVisibility(View.VISIBLE);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        title=view.findViewById(R.id.catname);
        titles=view.findViewById(R.id.titles);
        category =view.findViewById(R.id.category);
        category.setVisibility(View.VISIBLE);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        mainid=getArguments().getString("message");
        Title=getArguments().getString("Title");
        // getInt gives 0 when "Page" is absent, so the initial load below then requests page 1.
        page=getArguments().getInt("Page");
        title.setText(Title);
        titles.setText(Title);
        badges=view.findViewById(R.id.badges);
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The cart count is kept as a string preference, so the badge shows it unchanged.
        badges.setText(prefs.getString("cartcount", "0"));
        gridview = view.findViewById(R.id.gr_gridView);
        prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);


        search=view.findViewById(R.id.inputSearch);
        // Finds the same view as img_menu; setOnClickListener keeps only the last listener, and
        // both listeners set on it pop the back stack.
        img_back=view.findViewById(R.id.img_menu);
        img_cart=view.findViewById(R.id.img_cart);
        sortby=view.findViewById(R.id.sort);
        // Shows the sort screen over this fragment: it hides this one and adds Fragment_SortBy on
        // the back stack. Back then pops it and this fragment reappears with its grid, page and
        // scroll position intact.
        sortby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment_SortBy dialogFragment = new Fragment_SortBy ();
                FragmentTransaction ft =  getFragmentManager().beginTransaction();
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ViemMore_Fragment"));
                ft.add(R.id.frame_container, dialogFragment, "Fragment_SortBy");
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        img_cart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                // A "TOKEN" preference equal to "0", or no token at all, means the user is signed
                // out.
                if(prefs.getString("TOKEN","0").equals("0")){

                    new AlertDialog.Builder(activity)
                            .setTitle("Sign in required")
                            .setMessage("Please sign in to view the products")

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton("PROCEED TO SIGN IN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // The host activity is finished after starting login, so
                                    // leaving the login screen does not return to this fragment.
                                    Intent _Intent = new Intent(activity, Login_Activity.class);
                                    activity.startActivity(_Intent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else {
                    // When signed in, the cart is added over this fragment with the same
                    // hide-and-add pattern, so the grid keeps its state underneath.
                    ShoppingCart_fragment dialogFragment = new ShoppingCart_fragment();
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ViemMore_Fragment"));
                    ft.add(R.id.frame_container, dialogFragment, "ShoppingCart_fragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // Popping reverses the top transaction and shows whatever this fragment covered;
                // with an empty back stack only the log line runs.
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

            }
        });
        backtext=view.findViewById(R.id.backtext);
        backtext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

            }
        });
        // Opens search once, when a touch goes down. Returning false lets the EditText handle the
        // event as well.
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                Searchfragment dialogFragment = new Searchfragment ();
                FragmentTransaction ft =  getFragmentManager().beginTransaction();
                ft.hide(activity.getSupportFragmentManager().findFragmentByTag("ViemMore_Fragment"));
                ft.add(R.id.frame_container, dialogFragment, "ProductListingFragment");
                ft.addToBackStack(null);
                ft.commit();
                return false;
            }
        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Direction check, for example: a position of 3 after 0 means scrolling down and
                // fades the filter/sort bar out; a return to 0 from 3 means the top was reached
                // and it fades back in.
                int currentFirstVisibleItem = view.getFirstVisiblePosition();

                if (currentFirstVisibleItem > myLastVisiblePos) {
                    if(currentFirstVisibleItem > 0){
                        animateViewVisibility(filtersort, View.GONE);
                    }
                }

                if (currentFirstVisibleItem < myLastVisiblePos) {
                    if (currentFirstVisibleItem == 0) {
                        animateViewVisibility(filtersort, View.VISIBLE);
                    }
                }
                myLastVisiblePos = currentFirstVisibleItem;



                // Load the next page once the end of the grid is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The 15 matches page_size in getOfferProductsBasedonCategory. With a first
                    // page of, say, 9 items, 0 + 9 >= 9 is already true once the grid is laid out,
                    // but this check sends no further request.
                    if(totalItemCount >= 15) {
                        if (!isloading) {
                            if (next == true) {
                                try {
                                    page = page + 1;
                                    getOfferProductsBasedonCategory(page);
                                } catch (IOException e) {

                                    Log.e("", "error in getting response get request with query string okhttp");
                                }

                            }

                        }
                    }

                }
            }
        });
        // Initial load. Since page was just reset from the arguments, every new view starts at the
        // argument's page plus one.
        if (!isloading) {
            try {
                page = page + 1;
                getOfferProductsBasedonCategory(page);
            } catch (IOException e) {

                Log.e("", "error in getting response get request with query string okhttp");
            }

        }
        img_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

            }
        });
        return view;


    }
    /**
     * Home pops the back stack like the header buttons and consumes the event. action_sort uses
     * replace, so, unlike the hide-and-add used elsewhere, this fragment's view is destroyed and
     * onCreateView runs again on return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");
                }

                return true;
            case R.id.action_sort:
                Bundle args =new Bundle();

                Fragment_SortBy name=new Fragment_SortBy();

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, name);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            default:
                break;
        }
        return false;
    }

    /**
     * Requests one page and returns at once; the result arrives in the callbacks on OkHttp's
     * worker thread. Every change to views or to the paging fields is posted through
     * runOnUiThread, and only page1 == 1 shows or dismisses the progress dialog.
     */
    public void getOfferProductsBasedonCategory(int page1) throws IOException {
        progressBar = new CustomProgressBar();
        // isloading is set before the request and cleared on the UI thread once the request has
        // ended. A failure also steps page back, so the same page is asked for again.
        isloading = true;
        if(page1==1){
            progressBar.show(activity,"");
        }

        // The scroll listener's threshold of 15 must stay equal to this value.
        int page_size = 15;

        // HttpUrl.parse returns null for an invalid base, so Constants.GetToSchools must be a full
        // http or https URL. For example, page1 = 2 builds ?page=2&page_size=15.
        HttpUrl url = HttpUrl.parse(Constants.GetToSchools)
                .newBuilder()
                .addQueryParameter("page",""+page1)
                .addQueryParameter("page_size", ""+page_size)
                .build();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body()  );

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();

        // All three timeouts are 30 seconds; a request that times out reaches onFailure.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client_mine = builder.build();
        Request request1 = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // enqueue runs the request in the background and calls exactly one of onFailure or
        // onResponse on a worker thread.
        client_mine.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Falls back to toString when the exception has no message, so mMessage is never
                // null for the equals check below.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                if(page1==1){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                // Posted to the UI thread so page and isloading are written on the same thread
                // that reads them in onScroll. For example, a failure of page 3 sets page back to
                // 2.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page = page1 - 1;
                        isloading = false;
                    }
                });
                Log.w("failure Response", mMessage);
                // getActivity() returns null once the fragment is detached; returning then skips
                // the snackbar, whose anchor view would not exist.
                if(getActivity()==null){
                    return;
                }

                // Only an exact match with this host-lookup message gets the friendly text; any
                // other failure shows its raw message.
                if(mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")){
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Check your internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light ))
                            .show();
                }else{
                    Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage, Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light ))
                            .show();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can only be read this
                // once.
                String mMessage = response.body().string();
                // Only 200 and 201 are parsed; every other status goes to endFailedLoad.
                if (response.code() == 200 || response.code() == 201) {
                    try {

                        // Every key read with getString or getJSONObject is required. One missing
                        // key in any item throws, and the whole page is dropped and the load
                        // ends.
                        JSONObject Jobject = new JSONObject(mMessage);
                        JSONArray Jarray = Jobject.getJSONArray("results");
                        productsList=new ArrayList<>();

                        for (int i = 0; i < Jarray.length(); i++)
                        {

                            JSONObject Jasonobject = Jarray.getJSONObject(i);

                            Products products = new Products();

                            products .setPk(Jasonobject.getString("pk"));
                            products .setUrl(Jasonobject.getString("url"));
                            products .setTitle(Jasonobject.getString("title"));
                            products .setPrice (Jasonobject.getString("price"));
                            products.setBefore_offer_price(Jasonobject.getString("before_offer_price"));
                            products .setOn_offer(Jasonobject.getString("on_offer"));
                            products.setUom(Jasonobject.getString("uom"));

                            // The image URL comes from the nested image_thumbnail object, which
                            // must be present.
                            products.setImage(Jasonobject.getJSONObject("image_thumbnail").getString("url"));


                            // Jarray.getJSONObject(i) is the same object as Jasonobject, so these
                            // reads use the same item.
                            products.setMin_qty(Jarray.getJSONObject(i).getString("minimum_quantity"));
                            products.setMax_qty(Jarray.getJSONObject(i).getString("maximum_quantity"));
                            products.setFavourite(Jarray.getJSONObject(i).getString("is_favourite"));

                            // The product's qty becomes the quantity stored locally for this pk in
                            // the cart, or "0" when it is not in the cart.
                            String CartQty=activity.dbHelper.CheckCartItemExist(Jasonobject.getString("pk"));
                            // Writes the server's is_favourite flag for this pk into the local
                            // database, on the worker thread.
                            activity.dbHelper.UpdateFav(Jarray.getJSONObject(i).getString("is_favourite"),Jasonobject.getString("pk"));

                            if(!CartQty.equals("0")){
                                products.setQty(CartQty);
                            }else{
                                products.setQty("0");
                            }

                            productsList.add(products);

                        }
                        next = !Jobject.optString("next").equals("");

                        // A detached fragment gets no UI update for this page.
                        if(getActivity()!=null){
                            activity.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    if(page1==1){
                                        progressBar.getDialog().dismiss();
                                    }

                                    // Only page 1 creates the adapter and starts the subcategory
                                    // request; later pages append to the existing
                                    // department_productlisting_adapter.
                                    if(page1==1) {

                                        department_productlisting_adapter = new ViewMoreFeaturedProductsAdapter(getActivity(), productsList,activity );
                                        gridview.setAdapter(department_productlisting_adapter);



                                        try {
                                            // Subcategories are requested only after a successful
                                            // first page; enqueue returns at once, so the UI
                                            // thread is not blocked.
                                            getSubCategories();
                                        } catch (IOException e) {
                                            Log.e("", "error in getting response get request with query string okhttp");
                                        }
                                        isloading = false;

                                    }else{
                                        // addProduct appends the new page, and
                                        // notifyDataSetChanged makes the grid show the added rows.
                                        department_productlisting_adapter.addProduct(productsList);
                                        department_productlisting_adapter.notifyDataSetChanged();

                                        isloading = false;

                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                        endFailedLoad(page1);
                    }

                } else {
                    // A non-2xx status leaves page at page1. For example, if page 3 returns 500,
                    // page stays 3 and the next scroll requests page 4.
                    endFailedLoad(page1);
                }
            }
        });
    }

    /** Ends a page load that brought no products: page 1's dialog closes and paging goes on. */
    private void endFailedLoad(final int page1) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(page1==1){
                    progressBar.getDialog().dismiss();
                }
                isloading = false;
            }
        });
    }

    /**
     * Fills the grid, the list and the horizontal strip from the base categories that
     * activity.dbHelper holds. Setting gridview's adapter here would replace the product adapter.
     */
    private void initRecyclerView()  {
        List<BaseCategory> list=activity.dbHelper.selectBaseCategory();
        GridViewAdapter_BaseCategory adapter = new GridViewAdapter_BaseCategory(getActivity(), list,mImageUrls);
        gridview.setAdapter(adapter);
        ListviewAdapter_BaseCategory adapter1 = new ListviewAdapter_BaseCategory(list,getActivity());
        listView.setAdapter(adapter1);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category.setLayoutManager(horizontalLayoutManagaer);
        List<BaseCategory> list1=activity.dbHelper.selectBaseCategory();
        BaseCategory_Second_Adapter adapters = new BaseCategory_Second_Adapter(getActivity(), list1,mImageUrls);
        category.setAdapter(adapters);
        category.setHasFixedSize(true);
    }


    /**
     * Requests only page 1 with up to 20 subcategories of mainid, with no further paging, and
     * rebuilds the strip from the result. Failures show a snackbar, and non-2xx responses show
     * their body in a bottom sheet.
     */
    public void getSubCategories() throws IOException {
        client = new OkHttpClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body()  );
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();
        int page=1;
        int page_size=20;

        // mainid is added as one more path segment with no further encoding, so it must already be
        // valid in a URL path.
        url = HttpUrl.parse(Constants.GetSubCategories)
                .newBuilder()
                .addQueryParameter("page",""+page)
                .addQueryParameter("page_size", ""+page_size)
                .addEncodedPathSegment(mainid)
                .build();

        request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", mMessage);
                if(getActivity()==null){
                    return;
                }

                if(mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")){
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Check your internet connection", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light ))
                            .show();
                }else{
                    Snackbar.make(getActivity().findViewById(android.R.id.content), mMessage, Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light ))
                            .show();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mMessage = response.body().string();
                if (response.code() == 200 || response.code() == 201) {
                    subCategories=new ArrayList<>();
                    try {

                        JSONObject Jobject = new JSONObject(mMessage);
                        JSONArray Jarray = Jobject.getJSONArray("results");

                        // The leading entry has an empty id and uses Title in its label; for
                        // example, Title "Dairy" gives "All Dairy Products".
                        SubCategory subCategory=new SubCategory();
                        subCategory.setId("");
                        subCategory.setName("All "+Title+" Products");
                        subCategories.add(subCategory);

                        for (int i = 0; i < Jarray.length(); i++)
                        {
                            JSONObject Jasonobject = Jarray.getJSONObject(i);

                            SubCategory subCategory1 = new SubCategory();

                            subCategory1 .setId(Jasonobject.getString("pk"));
                            subCategory1 .setName(Jasonobject.getString("name"));


                            subCategories.add(subCategory1);

                        }

                        if(getActivity()!=null){
                            activity.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    // Each successful response replaces the strip's layout manager
                                    // and adapter, so nothing from an earlier list stays.
                                    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                    category.setLayoutManager(horizontalLayoutManagaer);
                                    Products_Second_Adapter adapters = new Products_Second_Adapter(getActivity(), subCategories,mImageUrls);
                                    category.setAdapter(adapters);
                                    category.setHasFixedSize(true);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("","error in getting response get request with query string okhttp");
                    }

                } else {
                    // For a non-2xx status, the raw response body is shown as text in a bottom
                    // sheet that the apply button dismisses.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                            bottomSheetDialog.setContentView(R.layout.bootmsheet_dialog);
                            apply = bottomSheetDialog.findViewById(R.id.apply);
                            listViewBtmSheet=bottomSheetDialog.findViewById(R.id.listViewBtmSheet);
                            listViewBtmSheet.setText(mMessage);
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog.dismiss();
                                }
                            });
                            bottomSheetDialog.show();

                        }
                    });
                }
            }
        });
    }



    /**
     * Cancelling first and clearing the listener stop a pending fade-out from setting its
     * visibility after a later fade-in has begun. Showing sets VISIBLE at once and fades alpha up
     * to 1. Hiding fades alpha to 0 and applies the given visibility only when that animation
     * ends.
     */
    public static void animateViewVisibility(final View v, final int visibility) {
        v.animate().cancel();
        v.animate().setListener(null);

        if (visibility == View.VISIBLE) {
            v.animate().alpha(1.0f).start();
            v.setVisibility(View.VISIBLE);
        } else {
            v.animate().setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(visibility);
                }
            }).alpha(0.0f).start();

        }
    }

    /**
     * Uses the focused view's window token; with no focused view nothing is hidden.
     * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
