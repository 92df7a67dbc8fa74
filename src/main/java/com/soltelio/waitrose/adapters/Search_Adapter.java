package com.soltelio.waitrose.adapters;

/**
 * Only the type of Searchfragment's field "adapter", which nothing sets or reads: the search
 * screen shows its suggestions with SearchAdapter_Products.
 */
public class Search_Adapter {
}
