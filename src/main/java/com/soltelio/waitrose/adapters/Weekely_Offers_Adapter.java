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
public class Weekely_Offers_Adapter  {
    public static String pk;
}
