/*
 * Shows a product's average rating and the list of its reviews, and opens a screen for writing a
 * new one. The view is built from two arguments: ratings, the average as a number string, and PK,
 * the product key. When a network is available it fetches the product's reviews with an authorized
 * GET, parses the results array into Reviews models and hands them to a ReadReviewsAdapter in a
 * vertical RecyclerView. A progress dialog covers the request. The back arrow, the back label and
 * the host's back press all pop the back stack.
 */
package com.soltelio.waitrose.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.MyOrders;
import com.soltelio.waitrose.Models.Reviews;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.adapters.ReadReviewsAdapter;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.IOnBackPressed;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadReviewsFragment extends Fragment implements IOnBackPressed  {

    /**
     * Host activity, cast in onCreateView; used for system services, snackbars and posting UI
     * updates from the network callbacks.
     */
    ViewPager_Activity activity;


    /**
     * dataModels is replaced with a fresh list on each successful response and that list is handed
     * to the adapter.
     */
    List<Reviews> dataModels,datas;
    ImageView back;
    TextView datetime,backtext,ratings,price,status,basedon;
    ConstraintLayout constraintlayout;
    RecyclerView listaddress;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    CustomProgressBar progressBar;
    TextView orderid;
    MaterialRatingBar ratingBar;
    LinearLayout resultsLayout;
    String rate,current;
    TextView txt_reorder,send;
    List<Reviews>listed;
    ImageView info;
    ReadReviewsAdapter myOrdersAdapter;

    private ShimmerFrameLayout mShimmerViewContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to rebuild its options menu and declares that this fragment adds menu
        // items.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Inflated with no parent, so the passed inflater and container are not used.
        View rootview = getActivity().getLayoutInflater().inflate(R.layout.readreviewdfragment, null, false);

        activity=(ViewPager_Activity) getActivity();

        price=(TextView) rootview.findViewById(R.id.price);
        send=(TextView) rootview.findViewById(R.id.send);
        resultsLayout=(LinearLayout) rootview.findViewById(R.id.first);
        ratings=(TextView) rootview.findViewById(R.id.ratings);
        ratingBar=(MaterialRatingBar) rootview.findViewById(R.id.simpleRatingBar);
        status=(TextView) rootview.findViewById(R.id.status);

        basedon=(TextView) rootview.findViewById(R.id.basedon);
        info=(ImageView) rootview.findViewById(R.id.info);
        mShimmerViewContainer =(ShimmerFrameLayout) rootview.findViewById(R.id.shimmer_view_container);
        constraintlayout=(ConstraintLayout) rootview.findViewById(R.id.constraintlayout);
        listaddress=(RecyclerView) rootview.findViewById(R.id.listorders);

        // The ratings argument is required and must parse as a float; for 4.5 the label reads
        // 4.5/5 and the bar shows four and a half stars, while a missing or non-numeric value
        // makes Float.valueOf throw.
        ratings.setText(getArguments().getString("ratings")+"/5");
        ratingBar.setRating(Float.valueOf(getArguments().getString("ratings")));
        // Without a network the reviews are never requested and only a snackbar is shown; the
        // results section keeps the visibility it has in the layout.
        if (isConnectingToInternet())
        {
            try {
                GetReviews();
            } catch (IOException e) {
                Log.e("", "error in getting response get request with query string okhttp");
            }
        }
        else
        {
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT)
                    .setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                        }
                    });

// Changing action button text color
            snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));

            snackbar.show();

        }



        // The back control is looked up only after the request starts, and onBackPressed depends
        // on it having been set here.
        back=(ImageView) rootview.findViewById(R.id.img_menu);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The write screen gets the same product key, replaces the content of
                // frame_container and is added to the back stack, so going back returns to this
                // list.
                Bundle bundle = new Bundle();
                bundle.putString("PK", getArguments().getString("PK"));

                Fragment frag = new WriteAReviewFragment();
                frag.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, frag, "WriteAReviewFragment");
                transaction.addToBackStack(null);
                transaction.commit();

              
            }
        });


        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                // Pops the top entry; with an empty stack it only logs.
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");

                }
            }
        });

      backtext=(TextView) rootview.findViewById(R.id.backtext);
 

         // Same handling as the back arrow.
         backtext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("ViewPager_Activity", "popping backstack");
                    fm.popBackStack();
                } else {
                    Log.i("ViewPager_Activity", "nothing on backstack, calling super");

                }
            }

           });
                return rootview;
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the back arrow's click handler and always reports the press as handled,
        // even when the stack was empty and nothing was popped.
        back.performClick();
        return true;
    }

    /**
     * Fires the request asynchronously and returns at once; parsing happens on the OkHttp worker
     * thread and only the view updates are posted to the UI thread.
     */
    public void GetReviews() throws IOException     {


        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        final SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        this.prefs = prefs;
        // addEncodedPathSegments splits on the slash, so PK 12 yields the base path plus
        // 12/reviews; the PK argument must be present.
        HttpUrl.Builder httpBuider = HttpUrl.parse(Constants.GetProductReviews).newBuilder().addEncodedPathSegments(getArguments().getString("PK")+"/reviews");
        HttpUrl url = httpBuider.build();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(chain ->
        {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().method(request.method(), request.body());
            // Adds an Authorization header of Token plus the saved TOKEN value, or Token 0 when
            // none is stored, read at the moment the call runs.
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return chain.proceed(requestBuilder.build());
        }).build();
        // Each phase gives up after 30 seconds, which ends in onFailure.
        okBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okBuilder.readTimeout(30L, TimeUnit.SECONDS);
        okBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        client = okBuilder.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // No method is set, so OkHttp sends a GET with no body.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();



        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e)
            {


                // Some IOExceptions carry no message, so the exception's string form keeps failure
                // non-null for the comparison below.
                String failure = e.getMessage() != null ? e.getMessage() : e.toString();




                progressBar.getDialog().dismiss();

                Log.w("failure Response", failure);

                // Only this exact resolver message for the fixed host is replaced; any other
                // failure text is shown unchanged.
                if (failure.equals("Unable to resolve host \"www.store.example\": No address associated with hostname"))
                {
                    failure="Check your internet connection";
                }

                Snackbar snackbar = Snackbar
                        .make(activity.findViewById(android.R.id.content), failure, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                            }
                        });

