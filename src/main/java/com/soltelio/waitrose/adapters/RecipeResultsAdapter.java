package com.soltelio.waitrose.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.waitrose.Models.*;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written for real.
public class RecipeResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecipeResultsAdapter(Context c, List<Recipes> l) { }
    public void addProduct(List<Recipes> list) { }
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
    @Override public int getItemCount() { return 0; }
}
