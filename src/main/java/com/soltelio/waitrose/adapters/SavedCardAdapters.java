/*
 * Lists the user's saved payment cards in a RecyclerView and lets a tap make one card the default
 * payment method. Binding shows the masked digits and a brand logo. For the row flagged checked,
 * binding also writes that card's id and digits to SharedPreferences, unless an on-delivery
 * default is stored. A tap clears every flag in the shared list, marks the tapped card, switches
 * the payment fragment's static state to online payment, stores the choice and queues an
 * authorised PUT that marks the card default on the server. DeleteAddress sends an authorised
 * DELETE for a card behind a progress dialog and, on success, rebuilds the fragment tagged
 * SavedCardsFragment.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Models.SavedCards;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.PaybyCashorCard_Fragment;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SavedCardAdapters extends RecyclerView.Adapter<SavedCardAdapters.MyViewHolder> {

    /**
     * Static, so each constructor call replaces it, and every instance and click handler works on
     * the list passed to the most recent adapter. Rows carry their checked state as the strings
     * "true" and "false".
     */
    public static List<SavedCards> savedCardsList;
    Activity activity;
    /**
     * Opened in the constructor and re-read in the request methods; the request interceptors read
     * the TOKEN key from it when each request runs.
     */
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Static, so it holds the dialog of the most recent DeleteAddress call; each callback
     * dismisses whatever dialog the field holds when it runs.
     */
    private static CustomProgressBar progressBar;




    /**
     * Holds the views of one savedcarditems row: the tappable card, the digits text, the brand
     * logo and the selection mark.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lastdigits;
        ImageView brand,selected;
        CardView cards;

        public MyViewHolder(View view) {
            super(view);

            cards=view.findViewById(R.id.cards);
            lastdigits=view.findViewById(R.id.lastdigits);
            brand=view.findViewById(R.id.brand);
            selected=view.findViewById(R.id.selected);

        }
    }


    /**
     * The activity supplies preferences, system services, the UI thread and the root view for
     * Snackbars, and is later cast to AppCompatActivity for fragment work.
     */
    public SavedCardAdapters(List<SavedCards> savedCardsList, Activity activity) {
        this.savedCardsList = savedCardsList;
        this.activity= activity;
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.savedcarditems, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SavedCards dataModel = savedCardsList.get(position);


        // A row whose digits equal "Add new card" is a placeholder entry and gets its own label
        // instead of "ending with ...".
        if(dataModel.getLast_digits().equals("Add new card")){
            holder.lastdigits.setText("Add new Debit/Credit Card");
        }else{
            holder.lastdigits.setText("ending with "+dataModel.getLast_digits());
        }


        // Only the checked row can show the selected mark, and even that row is drawn unselected
        // while the stored default is one of the two on-delivery values.
        if (dataModel.getIsChecked().equals("true")){

            if (prefs.getString("PAYMENT_DEFAULT", "").equals("Card_on_delivery")||
            prefs.getString("PAYMENT_DEFAULT", "").equals("Cash_on_delivery") ){
                holder.selected.setImageResource(R.drawable.notokgold);
            }else{
                // Binding a checked row also stores it as the default. For example, a checked card
                // with digits 4242 and id 17 stores PAYMENT_DEFAULT=4242 and SAVEDCARD_ID=17, and
                // this write repeats on every rebind, such as after notifyDataSetChanged.
                holder.selected.setImageResource(R.drawable.notoks);

                SharedPreferences.Editor editor =activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("PAYMENT_DEFAULT", dataModel.getLast_digits());
                editor.putString("SAVEDCARD_ID", dataModel.getId());
                editor.apply();
                editor.commit();

            }



        }else{
            holder.selected.setImageResource(R.drawable.notokgold);

        }


        // Brand is matched exactly and case-sensitively; any other value, such as "Visa" or
        // "amex", clears the logo so a recycled view does not keep an earlier row's image.
        if (dataModel.getBrand().equals("visa")){
            holder.brand.setImageResource(R.drawable.visa);
        }else if (dataModel.getBrand().equals("mastercard")){
            holder.brand.setImageResource(R.drawable.mastercard);
        }else{
            holder.brand.setImageDrawable(null);
        }





        // A tap makes this row the only checked card. For example, with three cards and the second
        // checked, tapping the third sets the second to "false", sets the third to "true" and
        // stores the third's id and digits.
        holder.cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the flag on every card so that only the tapped one ends up checked.
                if(savedCardsList.size()>0){
                    for(int i=0;i<savedCardsList.size();i++){
                        if (savedCardsList.get(i).getIsChecked().equals("true")){
                            savedCardsList.get(i).setIsChecked("false");
                        }
                    }
                    notifyDataSetChanged();
                }


                // Writes static state of the payment fragment; its views exist only once it was
                // shown (not from the saved cards screen). Both the cash and card-on-delivery
                // buttons are reset to the unselected drawable.
                PaybyCashorCard_Fragment.PaymentMethod="Online";
                if (PaybyCashorCard_Fragment.checkout != null) {
                PaybyCashorCard_Fragment.checkout.setHint("CONTINUE");

                PaybyCashorCard_Fragment.cashselected.setBackgroundResource(R.drawable.notokgold);
                PaybyCashorCard_Fragment.cardselected.setBackgroundResource(R.drawable.notokgold);
                }



                // The PUT is only queued here and its result arrives later on an OkHttp thread, so
                // the preference writes below neither wait for nor depend on the server's answer.
                try {
                    addCardDefault(dataModel.getId());
                } catch (IOException e) {
                    Log.e("","error in getting response get request with query string okhttp");
                }

                // Stored whatever the server replies, and it overwrites any on-delivery default,
                // so the next bind of this checked row shows it selected.
                SharedPreferences.Editor editor =activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("SAVEDCARD_ID", dataModel.getId());
                editor.putString("PAYMENT_DEFAULT", dataModel.getLast_digits());
                editor.apply();
                editor.commit();

                // Set after the clearing loop, so the rebind triggered by notifyDataSetChanged
                // shows exactly this row selected.
                dataModel.setIsChecked("true");



                notifyDataSetChanged();

            }
        });

    }


    @Override
    public int getItemCount() {
        return savedCardsList.size();
    }


    /**
     * Returns true as soon as one network reports connected and false when none does; a missing
     * NetworkInfo counts as not connected.
     */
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
     * Marks the card with the given id as default on the server with a PUT to
     * Constants.AddCardDefault followed by the id. The method returns at once and the request runs
     * asynchronously.
     */
    public void addCardDefault(final String alias_id) throws IOException {

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // addEncodedPathSegments splits on "/" and keeps the id's characters as given, so an id
        // "17" gives a URL ending in "/17/".
        HttpUrl url = HttpUrl.parse(Constants.AddCardDefault).newBuilder()
                .addEncodedPathSegments(alias_id+"/")
                .build();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okBuilder= new OkHttpClient.Builder();

        // Adds the Authorization header to every request this client sends, reading TOKEN at send
        // time; with no token stored, the header is "Token 0".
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

        // The request goes out through this last build, which carries both the interceptor and the
        // 30-second connect, read and write timeouts set on the same builder.
        client = okBuilder.build();

        JSONObject jsonObject = new JSONObject();

        try {
            // The body sent is {"is_default":true}.
            jsonObject.put("is_default",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


        RequestBody requestBody = RequestBody.create(MEDIA_TYPE,
                jsonObject.toString()
        );

        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override

            public void onFailure(okhttp3.Call call,IOException e) {
                // Some IOExceptions carry no message, so the exception's toString is used instead.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", message);

                View contextView = activity.findViewById(android.R.id.content);
                boolean isINternetConnected=false;
                if (message.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    isINternetConnected=true;
                }

            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // The body is read in full and discarded; only the status code is checked
                // afterwards.
                response.body().string();

                if (response.code() == 200|| response.code() == 201) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

            }
        });
    }




    /**
     * Deletes the card with the given id on the server with a DELETE to Constants.DeleteCard
     * followed by the id. A progress dialog is shown first, and the failure, success and error
     * paths each dismiss it.
     */
    public void DeleteAddress(final String alias_id) throws IOException {

        progressBar = new CustomProgressBar();
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url = HttpUrl.parse(Constants.DeleteCard).newBuilder()
                .addEncodedPathSegments(alias_id+"/")
                .build();


        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okBuilder= new OkHttpClient.Builder();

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

        client = okBuilder.build();

        JSONObject jsonObject = new JSONObject();

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


        RequestBody requestBody = RequestBody.create(MEDIA_TYPE,
                jsonObject.toString()
        );

        // Sent as DELETE with no body; the Authorization header is added by the interceptor.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override

            public void onFailure(okhttp3.Call call,IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                // OkHttp callbacks run off the main thread, so dialog and Snackbar work is posted
                // to the UI thread.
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



                // Strips square, round and curly brackets, so for example "timeout (30s)" becomes
                // "timeout 30s".
                String endmessage=message.replaceAll("[\\[\\](){}]", "");
                activity.runOnUiThread(() ->
                Snackbar.make(contextView, endmessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }

                }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());

            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // Read here on the callback thread because a response body can be consumed only
                // once; the error branch shows this text as the Snackbar message.
                String mMessage = response.body().string();


                View contextView = activity.findViewById(android.R.id.content);

                // 200, 201 and 204 count as success; any other status shows the server's raw
                // response text.
                if (response.code() == 200|| response.code() == 201|| response.code() == 204) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();

                            // Requires the activity passed to the constructor to be an
                            // AppCompatActivity, otherwise this cast throws.
                            AppCompatActivity activity1 = (AppCompatActivity) activity;

                            // reload the saved cards screen
                            Fragment fragment=activity1.getSupportFragmentManager().findFragmentByTag("SavedCardsFragment");
                            if (fragment == null) {
                                return;
                            }
                            FragmentTransaction fragmentTransaction =activity1.getSupportFragmentManager().beginTransaction();


                            // Detach and attach in one transaction recreates the fragment's view, which
                            // reloads the card list. Skipped when no fragment has that tag.
                            fragmentTransaction.detach(fragment);
                            fragmentTransaction.attach(fragment);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    });




                }else{


                    activity.runOnUiThread(() ->
                    Snackbar.make(contextView, mMessage, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }

                    }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show());

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();


                        }
                    });

                }

            }
        });
    }

}