// Changing action button text color
                snackbar.setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light));

                snackbar.show();


            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read before the status is checked.
                String response_data = response.body().string();


                if (response.code() == 200 || response.code() == 201)

                {



                    activity.runOnUiThread(new Runnable(){
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });


                    try {

                        // Each entry in results must contain user.first_name, user.last_name,
                        // score, title and body; any missing key throws JSONException, and the
                        // list update below is then skipped.
                        JSONObject jres = new JSONObject(response_data);
                        dataModels = new ArrayList<>();


                        final JSONArray categorys = jres.getJSONArray("results");
                        for (int i = 0; i < categorys.length(); i++) {

                            Reviews add = new Reviews();

                            // Joins first and last name with one space, for example Ann and Lee
                            // give Ann Lee.
                            String customer = categorys.getJSONObject(i).getJSONObject("user").getString("first_name") + " " + categorys.getJSONObject(i).getJSONObject("user").getString("last_name");

                            add.setCustomer(customer);

                            add.setStar(categorys.getJSONObject(i).getString("score"));
                            // Days is always set to an empty string here.
                            add.setDays("");


                            add.setDesc(categorys.getJSONObject(i).getString("title"));


                            add.setDesc_long(categorys.getJSONObject(i).getString("body"));


                            dataModels.add(add);

                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI

                                if (categorys.length() > 0) {
                                    basedon.setText("Based on " + categorys.length() + " reviews");

                                } else {
                                    basedon.setText("Based on 0 reviews");

                                }

                                listaddress.addItemDecoration(new DividerItemDecoration(activity, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
                                // The adapter gets the list built above; the RecyclerView is set
                                // up only once data arrives, and the results section is made
                                // visible last.
                                myOrdersAdapter = new ReadReviewsAdapter(dataModels, activity);
                                listaddress.setAdapter(myOrdersAdapter);
                                listaddress.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                                resultsLayout.setVisibility(View.VISIBLE);

                            }
                        });

                    } catch (JSONException e) {
                        // With a malformed body the dialog is already dismissed, but no list
                        // appears and no message reaches the user.
                        Log.e("", "error in getting response get request with query string okhttp");


                    }

                }

                else {


                    // Any status other than 200 or 201 only dismisses the dialog, leaving no list
                    // and showing no message.
                    progressBar.getDialog().dismiss();

                }
            }
        });


    }

    /**
     * Returns the orders sorted by order number, ignoring case, and keeps the first of each group
     * whose numbers match when case is ignored; for A1, a1, B2 the result is A1, B2. If getOrderno
     * returns null, the comparator throws.
     */
    public List<MyOrders> removeDuplicates(List<MyOrders> list) {

        // Orders with the same order number count as duplicates
        Set<MyOrders> set = new TreeSet<>(new Comparator<MyOrders>() {

            @Override
            public int compare(MyOrders o1, MyOrders o2) {

                // Matching numbers return 0, and that is what makes the TreeSet drop the later
                // entry.
                if(o1.getOrderno().equalsIgnoreCase(o2.getOrderno()))
                {
                    return 0;
                }

                return o1.getOrderno().compareToIgnoreCase(o2.getOrderno());
            }
        });
        set.addAll(list);

        final List<MyOrders> newList = new ArrayList<>(set);
        return newList;
    }

    /**
     * Checks Wi-Fi first, then mobile data, then whatever network is active, and returns true on
     * the first one that is connected; it reports a device connection, not whether the server can
     * be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


}
