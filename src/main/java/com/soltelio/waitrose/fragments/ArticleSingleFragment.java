/*
 * Shows one article of the recipes home. The picture, title and summary are filled from the
 * arguments as soon as the view is built. The body text is fetched afterwards through the base
 * class's get and set when the reply arrives.
 */
package com.soltelio.waitrose.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltelio.waitrose.R;
import com.soltelio.waitrose.javaClasses.Constants;

import org.json.JSONObject;

/**
 * One article of the recipes home (arguments "Title", "Pk", "ShortDesc" and "image"): its picture,
 * title and summary at once, its text from the shop.
 */
public class ArticleSingleFragment extends RecipesBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_single, container, false);
        header(view, "Articles");
        // The "image" argument is a path joined to Constants.ImageServer; the screen does not
        // check that the argument is present.
        Glide.with(this).load(Constants.ImageServer + getArguments().getString("image")).into((ImageView) view.findViewById(R.id.imageView1));
        ((TextView) view.findViewById(R.id.tit)).setText(getArguments().getString("Title"));
        ((TextView) view.findViewById(R.id.t1)).setText(getArguments().getString("ShortDesc"));
        // The body view is looked up before the request so the callback can fill it; the "body"
        // field of the reply's JSON object becomes its text.
        TextView body = view.findViewById(R.id.body);
        get(Constants.GetRecipesDetail + getArguments().getString("Pk"), json -> body.setText(new JSONObject(json).getString("body")));
        return view;
    }
}
