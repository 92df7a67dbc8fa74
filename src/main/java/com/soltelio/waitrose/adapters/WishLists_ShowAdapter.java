/*
 * Binds a list of Wishlists to rows that show each list's name with its product count and how many
 * members share it. Tapping a row opens ShoFullWishListItemsFragment with the list's details in a
 * Bundle. Tapping the row's menu icon opens a bottom sheet: its edit and share entries open
 * EditShoppingListFragment, and its delete entry calls DeleteAddress. Those entries act only when
 * the wishlist's edit permission is the string "true"; otherwise they show a Snackbar.
 * DeleteAddress sends an authenticated HTTP DELETE for the key that the last menu tap stored in
 * the pk field. On success it reports through a Snackbar and rebuilds the fragment tagged
 * "WishlistFragment".
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.EditShoppingListFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.Wishlists;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

/**
 * Rows need the Activity passed to the constructor, because the menu dialog, every Snackbar, the
 * fragment transactions and the delete request all run against it.
 */
public class WishLists_ShowAdapter extends RecyclerView.Adapter<WishLists_ShowAdapter.ViewHolder> {

   /**
    * The wishlists on screen. Rows read from it by position, and its size is the item count.
    */
   private List<Wishlists> personUtils;
    private Context context;
    /**
     * Static, so all adapter instances share it. DeleteAddress puts a new one here on each call,
     * and each of its callback branches dismisses it.
     */
    private static CustomProgressBar progressBar;
    Activity activitys;
    /**
     * edit, delete, share and cancel are reassigned from the freshly inflated bottom sheet every
     * time a row's menu opens.
     */
    TextView edit,delete,share,cancel,listViewBtmSheet,title;
    /**
     * Name of the SharedPreferences file from which DeleteAddress reads the auth token, under the
     * key "TOKEN".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private List<Wishlists> dataSet;
    int quantity = 0;
    SharedPreferences prefs;
    List<Cart> productsList;
    /**
     * Key of the wishlist whose menu was opened last. It is shared by all rows, so the most recent
     * menu tap decides which list DeleteAddress removes. It stays empty until any menu is opened.
     */
    String pk ="";
    String Qty ="";
    /**
     * Only nameText, sharedText, delete and cardview are looked up; the other views stay null.
     * delete holds the R.id.menu icon that opens the bottom sheet, not a delete button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,sharedText,Edit,Delete,ad3;
        ImageView delete,info;
        LinearLayout cardview;

        public ViewHolder(View v) {
            super(v);
            this.nameText = v.findViewById(R.id.edt_name);
            this.sharedText = v.findViewById(R.id.shared);
            this.delete = (AppCompatImageView) v.findViewById(R.id.menu);
            this.cardview = v.findViewById(R.id.cardview);
        }
    }


    public WishLists_ShowAdapter(Context data, List<Wishlists> dataSet, Activity activity) {
        context = data;
        personUtils = dataSet;
        this.activitys = activity;
    }

    @Override
    public WishLists_ShowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View listItem= layoutInflater.inflate(R.layout.show_wishlistitem, parent, false);
        WishLists_ShowAdapter.ViewHolder viewHolder = new WishLists_ShowAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WishLists_ShowAdapter.ViewHolder holder, final int position) {

        // The tag is the row's Wishlists object, so code holding only the View can get back to its
        // data.
        holder.itemView.setTag(personUtils.get(position));
        final Wishlists dataModel = personUtils.get(position);
        // For example, a list named "Weekly" with products count "5" shows "Weekly (5)".
        holder.nameText.setText(dataModel.getName()+" "+"("+dataModel.getProducts_count()+")");
        // A null count and the string "0" both give "Shared with (0) members". Any other value is
        // shown raw, so "3" gives "Shared with (3) members".
        if(dataModel.getParticipant_count()== null){
             holder.sharedText.setText("Shared with" +" "+ "("+0+")"+" "+"members");
        }else {
            if(dataModel.getParticipant_count().equals("0")){
                 holder.sharedText.setText("Shared with" +" "+ "("+0+")"+" "+"members");
            }else {
                 holder.sharedText.setText("Shared with" +" "+"("+dataModel.getParticipant_count() +")"+" "+"members");
            }

        }

        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys that ShoFullWishListItemsFragment receives. Page is always 0, and Share and
                // Size carry the participant and product counts as the raw strings from the model.
                Bundle bundle = new Bundle();
                bundle.putString("Owner_Name" ,dataModel.getOwner_name() );
                bundle.putString("Participants_Permission" ,dataModel.getParticipants_permission() );
                bundle.putString("Your_Permission" ,dataModel.getIs_allowed_to_edit() );
                bundle.putString("Title" ,dataModel.getName() );
                bundle.putString("Pk" ,dataModel.getPk() );
                bundle.putString("Share" ,dataModel.getParticipant_count() );
                bundle.putInt("Page" ,0);
                bundle.putString("Size" ,dataModel.getProducts_count() );
                // The row's context must be an AppCompatActivity for this cast to succeed. It
                // comes from the parent passed to onCreateViewHolder.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Fragment myFragment = new ShoFullWishListItemsFragment();
                // Replaces frame_container under the tag "ProductListingFragment" and adds to the
                // back stack, so Back returns to the wishlists.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "ProductListingFragment").addToBackStack(null).commit();
                myFragment.setArguments(bundle);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the dialog opens, so a later delete tap in this sheet targets this
                // row's wishlist.
                pk = dataModel.getPk();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sheet ignores outside touches and Back. It closes only when one of
                        // its four entries dismisses it.
                        final BottomSheetDialog dialog = new BottomSheetDialog(activitys);
                        dialog.setContentView(R.layout.bottom_menu);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        edit = (TextView)dialog.findViewById(R.id.edit);
                        share = (TextView)dialog.findViewById(R.id.share);
                        cancel = (TextView)dialog.findViewById(R.id.cancel);
                        delete = (TextView)dialog.findViewById(R.id.delete);

                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activitys.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Only the exact string "true" grants access. Any other
                                        // value, such as "false" or "True", shows the permission
                                        // Snackbar instead.
                                        if (dataModel.getIs_allowed_to_edit().equals("true")) {
                                            Bundle bundle = new Bundle();
                                            AppCompatActivity activity = (AppCompatActivity) activitys;
                                            // This fragment reads the key under "PK", in upper
                                            // case, unlike the "Pk" key used when a row is tapped.
                                            bundle.putString("PK", dataModel.getPk());
                                            Fragment myFragment = new EditShoppingListFragment();
                                            myFragment.setArguments(bundle);
                                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "EditShoppingListFragment").addToBackStack(null).commit();

                                        } else {
                                            // The Snackbar is anchored to the activity's content
                                            // root. Its action has an empty label and a click
                                            // handler that does nothing, so only the red action
                                            // colour is set.
                                            Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry you dont have the permisson to this action", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                                        }
                                    }
                                });
                            }
                        });

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                activitys.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        if (dataModel.getIs_allowed_to_edit().equals("true")) {
                                            try {
                                                // DeleteAddress only enqueues the request and
                                                // returns. Network errors arrive later in its
                                                // onFailure callback, so this catch covers only what
                                                // is thrown while the call is being set up.
                                                DeleteAddress();
                                            } catch (IOException e) {
                                                Log.e("","error in getting response get request with query string okhttp");
                                            }
                                        } else {
                                            Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry you dont have the permisson to this action", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                                        }

                                    }
                                });

                            }
                        });


                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activitys.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Share follows the same path as edit: the same permission
                                        // check and the same EditShoppingListFragment with the
                                        // same "PK" argument.
                                        if (dataModel.getIs_allowed_to_edit().equals("true")) {
                                            Bundle bundle = new Bundle();
                                            AppCompatActivity activity = (AppCompatActivity) activitys;
                                            bundle.putString("PK", dataModel.getPk());
                                            Fragment myFragment = new EditShoppingListFragment();
                                            myFragment.setArguments(bundle);
                                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myFragment, "EditShoppingListFragment").addToBackStack(null).commit();

                                        } else {
                                            Snackbar.make(activitys.findViewById(android.R.id.content), "Sorry you dont have the permisson to this action", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                                        }
                                    }
                                });
                            }
                        });

                        // Cancel only dismisses the sheet. pk keeps the value set when the menu
                        // opened.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activitys.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();

                                    }
                                });
                            }
                        });

                        dialog.show();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts personUtils, the list given to the constructor, so the rows shown always match
        // that list's current size.
        return personUtils.size();
    }


    /**
     * Shows a progress dialog, builds the delete URL from pk, and builds a client that adds the
     * auth token. It then enqueues an asynchronous DELETE and returns at once. The result is
     * handled in the callbacks below, each of which dismisses the progress dialog.
     */
    public void DeleteAddress() throws IOException {
        // Stored in the static field so that whichever callback runs dismisses this dialog.
        progressBar = new CustomProgressBar();
        progressBar.show(activitys, "");
        // Assigned here because the interceptor below reads the token from this field when the
        // request is sent.
        prefs =activitys. getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // addEncodedPathSegments splits on '/', so a pk of "42" adds the segment "42" plus an
        // empty one. The URL therefore becomes Constants.DeleteWishLists followed by "42/", with a
        // trailing slash.
        HttpUrl url = HttpUrl.parse(Constants.DeleteWishLists)
                .newBuilder()
                .addEncodedPathSegments(pk+ "/")
                .build();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Rebuilds each outgoing request with its own method and body, then sets Authorization to
        // "Token " plus the stored token. If no token is stored, the header is "Token 0".
        httpClient.addInterceptor(chain -> {

            final Request.Builder builder = chain.request()
                    .newBuilder()
                    .method(chain.request().method(), chain.request().body());

            builder.header("Authorization", "Token " + prefs.getString("TOKEN", "0"));

            //return the Response after modifying the original request
            return chain.proceed(builder.build());

        }).build();

        // The 30-second connect, read and write limits are set on the builder that already holds
        // the interceptor. They take effect in the client built on the next lines.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient clients = httpClient.build();
        JSONObject rootObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rootObject.toString());

