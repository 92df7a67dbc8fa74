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
public class ShowFullListitemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Products> mArrayNames;
    public ShowFullListitemAdapter(Context c, List<Products> l, Activity a, String p) { mArrayNames = l; }
    public void removesItem(int position) { }
    public void removesMainItem(int position, String pk) { }
    public static String pk;
    public static BottomSheetDialog dialog;
    public void addItem(int position, Products product) { }
    public void addProduct(List<Products> list) { }
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
    @Override public int getItemCount() { return 0; }
}
