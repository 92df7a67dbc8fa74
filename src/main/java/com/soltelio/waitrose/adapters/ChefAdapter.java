/*
 * Shows recipe cards with image, title, cook time and servings, and opens a single-recipe fragment
 * with a shared-element image transition when the image is tapped. Two network calls,
 * addToFavRecipe and RemoveFavRecipes, send an authenticated POST or DELETE for a recipe id
 * through OkHttp. Each shows a progress dialog while it waits, and on success writes the new
 * favourite flag into ViewPager_Activity.dbHelper and shows a Snackbar. OkHttp runs its callbacks
 * off the main thread, so each dialog and Snackbar change is posted with activity.runOnUiThread.
 * For that reason the adapter takes a ViewPager_Activity rather than any Context. Titles pass
 * through html2text before they are displayed.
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
import com.soltelio.waitrose.fragments.Recipes_Single_Fragment;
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
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ChefAdapter extends RecyclerView.Adapter<ChefAdapter.ViewHolder> {


    private List<Recipes> mImageNames = new ArrayList<>();
    private Context mContext;
    /**
     * The hosting activity supplies the SharedPreferences, the UI thread and the Snackbar root
     * view for both network calls.
     */
    ViewPager_Activity activity;
    /**
     * This static field is overwritten with the newest dialog on each call. The callbacks dismiss
     * their own final local instead, so each request closes the dialog it opened.
     */
    private static CustomProgressBar progressBar;
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * The same object serves as the Context for Glide and inflation and as the activity for the
     * network calls. The list is held by reference.
     */
    public ChefAdapter(ViewPager_Activity context, List<Recipes> mImageNames) {

        this.mImageNames = mImageNames;
        this.mContext = context;
        activity=context;
    }

    @Override
    public ChefAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipes_list_items, parent, false);
        ChefAdapter.ViewHolder holder = new ChefAdapter.ViewHolder(view);

        return holder;


    }

    @Override
    public void onBindViewHolder(final ChefAdapter.ViewHolder holder, final int position) {

        // The stored path is appended to Constants.ImageServer, and a null path throws at split on
        // the next line.
        String url= mImageNames.get(position).getRecipe_image();
        String[] separated = url.split("/");
        Glide.with(mContext)
                .load(Constants.ImageServer + url)
                .into(holder.image);


        // Only &amp; is unescaped; see html2text.
        holder.txt_prod_name.setText(html2text(mImageNames.get(position).getTitle()));
        // For example, cook time 25 and serving 4 show as " - 25 MINUTES" and "SERVES 4".
        holder.cooktime.setText(" - "+mImageNames.get(position).getCook_time()+" MINUTES");
        holder.serves.setText("SERVES "+mImageNames.get(position).getServing());

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to AppCompatActivity, so any other host throws
                // ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment = new Recipes_Single_Fragment();
                // The instance from newInstance, keyed by the image's transition name, takes the
                // place of the one created on the line above, and the recipe fields are then set
                // as its arguments.
                myFragment = Recipes_Single_Fragment
                        .newInstance(ViewCompat.getTransitionName(holder.image));
                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                bundle.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                bundle.putString("image", mImageNames.get(position).getRecipe_image());
                bundle.putString("fav", mImageNames.get(position).getFav());
                myFragment.setArguments(bundle);

                // The first two animations play going forward and the last two on Back.
                // addSharedElement pairs holder.image with the view that carries the same
                // transition name in the new fragment.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.frame_container, myFragment,"RecipeSingleFragment")
                        .addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image))
                        .addToBackStack(null).commit();


            }
        });



    }



    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    /**
     * Caches the card views found in the recipes_list_items layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView image;
        AppCompatTextView txt_prod_name,
                txt_prod_subname,serves,cooktime,
                txt_prod_desc;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imageView1);
            txt_prod_name = itemView.findViewById(R.id.txt_product_name);
            cooktime = itemView.findViewById(R.id.cooktime);
            serves = itemView.findViewById(R.id.serves);


            parentLayout = itemView.findViewById(R.id.sss);
        }
    }

    /**
     * Marks recipe Pk as a favourite on the server; name is used only in the success message. The
     * method returns at once, and the result arrives in the enqueued callback.
     */
    public void addToFavRecipe(String Pk,String name) throws IOException {
        final CustomProgressBar progressBar = new CustomProgressBar();
        ChefAdapter.progressBar = progressBar;
        // The dialog is shown before any network work, and each callback path below dismisses it.
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // addEncodedPathSegments splits on '/', so Pk "42" adds the segment "42" and a trailing
        // slash. Pk is not percent-encoded, and a slash inside it adds further segments.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddToFavRecipe).newBuilder().addEncodedPathSegments(Pk+"/");
        RequestBody body = null;

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The interceptor adds the header "Authorization: Token <stored TOKEN>" to each request
        // from this client, and a missing token sends "Token 0".
        builder.addInterceptor((Interceptor.Chain chain) -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // The builder keeps the interceptor added above, so the client built from it with these
        // timeouts includes it. Connect, read and write each give up after 30 seconds, and
        // onFailure then runs.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        JSONObject postdata = new JSONObject();


        // postdata gets no fields, so the POST body is the empty JSON object "{}".
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();





        // enqueue runs the call on an OkHttp worker thread, so the callbacks below post every UI
        // change with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // Some IOExceptions carry no message, so toString supplies non-null text for the
                // log and the Snackbar.
                String errorstring = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.getDialog().dismiss();

                    }
                });
                Log.w("failure Response", errorstring);

                // Only this exact DNS-failure text is replaced with a friendlier message, and any
                // other error is shown as it came.
                if(errorstring.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname"))
                    errorstring="Check your internet connection";
                // A final copy is needed for the Runnable to capture, because errorstring may have
                // been reassigned.
                final String shownError = errorstring;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                Snackbar.make(activity.findViewById(android.R.id.content), shownError, Snackbar.LENGTH_SHORT)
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

            @Override
            public void onResponse(Call call, final Response response) throws IOException {


                // The body is read here on the worker thread because reading it does network I/O
                // and can happen only once; both branches use this string.
                final String mMessage = response.body().string();
                // Only 200 and 204 count as success for adding.
                if (response.code() == 200 || response.code() == 204) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.getDialog().dismiss();
                            // The local favourite flag is set to the string "true" only after the
                            // server confirms.
                            ViewPager_Activity.dbHelper.UpdateFavRecP("true",Pk);
                            Snackbar.make(activity.findViewById(android.R.id.content), name+" has been added to your saved recipes list", Snackbar.LENGTH_SHORT)
                                    .setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                                    .show();


                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Square brackets, parentheses and braces are stripped for display.
                            // For example, a body ["Already saved"] shows as "Already saved" with
                            // its quotes kept.
                            Snackbar.make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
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

    /**
     * Deletes recipe PK from the server's favourites. The threading, dialog, token and path rules
     * are the same as in addToFavRecipe.
     */
    public void RemoveFavRecipes(String PK,String name) throws IOException {
        final CustomProgressBar progressBar = new CustomProgressBar();
        ChefAdapter.progressBar = progressBar;
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.RemoveFavRecipe)
                .newBuilder().addEncodedPathSegments(PK+"/");

        RequestBody body = null;

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor((Interceptor.Chain chain) -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization", "Token "+prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
        JSONObject postdata = new JSONObject();


        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());

        // The request is sent as DELETE with no body, and the check below also accepts 201 as
        // success.
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();



        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                String errorstring = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.w("failure Response", errorstring);
                if(errorstring.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname"))
                    errorstring="Check your internet connection";
                final String shownError = errorstring;
                // Here the dismissal and the Snackbar are posted together in one Runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                progressBar.getDialog().dismiss();
                Snackbar.make(activity.findViewById(android.R.id.content), shownError, Snackbar.LENGTH_SHORT)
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

            @Override
            public void onResponse(Call call, final Response response) throws IOException {


                // The body is read on the worker thread before the UI post, because reading it
                // does I/O and can happen only once.
                final String mMessage = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                View parentLayout = activity.findViewById(android.R.id.content);

                // The status is checked inside the UI Runnable, which is why response is declared
                // final so it can be captured.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    progressBar.getDialog().dismiss();

                    // On success the string "false" is written as the local favourite flag for PK.
                    ViewPager_Activity.dbHelper.UpdateFavRecP("false",PK);


                    Snackbar.make(parentLayout, name+" has been removed from your saved recipes list", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                } else {
                    Snackbar.make(parentLayout, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light))
                            .show();

                    // The dialog closes after the error Snackbar, so neither branch leaves it
                    // open.
                    progressBar.getDialog().dismiss();
                }
                    }
                });

            }
        });





    }

    /**
     * Decodes only &amp;. Other entities such as &lt; stay as they are. For example, "Fish &amp;
     * Chips" becomes "Fish & Chips".
     */
    public static String html2text(String html) {
        // A null title throws here. replace rewrites every occurrence, so "A &amp; B &amp; C"
        // gives "A & B & C".
        if(html.contains("&amp;"))
            html=html.replace("&amp;","&");
        return html;
    }
}
