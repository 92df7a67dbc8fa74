/*
 * Adapts a list of recipes to a RecyclerView and sends requests that save or remove a recipe as a
 * favourite. Each row shows the recipe image (loaded with Glide from the image server), its title,
 * short description, cook time and servings. Tapping the image or the read-more area replaces the
 * frame container with a single-recipe fragment, using a shared-element transition on the image.
 * addToFavRecipe and RemoveFavRecipes each show a progress dialog and call the server with the
 * stored token. On success they update the local favourite flag through
 * ViewPager_Activity.dbHelper, and every outcome ends with a Snackbar on the UI thread of the
 * activity passed to the constructor.
 */
package com.soltelio.waitrose.adapters;

import android.annotation.SuppressLint;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Inspirational_Adapter extends RecyclerView.Adapter<Inspirational_Adapter.ViewHolder> {
    /**
     * Each favourite call overwrites this with its own new dialog; the callbacks use their local
     * reference, so this field only ever holds the most recent dialog.
     */
    private static CustomProgressBar progressBar;
    private Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list, so rows follow that
     * list, and changes to it appear only after the adapter is notified.
     */
    private List<Recipes> mImageNames = new ArrayList<>();
    /**
     * Name of the private preferences file that the favourite requests read the TOKEN entry from.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Assigned at the start of each favourite call; the request interceptor reads it later, on the
     * network thread.
     */
    SharedPreferences prefs;
    /**
     * The same object as mContext, kept with its concrete type so the favourite calls can use
     * runOnUiThread, findViewById and getResources.
     */
    ViewPager_Activity activity;

    /**
     * Requires the hosting ViewPager_Activity, because the favourite callbacks post their UI work
     * to it.
     */
    public Inspirational_Adapter(ViewPager_Activity context, List<Recipes> imageNames) {


        mImageNames = imageNames;
        mContext = context;
        activity = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inspirational_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The stored image path is relative; it is prefixed with Constants.ImageServer before
        // loading.
        String imageurl = mImageNames.get(position).getRecipe_image();
        imageurl.split("/");
        Glide.with(mContext).load(Constants.ImageServer + imageurl).into(holder.image);
        holder.txt_prod_name.setText(mImageNames.get(position).getTitle());
        holder.txt_prod_subname.setText(mImageNames.get(position).getShortDesc());
        // For example, a cook time of 25 and a serving of 4 display as " - 25 MINUTES" and "SERVES
        // 4".
        holder.cooktime.setText(" - " + mImageNames.get(position).getCook_time() +" MINUTES");
        holder.serves.setText("SERVES " + mImageNames.get(position).getServing());
        // The read-more area opens the detail view for the item at the position captured when this
        // row was bound.
        holder.readmores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AppCompatActivity activity;
                // Works because the row was inflated with the parent's context, which is the
                // hosting activity.
                activity = (AppCompatActivity) view.getContext();
                new Recipes_Single_Fragment();

                // The image's transition name goes both to the new fragment and to
                // addSharedElement, so the image can animate into the detail view.
                Fragment fragment = Recipes_Single_Fragment.newInstance(ViewCompat.getTransitionName(holder.image));
                // The bundle carries the item's title, its id under "Pk", the short description,
                // the raw image path and the favourite flag.
                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                bundle.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                bundle.putString("image", mImageNames.get(position).getRecipe_image());
                bundle.putString("fav", mImageNames.get(position).getFav());

                fragment.setArguments(bundle);
                // The custom animations cover enter, exit and the reverse pop;
                // addToBackStack(null) lets Back return to the list with the pop animations.
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                        replace(R.id.frame_container, fragment, "RecipeSingleFragment").addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image)).addToBackStack(null).commit();


            }
        });

        // Tapping the image performs the same navigation as the read-more area, so a change to one
        // handler should be repeated in the other.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatActivity activity;
                activity = (AppCompatActivity) view.getContext();
                new Recipes_Single_Fragment();

                Fragment fragment = Recipes_Single_Fragment.newInstance(ViewCompat.getTransitionName(holder.image));
                Bundle bundle = new Bundle();
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                bundle.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                bundle.putString("image", mImageNames.get(position).getRecipe_image());
                bundle.putString("fav", mImageNames.get(position).getFav());

                fragment.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                        replace(R.id.frame_container, fragment, "RecipeSingleFragment").addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image)).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per recipe; an empty list shows no rows.
        return mImageNames.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView image;
       AppCompatTextView txt_prod_name, txt_prod_subname,serves,cooktime;
        AppCompatTextView txt_prod_desc;
        AppCompatTextView readmore;
        LinearLayout parentLayout, readmores;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView1);
            readmore = itemView.findViewById(R.id.txt_product_name);
            txt_prod_name = itemView.findViewById(R.id.txt_product_name);
            txt_prod_subname = itemView.findViewById(R.id.txt_product_subname);
            cooktime = itemView.findViewById(R.id.cooktime);
            serves = itemView.findViewById(R.id.serves);

            parentLayout = (LinearLayout)itemView.findViewById(R.id.sss);
            // The clickable read-more layout that onBindViewHolder attaches the navigation
            // listener to.
            readmores =  (LinearLayout)itemView.findViewById(R.id.readmores);
        }
    }

    /**
     * Shows a dialog, POSTs an empty JSON object to Constants.AddToFavRecipe followed by Pk and a
     * slash, and treats a 200 or 204 response as success. On success it stores "true" as the local
     * favourite flag and names the recipe in a Snackbar; on any other response it shows the
     * response body.
     */
    @SuppressLint("CommitPrefEdits")
    public void addToFavRecipe(String Pk, String Name) throws IOException {

        // The dialog is shown before the request starts, and each callback path dismisses it on
        // the UI thread.
        final CustomProgressBar progressBar = new CustomProgressBar();
        Inspirational_Adapter.progressBar = progressBar;
        progressBar.show(activity, "");
        // Must be set before the call is enqueued, because the interceptor reads it when the
        // request runs.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl url;
        // The segment string counts as already encoded; for example, a Pk of "42" gives "42/",
        // which yields a "42" segment and an empty segment, so the URL ends in "/42/".
        url = HttpUrl.parse(Constants.AddToFavRecipe).newBuilder()
                .addEncodedPathSegments(Pk + "/")
                .build();

        new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Rebuilds each outgoing request with its own method and body and adds an "Authorization:
        // Token <stored TOKEN>" header.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original
                    .newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connect, read and write each time out after 30 seconds, which then ends up in onFailure.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);


        OkHttpClient okHttpClient = builder.build();
        JSONObject jsonObject = new JSONObject();

        // The body is "{}", since an empty JSONObject prints as a pair of braces.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject));

        // enqueue returns at once; the callbacks run on an OkHttp background thread, which is why
        // all view work is posted with runOnUiThread.
        okHttpClient.newCall(new Request.Builder().
                url(url).
                post(requestBody).

                header("Accept", "application/json").
                header("Content-Type", "application/json").
                build())

                .enqueue(new Callback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Some exceptions have no message, so the exception's toString is used
                        // instead.
                        String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.getDialog().dismiss();

                            }
                        });
                        Log.w("failure Response", mMessage);
                        // One specific host-resolution message is swapped for a connection hint;
                        // any other message is shown unchanged.
                        if (mMessage.equals("Unable to resolve host \"www.store.example\": No address associated with hostname")) {
                            mMessage = "Check your internet connection";
                        }
                        // Copied into a final local so the Runnable below can capture it.
                        final String shownMessage = mMessage;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The Snackbar has an empty action label, a listener that does
                                // nothing, and a red action colour.
                                Snackbar.make(activity.findViewById(android.R.id.content), shownMessage, Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read here, on the background thread, before switching
                        // threads; string() consumes it, so it is read only once.
                        final String mMessage = response.body().string();
                        // Only 200 and 204 count as success here, while RemoveFavRecipes also
                        // accepts 201.
                        if (response.code() == 200 || response.code() == 204) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.getDialog().dismiss();


                                    // The local flag changes only after the server confirms, and
                                    // it is stored as the string "true".
                                    ViewPager_Activity.dbHelper.UpdateFavRecP("true", Pk);


                                    Snackbar.make(activity.findViewById(android.R.id.content), Name + " has been added to your saved recipes list", Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                                }
                            });


                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.getDialog().dismiss();
                                    // Brackets, braces and parentheses are stripped; for example,
                                    // {"detail":["x"]} is shown as "detail":"x".
                                    Snackbar.make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                                }
                            });

                        }
                    }
                });
    }



    /**
     * Works like addToFavRecipe but sends a DELETE with no body to Constants.RemoveFavRecipe
     * followed by PK and a slash. A 200, 201 or 204 response stores "false" as the local favourite
     * flag.
     */
    @SuppressLint("CommitPrefEdits")
    public void RemoveFavRecipes(String PK, String Name) throws IOException {

        final CustomProgressBar progressBar = new CustomProgressBar();
        Inspirational_Adapter.progressBar = progressBar;
        progressBar.show(activity, "");
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        HttpUrl url;
        url = HttpUrl.parse(Constants.RemoveFavRecipe).newBuilder()
                .addEncodedPathSegments(PK + "/")
                .build();

        new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original
                    .newBuilder()
                    .method(original.method(), original.body());
            requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);


        OkHttpClient okHttpClient = builder.build();
        JSONObject jsonObject = new JSONObject();

        RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonObject));

        // delete() with no argument sends the request without a body.
        okHttpClient.newCall(new Request.Builder().
                url(url).
                delete().

                header("Accept", "application/json").
                header("Content-Type", "application/json").
                build())

                .enqueue(new Callback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Falls back to toString when the exception has no message.
                        String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();

                        Log.w("failure Response", mMessage);
                        if (mMessage.equals("Unable to resolve host \"www.store.example\": No address associated with hostname")) {
                            mMessage = "Check your internet connection";
                        }
                        final String shownMessage = mMessage;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the add path, dismissing the dialog and showing the
                                // Snackbar happen in a single UI Runnable.
                                progressBar.getDialog().dismiss();
                                Snackbar.make(activity.findViewById(android.R.id.content), shownMessage, Snackbar.LENGTH_SHORT)
                                        .setAction("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        final String mMessage = response.body().string();
                        // The status code is read on the background thread so the Runnable only
                        // captures a plain int.
                        final int code = response.code();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final View rootview;
                                // The activity's content view anchors the Snackbar in both
                                // branches.
                                rootview = activity.findViewById(android.R.id.content);


                                if (code == 200 || code == 201|| code == 204) {

                                    progressBar.getDialog().dismiss();
                                    // Stored as the string "false", to match the "true" written by
                                    // addToFavRecipe.
                                    ViewPager_Activity.dbHelper.UpdateFavRecP("false", PK);


                                    Snackbar.make(rootview, Name + " has been removed from your saved recipes list", Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();


                                } else {

                                    // On failure the body is cleaned with the same
                                    // bracket-stripping regex as in addToFavRecipe, and the dialog
                                    // is dismissed only after the Snackbar is shown.
                                    Snackbar.make(rootview, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT)
                                            .setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                                    progressBar.getDialog().dismiss();

                                }
                            }
                        });
                    }
                });
    }



}
