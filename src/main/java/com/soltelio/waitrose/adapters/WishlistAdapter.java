/*
 * Backs a list of the user's wishlists in which the user marks the targets for a product, and then
 * posts that product to a wishlist on the server. getView binds each Wishlists row and wires
 * clicks that toggle a wishlist's pk in the shared addedpk list. Each toggle replaces the row with
 * a copy carrying the flipped selected flag. addWishlists reads the static wishlistpk together
 * with ViewPager_Activity.FavActivity to pick the product pk and build the POST path. On success
 * it updates the local favourite flag, closes the dialog that opened the picker and inserts the
 * product into the originating screen's adapter. Most state is static, so every instance shares
 * the list, the selection and the last bound position.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelio.waitrose.Activities.ViewPager_Activity;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.DepartmentProductDetailed_Fragment;
import com.soltelio.waitrose.fragments.DepartmentProductListing_Fragment;
import com.soltelio.waitrose.fragments.Home_Fragment;
import com.soltelio.waitrose.fragments.SearchResultsFragment;
import com.soltelio.waitrose.fragments.ShoFullWishListItemsFragment;
import com.soltelio.waitrose.fragments.ViemMore_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Item_Fragment;
import com.soltelio.waitrose.fragments.View_More_Featured_Products;
import com.soltelio.waitrose.javaClasses.Constants;
import com.soltelio.waitrose.javaClasses.CustomProgressBar;
import com.soltelio.waitrose.javaClasses.Wishlists;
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

/**
 * List adapter whose row data, selected pks and last bound position live in static fields rather
 * than per instance.
 */
