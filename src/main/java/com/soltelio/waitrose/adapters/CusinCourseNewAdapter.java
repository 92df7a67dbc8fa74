/*
 * Shows a list of Recipes as RecyclerView cards, each with its title and an image that Glide loads
 * from the recipe's image value exactly as given. Tapping a card puts the recipe's title and id in
 * a Bundle, hides the fragment tagged CusineCoarseNewFragment and adds a Recipes_Detailed_Fragment
 * into frame_container on the back stack. The constructor keeps the caller's list reference, so
 * removeitem changes that same list. A separate helper reports whether any network is connected.
 */
package com.soltelio.waitrose.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.fragments.Recipes_Detailed_Fragment;

import java.util.ArrayList;
import java.util.List;

public class CusinCourseNewAdapter extends RecyclerView.Adapter<CusinCourseNewAdapter.MyViewHolder>{

    /**
     * Obtained once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater = null;
    private List<Recipes> mImageNames = new ArrayList<>();
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Glide and the click handler both use this context, and the handler casts it to
     * AppCompatActivity.
     */
    private Context mContext;
    public CusinCourseNewAdapter(Context context, List<Recipes> mImageNames) {
        this.mImageNames = mImageNames;
        mContext = context;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the XML layout params are applied.
        View view = inflater.inflate(R.layout.newcusinesitem, parent, false);

        return new CusinCourseNewAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CusinCourseNewAdapter.MyViewHolder holder, final int position) {

        holder.os_text.setText(mImageNames.get(position).getTitle());
        // No server prefix is added here, so getRecipe_image must already be something Glide can
        // load on its own.
        Glide.with(mContext).load(mImageNames.get(position).getRecipe_image()).into(holder.os_img);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Keys Title and Pk carry the tapped recipe's title and id.
                bundle.putString("Title", mImageNames.get(position).getTitle());
                bundle.putString("Pk", mImageNames.get(position).getId());
                // Throws ClassCastException if the adapter was built with a context that is not an
                // AppCompatActivity.
                AppCompatActivity a = ((AppCompatActivity) mContext);
                Fragment myFragment = new Recipes_Detailed_Fragment();

                // Needs a fragment tagged CusineCoarseNewFragment in the activity's
                // fragment manager. addToBackStack(null) lets back pop the detail and show the
                // hidden fragment again.
                a.getSupportFragmentManager().beginTransaction()
                        .hide(a.getSupportFragmentManager().findFragmentByTag("CusineCoarseNewFragment"))
                        .add(R.id.frame_container, myFragment,"RecipeDetailFragment")
                        .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                myFragment.setArguments(bundle);


            }
        });


    }

    @Override
    public int getItemCount() {
        return mImageNames.size();
    }

    /**
     * Removes by index and rebinds every row; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeitem(int position){
        mImageNames.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Looks up the caption, image and card views once per inflated row so binding does not search
     * the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView os_img;
        TextView os_text;
        CardView card;
        public MyViewHolder(View itemView) {
            super(itemView);
            os_text = (TextView) itemView.findViewById(R.id.tvCaption);
            os_img = (ImageView) itemView.findViewById(R.id.ivImage);
            card = itemView.findViewById(R.id.card);
        }
    }

    // Checks Wi-Fi, then mobile, then the active network
    public boolean isConnectingToInternet( ){
        // Returns true at the first connected network found and false only when all three lookups
        // are null or not connected; reading network state needs the ACCESS_NETWORK_STATE
        // permission.
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (
                (networkInfo != null) && (networkInfo.isConnected()) ) {
            return true;
        }


        networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (
                (networkInfo != null) && (networkInfo.isConnected()) ) {
            return true;
        }

        networkInfo = connectivity.getActiveNetworkInfo();
        if (
                (networkInfo != null) && (networkInfo.isConnected()) ) {
            return true;
        }
        return false;
    }



}
