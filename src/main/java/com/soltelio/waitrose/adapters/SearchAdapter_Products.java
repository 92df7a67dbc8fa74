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
public class SearchAdapter_Products extends BaseAdapter {
    public SearchAdapter_Products(List<Products> l, Context c, Activity a) { }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int i) { return null; }
    @Override public long getItemId(int i) { return i; }
    @Override public View getView(int i, View v, ViewGroup p) { return v; }
}