public class WishlistAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static, so the list handed to the most recently constructed adapter is the one every
     * instance reads and edits.
     */
    public static List<Wishlists> modelArrayList;
    HttpUrl urls;
    Activity activitys;
    /**
     * Pks of wishlists currently marked selected in this picker, kept in step with each row's
     * selected flag by the click handlers.
     */
    public  static  List<String> addedpk ;
    /**
     * Last position bound by getView; addItem inserts just after it, and it stays null until the
     * first row is bound.
     */
    public static  Integer  position_;
    /**
     * Never assigned in this class; addWishlists uses it as the wishlist segment of the request
     * path, so it must hold the target pk before that call.
     */
    public static  String wishlistpk ;
    SharedPreferences prefs;
    /**
     * SharedPreferences file from which addWishlists reads the TOKEN used for the Authorization
     * header.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Reset to empty by every constructor call.
     */
    public static String selectedItemId = "";
    private static CustomProgressBar progressBar;

    /**
     * Assigning through this still writes the static fields, so each new adapter replaces the
     * shared list and starts with an empty addedpk selection.
     */
    public WishlistAdapter(Context context, List<Wishlists> modelArrayList, Activity activitys) {
        this.activitys = activitys;
        this.context = context;
        this.modelArrayList =modelArrayList;
        selectedItemId="";
        addedpk= new ArrayList<String>();

    }
    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    /**
     * Binds one wishlist row, reusing the recycled view's holder when one is passed in, and
     * installs the click handlers that toggle selection for that position.
     */
    public View getView ( final int position, View convertView , ViewGroup parent){
        final ViewHolder holder;

        // Only a fresh inflation looks up the child views; recycled rows carry their holder in the
        // view tag set below.
        if (convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wishlistitem, null,true);
            holder.edt_shared = (TextView) convertView.findViewById(R.id.edt_shared);
            holder.times = (TextView) convertView.findViewById(R.id.edt_name);
            holder.Select = (ImageView) convertView.findViewById(R.id.img_add);
            holder.cardview = (LinearLayout) convertView.findViewById(R.id.cardview);

            convertView.setTag(holder);

        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Shows the name followed by the product count in brackets, e.g. name "Party" with count 5
        // gives "Party (5)".
        holder.times.setText(modelArrayList.get(position).getName() + " " + "(" +modelArrayList.get(position).getProducts_count() + ")");
        // A null participant count and the string "0" both render as "(0)"; any other value is
        // shown as is, e.g. "3" gives "Shared with (3) members".
        if(modelArrayList.get(position).getParticipant_count() == null){
            holder.edt_shared.setText("Shared with" + " " +"(0)" + " " + "members");
        }else if(modelArrayList.get(position).getParticipant_count().equals("0")){
            holder.edt_shared.setText("Shared with" + " "+"(0)" + " " + "members");
        }else{
            holder.edt_shared.setText("Shared with" + " "+"(" +modelArrayList.get(position).getParticipant_count() + ")" + " " + "members");
        }

        // Recorded on every bind, so after a scroll it holds whichever row was bound last, not the
        // row the user touched.
        position_ =position;
        // Only the exact string "true" gets the bordered card and the selected icon; null or any
        // other value falls back to the unselected drawables.
        if(modelArrayList.get(position).getSelected() != null ){
            if(modelArrayList.get(position).getSelected().equals("true")){
                holder.cardview.setBackgroundResource((R.drawable.border));
                holder.Select.setBackgroundResource(R.drawable.notoks);
                }else{
                holder.Select.setBackgroundResource(R.drawable.notokgold);
                holder.cardview.setBackgroundResource(R.drawable.unclickeds);
            }
        }else{
            holder.Select.setBackgroundResource(R.drawable.notokgold);
            holder.cardview.setBackgroundResource(R.drawable.unclickeds);
        }
        holder.times.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the card toggles this wishlist in or out of the selection, but only when the
        // server-supplied permission string is "true"; otherwise a toast explains the refusal.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(modelArrayList.get(position).getParticipants_permission().equals("true")){
                    Integer get = (Integer) holder.Select.getTag();
                    // Membership in addedpk decides the direction of the toggle; the row's own
                    // selected flag is not consulted.
                    if (addedpk.contains(modelArrayList.get(position).getPk()))
                    {

                        // removeIf drops every copy of this pk, so a pk added twice still leaves
                        // the selection in one tap.
                        addedpk.removeIf(item -> item.equals(modelArrayList.get(position).getPk()));
                        // A fresh Wishlists copy is built with selected "false" and the other
                        // displayed fields copied over, then swapped into the same index so the
                        // list keeps its order.
                        Wishlists wishlist = new Wishlists();
                        wishlist.setName(modelArrayList.get(position).getName());
                        wishlist.setPk(modelArrayList.get(position).getPk());
                        wishlist.setSelected("false");
                        wishlist.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                        wishlist.setProducts_count(modelArrayList.get(position).getProducts_count());
                        wishlist.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());

                        removeItem(position,wishlist);

                        notifyDataSetChanged();

                    }else{
                        // Adding the pk and marking the copy "true" keeps addedpk and the row's
                        // flag in agreement, which the styling in getView relies on.
                        addedpk.add(modelArrayList.get(position).getPk());
                        Wishlists wishlist= new Wishlists();
                        wishlist.setName(modelArrayList.get(position).getName());
                        wishlist.setPk(modelArrayList.get(position).getPk());
                        wishlist.setSelected("true");
                        wishlist.setProducts_count(modelArrayList.get(position).getProducts_count());
                        wishlist.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                        wishlist.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                        // removeItem already calls notifyDataSetChanged, so the list is redrawn
                        // twice per tap.
                        removeItem(position,wishlist);

                        notifyDataSetChanged();


                       }
                }else{
                    Toast.makeText(activitys,"You don't have permission to add to this wishlist",Toast.LENGTH_SHORT ).show();
                }

            }
        });

        // The selection icon repeats the card's toggle logic exactly, so either target flips the
        // same state.
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modelArrayList.get(position).getParticipants_permission().equals("true")) {
                    Integer get = (Integer) holder.Select.getTag();
                    if (addedpk.contains(modelArrayList.get(position).getPk())) {
                        addedpk.removeIf(item -> item.equals(modelArrayList.get(position).getPk()));
                        Wishlists wishlist = new Wishlists();
                        wishlist.setName(modelArrayList.get(position).getName());
                        wishlist.setPk(modelArrayList.get(position).getPk());
                        wishlist.setSelected("false");
                        wishlist.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                        wishlist.setProducts_count(modelArrayList.get(position).getProducts_count());
                        wishlist.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());

                        removeItem(position, wishlist);

                        notifyDataSetChanged();
                    } else {
                        addedpk.add(modelArrayList.get(position).getPk());
                        Wishlists wishlist = new Wishlists();
                        wishlist.setName(modelArrayList.get(position).getName());
                        wishlist.setPk(modelArrayList.get(position).getPk());
                        wishlist.setSelected("true");
                        wishlist.setProducts_count(modelArrayList.get(position).getProducts_count());
                        wishlist.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                        wishlist.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                        removeItem(position, wishlist);

                        notifyDataSetChanged();


                    }
                }else{
                    Toast.makeText(activitys,"You don't have permission to add to this wishlist",Toast.LENGTH_SHORT ).show();
                }

            }
        });

        // Tags the icon with its current position after the listeners are set; the click handlers
        // themselves use the captured position.
        holder.Select.setTag(position);


        return convertView;
    }
    /**
     * Posts the product chosen on the screen identified by ViewPager_Activity.FavActivity to the
     * wishlist wishlistpk, showing a progress dialog that every callback path dismisses.
     */
    public  void  addWishlists() throws IOException {
        final CustomProgressBar progressBar = new CustomProgressBar();
        progressBar.show(activitys,"");
        // Stored in the field so the interceptor below can read the token when the request is
        // actually sent.
        prefs = activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Each branch differs only in which class's static pk fills the product segment, e.g.
        // wishlistpk "12" and pk "34" append "12/products/34/" to the Addwishlistitem base URL.
        if (ViewPager_Activity.FavActivity==3) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + Department_Productlisting_Adapter.pk+ "/" ).build();

        } else if (ViewPager_Activity.FavActivity==4) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + Search_Productlisting_Adapter.pk+ "/").build();

        } else if(ViewPager_Activity.FavActivity==1) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + Offers_Adapter.pk+ "/" ).build();

        } else if (ViewPager_Activity.FavActivity==2) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + SliderAdapter_Second.pk+ "/" ).build();

        }  else if (ViewPager_Activity.FavActivity==5) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + SliderAdapter_Third.pk+ "/" ).build();

        } else if (ViewPager_Activity.FavActivity==6) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + ShowFullListitemAdapter.pk+ "/" ).build();

        }else if (ViewPager_Activity.FavActivity==7) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + EasyAlternativesAdapter.pk+ "/" ).build();

        }else if (ViewPager_Activity.FavActivity==8) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + Weekely_Offers_Adapter.pk+ "/" ).build();

        }else if (ViewPager_Activity.FavActivity==9) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + ViewMoreFeaturedProductsAdapter.pk+ "/" ).build();

        }else if (ViewPager_Activity.FavActivity==10) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + ViewMoreBuyTheseIngredientsAdapter.pk+ "/" ).build();

        }else if (ViewPager_Activity.FavActivity==33) {
            urls = HttpUrl.parse(Constants.Addwishlistitem).newBuilder().addEncodedPathSegments(wishlistpk+ "/" +"products"+ "/" + DepartmentProductDetailed_Fragment.pk+ "/" ).build();

        }

        OkHttpClient client1 = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor copies each outgoing request and sets an Authorization header before
        // passing it on.
        OkHttpClient client = builder.addInterceptor(chain -> {

            Request original = chain.request();
            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            // Header value is "Token " plus the stored token; if TOKEN is absent the default makes
            // it "Token 0".
            requestBuilder.header("Authorization", "Token" + " " + prefs.getString("TOKEN", "0"));
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();

        // These limits change the shared builder, so only clients built afterwards receive them.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // client3 is built after the timeouts are set, so it carries both the interceptor and the
        // 30-second connect, read and write limits; it is the client that sends the request.
        OkHttpClient client3 = builder.build();
        // The body is an empty JSON object, "{}"; the URL alone says which product goes to which
        // wishlist.
        JSONObject jsonBody = new JSONObject();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonBody.toString());

        Request request = new Request.Builder()
                .url(urls)
                .method("POST", body)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();

        // Sent asynchronously; both callbacks run off the main thread, so dialog dismissals and
        // list updates go through runOnUiThread.
        client3.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so the exception's toString is used in that
                // case to keep the Snackbar text non-null.
                String mMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                activitys.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.getDialog().dismiss();
                    }
                });
                Log.w("failure Response", mMessage);
                View parentLayout = activitys.findViewById(android.R.id.content);
                // A failed host lookup with this exact text is shown as a connectivity hint; any
                // other failure shows its raw message.
                Snackbar snackbar = Snackbar.make(parentLayout, (mMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")) ? "Check your internet connection" : mMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read in full before the status check and can only be read once; the
                // text itself is not used afterwards.
                String mMessage = response.body().string();
                View parentLayout = activitys.findViewById(android.R.id.content);


                // Only 200 and 204 count as success; every other status takes the generic error
                // path.
                if (response.code() == 200 || response.code() == 204) {

                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // On success each source screen gets three steps: the local database
                            // marks the product as a favourite, that screen's picker dialog is
                            // closed, and the stored favproducts entry is inserted at Listposition
                            // in the screen's adapter.
                            if(ViewPager_Activity.FavActivity==3) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Department_Productlisting_Adapter.pk);
                                Department_Productlisting_Adapter.dialog.cancel();
                                DepartmentProductListing_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity==4) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", Search_Productlisting_Adapter.pk);
                                Search_Productlisting_Adapter.dialog.cancel();
                                SearchResultsFragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if(ViewPager_Activity.FavActivity==1){
                                ViewPager_Activity.dbHelper.UpdateFav("true", Offers_Adapter.pk);
                                Offers_Adapter.dialog.cancel();
                                Home_Fragment.offers_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);


                            } else if(ViewPager_Activity.FavActivity==2){
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Second.pk);
                                SliderAdapter_Second.dialog.cancel();
                                Home_Fragment.sliderAdapter_second.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity==5) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", SliderAdapter_Third.pk);
                                SliderAdapter_Third.dialog.cancel();
                                Home_Fragment.sliderAdapter_third.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity==6) {
                                // The full wishlist screen closes its dialog and inserts the item
                                // but does not touch the local favourite flag.
                                ShowFullListitemAdapter.dialog.cancel();
                                ShoFullWishListItemsFragment.showFullListitemAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity==7) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", EasyAlternativesAdapter.pk);
                                EasyAlternativesAdapter.dialog.cancel();
                                DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            } else if (ViewPager_Activity.FavActivity==8) {
                                // For code 8 the favourite flag and dialog come from
                                // ViewMoreBuyTheseIngredientsAdapter, although the request path
                                // used Weekely_Offers_Adapter.pk.
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                ViemMore_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            }  else if (ViewPager_Activity.FavActivity==9) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreFeaturedProductsAdapter.pk);
                                ViewMoreFeaturedProductsAdapter.dialog.cancel();
                                View_More_Featured_Item_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            }  else if (ViewPager_Activity.FavActivity==10) {
                                ViewPager_Activity.dbHelper.UpdateFav("true", ViewMoreBuyTheseIngredientsAdapter.pk);
                                ViewMoreBuyTheseIngredientsAdapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            }
                            else if (ViewPager_Activity.FavActivity==33) {
                                // The detail screen only records the favourite and closes its
                                // dialog; no list insertion follows.
                                ViewPager_Activity.dbHelper.UpdateFav("true", DepartmentProductDetailed_Fragment.pk);
                                DepartmentProductDetailed_Fragment.dialog.cancel();

                            }
                        }
                    });
                    // The success Snackbar is built as soon as the success status is seen, while
                    // the UI updates above are still queued on the main thread.
                    Snackbar snackbar = Snackbar.make(parentLayout, "Successfully added!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();





                } else {

                    // On any non-success status the progress dialog is dismissed first, then the
                    // first non-null dialog among these three adapters is cancelled.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                    // Dialogs are checked in a fixed order and only one is cancelled; dialogs on
                    // the other source screens are left open.
                    if (Department_Productlisting_Adapter.dialog != null)
                        Department_Productlisting_Adapter.dialog.cancel();
                    else if (Search_Productlisting_Adapter.dialog != null)
                        Search_Productlisting_Adapter.dialog.cancel();
                    else if (Offers_Adapter.dialog != null)
                        Offers_Adapter.dialog.cancel();
                    Snackbar snackbar = Snackbar.make(parentLayout, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }

        });
    }

    /**
     * The position argument is ignored; the insert point comes from position_, the last row bound
     * in getView.
     */
    public void addItem(int position, Wishlists wishlist){

        // Before any row has been bound the wishlist goes to the top; otherwise it goes one past
        // the last bound row, e.g. position_ 3 inserts at index 4.
        if(position_ == null){
            modelArrayList.add(0,wishlist);
            notifyDataSetChanged();
        }else {
            modelArrayList.add(position_ + 1, wishlist);
            notifyDataSetChanged();
        }
    }
    /**
     * Swaps the element at position for the given copy by removing and re-adding at the same
     * index, so the list size and order of the other rows are unchanged.
     */
    public void removeItem(int position,Wishlists wishlist){
        modelArrayList.remove(position);
        modelArrayList.add(position, wishlist);
        notifyDataSetChanged();

    }
    /**
     * Holds the row's child views so recycled rows skip the lookups; the checkBox field is not
     * assigned anywhere in this adapter.
     */
    private class ViewHolder{
        protected CheckBox checkBox ;
        private TextView times, edt_shared ;
        ImageView Select ;
        LinearLayout cardview;


    }
}
