/*
 * Shows recipe cards in a RecyclerView, opens a recipe detail fragment when a card's image is
 * tapped, and sends favourite add and remove requests to the server. Each card loads its image
 * with Glide from Constants.ImageServer plus the recipe's image path, and turns the title into
 * plain text through html2text. addToFavRecipe and RemoveFavRecipes show a progress dialog and
 * build an OkHttp client whose interceptor adds a token header read from the MyPrefsFile
 * preferences. They enqueue the request, read the reply on the callback thread, then switch to the
 * UI thread to dismiss the dialog, update the local favourite flag through
 * ViewPager_Activity.dbHelper and show a Snackbar.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.ArticleSingleFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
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
import org.jsoup.Jsoup;

public class FoodArticleAdapter extends RecyclerView.Adapter<FoodArticleAdapter.ViewHolder> {

    /**
     * Preference file that holds the auth token under the key "TOKEN".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Static, so one slot is shared by every adapter instance and overwritten by each favourite
     * call; the callbacks dismiss their own local dialog instead of reading this field.
     */
    private static com.soltelio.waitrose.javaClasses.CustomProgressBar progressBar;
    /**
     * Assigned at the start of each favourite call; the interceptor reads it only when the request
     * actually runs.
     */
    SharedPreferences prefs;
    private List<Recipes> mImageNames = new ArrayList<>();
    private Context mContext;
    ViewPager_Activity activity;

    /**
     * The activity is stored twice: as a Context for Glide, and as ViewPager_Activity for
     * runOnUiThread, findViewById and getSharedPreferences.
     */
    public FoodArticleAdapter(ViewPager_Activity activity, List<Recipes> imageNames)
    {
        this.mImageNames= imageNames;
        this.mContext = activity;
        this.activity = activity;
    }

    @NonNull
    @Override
    public FoodArticleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featuredarticle,parent,false);
        return new FoodArticleAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final FoodArticleAdapter.ViewHolder holder, final int position) {
        // The stored image value is a relative path; Glide gets Constants.ImageServer with this
        // path appended.
        String img = mImageNames.get(position).getRecipe_image();
        String[] img_arr = img.split("/");

        Glide.with(mContext).load(Constants.ImageServer + img ).into(holder.image);

        // Titles may contain HTML; html2text strips the tags and decodes entities before display.
        holder.txt_prod_name.setText(html2text(mImageNames.get(position).getTitle()));
        // A cook time of "25" shows as " - 25 MINUTES", and a serving of "4" on the next line
        // shows as "SERVES 4".
        holder.cooktime.setText(" - "+mImageNames.get(position).getCook_time() + " MINUTES");
        holder.serves.setText("SERVES "+mImageNames.get(position).getServing());

        // Only the image responds to taps; no listener is set on the rest of the card here.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment2 = new ArticleSingleFragment();

                // The raw title, still containing any HTML, goes to the detail fragment together
                // with the id under "Pk", the short description, the image path and the fav flag.
                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                bundle.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                bundle.putString("image", mImageNames.get(position).getRecipe_image());
                bundle.putString("fav", mImageNames.get(position).getFav());
                myFragment2.setArguments(bundle);

                // The custom animations slide in from the right on open and reverse on Back. The
                // shared element pairs the tapped image with the view that has the same transition
                // name in the detail fragment.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.frame_container, myFragment2, "ArticleSingleFragment")
                        .addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image))
                        .addToBackStack(null).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView image;
        LinearLayout parentLayout;
        AppCompatTextView txt_prod_subname,txt_prod_name,txt_prod_desc, cooktime, serves;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (AppCompatImageView) itemView.findViewById(R.id.imageView1);
            txt_prod_name = (AppCompatTextView) itemView.findViewById(R.id.txt_product_name);
            cooktime = (AppCompatTextView) itemView.findViewById(R.id.cooktime);
            serves = (AppCompatTextView) itemView.findViewById(R.id.serves);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.sss);
        }
    }
    /**
     * Posts to Constants.AddToFavRecipe with the key as an extra path segment. The request is
     * asynchronous, so network errors arrive in onFailure rather than as the declared IOException.
     * On success it marks the recipe as saved locally and shows a message that uses name.
     */
    public void addToFavRecipe(final String Pk, final String name) throws IOException {


        // The callbacks close over this local dialog, so each call dismisses its own dialog even
        // after a later call replaces the static field.
        final CustomProgressBar progressBar = new CustomProgressBar();
        FoodArticleAdapter.progressBar = progressBar;
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // addEncodedPathSegments splits on "/", so Pk "42" yields segments "42" and "" and the URL
        // ends in "42/". If Constants.AddToFavRecipe is not a valid http or https URL,
        // HttpUrl.parse returns null and newBuilder throws.
        final  HttpUrl httpBuilder = HttpUrl.parse(Constants.AddToFavRecipe)
                .newBuilder().addEncodedPathSegments(Pk+"/")
                .build();

        final OkHttpClient client = new OkHttpClient();

        final OkHttpClient.Builder logging = new OkHttpClient.Builder();
        // Every request from this client gets "Authorization: Token " plus the saved token, or
        // "Token 0" when none is saved. The method and body pass through unchanged.
        logging.addInterceptor(ch -> {
            Request original = ch.request();
            Request.Builder requestBuilder = original
                    .newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return ch.proceed(requestBuilder.build());
        }).build();
        // Connect, read and write each get 30 seconds before the call fails into onFailure.
        logging.connectTimeout(30, TimeUnit.SECONDS);
        logging.readTimeout(30, TimeUnit.SECONDS);
        logging.writeTimeout(30, TimeUnit.SECONDS);
        final OkHttpClient client_ = logging.build();

        // The body is the empty JSON object "{}"; the recipe is identified only by the URL path.
        JSONObject cred = new JSONObject();

        final RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cred.toString());
        final Request.Builder buder = new Request.Builder()
                .url(httpBuilder)
                .post(formBody).header("Accept", "application/json")
                .header("Content-Type", "application/json");

        // enqueue returns at once. OkHttp runs the callbacks on a worker thread, so every dialog
        // and Snackbar change is posted through runOnUiThread.
        client_.newCall(buder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so toString is used in that case to give the
                // Snackbar something to show.
                String err = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", err);
                // Only this exact unresolved-host message is replaced by friendlier text; any
                // other error text is shown as it is.
                if (err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")){
                    err = "Check your internet connection";
                }
                final String msg = err;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body on the worker thread, so it can be read only
                // once and is captured for the UI runnable.
                final String mMessage = response.body().string();
                // Only 200 and 204 count as success here; any other code, 201 included, goes to
                // the error branch.
                if (response.code() == 200 || response.code() == 204){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Passes "true" and the recipe key to dbHelper.UpdateFavRecP, so the
                            // local favourite state matches the server.
                            ViewPager_Activity.dbHelper.UpdateFavRecP("true", Pk);
                            Snackbar.make(activity.findViewById(android.R.id.content), name + " has been added to your saved recipes list", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                    .show();
                        }
                    });

                }
                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // The server's error body is shown with brackets, parentheses and
                            // braces removed; for example {"detail":"Not found."} becomes
                            // "detail":"Not found.".
                            Snackbar.make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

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
    /**
     * Mirrors addToFavRecipe but sends a DELETE to Constants.RemoveFavRecipe, and accepts 200, 201
     * and 204 as success.
     */
    public void RemoveFavRecipes(final String PK, final String name) throws IOException {


        final CustomProgressBar progressBar = new CustomProgressBar();
        FoodArticleAdapter.progressBar = progressBar;
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        final  HttpUrl httpBuilder = HttpUrl.parse(Constants.RemoveFavRecipe)
                .newBuilder().addEncodedPathSegments(PK+"/")
                .build();

        final OkHttpClient client = new OkHttpClient();

        final OkHttpClient.Builder logging = new OkHttpClient.Builder();
        logging.addInterceptor(ch -> {
            Request original = ch.request();
            Request.Builder requestBuilder = original
                    .newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
            return ch.proceed(requestBuilder.build());
        }).build();
        logging.connectTimeout(30, TimeUnit.SECONDS);
        logging.readTimeout(30, TimeUnit.SECONDS);
        logging.writeTimeout(30, TimeUnit.SECONDS);
        final OkHttpClient client_ = logging.build();

        JSONObject cred = new JSONObject();

        final RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cred.toString());
        // This request is a DELETE; the header and interceptor setup match the add call.
        final Request.Builder buder = new Request.Builder()
                .url(httpBuilder)
                .delete().header("Accept", "application/json")
                .header("Content-Type", "application/json");

        client_.newCall(buder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String err = e.getMessage() != null ? e.getMessage() : e.toString();

                Log.w("failure Response", err);
                if (err.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")){
                    err = "Check your internet connection";
                }
                final String msg = err;
                // Here the dialog is dismissed in the same UI runnable that shows the error
                // Snackbar.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                                .setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Both the body and the status code are captured on the worker thread, and the
                // success decision is made on the UI thread.
                final String rsp = response.body().string();
                final int code = response.code();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View parentLayout = activity.findViewById(android.R.id.content);
                        if (code == 200 || code == 201 || code == 204){
                            progressBar.getDialog().dismiss();
                            // Passes "false" and the key to dbHelper.UpdateFavRecP, so the local
                            // flag shows the recipe as no longer saved.
                            ViewPager_Activity.dbHelper.UpdateFavRecP("false", PK);
                            Snackbar.make(parentLayout, name + " has been removed from your saved recipes list", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                    .show();


                        }
                        else {
                            // The same character stripping as in addToFavRecipe applies; in this
                            // branch the dialog is dismissed after the Snackbar is shown.
                            Snackbar.make(parentLayout, rsp.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                    .show();

                            progressBar.getDialog().dismiss();
                        }
                    }
                });
            }
        });
    }
    /**
     * Jsoup drops tags and decodes entities, e.g. "<b>Pasta &amp; peas</b>" becomes "Pasta &
     * peas".
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

}