        // DELETE with no body, asking for a JSON reply through the Accept header.
        Request requests = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept" ,"application/json")
                .header("Content-Type", "application/json")
                .build();



        // OkHttp calls both callbacks on its own background thread. That is why each progress
        // dismissal and fragment commit is posted with runOnUiThread.
        clients.newCall(requests).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // An IOException may carry a null message, so its toString is used instead to get
                // a readable text.
                String errorResponse = e.getMessage() != null ? e.getMessage() : e.toString();

                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });

                Log.w("failure Response", errorResponse);
                // This one exact DNS failure message is replaced with a connection hint. Every
                // other failure text is shown as it is.
                if (errorResponse.equals("Unable to resolve host \"www.shop.example\": No address associated with hostname")) {
                    errorResponse = "Check your internet connection";
                }
                Snackbar.make(activitys.findViewById(android.R.id.content), errorResponse, Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is read here, before branching. The error
                // branch uses the stored text.
                final String mMessage = response.body().string();
                View view = activitys.findViewById(android.R.id.content);
                // Only 200, 201 and 204 count as success. Any other status, such as 403 or 404,
                // goes to the else branch and shows the server's text.
                if (response.code() == 200 || response.code()== 201 || response.code() == 204) {
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // Passes "false" with the removed wishlist's key to the activity's
                            // shared dbHelper, on the UI thread.
                            ViewPager_Activity.dbHelper.UpdateFav("false",pk);
                        }
                    });
                    Snackbar.make(view, "Wishlist has been removed", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();

                    AppCompatActivity activity = (AppCompatActivity) activitys;
                    // Detaching and then attaching the "WishlistFragment" recreates its view, so
                    // the list is rebuilt without the removed wishlist. The detach is a transaction
                    // of its own: one holding both changes nothing.
                    Fragment currentFragment  = activity.getSupportFragmentManager().findFragmentByTag("WishlistFragment");
                    FragmentTransaction fragTransaction =  activity.getSupportFragmentManager().beginTransaction();
                    // commitNow has to run on the main thread, so the detach is posted there
                    // instead of being run from this network thread.
                    activitys.runOnUiThread(() -> activity.getSupportFragmentManager().beginTransaction().detach(currentFragment).commitNow());
                    fragTransaction.attach(currentFragment);
                    fragTransaction.commit();
                } else {

                    // Server replies that contain this phrase get a fixed Snackbar text instead of
                    // the raw body.
                    if (mMessage.contains("Only the owner can delete this wishlist")) {
                        Snackbar.make(view, "Only the owner can delete this wishlist", Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                    } else {
                        // Strips square, round and curly brackets from the raw reply. For example,
                        // ["Not allowed"] becomes "Not allowed" with its quotes kept.
                        Snackbar.make(view, mMessage.replaceAll("[\\[\\](){}]",""), Snackbar.LENGTH_SHORT).setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light)).show();
                    }

                    // The progress dialog is dismissed on the UI thread in this branch too, so it
                    // closes whatever status comes back.
                    activitys.runOnUiThread(new Runnable() {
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
