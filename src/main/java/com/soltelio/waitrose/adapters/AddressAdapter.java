/*
 * Lists saved delivery addresses, opens the edit screen for an address when it is tapped, and
 * deletes an address on the server. Tapping an item records its key in the static pk and on
 * ViewPager_Activity, and DeleteAddress later sends a DELETE for whatever key pk holds, so a tap
 * must come before a delete. A successful delete also removes the address from the local delivery
 * and billing tables through ViewPager_Activity.dbHelper. It then rebuilds the fragment tagged
 * MyAddress_Fragment so that its list refreshes.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.EditAddressFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    private List<DeliveryAddress> dataSet;
    private Context context;
    private List<DeliveryAddress> personUtils;
    Activity activitys;
    /**
     * Static so the network callbacks can dismiss the dialog that DeleteAddress showed, and a
     * second delete started at the same time would replace it.
     */
    private static CustomProgressBar progressBar;
    SharedPreferences prefs;
    int quantity = 0;
    List<Cart> productsList;
    /**
     * Holds the key of the address tapped most recently, shared by all instances and read by
     * DeleteAddress.
     */
    public static String pk = "";
    public static String Qty = "";

    public static final String MY_PREFS_NAME = "MyPrefsFile";



    /**
     * Only personUtils is used for binding and counting, while the activity is kept for the
     * progress dialog, preferences and snackbars.
     */
    public AddressAdapter(Context context, List<DeliveryAddress> personUtils, Activity activitys) {
        this.context = context;
        this.personUtils = personUtils;
        this.activitys = activitys;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The tag holds the bound address so that other code holding the item view can get it
        // back.
        holder.itemView.setTag(personUtils.get(position));

        DeliveryAddress personUtil = personUtils.get(position);




        holder.ad1.setText(personUtil.getFirst_name() + " " + personUtil.getLast_name());
        // The parts are joined with ", " as they are, so an empty line still leaves its separator.
        holder.ad2.setText(personUtil.getLine1() + ", " + personUtil.getLine2() + ", " + personUtil.getLine3());
        holder.ad3.setText(personUtil.getLine4() + ", " + personUtil.getCountry());
        holder.ad4.setText(personUtil.getPhone_number());

        // Only the exact tag "home" gets the home icon, any other value shows the work icon, and a
        // null tag throws here.
        if(personUtil.getTag().equals("home"))
        {
            holder.icon.setImageResource(R.drawable.homenew);
        }
        else
        {
            holder.icon.setImageResource(R.drawable.work);
        }



            // Tapping anywhere on the row opens EditAddressFragment in frame_container on the back
            // stack.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                Fragment myFragment = new EditAddressFragment();
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // Store changes
                transaction.replace(R.id.frame_container, myFragment, "EditAddressFragment");

                // The key goes three ways: the bundle for the fragment,
                // ViewPager_Activity.LocationPk, and the static pk that DeleteAddress uses.
                Bundle args = new Bundle();
                    // set Fragmentclass Arguments
                    ViewPager_Activity.LocationPk = personUtil.getPk();
                    args.putString("PK", personUtil.getPk());
                    pk = personUtil.getPk();
                    myFragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();

            }

        });



    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return personUtils.size();
    }

    /**
     * Binding sets only the four text lines and the icon, and info has no view lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ad1;
        TextView ad2;
        TextView ad3;
        TextView ad4;
        TextView Edit;
        ImageView Delete;
        ImageView info;
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            ad1 = view.findViewById(R.id.address);
            ad2 = view.findViewById(R.id.address1);
            ad3 = view.findViewById(R.id.address2);
            ad4 = view.findViewById(R.id.address3);
            Edit = view.findViewById(R.id.edit);
            Delete = view.findViewById(R.id.delete);
            icon = view.findViewById(R.id.deliveryselected);

        }
    }

    /**
     * Shows a progress dialog, then sends an asynchronous DELETE to the DeleteAddress endpoint
     * with pk and a trailing slash appended as path segments, so key 42 gives a URL ending in 42/.
     * Every callback branch dismisses the dialog.
     */
    public void DeleteAddress() throws IOException {
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl.Builder httpBuilder = HttpUrl.parse(Constants.DeleteAddress).newBuilder();
        // Encoded segments are added as given, so pk must already be URL-safe.
        httpBuilder.addEncodedPathSegments(pk + "/");
        HttpUrl url  = httpBuilder.build();



        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
        // The interceptor adds an Authorization header of the form "Token <value>" from the TOKEN
        // preference, and falls back to "0" when no token is stored.
        okHttpBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().method(request.method(), request.body());
            String token = prefs.getString("TOKEN", "0");
            requestBuilder.header("Authorization", "Token " + token);
            Request build = requestBuilder.build();
            return chain.proceed(build);
        }).build();
        // A thirty-second limit applies to each of connect, read and write.
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = okHttpBuilder.build();

        JSONObject json = new JSONObject();

        MediaType medit = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(medit, json.toString());
        Request request = new Request.Builder().url(url).delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // OkHttp delivers these callbacks on a worker thread, so the success path moves its UI
        // work to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);

                // This one host-resolution failure message is replaced with a connectivity hint,
                // and every other message is shown unchanged.
                if(mMessage.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname"))
                {
                    mMessage = "Check your internet connection";
                }

                Snackbar.make(activitys.findViewById(android.R.id.content), mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                        .show();



            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read and dropped before the thread switch so the connection is
                // released, and only the status code is used after this.
                response.body().string();
                activitys.runOnUiThread(() -> {

                View snackView = activitys.findViewById(android.R.id.content);
                // 200, 201 and 204 count as success, and any other status shows a generic error.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {

                       progressBar.getDialog().dismiss();

                    // Removing the key from both local tables keeps the stored addresses in step
                    // with the server.
                    ViewPager_Activity.dbHelper.RemoveDeliveryAddress(pk);
                    ViewPager_Activity.dbHelper.RemoveBillingAddress(pk);

                    Snackbar.make(snackView, "Successfully removed!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                    AppCompatActivity newact = (AppCompatActivity) activitys;

                    Fragment frg = null;
                    // Detaching and reattaching the same fragment makes it rebuild its view and
                    // reload the list. commitAllowingStateLoss lets the commit go through even if
                    // the activity has already saved its state when the response arrives.
                    frg = newact.getSupportFragmentManager().findFragmentByTag("MyAddress_Fragment");
                    FragmentTransaction ft = newact.getSupportFragmentManager().beginTransaction();
                    ft.detach(frg);
                    ft.attach(frg);
                    ft.commitAllowingStateLoss();


                } else {
                    Snackbar.make(snackView, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                    progressBar.getDialog().dismiss();
                }
                });


            }
        });
    }

    /**
     * Returns true if Wi-Fi, then mobile data, then the active network reports connected, checked
     * in that order, and false when none does.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activitys
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // NetworkInfo for wifi
        if (networkinfo != null && networkinfo.isConnected()) {
            return true;
        } else {

            networkinfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// NetworkInfo for mobile data

            if (networkinfo != null && networkinfo.isConnected()) {
                return true;
            } else {


                final NetworkInfo activeNetwork;
                activeNetwork = connectivity.getActiveNetworkInfo();
                return activeNetwork != null &&
                        activeNetwork.isConnected();
            }

        }
    }
}
