/*
 * Binds a numbered list of entries in a RecyclerView, each row showing the entry's name, a 1-based
 * number and at most one of two media views. An entry with a video id gets an embedded player
 * loaded as HTML into a WebView. Otherwise an entry with an image value gets that image loaded by
 * Glide from Constants.ImageServer, and otherwise both media views are hidden. Missing values are
 * expected as the literal text "null", not as Java null, so both getters must return non-null
 * strings.
 */
package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.Models.Ingredients;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import java.util.List;

public class CookingInstructionsNewAdapter extends RecyclerView.Adapter<CookingInstructionsNewAdapter.MyViewHolder> {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    TextView txtVersion;
    ImageView info;
    String pk = "";
    Context mContext;
    Activity activitys;
    private LayoutInflater inflater;
    private int lastPosition = -1;
    private List<Ingredients> dataSet;

    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public CookingInstructionsNewAdapter(List<Ingredients> data, Context context, Activity activity) {

        inflater = LayoutInflater.from(context);


        dataSet = data;
        this.mContext = context;
        this.activitys = activity;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cooking_instrctns_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        lastPosition = position;
        holder.txtName.setText(dataSet.get(position).getName());
        // Numbers are 1-based, so position 0 shows "1" and position 4 shows "5".
        holder.count.setText("" + (position + 1));


        // Prefer the Vimeo video, then the image, otherwise hide both
        if (!dataSet.get(position).getVimeoid().equals("null")) {
            // Each branch sets both media views' visibility because a recycled holder keeps
            // whatever visibility its previous row left.
            holder.info.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            // The embedded player needs JavaScript enabled in the WebView to run.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            // The id goes through Uri.encode before being placed in the player URL, so characters
            // such as spaces or quotes are percent-encoded instead of ending the src attribute.
            String url_vedio = "<iframe src=\"https://player.vimeo.com/video/" + Uri.encode(dataSet.get(position).getVimeoid()) + "?api=1&background=1&autoplay=1&loop=1\" width=\"350px\" height=\"350px\" frameborder=\"0\"></iframe>";
            // loadData renders the iframe string directly as an HTML page with the given mime type
            // and encoding.
            holder.webView.loadData(url_vedio, "text/html", "utf-8");
        } else if (!dataSet.get(position).getImg().equals("null")) {
            holder.webView.setVisibility(View.GONE);
            holder.info.setVisibility(View.VISIBLE);
            // The stored image value is a path appended to Constants.ImageServer, so a value of
            // "a.jpg" loads ImageServer + "a.jpg".
            Glide
                    .with(mContext)
                    .load(Constants.ImageServer + dataSet.get(position).getImg())
                    .into(holder.info);
        } else {


            holder.webView.setVisibility(View.GONE);
            holder.info.setVisibility(View.GONE);
        }

        holder.txtName.setTag(position);

    }

    @Override
    public int getItemCount() {
        // One row per list entry, and an empty list shows no rows.
        return dataSet.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView info;
        TextView qty;
        TextView txtVersion;
        String pk = "";
        TextView count;
        WebView webView;

        public MyViewHolder(View convertView) {
            super(convertView);

            this.txtName = (TextView) convertView.findViewById(R.id.txt_product_name);
            this.info = (ImageView) convertView.findViewById(R.id.imageView1);
            this.count = (TextView) convertView.findViewById(R.id.count);
            this.webView = (WebView) convertView.findViewById(R.id.webView);
        }
    }

}
