/*
 * Shows recipe cards and sends requests that add or remove a recipe from the user's saved list.
 * Each card loads its image with Glide from Constants.ImageServer plus the recipe's image path and
 * shows the title, cook time and servings. Tapping a card hides the fragment tagged
 * RecipeDetailFragment and adds a Recipes_Single_Fragment over it, with the card image as a shared
 * element. Position 1 may instead hold an advert entry, drawn as a single image from its own URI.
 * addToFavRecipe and RemoveFavRecipes send token-authenticated OkHttp requests behind a progress
 * dialog, then record the new favourite flag through ViewPager_Activity.dbHelper and report the
 * outcome in a Snackbar.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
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

public class RecipeDetailSecondAdapter extends RecyclerView.Adapter<RecipeDetailSecondAdapter.ViewHolder> {
    private List<Recipes> mImageNames = new ArrayList<Recipes>();
    /**
     * Host activity for Glide loads, shared preferences, UI-thread hops and Snackbar anchoring;
     * the network callbacks reach back into it after the request returns.
     */
    ViewPager_Activity activity;
    /**
     * Assigned at the start of each request method and read by the interceptor when the request is
     * actually sent, to build the Authorization header.
     */
    SharedPreferences prefs;
    /**
     * Name of the preferences file whose TOKEN entry is sent as the auth token.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Holds the dialog of the most recent request; each callback dismisses its own dialog through
     * a local reference, not through this field.
     */
    private static CustomProgressBar progressBar;
    private NativeCustomTemplateAd nativeCustomTemplateAd;
    private static final String AD_MANAGER_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String SIMPLE_TEMPLATE_ID = "YOUR_TEMPLATE_ID";
    private Context mContext;

    /**
     * Keeps the given list by reference; addProduct and updateData change that same list.
     */
    public RecipeDetailSecondAdapter(ViewPager_Activity activity, List<Recipes> mImageNames) {
        this.mImageNames = mImageNames;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recipedetailitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only position 1 is checked for an advert, so an entry titled "Ads" anywhere else renders
        // as an ordinary card. The title must be non-null here. An "Ads" entry with a null image
        // falls through to the normal card.
        if (position == 1) {
            if (mImageNames.get(position).getTitle().equals("Ads") && mImageNames.get(position).getRecipe_image() != null) {
                // Visibility is set both ways in every branch because holders are recycled: a
                // holder that showed the advert may later show a recipe, and the reverse.
                holder.parentLayout.setVisibility(View.GONE);
                holder.adImage.setVisibility(View.VISIBLE);
                // Lets the image view resize to the advert's aspect ratio instead of keeping fixed
                // bounds.
                holder.adImage.setAdjustViewBounds(true);
                // Advert images load from the full URI stored on the entry, unlike recipe images,
                // which are joined to Constants.ImageServer. Glide.with(activity) ties the load to
                // the activity's lifecycle.
                Glide.with(activity)
                        .load(Uri.parse(mImageNames.get(position).getRecipe_image()))
                        .into(holder.adImage);
            } else {
                holder.parentLayout.setVisibility(View.VISIBLE);
                holder.adImage.setVisibility(View.GONE);
                final String img = mImageNames.get(position).getRecipe_image();
                img.split("/");
                // Constants.ImageServer and the stored path are joined as plain strings with no
                // separator added, so one of them must supply the slash between them.
                Glide.with(activity)
                        .load(Constants.ImageServer + img)
                        .into(holder.image);
                // The title must be non-null, since html2text calls contains on it.
                holder.txt_prod_name.setText(html2text(mImageNames.get(position).getTitle()));
                // For a cook time of 25 and a serving of 4, the two labels read " - 25 MINUTES"
                // and "SERVES 4".
                holder.cooktime.setText(" - " + mImageNames.get(position).getCook_time() + " MINUTES");
                holder.serves.setText("SERVES " + mImageNames.get(position).getServing());
                // Same navigation as the listener in the general branch; the comments there
                // describe how it works.
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppCompatActivity activity = (AppCompatActivity) view.getContext();
                        Bundle message = new Bundle();
                        message.putString("Title", mImageNames.get(position).getTitle());
                        message.putString("Pk", mImageNames.get(position).getId());
                        message.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                        message.putString("image", mImageNames.get(position).getRecipe_image());
                        message.putString("fav", mImageNames.get(position).getFav());
                        new Recipes_Single_Fragment();
                        Fragment recipes_single = Recipes_Single_Fragment.newInstance(ViewCompat.getTransitionName(holder.image));
                        recipes_single.setArguments(message);
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("RecipeDetailFragment");
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .hide(fragment)
                                .add(R.id.frame_container, recipes_single, "RecipeSingleFragment").
                                addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image))
                                .addToBackStack(null)
                                .commit();
                    }
                });
            }


        } else {

            // Every position other than 1 goes straight to the recipe card layout.
            holder.parentLayout.setVisibility(View.VISIBLE);
            holder.adImage.setVisibility(View.GONE);
            final String img = mImageNames.get(position).getRecipe_image();
            img.split("/");
            Glide.with(activity)
                    .load(Constants.ImageServer + img)
                    .into(holder.image);
            holder.txt_prod_name.setText(html2text(mImageNames.get(position).getTitle()));
            holder.cooktime.setText(" - " + mImageNames.get(position).getCook_time() + " MINUTES");
            holder.serves.setText("SERVES " + mImageNames.get(position).getServing());
            // position is captured at bind time, so this listener is correct only until the list
            // changes; addProduct and updateData rebind every row, which replaces the listeners.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cast needs the item view's context to be the hosting AppCompatActivity;
                    // this local shadows the adapter's activity field.
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    Bundle message = new Bundle();
                    // Arguments for the single-recipe screen: title, the id under the key Pk,
                    // short description, the raw image path and the favourite flag.
                    message.putString("Title", mImageNames.get(position).getTitle());
                    message.putString("Pk", mImageNames.get(position).getId());
                    message.putString("ShortDesc", mImageNames.get(position).getShortDesc());
                    message.putString("image", mImageNames.get(position).getRecipe_image());
                    message.putString("fav", mImageNames.get(position).getFav());
                    new Recipes_Single_Fragment();
                    // The image's transition name goes to newInstance and to addSharedElement, so
                    // the image animates into the new screen; addSharedElement requires that name
                    // to be non-null.
                    Fragment recipes_single = Recipes_Single_Fragment.newInstance(ViewCompat.getTransitionName(holder.image));
                    recipes_single.setArguments(message);
                    // hide plus add, instead of replace, keeps the detail fragment and its views
                    // alive underneath, so popping the back stack shows it again as it was. A
                    // fragment tagged RecipeDetailFragment must already be added, since hide
                    // receives whatever findFragmentByTag returns.
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("RecipeDetailFragment");
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragment)
                            .add(R.id.frame_container, recipes_single, "RecipeSingleFragment").
                            addSharedElement(holder.image, ViewCompat.getTransitionName(holder.image))
                            .addToBackStack(null)
                            .commit();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txt_prod_name, cooktime, serves, txt_prod_subname, txt_prod_desc;

        LinearLayout parentLayout;
        AppCompatImageView image;
        AppCompatImageView adImage;


        public ViewHolder(View itemView) {

            super(itemView);

            // imageView1 is the recipe image and the shared element, adimage the advert image, and
            // sss the card container toggled against it.
            image = itemView.findViewById(R.id.imageView1);
            adImage = itemView.findViewById(R.id.adimage);
            txt_prod_name = (AppCompatTextView) itemView.findViewById(R.id.txt_product_name);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.sss);
            cooktime = itemView.findViewById(R.id.cooktime);
            serves = itemView.findViewById(R.id.serves);

        }
    }


    /**
     * Marks recipe Pk as saved on the server and, only after a 200 or 204 reply, in the local
     * database; name only feeds the Snackbar text. The method returns at once: the call is
     * enqueued, and its callbacks run on an OkHttp background thread, hopping to the UI thread for
     * dialog and Snackbar work.
     */
    public void addToFavRecipe(String Pk, String name) throws IOException {

        final CustomProgressBar progressBar = new CustomProgressBar();
        RecipeDetailSecondAdapter.progressBar = progressBar;
        progressBar.show(activity, "");

        // Loaded before the client is built because the interceptor reads prefs when the request
        // is sent.
        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Pk plus a trailing slash is added as already-encoded path segments, so an id of 42
        // yields the AddToFavRecipe URL followed by 42/; a slash inside Pk would start another
        // segment.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.AddToFavRecipe)
                .newBuilder().addEncodedPathSegments(Pk + "/");

        String url = urlBuilder.build().toString();


        new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(
                (Interceptor.Chain chain) -> {

                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    // Every request through this client carries "Token " plus the stored TOKEN, or
                    // "Token 0" when none is stored; header() replaces any Authorization value
                    // already present.
                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                })
                .build();

        // Timeouts of 30 seconds are set on the builder after the interceptor; none of it takes
        // effect until httpClient.build(), so this order has no effect.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = httpClient.build();
        JSONObject json = new JSONObject();
        final MediaType PLAINTEXT_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // The POST body is an empty JSON object, the two characters {}.
        RequestBody body = RequestBody.create(PLAINTEXT_MEDIA_TYPE, json.toString());


        Request request = new Request.Builder().url(url).post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Error
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Dismissed on the UI thread because this callback runs on an OkHttp
                        // background thread and dialog calls belong on the main thread.
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);

                String message = mMessage;
                // Only this exact host-resolution failure text is swapped for a connection hint;
                // any other failure message is shown as it is.
                if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    message = "Check your internet connection";
                }

                final String text = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }

                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here, off the main thread, because reading the body does network I/O and a
                // body can be consumed only once; the UI code below uses this string.
                final String mMessage = response.body().string();
                // Only 200 and 204 count as success here, while RemoveFavRecipes also accepts 201.
                if (response.code() == 200 || response.code() == 204) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Stores the string "true" for this recipe id, so the local favourite
                            // flag changes only after the server has accepted the change.
                            ViewPager_Activity.dbHelper.UpdateFavRecP("true", Pk);
                            Snackbar.make(activity.findViewById(android.R.id.content), name + " has been added to your saved recipes list", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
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
                            // Any other status shows the raw body with brackets, braces and
                            // parentheses stripped, so {"detail":["Not found."]} appears as
                            // "detail":"Not found.".
                            Snackbar.make(activity.findViewById(android.R.id.content), mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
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
     * Counterpart of addToFavRecipe: sends DELETE to RemoveFavRecipe with PK/ appended, with the
     * same token header and 30-second timeouts. On 200, 201 or 204 it stores "false" for PK
     * locally; any other reply shows the stripped body.
     */
    public void RemoveFavRecipes(String PK, String name) throws IOException {

        final CustomProgressBar progressBar = new CustomProgressBar();
        RecipeDetailSecondAdapter.progressBar = progressBar;
        progressBar.show(activity, "");

        prefs = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constants.RemoveFavRecipe)
                .newBuilder().addEncodedPathSegments(PK + "/");

        String url = urlBuilder.build().toString();


        new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(
                (Interceptor.Chain chain) -> {

                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    requestBuilder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                })
                .build();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = httpClient.build();
        JSONObject json = new JSONObject();
        final MediaType PLAINTEXT_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(PLAINTEXT_MEDIA_TYPE, json.toString());


        Request request = new Request.Builder().url(url).delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json").build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Error
                final String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", mMessage);
                String message = mMessage;
                // Same host-resolution check as in addToFavRecipe; every other message is shown
                // unchanged.
                if (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) {
                    message = "Check your internet connection";
                }
                final String text = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }

                        }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread for the same reason as in addToFavRecipe; only the
                // status code is read inside the UI block.
                final String mMessage = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Snackbar in both outcomes anchors to the activity's content root.
                        View view = activity.findViewById(android.R.id.content);
                        if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                            progressBar.getDialog().dismiss();
                            ViewPager_Activity.dbHelper.UpdateFavRecP("false", PK);

                            Snackbar.make(view, name + " has been removed from your saved recipes list", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }

                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();

                        } else {
                            Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]", ""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }

                            }).setActionTextColor(activity.getResources().getColor(android.R.color.holo_red_light)).show();
                            // Each outcome ends with the dialog dismissed; here it happens after
                            // the error Snackbar is shown.
                            progressBar.getDialog().dismiss();


                        }
                    }
                });

            }


        });

    }

    /**
     * Appends to the list held since construction and rebinds every row, which also refreshes the
     * position-capturing click listeners.
     */
    public void addProduct(List<Recipes> products) {
        mImageNames.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Decodes only "&amp;". For example, "Fish &amp; Chips" becomes "Fish & Chips", and other
     * entities are left as they are. def must not be null.
     */
    public static String html2text(String def) {
        String html = "";
        if (def.contains("&amp;")) {
            html = def.replace("&amp;", "&");
        } else {
            html = def;
        }

        return html;
    }

    /**
     * Replaces the contents in place rather than the reference. Passing the adapter's own list
     * empties it, because clear() runs first and addAll then has nothing to copy.
     */
    public void updateData(List<Recipes> newList) {
        mImageNames.clear();
        mImageNames.addAll(newList);
        notifyDataSetChanged();
    }
}
