/*
 * Lists saved cards in a RecyclerView so that they can be removed. Each row shows the masked
 * digits and a brand logo. Tapping a row's delete control opens a confirmation dialog, and YES
 * sends an authorised DELETE for that card when a network is connected. A progress dialog covers
 * the request. On success the fragment tagged SavedCardsFragment is detached and reattached to
 * rebuild its list; otherwise the server's response text or the failure message appears in a
 * Snackbar.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.SavedCards;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SavedCard_RemoveAdapter extends RecyclerView.Adapter<SavedCard_RemoveAdapter.MyViewHolder> {

    /**
     * An instance field, unlike the static list in SavedCardAdapters; rows are only read here and
     * never flagged.
     */
    private List<SavedCards> savedCardsList;
    Activity activity;
    /**
     * Not set by the constructor; DeleteAddress assigns it before queuing the request, and the
     * interceptor needs it when it reads TOKEN.
     */
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Static, so each callback dismisses the dialog of the most recent delete.
     */
    private static CustomProgressBar progressBar;

    /**
     * Here selected is the row's delete control, a LinearLayout, in a card_delete_item row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lastdigits;
        ImageView brand;
        LinearLayout selected;
        CardView cards;

        public MyViewHolder(View view) {
            super(view);

            cards=view.findViewById(R.id.cards);
            lastdigits=view.findViewById(R.id.lastdigits);
            brand=view.findViewById(R.id.brand);
            selected=view.findViewById(R.id.selected);

        }
    }


    public SavedCard_RemoveAdapter(List<SavedCards> savedCardsList, Activity activity) {
        this.savedCardsList = savedCardsList;
        this.activity= activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_delete_item, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SavedCards dataModel = savedCardsList.get(position);


        // The placeholder entry with digits "Add new card" gets its own label instead of "ending
        // with ...".
        if(dataModel.getLast_digits().equals("Add new card")){
            holder.lastdigits.setText("Add new Debit/Credit Card");
        }else{
            holder.lastdigits.setText("ending with "+dataModel.getLast_digits());
        }



        // Brand is matched exactly; any other value clears the logo so a recycled view does not
        // keep an earlier row's image.
        if (dataModel.getBrand().equals("visa")){
            holder.brand.setImageResource(R.drawable.visa);
        }else if (dataModel.getBrand().equals("mastercard")){
            holder.brand.setImageResource(R.drawable.mastercard);
        }else{
            holder.brand.setImageDrawable(null);
        }



        // Only the delete control gets a listener here; the card view itself gets none.
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The dialog captures this row's model, so the id deleted is the one bound when
                // this listener was set.
                new AlertDialog.Builder(activity)
                        .setTitle("Delete saved card?")
                        .setMessage("Are you sure to delete the card ending with "+dataModel.getLast_digits()+" ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // continue with delete

                                dialog.dismiss();


                                // When no network reports connected, the tap ends without a
                                // request, progress dialog or message.
                                if(isConnectingToInternet()){


                                    try {

                                        DeleteAddress(dataModel.getId());

                                    } catch (IOException e) {

                                        Log.e("","error in getting response get request with query string okhttp");
                                    }
                                }



                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // do nothing

                                dialog.dismiss();
                            }
                        }).show();

            }
        });

    }


    @Override
    public int getItemCount() {
        return savedCardsList.size();
    }


    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi (type 1), then mobile (type 0), then whatever network is active
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(1);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(0);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }






    /**
     * Sends the same request as SavedCardAdapters.DeleteAddress; only the way the list is reloaded
     * on success differs.
     */
    public void DeleteAddress(final String alias_id) throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // An id "17" gives a URL ending in "/17/", and the id is inserted without further
        // percent-encoding.
        HttpUrl url = HttpUrl.parse(Constants.DeleteCard).newBuilder()
                .addEncodedPathSegments(alias_id+"/")
                .build();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okBuilder= new OkHttpClient.Builder();

        // Adds "Token " plus the stored TOKEN, or "Token 0" when none is stored, to every request
        // this client sends.
        client = okBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization","Token "+prefs.getString("TOKEN", "0") ); //FOR The token autorization

            Request request = requestBuilder.build();


            return chain.proceed(request);
        }).build();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        okBuilder.writeTimeout(30, TimeUnit.SECONDS);

        // The request goes out through this last build, which carries the interceptor and the
        // 30-second timeouts.
        client = okBuilder.build();

        JSONObject jsonObject = new JSONObject();

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


        RequestBody requestBody = RequestBody.create(MEDIA_TYPE,
                jsonObject.toString()
        );

        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override

            public void onFailure(okhttp3.Call call,IOException e) {
                // Some IOExceptions carry no message, so the exception's toString is used instead.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();


                    }
                });

                Log.w("failure Response", message);

                View contextView = activity.findViewById(android.R.id.content);
                // Only this exact host-resolution text becomes the friendlier message; any other
                // failure text is shown as it is.
                if (message.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    message="Check your internet connection";
                }



                // Strips square, round and curly brackets, so for example "refused [443]" becomes
                // "refused 443".
                String endmessage=message.replaceAll("[\\[\\](){}]", "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(contextView, endmessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }

                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                    }
                });

            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // Read on the callback thread because a response body can be consumed only once;
                // the error branch shows it as the Snackbar text.
                String mMessage = response.body().string();


                View contextView = activity.findViewById(android.R.id.content);

                // 200, 201 and 204 count as success; any other status shows the server's raw
                // response text.
                if (response.code() == 200|| response.code() == 201|| response.code() == 204) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();


                        }
                    });

                    // Posted after the dismiss task, so the progress dialog is gone before the
                    // fragment is rebuilt.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    // Requires the constructor's activity to be an AppCompatActivity, otherwise
                    // this cast throws.
                    AppCompatActivity activity1 = (AppCompatActivity) activity;

                    // reload the saved cards screen
                    Fragment fragment=activity1.getSupportFragmentManager().findFragmentByTag("SavedCardsFragment");
                    FragmentTransaction fragmentTransaction =activity1.getSupportFragmentManager().beginTransaction();


                    // Detach and then attach, in two transactions (in one they cancel out),
                    // rebuilds the fragment's view and reloads the list. A fragment with that tag
                    // must be added.
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentTransaction = activity1.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                        }
                    });




                }else{


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(contextView, mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }

                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                            // Dismissed in the same UI-thread task that shows the error Snackbar.
                            progressBar.getDialog().dismiss();


                        }
                    });

                }

            }
        });
    }


}
