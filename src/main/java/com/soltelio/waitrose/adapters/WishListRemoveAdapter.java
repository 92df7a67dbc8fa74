/*
 * Binds a list of wish lists to rows that show each list's name, product count and shared-member
 * count, and lets the user toggle rows on and off. A toggle updates the static pk set addedpk and
 * swaps the row's Wishlists entry for a copy whose selected flag is "true" or "false". getView
 * then draws that flag as a bordered or plain card. DeleteWishListItem works on its own: it sends
 * an authorised DELETE for one product in the list wishlistpk and, on success, updates the screen
 * named by ViewPager_Activity.FavActivity and the local favourites store. The data list, selection
 * set, wishlistpk and last bound row are static, so every instance shares them with other classes.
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

public class WishListRemoveAdapter extends BaseAdapter {
    /**
     * Activity used to open shared preferences, to find the content view that hosts snackbars, and
     * to post work back to the UI thread from network callbacks.
     */
    Activity activitys;
    /**
     * Static, so each constructor call replaces the list for every instance; getView, the click
     * handlers, addItem and removeItem all read and write this one list.
     */
    public static List<Wishlists> modelArrayList;
    /**
     * Only used to get the layout inflater in getView.
     */
    private Context context;
    /**
     * Name of the preferences file the auth token is read from in DeleteWishListItem.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static CustomProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * Request URL built by DeleteWishListItem; as a field, its value carries over from one call to
     * the next.
     */
    HttpUrl url;
    /**
     * Not assigned in this class; it must be set before DeleteWishListItem runs, because it forms
     * the first path segment of the DELETE URL.
     */
    public static String wishlistpk;
    public static String selectedItemId;

    ShowFullListitemAdapter adapter2;
    /**
     * Index of the row most recently bound by getView, which addItem inserts after; it stays null
     * until the first row is bound.
     */
    public static  Integer position_;
    /**
     * Pks of the rows currently toggled on; the constructor starts it empty, and membership here,
     * not the row's selected field, decides which way a tap toggles.
     */
    public static List<String> addedpk;

    /**
     * Because the assignments go to static fields, a new adapter discards the previous list and
     * selections for all instances.
     */
    public WishListRemoveAdapter(Context context ,  List<Wishlists> modelArrayList, Activity activity) {
        this.activitys=activity;
        this.context = context;
        this.modelArrayList = modelArrayList;
        this.addedpk = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {return modelArrayList.get(position);}

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public int getItemViewType(int position) {return position;}

    @Override
    public int getViewTypeCount() { return  1;}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and caches the child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the attach flag has no effect, and the row root's layout parameters
            // are not applied from the list.
            convertView = inflater.inflate(R.layout.wishlistremoveitem, null, true);
            holder.times = (TextView) convertView.findViewById(R.id.edt_name);
            holder.edt_shared = (TextView) convertView.findViewById(R.id.edt_shared);
            holder.Select = (ImageView) convertView.findViewById(R.id.img_minus);
            holder.cardview = (LinearLayout) convertView.findViewById(R.id.cardview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or "0" participant count both read as zero members; any other value is shown as
        // it is, so "3" gives "Shared with (3) members".
        if (modelArrayList.get(position).getParticipant_count()==null) {
            holder.edt_shared.setText("Shared with (0) members");
        }else {
            if(modelArrayList.get(position).getParticipant_count().equals("0")){
                holder.edt_shared.setText("Shared with (0) members");
            }else {
                holder.edt_shared.setText("Shared with (" +modelArrayList.get(position).getParticipant_count() + ") members");
            }
        }
        // The title is the name with the product count in brackets; name Weekly and count 5 give
        // "Weekly (5)".
        holder.times.setText(modelArrayList.get(position).getName() + " (" +modelArrayList.get(position).getProducts_count()+ ")");
        // Records the row just bound; rows bind as they scroll into view, so this is the last row
        // drawn, not the row that was tapped.
        position_=position;
        // Only the exact string "true" draws the selected border and the notoks icon; null and any
        // other value fall through to the plain card and gold icon.
        if (modelArrayList.get(position).getSelected()!=null){
            if (modelArrayList.get(position).getSelected().equals("true")) {
                holder.cardview.setBackgroundResource(R.drawable.border);
                holder.Select.setBackgroundResource(R.drawable.notoks);
            } else {
                holder.Select.setBackgroundResource(R.drawable.notokgold);
                holder.cardview.setBackgroundResource(R.drawable.unclickeds);
            }
        }else {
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
            public void afterTextChanged(Editable editable) {
            }
        });

        // Toggles the selection state of the tapped list
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Integer status = (Integer) holder.Select.getTag();

                // removeIf drops every matching entry of the pk, not just the first.
                if (addedpk.contains(modelArrayList.get(position).getPk())) {
                    addedpk.removeIf(s -> s.equals(modelArrayList.get(position).getPk()));
                    // Builds a fresh Wishlists with selected "false" and the other shown fields
                    // copied over, then puts it in the row's place so the redraw shows the row
                    // unselected.
                    Wishlists wishlists = new Wishlists();
                    wishlists.setName(modelArrayList.get(position).getName());
                    wishlists.setPk(modelArrayList.get(position).getPk());
                    wishlists.setSelected("false");
                    wishlists.setProducts_count(modelArrayList.get(position).getProducts_count());
                    wishlists.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                    wishlists.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                    removeItem(position, wishlists);
                    notifyDataSetChanged();
                } else {
                    // Adding the pk and storing a copy with selected "true" makes the next bind
                    // draw the border and the notoks icon.
                    addedpk.add(modelArrayList.get(position).getPk());
                    Wishlists wishlists = new Wishlists();
                    wishlists.setName(modelArrayList.get(position).getName());
                    wishlists.setPk(modelArrayList.get(position).getPk());
                    wishlists.setSelected("true");
                    wishlists.setProducts_count(modelArrayList.get(position).getProducts_count());
                    wishlists.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                    wishlists.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                    removeItem(position, wishlists);
                    notifyDataSetChanged();
                }

            }
        });

        // Toggles the list the same way as tapping the card. The copy made here sets the name,
        // pk, selected flag, product count, participant count and permission.
        holder.Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Integer status = (Integer) holder.Select.getTag();

                // Same steps as the card click, so a tap on either the card or the icon toggles
                // the row once.
                if (addedpk.contains(modelArrayList.get(position).getPk())) {
                    addedpk.removeIf(s -> s.equals(modelArrayList.get(position).getPk()));
                    Wishlists wishlists = new Wishlists();
                    wishlists.setName(modelArrayList.get(position).getName());
                    wishlists.setPk(modelArrayList.get(position).getPk());
                    wishlists.setSelected("false");
                    wishlists.setProducts_count(modelArrayList.get(position).getProducts_count());
                    wishlists.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                    wishlists.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                    removeItem(position, wishlists);
                    notifyDataSetChanged();
                } else {
                    addedpk.add(modelArrayList.get(position).getPk());
                    Wishlists wishlists = new Wishlists();
                    wishlists.setName(modelArrayList.get(position).getName());
                    wishlists.setPk(modelArrayList.get(position).getPk());
                    wishlists.setSelected("true");
                    wishlists.setProducts_count(modelArrayList.get(position).getProducts_count());
                    wishlists.setParticipant_count(modelArrayList.get(position).getParticipant_count());
                    wishlists.setParticipants_permission(modelArrayList.get(position).getParticipants_permission());
                    removeItem(position, wishlists);
                    notifyDataSetChanged();
                }

            }
        });


        // The tag is set after the listeners are attached; the click handlers read it back as an
        // Integer into status.
        holder.Select.setTag(position);
        return convertView;
    }

    /**
     * The position argument does not choose the slot. The item goes at index 0 before any row is
     * bound, otherwise just after the last bound row, so position_ 4 puts it at index 5. List.add
     * throws IndexOutOfBoundsException if position_+1 exceeds the list size.
     */
    public void addItem(int position, Wishlists wishlists) {

        if (position_==null){
            position=0;
            modelArrayList.add(position,wishlists);
        }else {
            modelArrayList.add(position_+1,wishlists);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes one product from wish list wishlistpk by sending a DELETE. The product pk comes from
     * the static pk of the adapter that ViewPager_Activity.FavActivity selects, for values 1 to
     * 10 and 33. For any other value url is not reassigned here. The progress dialog shown first is
     * dismissed on every callback path.
     */
    public void DeleteWishListItem() throws IOException {
        // A local progress dialog, shown before the request and dismissed from whichever callback
        // runs.
        final CustomProgressBar progressBar = new CustomProgressBar();
        progressBar.show(activitys,"");

        // Loaded here because the interceptor below reads the token from prefs when the request is
        // sent.
        prefs =  activitys.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // The product pk is taken from the adapter that FavActivity points to
        if (ViewPager_Activity.FavActivity==3){

            // addEncodedPathSegments splits on '/'. With wishlistpk 12 and product pk 34 it
            // appends segments 12, products, 34 and an empty last one, so the URL ends with a
            // slash.
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+Department_Productlisting_Adapter.pk+"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==4){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+Search_Productlisting_Adapter.pk+"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==1){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ Offers_Adapter.pk +"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==2){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ SliderAdapter_Second.pk +"/")
                    .build();
        }
        else if (ViewPager_Activity.FavActivity==5){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ SliderAdapter_Third.pk +"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==6){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ ShowFullListitemAdapter.pk +"/")
                    .build();
        }
        else if (ViewPager_Activity.FavActivity==7){
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ EasyAlternativesAdapter.pk +"/")
                    .build();
        } else if (ViewPager_Activity.FavActivity==8) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ Weekely_Offers_Adapter.pk +"/")
                    .build();
        } else if (ViewPager_Activity.FavActivity==9) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ ViewMoreFeaturedProductsAdapter.pk +"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==10) {
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ ViewMoreBuyTheseIngredientsAdapter.pk +"/")
                    .build();
        }else if (ViewPager_Activity.FavActivity==33) {
            // Code 33 takes the pk from the detailed product fragment instead of from an adapter.
            url = HttpUrl.parse(Constants.DeleteWishLists).newBuilder()
                    .addEncodedPathSegments(wishlistpk+"/products/"+ DepartmentProductDetailed_Fragment.pk +"/")
                    .build();
        }

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor adds an Authorization header made of Token followed by the stored TOKEN
        // value, or by 0 when no token is stored.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .method(original.method(), original.body());

            requestBuilder.header("Authorization","Token " +prefs.getString("TOKEN","0"));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }).build();
        // Connect, read and write each time out after 30 seconds, and a timeout ends in onFailure.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // The client built here is the one that carries the interceptor and the timeouts, and it
        // sends the request.
        client = builder.build();
        JSONObject json = new JSONObject();
        MediaType PLAIN = MediaType.parse("application/json; charset=utf-8");
        final RequestBody bodys = RequestBody.create(PLAIN, json.toString());
        // Sent as a DELETE with no body, asking for JSON back.
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not on the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException may carry no message, so toString is the fallback that keeps the
                // equals check below from running on null.
                String eMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                progressBar.getDialog().dismiss();
                Log.w("failure Response", eMessage);

                View parentLayout =  activitys.findViewById(android.R.id.content);

                // One exact unresolved-host message is replaced with a connectivity hint; any
                // other message is shown unchanged.
                if (eMessage.equals("Unable to resolve host \"www.grocer.example\": No address associated with hostname")){
                    eMessage="Check your internet connection";
                }

                // The action has an empty label and an empty handler, so the snackbar only shows
                // the message.
                Snackbar snackbar = Snackbar.make(parentLayout, eMessage, Snackbar.LENGTH_SHORT)
                        .setAction("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setActionTextColor( activitys.getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Reading the body into a string also closes it.
                String mMessage = response.body().string();
                View parentLayout =  activitys.findViewById(android.R.id.content);
                // Only 200, 201 and 204 count as success; a 404 or 500, for instance, shows the
                // generic error.
                if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                    Snackbar snackbar = Snackbar.make(parentLayout, "Something went wrong!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor( activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();

                     // The dismissal is posted to the UI thread because this callback runs on a
                     // worker thread.
                     activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                        }
                    });
                }
                else {
                    // On success, the UI thread updates the screen that FavActivity names: it
                    // closes that screen's dialog and marks the product non-favourite in the local
                    // store through dbHelper.
                    activitys.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.getDialog().dismiss();
                            // The listing and search screens (3 and 4) call removeItem with
                            // Listposition and favproducts, while codes 1, 2, 5, 7, 8, 9 and 10
                            // call addItem with the same values.
                            if (ViewPager_Activity.FavActivity==3){
                                DepartmentProductListing_Fragment.department_productlisting_adapter.dialog.cancel();
                                DepartmentProductListing_Fragment.department_productlisting_adapter.removeItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                                ViewPager_Activity.dbHelper.UpdateFav("false",  DepartmentProductListing_Fragment.department_productlisting_adapter.pk);
                            }else if (ViewPager_Activity.FavActivity==4){
                                SearchResultsFragment.department_productlisting_adapter.removeItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                                SearchResultsFragment.department_productlisting_adapter.dialog.cancel();
                                ViewPager_Activity.dbHelper.UpdateFav("false",  SearchResultsFragment.department_productlisting_adapter.pk);

                            }else if (ViewPager_Activity.FavActivity==1){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  Home_Fragment.offers_adapter.pk);
                                Home_Fragment.offers_adapter.dialog.cancel();
                                Home_Fragment.offers_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);

                            }else if (ViewPager_Activity.FavActivity==2){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  Home_Fragment.sliderAdapter_second.pk);
                                Home_Fragment.sliderAdapter_second.dialog.cancel();
                                Home_Fragment.sliderAdapter_second.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }
                            else if (ViewPager_Activity.FavActivity==5){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  Home_Fragment.sliderAdapter_third.pk);
                                Home_Fragment.sliderAdapter_third.dialog.cancel();
                                Home_Fragment.sliderAdapter_third.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }
                            else if (ViewPager_Activity.FavActivity==6){
                                // For the full wish list screen, the adapter is set on the
                                // recycler view again before removesItem drops the row at
                                // Listposition.
                                ViewPager_Activity.dbHelper.UpdateFav("false",  ShoFullWishListItemsFragment.showFullListitemAdapter.pk);
                                ShoFullWishListItemsFragment.showFullListitemAdapter.dialog.dismiss();
                                ShoFullWishListItemsFragment.recyclerView.setAdapter(ShoFullWishListItemsFragment.showFullListitemAdapter);
                                ShoFullWishListItemsFragment.showFullListitemAdapter.removesItem(ViewPager_Activity.Listposition);
                            }
                            else if (ViewPager_Activity.FavActivity==7){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  DepartmentProductDetailed_Fragment.easyAlternativesAdapter.pk);
                                DepartmentProductDetailed_Fragment.easyAlternativesAdapter.dialog.cancel();
                                DepartmentProductDetailed_Fragment.easyAlternativesAdapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }else if (ViewPager_Activity.FavActivity==8){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  ViemMore_Fragment.department_productlisting_adapter.pk);
                                ViemMore_Fragment.department_productlisting_adapter.dialog.cancel();
                                ViemMore_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }else if (ViewPager_Activity.FavActivity==9){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  View_More_Featured_Item_Fragment.department_productlisting_adapter.pk);
                                View_More_Featured_Item_Fragment.department_productlisting_adapter.dialog.cancel();
                                View_More_Featured_Item_Fragment.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }else if (ViewPager_Activity.FavActivity==10){
                                ViewPager_Activity.dbHelper.UpdateFav("false",  View_More_Featured_Products.department_productlisting_adapter.pk);
                                View_More_Featured_Products.department_productlisting_adapter.dialog.cancel();
                                View_More_Featured_Products.department_productlisting_adapter.addItem(ViewPager_Activity.Listposition, ViewPager_Activity.favproducts);
                            }
                            else if (ViewPager_Activity.FavActivity==33){
                                // In code 33 only the favourite flag is cleared and the fragment's
                                // dialog closed; no adapter list is changed.
                                ViewPager_Activity.dbHelper.UpdateFav("false",  DepartmentProductDetailed_Fragment.pk);
                                DepartmentProductDetailed_Fragment.dialog.cancel();
                            }

                        }
                    });
                    // The success snackbar is built and shown from the callback thread, separately
                    // from the runnable posted above.
                    Snackbar snackbar = Snackbar.make(parentLayout, "Successfully removed!", Snackbar.LENGTH_SHORT)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor( activitys.getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Replaces rather than removes: the old entry at position comes out and the new one goes into
     * the same index, so [A,B,C] with position 1 and B2 becomes [A,B2,C] and the size stays the
     * same.
     */
    public void removeItem(int position, Wishlists wishlists) {

        modelArrayList.remove(position);
        modelArrayList.add(position, wishlists);
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        /**
         * times holds the title with the product count, and edt_shared holds the shared-members
         * line.
         */
        private TextView times, edt_shared;

        protected CheckBox checkBox;
        ImageView Select;
        LinearLayout cardview;
    }
}
