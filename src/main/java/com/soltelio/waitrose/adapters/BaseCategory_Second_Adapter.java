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
public class BaseCategory_Second_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public BaseCategory_Second_Adapter(Context c, List<BaseCategory> l, ArrayList<String> i) { }
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
    @Override public int getItemCount() { return 0; }
}
