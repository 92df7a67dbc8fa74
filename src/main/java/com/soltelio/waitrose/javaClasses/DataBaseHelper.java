/*
 * Keeps a local SQLite cache of catalogue data, recipes, banners, addresses, booking slots,
 * orders, cart quantities and favourite flags, all in one helper class. onCreate lays out every
 * table, onUpgrade appends the ishalal and isnew columns to older product tables, and each insert
 * method copies one model object into a row column by column. The select methods read rows back by
 * column position into fresh model objects, so the column order in onCreate is a contract with
 * those readers. Product and recipe readers overlay each row with the separate Cart, Fav and
 * FavRecp tables, so quantities and favourite flags stored there win over the copies cached with
 * the item. No table declares a key or a unique constraint, so inserting into a table that was not
 * cleared with its remove method adds duplicate rows.
 */
package com.soltelio.waitrose.javaClasses;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.soltelio.waitrose.Models.Banners;
import com.soltelio.waitrose.Models.BaseCategory;
import com.soltelio.waitrose.Models.Cart;
import com.soltelio.waitrose.Models.Category;
import com.soltelio.waitrose.Models.DeliveryAddress;
import com.soltelio.waitrose.Models.Products;
import com.soltelio.waitrose.Models.Recipes;
import com.soltelio.waitrose.Models.SubCategory;
import com.soltelio.waitrose.Models.TimeSlot;

import java.util.LinkedList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file; a stored
     * version lower than this one triggers onUpgrade when the database is first opened.
     */
    public static final int DATABASE_VERSION = 3;
    /**
     * File name handed to SQLiteOpenHelper, which resolves it inside the app's private database
     * directory.
     */
    public static final String DATABASE_NAME = "WaitRoseDB";
    /**
     * Held only so the constructor can look up the default SharedPreferences.
     */
    Context mycontext;
    /**
     *
     * Database Entities
     */

    private static final String TABLE_Category = "Category";
    /**
     * These column names are also reused when onCreate builds SpecialCategory and when it adds the
     * leading id column of the two address tables and the booking slot table.
     */
    private static final String KEY_Category_id = "id";
    private static final String KEY_Category_url = "url";
    private static final String KEY_Category_slug = "slug";
    private static final String KEY_Category_name = "name";
    private static final String KEY_Category_depth = "depth";
    /**
     *
     * Database Entities
     */

    private static final String TABLE_SubCategory = "SubCategory";
    /**
     * Same string values as the Category keys, so the SubCategory table has the same five columns
     * in the same order.
     */
    private static final String KEY_SubCategory_id = "id";
    private static final String KEY_SubCategory_url = "url";
    private static final String KEY_SubCategory_slug = "slug";
    private static final String KEY_SubCategory_name = "name";
    private static final String KEY_SubCategory_depth = "depth";
    /**
     *
     * Database Entities
     */

    private static final String TABLE_BaseCategory = "BaseCategory";
    /**
     * The values match the Category keys, so insertBaseCategory, which writes with KEY_Category_*,
     * fills these same columns.
     */
    private static final String KEY_BaseCategory_id = "id";
    private static final String KEY_BaseCategory_url = "url";
    private static final String KEY_BaseCategory_slug = "slug";
    private static final String KEY_BaseCategory_name = "name";
    private static final String KEY_BaseCategory_depth = "depth";

    /**
     *
     * Database Entities
     */

    private static final String TABLE_Bannners = "Bannners";

    public static final String DATABASE_FILE_PATH = "/WaitRose";
    /**
     * Delivery addresses live in a table named ShippingAddress; every method that touches delivery
     * addresses reaches it through this constant.
     */
    private static final String TABLE_DeliveryAddress = "ShippingAddress";
    private static final String TABLE_WeeklyOffers = "WeeklyOffers";
    private static final String TABLE_HouseholdItems = "HouseholdItems";
    private static final String TABLE_WeeklyRecipes = "WeeklyRecipes";
    /**
     * Fav holds one favourite flag per product pk and FavRecp holds one per recipe pk; the product
     * and recipe readers consult these tables instead of the IsFav column cached with the item.
     */
    private static final String TABLE_Fav = "Fav";
    private static final String TABLE_FavRecp = "FavRecp";
    /**
     * Cart maps a product pk to a quantity, both stored as text, and supplies the Qty shown by the
     * product readers.
     */
    private static final String TABLE_Cart = "Cart";
    /**
     * Same columns as Category plus a spec tag, which selectSpecialCategory uses to pick out one
     * group of rows.
     */
    private static final String TABLE_SpecialCategory = "SpecialCategory";
    private static final String TABLE_BillingAddress = "BillingAddress";
    private static final String TABLE_BookingSlot = "BookingSlots";

    private static final String TABLE_Orders = "Orders";

    private static final String TABLE_FeaturedProducts = "FeaturedProducts";
    private static final String TABLE_WaitRoseEssentials = "WaitRoseEssentials";
    private static final String TABLE_Editors = "Editors";
    private static final String TABLE_Cheffavrt = "ChefFavrts";
    private static final String TABLE_Cusines = "Cusines";


    /**
     * Default preferences, resolved once in the constructor from the stored context.
     */
    SharedPreferences register;

    /**
     * Passing a null CursorFactory gives the default cursors; the database file is not opened here
     * but on the first getWritableDatabase or getReadableDatabase call, which is when onCreate or
     * onUpgrade runs.
     */
    public DataBaseHelper(Context context) {

        super( context,
                DATABASE_NAME, null, DATABASE_VERSION );
        mycontext = context;
        register = PreferenceManager.getDefaultSharedPreferences(mycontext);
    }


    /**
     * Runs once, when the database file is first created; every statement uses IF NOT EXISTS, so
     * running it again leaves existing tables and their rows untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        String create_Category = "CREATE TABLE IF NOT EXISTS  "+ TABLE_Category+ 	"("+

                KEY_Category_id 			+" INTEGER ,"+

                KEY_Category_url 			+" TEXT,"+

                KEY_Category_slug 			+" TEXT,"+

                KEY_Category_name 			+" TEXT,"+

                KEY_Category_depth  		+" TEXT" + ")";

        // Category: id, url, slug, name, depth, read back at cursor indexes 0 to 4 by
        // selectCategory and selectSubCategory.
        database.execSQL( create_Category );
        /**
         *
         * CREATING SpecialCategory tables
         */

        String create_SpecialCategory = "CREATE TABLE IF NOT EXISTS  "+ TABLE_SpecialCategory+ 	"("+

                KEY_Category_id 			+" INTEGER ,"+

                KEY_Category_url 			+" TEXT,"+

                KEY_Category_slug 			+" TEXT,"+

                KEY_Category_name 			+" TEXT,"+

                KEY_Category_depth  		+" TEXT ,"+

                "spec TEXT" +")";

        // The sixth column, spec, sits at cursor index 5 and is both the filter and the last value
        // read by selectSpecialCategory.
        database.execSQL( create_SpecialCategory );

        /**
         *
         * CREATING SubCategory tables
         */

        String create_SubCategory = "CREATE TABLE IF NOT EXISTS  "+ TABLE_SubCategory+ 	"("+

                KEY_SubCategory_id 			+" INTEGER ,"+

                KEY_SubCategory_url 			+" TEXT,"+

                KEY_SubCategory_slug 			+" TEXT,"+

                KEY_SubCategory_name 			+" TEXT,"+

                KEY_SubCategory_depth  		+" TEXT" + ")";

        // Filled by insertSubCategory and emptied by removeSubCategory and
        // removeallcategory_sub_base.
        database.execSQL( create_SubCategory );

        /**
         *
         * CREATING BaseCategory tables
         */

        String create_BaseCategory = "CREATE TABLE  IF NOT EXISTS "+ TABLE_BaseCategory+ 	"("+

                KEY_BaseCategory_id 			+" INTEGER ,"+

                KEY_BaseCategory_url 			+" TEXT,"+

                KEY_BaseCategory_slug 			+" TEXT,"+

                KEY_BaseCategory_name 			+" TEXT,"+

                KEY_BaseCategory_depth  		+" TEXT" + ")";

        // Filled by insertBaseCategory and read back by selectBaseCategory at indexes 0 to 4.
        database.execSQL( create_BaseCategory );


        /**
         *
         * CREATING Delivery Address  tables
         */

        String create_DeliveryAddress = "CREATE TABLE  IF NOT EXISTS "+ TABLE_DeliveryAddress+ 	"("+

                KEY_Category_id 				+" INTEGER ,"+

                "pk TEXT,"+

                "country TEXT, "+

                "area TEXT ,"+

                "is_default_for_billing TEXT ,"+

                "is_default_for_shipping TEXT, " +

                "title TEXT, " +

                "first_name TEXT, " +

                "last_name TEXT, " +

                "line1 TEXT, " +

                "line2 TEXT, " +

                "line3 TEXT, " +

                "line4 TEXT, " +

                "phone_number TEXT " +

                ")";

        // The first column is id, taken from KEY_Category_id, and insertDeliveryAddress never
        // writes it, so it stays null; pk is the second column and is the key used by
        // RemoveDeliveryAddress and the filtered selectShippinAddress.
        database.execSQL( create_DeliveryAddress );


        /**
         *
         * CREATING Billing Address  tables
         */

        String create_BillingAddress= "CREATE TABLE  IF NOT EXISTS "+ TABLE_BillingAddress+ 	"("+

                KEY_Category_id 				+" INTEGER ,"+

                "pk TEXT,"+

                "country TEXT, "+

                "area TEXT ,"+

                "is_default_for_billing TEXT ,"+

                "is_default_for_shipping TEXT, " +

                "title TEXT, " +

                "first_name TEXT, " +

                "last_name TEXT, " +

                "line1 TEXT, " +

                "line2 TEXT, " +

                "line3 TEXT, " +

                "line4 TEXT, " +

                "phone_number TEXT " +

                ")";

        // Same layout as the delivery address table, including the leading id column that
        // insertBillingAddress leaves null.
        database.execSQL( create_BillingAddress );

        /**
         *
         * CREATING BOOKING SLOTS TABLES
         */

        String create_BookingSlots= "CREATE TABLE  IF NOT EXISTS "+ TABLE_BookingSlot+ 	"("+

                KEY_Category_id 				+" INTEGER ,"+

                "date TEXT,"+

                "day_name TEXT, "+

                "timeslot_pk TEXT ,"+

                "start TEXT ,"+

                "ends TEXT, " +

                "available TEXT " +

                ")";

        // Leading id column is never written by insertBookinSlot; date is the second column and is
        // what selectAvailableDate groups on and selectAvailableTime filters on.
        database.execSQL( create_BookingSlots );

        /**
         *
         * CREATING ORDER TABLES
         */

        String create_Orders= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Orders+ 	"("+

                "orderid TEXT" +

                ")";

        // One text column per stored order id, appended by insertOrders.
        database.execSQL( create_Orders );

        /**
         *
         * CREATING WeeklyOffers tables
         */

        String create_WeeklyOffers= "CREATE TABLE  IF NOT EXISTS "+ TABLE_WeeklyOffers+ 	"("+

                "pk INTEGER ,"+

                "url TEXT,"+

                "title TEXT, "+

                "price TEXT ,"+

                "before_offer_price TEXT ,"+

                "on_offer TEXT, " +

                "image TEXT, " +

                "uom TEXT, " +

                "Qty Text, " +

                "min_Qty Text, " +

                "max_Qty Text, " +

                "IsFav Text, " +

                "isorganic Text, " +

                "origin Text, " +

                "hint Text, " +

                "rating Text, " +

                "ishalal Text, " +

                "isnew Text " +

                ")";

        // Product layout shared by four tables: pk at index 0 through isnew at 17, with IsFav at
        // 11; the product readers depend on these positions, and ishalal and isnew are the two
        // columns onUpgrade adds to older files.
        database.execSQL( create_WeeklyOffers );


        /**
         *
         * CREATING Cheff Favouirte tables
         */

        String create_Cheffavrt= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Cheffavrt+ 	"("+

                "pk INTEGER ,"+

                "title TEXT,"+

                "image TEXT, "+

                "cuisine TEXT ,"+

                "Serves Text ,"+

                "Cooktime Text, " +

                "ShortDesc Text, " +

                "IsFav Text, " +

                "ishalal Text, " +

                "isnew Text " +

                ")";

        // Has ishalal and isnew at the end although insertChefFavrts writes neither, so those
        // columns stay null for rows it adds.
        database.execSQL( create_Cheffavrt );

        /**
         *
         * CREATE HOUSE HOLD ITEMS TABLE
         */

        String create_Householditems= "CREATE TABLE  IF NOT EXISTS "+ TABLE_HouseholdItems+ 	"("+

                "pk INTEGER ,"+

                "url TEXT,"+

                "title TEXT, "+

                "price TEXT ,"+

                "before_offer_price TEXT ,"+

                "on_offer TEXT, " +

                "image TEXT, " +

                "uom TEXT, " +

                "Qty Text, " +

                "min_Qty Text, " +

                "max_Qty Text, " +

                "IsFav Text, " +

                "isorganic Text, " +

                "origin Text, " +

                "hint Text, " +

                "rating Text, " +

                "ishalal Text, " +

                "isnew Text " +

                ")";

        // Same eighteen-column product layout as WeeklyOffers, read back by
        // selectHouseholdproducts.
        database.execSQL( create_Householditems );


        /**
         *
         * CREATE FEATURED ITEMS TABLE
         */

        String create_Featureditems= "CREATE TABLE  IF NOT EXISTS "+ TABLE_FeaturedProducts+ 	"("+

                "pk INTEGER ,"+

                "url TEXT,"+

                "title TEXT, "+

                "price TEXT ,"+

                "before_offer_price TEXT ,"+

                "on_offer TEXT, " +

                "image TEXT, " +

                "uom TEXT, " +

                "Qty Text, " +

                "min_Qty Text, " +

                "max_Qty Text, " +

                "IsFav Text, " +

                "isorganic Text, " +

                "origin Text, " +

                "hint Text, " +

                "rating Text, " +

                "ishalal Text, " +

                "isnew Text " +

                ")";

        // Same eighteen-column product layout, read back by selectFeaturedproducts.
        database.execSQL( create_Featureditems );


        /**
         *
         * CREATE WAITROSE ESSENTIALS TABLE
         */

        String create_WaitRoseEssentials= "CREATE TABLE  IF NOT EXISTS "+ TABLE_WaitRoseEssentials+ 	"("+

                "pk INTEGER ,"+

                "url TEXT,"+

                "title TEXT, "+

                "price TEXT ,"+

                "before_offer_price TEXT ,"+

                "on_offer TEXT, " +

                "image TEXT, " +

                "uom TEXT, " +

                "Qty Text, " +

                "min_Qty Text, " +

                "max_Qty Text, " +

                "IsFav Text, " +

                "isorganic Text, " +

                "origin Text, " +

                "hint Text, " +

                "rating Text, " +

                "ishalal Text, " +

                "isnew Text " +

                ")";

        // Same eighteen-column product layout, read back by selectWaitRoseEssentails.
        database.execSQL( create_WaitRoseEssentials );

        /**
         *
         * CREATING WeeklyRecipes tables
         */

        String create_WeeklyRecipes= "CREATE TABLE  IF NOT EXISTS "+ TABLE_WeeklyRecipes+ 	"("+

                "pk INTEGER ,"+

                "title TEXT,"+

                "image TEXT, "+

                "cuisine TEXT ,"+

                "Serves Text ,"+

                "Cooktime Text, " +

                "ShortDesc Text, " +

                "IsFav Text " +

                ")";

        // Recipe layout of eight columns: pk, title, image, cuisine, Serves, Cooktime, ShortDesc,
        // IsFav; readers take indexes 0 to 6 and derive the favourite flag from FavRecp instead of
        // index 7.
        database.execSQL( create_WeeklyRecipes );

        /**
         *
         * CREATE EDITORS table
         */

        String create_Editors= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Editors+ 	"("+

                "pk INTEGER ,"+

                "title TEXT,"+

                "image TEXT, "+

                "cuisine TEXT ,"+

                "Serves Text ,"+

                "Cooktime Text, " +

                "ShortDesc Text, " +

                "IsFav Text " +

                ")";

        // Same eight-column recipe layout as WeeklyRecipes, used by insertEditors and
        // selectEditors.
        database.execSQL( create_Editors);

        /**
         *
         * CREATE CUSINES TABLE
         */

        String create_Cusines = "CREATE TABLE  IF NOT EXISTS "+ TABLE_Cusines+ 	"("+

                "pk INTEGER ,"+

                "title TEXT,"+

                "image TEXT, "+

                "cuisine TEXT" +

                ")";

        // Only the first four recipe fields; selectCusines reads them back with no favourite
        // lookup.
        database.execSQL( create_Cusines);

        /**
         *
         * CREATE BANNER table
         */

        String create_Banners= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Bannners+ 	"("+

                "pk INTEGER ,"+

                "name TEXT,"+

                "link_url TEXT, "+

                "image TEXT" +

                ")";

        // The table name is spelled Bannners, and insertBanners, selectBanners and removeBanners
        // all reach it through TABLE_Bannners.
        database.execSQL( create_Banners);

        /**
         *
         * CREATE CART COUNT table
         */

        String create_Cart= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Cart+ 	"("+

                "pk TEXT,"+

                "quantity TEXT" +

                ")";

        // Both columns are TEXT, so the pk = ? lookups compare text: a row stored as "12" matches
        // the argument "12" but not "012".
        database.execSQL( create_Cart);

        /**
         *
         * CREATE FAV table
         */

        String create_Fav= "CREATE TABLE  IF NOT EXISTS "+ TABLE_Fav+ 	"("+

                "pk TEXT,"+

                "isFav TEXT" +

                ")";

        // isFav at index 1 is what CheckFavItemExist and UpdateFav read as the current flag.
        database.execSQL( create_Fav);
        /**
         *
         * CREATE RECIPE FAV table
         */

        String create_FavRecp= "CREATE TABLE  IF NOT EXISTS "+ TABLE_FavRecp+ 	"("+

                "pk TEXT,"+

                "isFav TEXT" +

                ")";

        // Recipe favourites, read by CheckRecipeExist and written by UpdateFavRecP.
        database.execSQL( create_FavRecp);

    }

    /**
     * Called by SQLiteOpenHelper when the stored version is lower than DATABASE_VERSION; each
     * ALTER sits in its own try so that an SQLiteException from a table that already has the
     * column does not stop the remaining statements.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {

            try {
                // ALTER TABLE ADD COLUMN appends at the end of the table; with no declared type
                // and DEFAULT 0, every existing row reads back 0 in the new column.
                db.execSQL("ALTER TABLE "+TABLE_WeeklyOffers+" ADD COLUMN ishalal DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_HouseholdItems+" ADD COLUMN ishalal DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_FeaturedProducts+" ADD COLUMN ishalal DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_WaitRoseEssentials+" ADD COLUMN ishalal DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                // Same pattern for isnew; only these four product tables are altered, so
                // ChefFavrts keeps whatever columns it was created with.
                db.execSQL("ALTER TABLE "+TABLE_WeeklyOffers+" ADD COLUMN isnew DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_HouseholdItems+" ADD COLUMN isnew DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_FeaturedProducts+" ADD COLUMN isnew DEFAULT 0");
            } catch (SQLiteException e) {
            }

            try {
                db.execSQL("ALTER TABLE "+TABLE_WaitRoseEssentials+" ADD COLUMN isnew DEFAULT 0");
            } catch (SQLiteException e) {
            }
        }
    }

    /**
     * Reads every Editors row into a Recipes object from indexes 0 to 6; the favourite flag comes
     * from FavRecp, not from the cached IsFav column.
     */
    public List<Recipes> selectEditors() {

        List<Recipes> formList = new LinkedList<Recipes>();

        // Without ORDER BY, SQLite returns rows in no guaranteed order, usually the order they
        // were inserted.
        String selectQuery = "SELECT  * FROM " +TABLE_Editors;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Recipes wf = new Recipes();

                wf.setId(cursor.getString(0));

                wf.setTitle(cursor.getString(1));

                wf.setRecipe_image(cursor.getString(2));

                wf.setCuisine(cursor.getString(3));

                wf.setServing(cursor.getString(4));

                wf.setCook_time(cursor.getString(5));

                wf.setShortDesc(cursor.getString(6));

                // CheckRecipeExist returns the stored isFav text, or "0" when FavRecp has no row
                // for this pk; only an exact "true" makes the recipe a favourite, and "false", "0"
                // or any other text all give "false".
                String value = CheckRecipeExist(cursor.getString(0));

                if (value.equals("true")){
                    wf.setFav("true");
                } else if (value.equals("false")) {
                    wf.setFav("false");
                } else {
                    wf.setFav("false");
                }


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Same mapping as selectEditors but over ChefFavrts; columns 7 to 9 (IsFav, ishalal, isnew)
     * are not read.
     */
    public List<Recipes> selectChefFavrts() {

        List<Recipes> formList = new LinkedList<Recipes>();

        String selectQuery = "SELECT  * FROM " +TABLE_Cheffavrt;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Recipes wf = new Recipes();

                wf.setId(cursor.getString(0));

                wf.setTitle(cursor.getString(1));

                wf.setRecipe_image(cursor.getString(2));

                wf.setCuisine(cursor.getString(3));

                // Cook time comes from index 5 and serving from index 4, the same columns
                // selectEditors uses, only set in the opposite order.
                wf.setCook_time(cursor.getString(5));

                wf.setServing(cursor.getString(4));

                wf.setShortDesc(cursor.getString(6));

                String value = CheckRecipeExist(cursor.getString(0));

                if (value.equals("true")){
                    wf.setFav("true");
                } else if (value.equals("false")) {
                    wf.setFav("false");
                } else {
                    wf.setFav("false");
                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Reads the four Cusines columns; no Cart or FavRecp lookup is made, so the favourite flag of
     * these objects is left as Recipes sets it.
     */
    public List<Recipes> selectCusines() {

        List<Recipes> formList = new LinkedList<Recipes>();

        String selectQuery = "SELECT  * FROM " +TABLE_Cusines;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Recipes wf = new Recipes();

                wf.setId(cursor.getString(0));

                wf.setTitle(cursor.getString(1));

                wf.setRecipe_image(cursor.getString(2));

                wf.setCuisine(cursor.getString(3));

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Appends one row per call with no check for an existing pk; SQLiteDatabase.insert returns the
     * new row id, or -1 when the insert fails.
     */
    public long insertHouseholditems(Products products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // pk lands in an INTEGER-affinity column, so SQLite stores numeric text such as "12" as
        // the integer 12, which the pk = ? updates still match when given "12".
        values.put("pk", products.getPk());

        values.put("url", products.getUrl());

        values.put("title", products.getTitle());

        values.put("price", products.getPrice());

        values.put("before_offer_price", products.getBefore_offer_price());

        values.put("on_offer", products.getOn_offer());

        values.put("image", products.getImage());

        values.put("uom", products.getUom());

        values.put("Qty", products.getQty());

        values.put("min_Qty", products.getMin_qty());

        values.put("max_Qty", products.getMax_qty());

        values.put("IsFav", products.getFavourite());

        values.put("isorganic", products.getIsorganic());

        values.put("origin", products.getOrigin());

        values.put("hint", products.getHint());

        values.put("rating", products.getStarrating());

        values.put("ishalal", products.getIshalal());

        values.put("isnew", products.getIsnew());


        return database.insert(TABLE_HouseholdItems, null, values);
    }

    /**
     * Writes only the four Cusines columns; serving, cook time, description and favourite from the
     * Recipes object are not stored.
     */
    public long insertCusines(Recipes products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getId());

        values.put("title", products.getTitle());

        values.put("image", products.getRecipe_image());

        values.put("cuisine", products.getCuisine());


        return database.insert(TABLE_Cusines, null, values);
    }

    /**
     * Writes the eight recipe fields; the ChefFavrts columns ishalal and isnew get no value and
     * stay null.
     */
    public long insertChefFavrts(Recipes products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getId());

        values.put("title", products.getTitle());

        values.put("image", products.getRecipe_image());

        values.put("cuisine", products.getCuisine());

        values.put("Serves", products.getServing());

        values.put("Cooktime", products.getCook_time());

        values.put("ShortDesc", products.getShortDesc());

        values.put("IsFav", products.getFav());


        return database.insert(TABLE_Cheffavrt, null, values);
    }

    /**
     * Same fields as insertChefFavrts, written into the Editors table.
     */
    public long insertEditors(Recipes products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getId());

        values.put("title", products.getTitle());

        values.put("image", products.getRecipe_image());

        values.put("cuisine", products.getCuisine());

        values.put("Serves", products.getServing());

        values.put("Cooktime", products.getCook_time());

        values.put("ShortDesc", products.getShortDesc());

        values.put("IsFav", products.getFav());


        return database.insert(TABLE_Editors, null, values);
    }

    /**
     * Same eighteen product fields as insertHouseholditems, appended to FeaturedProducts.
     */
    public long insertFeaturedproducts(Products products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getPk());

        values.put("url", products.getUrl());

        values.put("title", products.getTitle());

        values.put("price", products.getPrice());

        values.put("before_offer_price", products.getBefore_offer_price());

        values.put("on_offer", products.getOn_offer());

        values.put("image", products.getImage());

        values.put("uom", products.getUom());

        values.put("Qty", products.getQty());

        values.put("min_Qty", products.getMin_qty());

        values.put("max_Qty", products.getMax_qty());

        values.put("IsFav", products.getFavourite());

        values.put("isorganic", products.getIsorganic());

        values.put("origin", products.getOrigin());

        values.put("hint", products.getHint());

        values.put("rating", products.getStarrating());

        values.put("ishalal", products.getIshalal());

        values.put("isnew", products.getIsnew());

        return database.insert(TABLE_FeaturedProducts, null, values);
    }

    /**
     * Same eighteen product fields, appended to the essentials table read by
     * selectWaitRoseEssentails.
     */
    public long insertWaiRoseEssentials(Products products) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getPk());

        values.put("url", products.getUrl());

        values.put("title", products.getTitle());

        values.put("price", products.getPrice());

        values.put("before_offer_price", products.getBefore_offer_price());

        values.put("on_offer", products.getOn_offer());

        values.put("image", products.getImage());

        values.put("uom", products.getUom());

        values.put("Qty", products.getQty());

        values.put("min_Qty", products.getMin_qty());

        values.put("max_Qty", products.getMax_qty());

        values.put("IsFav", products.getFavourite());

        values.put("isorganic", products.getIsorganic());

        values.put("origin", products.getOrigin());

        values.put("hint", products.getHint());

        values.put("rating", products.getStarrating());

        values.put("ishalal", products.getIshalal());

        values.put("isnew", products.getIsnew());


        return database.insert(TABLE_WaitRoseEssentials, null, values);
    }

    /**
     * Builds Products from indexes 0 to 17 of every row, then replaces the cached quantity with
     * the Cart table value and the cached favourite flag with the Fav table value where one
     * exists.
     */
    public List<Products> selectWaitRoseEssentails() {

        List<Products> formList = new LinkedList<Products>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_WaitRoseEssentials;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Products wf = new Products();

                wf.setPk(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setTitle(cursor.getString(2));

                wf.setPrice(cursor.getString(3));

                wf.setBefore_offer_price(cursor.getString(4));

                wf.setOn_offer(cursor.getString(5));

                wf.setImage(cursor.getString(6));

                wf.setUom(cursor.getString(7));

                wf.setQty(cursor.getString(8));

                wf.setMin_qty(cursor.getString(9));

                wf.setMax_qty(cursor.getString(10));

                wf.setIsorganic(cursor.getString(12));

                wf.setOrigin(cursor.getString(13));

                wf.setHint(cursor.getString(14));

                wf.setStarrating(cursor.getString(15));

                wf.setIshalal(cursor.getString(16));

                wf.setIsnew(cursor.getString(17));


                // Cart overlay: with a Cart row holding "3" the product shows Qty "3"; with no row
                // CheckCartItemExist returns "0", and both branches end in "0", so the cached Qty
                // from index 8 never survives.
                String cartcount = CheckCartItemExist(cursor.getString(0));

                if (!cartcount.equals("0")) {

                    wf.setQty(cartcount);

                } else {

                    wf.setQty("0");

                }

                wf.setMin_qty(cursor.getString(9));

                // Favourite overlay: a Fav row holding anything but "0" wins, so "false" there
                // hides a cached "true"; with no Fav row, or one holding "0", the cached IsFav at
                // index 11 is used.
                String fav = CheckFavItemExist(cursor.getString(0));

                if (!fav.equals("0")) {

                    wf.setFavourite(fav);

                } else {

                    wf.setFavourite(cursor.getString(11));

                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Same mapping and Cart and Fav overlay as selectWaitRoseEssentails, over FeaturedProducts.
     */
    public List<Products> selectFeaturedproducts() {

        List<Products> formList = new LinkedList<Products>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_FeaturedProducts;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Products wf = new Products();

                wf.setPk(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setTitle(cursor.getString(2));

                wf.setPrice(cursor.getString(3));

                wf.setBefore_offer_price(cursor.getString(4));

                wf.setOn_offer(cursor.getString(5));

                wf.setImage(cursor.getString(6));

                wf.setUom(cursor.getString(7));

                wf.setQty(cursor.getString(8));

                wf.setMin_qty(cursor.getString(9));

                wf.setMax_qty(cursor.getString(10));

                wf.setIsorganic(cursor.getString(12));

                wf.setOrigin(cursor.getString(13));

                wf.setHint(cursor.getString(14));

                wf.setStarrating(cursor.getString(15));

                wf.setIshalal(cursor.getString(16));

                wf.setIsnew(cursor.getString(17));

                // A Cart row holding "0" is treated like no row, so the quantity also ends up "0".
                String cartcount = CheckCartItemExist(cursor.getString(0));

                if (!cartcount.equals("0")) {

                    wf.setQty(cartcount);

                } else {

                    wf.setQty("0");

                }

                wf.setMin_qty(cursor.getString(9));

                String fav = CheckFavItemExist(cursor.getString(0));

                if (!fav.equals("0")) {

                    wf.setFavourite(fav);

                } else {

                    wf.setFavourite(cursor.getString(11));

                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Same mapping and overlay as the other product readers, over HouseholdItems.
     */
    public List<Products> selectHouseholdproducts() {

        List<Products> formList = new LinkedList<Products>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_HouseholdItems;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Products wf = new Products();

                wf.setPk(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setTitle(cursor.getString(2));

                wf.setPrice(cursor.getString(3));

                wf.setBefore_offer_price(cursor.getString(4));

                wf.setOn_offer(cursor.getString(5));

                wf.setImage(cursor.getString(6));

                wf.setUom(cursor.getString(7));

                wf.setQty(cursor.getString(8));

                wf.setMin_qty(cursor.getString(9));

                wf.setMax_qty(cursor.getString(10));

                wf.setIsorganic(cursor.getString(12));

                wf.setOrigin(cursor.getString(13));

                wf.setHint(cursor.getString(14));

                wf.setStarrating(cursor.getString(15));

                wf.setIshalal(cursor.getString(16));

                wf.setIsnew(cursor.getString(17));

                String cartcount = CheckCartItemExist(cursor.getString(0));

                if (!cartcount.equals("0")) {

                    wf.setQty(cartcount);

                } else {

                    wf.setQty("0");

                }

                wf.setMin_qty(cursor.getString(9));

                // Fav lookup by pk; because Fav pk is TEXT, the pk read from index 0 must match
                // the stored text exactly.
                String fav = CheckFavItemExist(cursor.getString(0));

                if (!fav.equals("0")) {

                    wf.setFavourite(fav);

                } else {

                    wf.setFavourite(cursor.getString(11));

                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * A null where clause deletes every row; the table itself stays, and the count returned by
     * delete is not passed on.
     */
    public void removehouseholditems() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_HouseholdItems, null, null );

    }

    /**
     * Clears FeaturedProducts before it is refilled with insertFeaturedproducts.
     */
    public void removeFeaturedProducts() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_FeaturedProducts, null, null );

    }

    /**
     * Clears the essentials table read by selectWaitRoseEssentails.
     */
    public void removeEssentailsProducts() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_WaitRoseEssentials, null, null );

    }

    /**
     * Clears Cusines; FavRecp rows for those recipes are kept.
     */
    public void removecusines() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Cusines, null, null );

    }

    /**
     * Clears ChefFavrts; recipe favourites in FavRecp are left in place.
     */
    public void removecheffavrts() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Cheffavrt, null, null );

    }

    /**
     * Clears the Editors table only.
     */
    public void removecEditord() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Editors, null, null );

    }

    /**
     * Clears SubCategory only; Category and BaseCategory keep their rows.
     */
    public void removeSubCategory() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_SubCategory, null, null );

    }

    /**
     * Returns one Cart per Cart row, including any duplicate rows for the same pk that insertCart
     * may have added.
     */
    public List<Cart> selectcartproducts() {

        List<Cart> formList = new LinkedList<Cart>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_Cart;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Cart wf = new Cart();

                wf.setPk(cursor.getString(0));

                wf.setQuantity(cursor.getString(1));

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Returns a single Cart: pk "" and quantity "0" when nothing matches; each matching row
     * overwrites the same object, so with duplicate rows the last row read wins.
     */
    public Cart CheckCartItemExists(String productid){

        List<Cart> formList = new LinkedList<Cart>();

        Cart wf = new Cart();

        wf.setPk("");

        wf.setQuantity("0");


        String selectquery;
        selectquery = "SELECT * FROM "+TABLE_Cart+" WHERE pk = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // A null productid becomes the text "null" through String.valueOf(Object), so it only
        // matches a row whose pk is that literal text.
        Cursor cursor = db.rawQuery( selectquery, new String[]{ String.valueOf(productid) } );
        try {
            if (cursor.moveToFirst()) {
                do {

                    wf.setPk(cursor.getString(0));

                    wf.setQuantity(cursor.getString(1));

                    formList.add(wf);
                } while (cursor.moveToNext());
            }
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return wf;

    }


    /**
     * Returns the quantity text of the first Cart row for this pk, or "0" when there is none; the
     * product readers treat "0" as not in the cart.
     */
    public String CheckCartItemExist(String productid) {

        String cartcount = "0";

        String selectquery;
        selectquery = "SELECT * FROM " + TABLE_Cart + " WHERE pk = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectquery, new String[]{ String.valueOf(productid) });

        try {
            if (cursor.moveToFirst()) {

                // Only the first matching row is read, so when insertCart has added two rows for
                // one pk, later rows are ignored.
                cartcount = cursor.getString(1);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return cartcount;
    }

    /**
     * Same lookup against FavRecp: returns the stored isFav text, or "0" when no row exists; the
     * recipe readers map only "true" to a favourite.
     */
    public String CheckRecipeExist(String productid) {

        String cartcount = "0";

        String selectquery;
        selectquery = "SELECT * FROM " + TABLE_FavRecp + " WHERE pk = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectquery, new String[]{ String.valueOf(productid) });

        try {
            if (cursor.moveToFirst()) {

                cartcount = cursor.getString(1);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return cartcount;
    }

    /**
     * Same lookup against Fav: returns the stored isFav text or "0"; the product readers fall back
     * to the cached IsFav column on "0".
     */
    public String CheckFavItemExist(String productid) {

        String cartcount = "0";

        String selectquery;
        selectquery = "SELECT * FROM " + TABLE_Fav + " WHERE pk = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectquery, new String[]{ String.valueOf(productid) });

        try {
            if (cursor.moveToFirst()) {

                cartcount = cursor.getString(1);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return cartcount;
    }


    /**
     * Deletes every delivery address row whose pk matches and returns true when at least one row
     * was removed, false when none matched.
     */
    public boolean RemoveDeliveryAddress(String productid)
    {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // a null id matches no row
        if (productid == null) {
            return false;
        }
        // delete returns the number of rows removed; duplicate rows with the same pk are all
        // removed in one call.
        return sqldb.delete(TABLE_DeliveryAddress, "pk=?", new String[]{ productid }) > 0;
    }

    /**
     * Same contract as RemoveDeliveryAddress, applied to BillingAddress.
     */
    public boolean RemoveBillingAddress(String productid)
    {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // a null id matches no row
        if (productid == null) {
            return false;
        }
        return sqldb.delete(TABLE_BillingAddress, "pk=?", new String[]{ productid }) > 0;
    }

    /**
     * Appends without checking for an existing row; a second call for the same pk leaves two rows,
     * and CheckFavItemExist reads only the first one the cursor returns.
     */
    public long insertFav(String pk, String isfav) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", pk);

        values.put("isFav", isfav);


        return database.insert(TABLE_Fav, null, values);
    }


    /**
     * Plain append like insertFav; updateCart instead updates the existing row when there is one.
     */
    public long insertCart(String pk, String quantity) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", pk);

        values.put("quantity", quantity);


        return database.insert(TABLE_Cart, null, values);
    }

    /**
     * Insert-or-update keyed on pk: a stored row, even one holding "0", takes the update path,
     * which rewrites every row with this pk. Returns the quantity held before the call: stored "2"
     * called with "5" leaves "5" and returns "2"; no row inserts one and returns "0".
     */
    public String updateCart(String pk, String quantity){

        String selectquery;
        selectquery = "SELECT * FROM "+TABLE_Cart+" WHERE pk = ?";

        // getReadableDatabase normally returns the same read-write database that
        // getWritableDatabase opens, which is why the insert and update below can go through it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectquery, new String[]{ String.valueOf(pk) });
        String cartcount= "0";

        try {
            if (cursor.moveToFirst()) {

                // Only the first matching row's quantity is captured as the previous value to
                // return.
                cartcount= cursor.getString(1);
            }
            else
            {

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The choice depends on whether any row matched, not on the value read, so a stored "0" is
        // updated in place rather than duplicated.
        if (cursor.getCount() == 0)
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("pk", pk);

            values.put("quantity", quantity);



            database.insert(TABLE_Cart, null, values);
        }
        else
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("quantity", quantity);

            database.update(TABLE_Cart, values, "pk=?",new String[]{ pk });
        }

        return cartcount;
    }

    /**
     * Insert-or-update of a product favourite; note the argument order is flag first, then pk.
     * Returns the flag held before the call: stored "true" called with "false" updates to "false"
     * and returns "true"; no row inserts one and returns "0".
     */
    public String UpdateFav(String fav, String pk){

        String selectquery;
        selectquery = "SELECT * FROM "+TABLE_Fav+" WHERE pk = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectquery, new String[]{ String.valueOf(pk) });
        String cartcount= "0";

        try {
            if (cursor.moveToFirst()) {

                cartcount= cursor.getString(1);
            }
            else
            {

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The branch depends on the value read rather than the row count, so a row that stores "0"
        // also takes the insert path and a second row for the same pk is added.
        if (cartcount.equals("0"))
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("pk", pk);

            values.put("isFav", fav);




            database.insert(TABLE_Fav, null, values);
        }
        else
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("isFav", fav);

            // Updates every Fav row for this pk, so all duplicates end up with the same flag.
            database.update(TABLE_Fav, values, "pk=?",new String[]{ pk });
        }

        return cartcount;
    }

    /**
     * Same insert-or-update as UpdateFav, against FavRecp, with the flag first and the pk second;
     * returns the previous flag or "0".
     */
    public String UpdateFavRecP(String fav, String pk){

        pk.equals("71");

        String selectquery;
        selectquery = "SELECT * FROM "+TABLE_FavRecp+" WHERE pk = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // Here pk is bound directly instead of through String.valueOf as the other lookups do.
        Cursor cursor = db.rawQuery(selectquery, new String[]{ pk });
        String cartcount= "0";

        try {
            if (cursor.moveToFirst()) {

                cartcount= cursor.getString(1);
            }
            else
            {
                
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A stored "0" again takes the insert path, so a second FavRecp row for the pk is added.
        if (cartcount.equals("0"))
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("pk", pk);

            values.put("isFav", fav);




            database.insert(TABLE_FavRecp, null, values);
        }
        else
        {
            SQLiteDatabase database = this.getReadableDatabase();

            ContentValues values = new ContentValues();

            values.put("isFav", fav);

            database.update(TABLE_FavRecp, values, "pk=?",new String[]{ pk });
        }

        return cartcount;
    }


    /**
     * Update only, with the quantity first and the pk second: returns the number of Cart rows
     * changed, so 0 when the product has no Cart row, and no row is created.
     */
    public long UpdateCart(String quantity, String pk) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("quantity", quantity);

        return database.update(TABLE_Cart, values, "pk=?",new String[]{ pk });

    }

    /**
     * Resets the cached IsFav from "true" to "false" in WeeklyOffers, FeaturedProducts and
     * HouseholdItems; the essentials table and the Fav table are not touched, and a Fav row not
     * holding "0" still overrides the cached flag when the readers run.
     */
    public long UpdateAllFAv() {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("IsFav", "false");

        database.update(TABLE_WeeklyOffers, values, "IsFav=?",new String[]{ "true" });

        database.update(TABLE_FeaturedProducts, values, "IsFav=?",new String[]{ "true" });

        // Only the number of HouseholdItems rows changed is returned; the counts from the first
        // two updates are discarded.
        return database.update(TABLE_HouseholdItems, values, "IsFav=?",new String[]{ "true" });

    }

    /**
     * Sets the cached IsFav for every WeeklyOffers row with this pk and returns the count changed;
     * the INTEGER pk column makes SQLite convert a numeric argument such as "12" before comparing,
     * so it matches the stored 12.
     */
    public long UpdateOfferProduct(String fav, String pk) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("IsFav", fav);

        return database.update(TABLE_WeeklyOffers, values, "pk=?",new String[]{ pk });

    }

    /**
     * Same cached-flag update on FeaturedProducts; the Fav table, which takes precedence when it
     * holds a non-"0" value, is left alone.
     */
    public long UpdateFeaturedProduct(String fav, String pk) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("IsFav", fav);

        return database.update(TABLE_FeaturedProducts, values, "pk=?",new String[]{ pk });

    }

    /**
     * Same cached-flag update on HouseholdItems, returning the number of rows changed.
     */
    public long UpdateHouseholdProduct(String fav, String pk) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("IsFav", fav);

        return database.update(TABLE_HouseholdItems, values, "pk=?",new String[]{ pk });

    }


    /**
     * Removes every Cart row for this pk and returns true when at least one existed.
     */
    public boolean RemoveCart(String productid)
    {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // a null id matches no row
        if (productid == null) {
            return false;
        }
        return sqldb.delete(TABLE_Cart, "pk=?", new String[]{ productid }) > 0;
    }



    /**
     * The spec tag is stored alongside the category fields so selectSpecialCategory can return one
     * group at a time.
     */
    public long insertSpecialCategory(Category category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_Category_id, category.getId());

        values.put(KEY_Category_url, category.getUrl());

        values.put(KEY_Category_slug, category.getSlug());

        values.put(KEY_Category_name, category.getName());

        values.put(KEY_Category_depth, category.getDepth());

        values.put("spec", category.getSpec());


        return database.insert( TABLE_SpecialCategory, null, values);
    }

    /**
     * Appends one row to Category; removeallcategory_sub_base clears it together with SubCategory
     * and BaseCategory.
     */
    public long insertCategory(Category category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_Category_id, category.getId());

        values.put(KEY_Category_url, category.getUrl());

        values.put(KEY_Category_slug, category.getSlug());

        values.put(KEY_Category_name, category.getName());

        values.put(KEY_Category_depth, category.getDepth());


        return database.insert( TABLE_Category, null, values);
    }

    /**
     * getEnd is stored in the ends column; the leading id column is not written.
     */
    public long insertBookinSlot(TimeSlot category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("date", category.getDate());

        values.put("day_name", category.getDay_name());

        values.put("timeslot_pk", category.getTimeslot_pk());

        values.put("start", category.getStart());

        values.put("ends", category.getEnd());

        values.put("available", category.getAvailable());


        return database.insert( TABLE_BookingSlot, null, values);
    }

    /**
     * Writes all eight recipe fields, including the IsFav column that selectWeeklyrecipes later
     * replaces with the FavRecp lookup.
     */
    public long insertWeeklyrecipes(Recipes products){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getId());

        values.put("title", products.getTitle());

        values.put("image", products.getRecipe_image());

        values.put("cuisine", products.getCuisine());

        values.put("Serves", products.getServing());

        values.put("Cooktime", products.getCook_time());

        values.put("ShortDesc", products.getShortDesc());

        values.put("IsFav", products.getFav());


        return database.insert( TABLE_WeeklyRecipes, null, values);
    }

    /**
     * Reads WeeklyRecipes by indexes 0 to 6 and applies the same FavRecp rule as selectEditors:
     * only a stored "true" counts as a favourite.
     */
    public List<Recipes> selectWeeklyrecipes() {

        List<Recipes> formList = new LinkedList<Recipes>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_WeeklyRecipes;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Recipes wf = new Recipes();

                wf.setId(cursor.getString(0));

                wf.setTitle(cursor.getString(1));

                wf.setRecipe_image(cursor.getString(2));

                wf.setCuisine(cursor.getString(3));

                wf.setServing(cursor.getString(4));

                wf.setCook_time(cursor.getString(5));

                wf.setShortDesc(cursor.getString(6));

                String value = CheckRecipeExist(cursor.getString(0));

                if (value.equals("true")){
                    wf.setFav("true");
                } else if (value.equals("false")) {
                    wf.setFav("false");
                } else {
                    wf.setFav("false");
                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Same eighteen product fields as the other product inserts, appended to WeeklyOffers.
     */
    public long insertWeeklyoffers(Products products){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", products.getPk());

        values.put("url", products.getUrl());

        values.put("title", products.getTitle());

        values.put("price", products.getPrice());

        values.put("before_offer_price", products.getBefore_offer_price());

        values.put("on_offer", products.getOn_offer());

        values.put("image", products.getImage());

        values.put("uom", products.getUom());

        values.put("Qty", products.getQty());

        values.put("min_Qty", products.getMin_qty());

        values.put("max_Qty", products.getMax_qty());

        values.put("IsFav", products.getFavourite());

        values.put("isorganic", products.getIsorganic());

        values.put("origin", products.getOrigin());

        values.put("hint", products.getHint());

        values.put("rating", products.getStarrating());

        values.put("ishalal", products.getIshalal());

        values.put("isnew", products.getIsnew());


        return database.insert( TABLE_WeeklyOffers, null, values);
    }

    /**
     * Same mapping and Cart and Fav overlay as the other product readers; here min_qty is set only
     * once, from index 9.
     */
    public List<Products> selectWeeklyoffers() {

        List<Products> formList = new LinkedList<Products>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_WeeklyOffers;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Products wf = new Products();

                wf.setPk(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setTitle(cursor.getString(2));

                wf.setPrice(cursor.getString(3));

                wf.setBefore_offer_price(cursor.getString(4));

                wf.setOn_offer(cursor.getString(5));

                wf.setImage(cursor.getString(6));

                wf.setUom(cursor.getString(7));

                wf.setQty(cursor.getString(8));

                wf.setMin_qty(cursor.getString(9));

                wf.setMax_qty(cursor.getString(10));

                wf.setIsorganic(cursor.getString(12));

                wf.setOrigin(cursor.getString(13));

                wf.setHint(cursor.getString(14));

                wf.setStarrating(cursor.getString(15));

                wf.setIshalal(cursor.getString(16));

                wf.setIsnew(cursor.getString(17));

                String cartcount = CheckCartItemExist(cursor.getString(0));

                if (!cartcount.equals("0")) {

                    wf.setQty(cartcount);

                } else {

                    wf.setQty("0");

                }

                String fav = CheckFavItemExist(cursor.getString(0));

                if (!fav.equals("0")) {

                    wf.setFavourite(fav);

                } else {

                    wf.setFavourite(cursor.getString(11));

                }

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Appends one banner row with pk, name, link_url and image.
     */
    public long insertBanners(Banners category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", category.getPK());

        values.put("name", category.getName());

        values.put("link_url", category.getLinkUrl());

        values.put("image", category.getImage());


        return database.insert( TABLE_Bannners, null, values);
    }

    /**
     * Reads the four banner columns back in table order.
     */
    public List<Banners> selectBanners() {

        List<Banners> formList = new LinkedList<Banners>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_Bannners;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Banners wf = new Banners();

                wf.setPK(cursor.getString(0));

                wf.setName(cursor.getString(1));

                wf.setLinkUrl(cursor.getString(2));

                wf.setImage(cursor.getString(3));

                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }


    /**
     * area is filled from getArea_id; the leading id column is left unset.
     */
    public long insertDeliveryAddress(DeliveryAddress category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", category.getPk());

        values.put("country", category.getCountry());

        values.put("area", category.getArea_id());

        values.put("is_default_for_billing", category.getIs_default_for_billing());

        values.put("is_default_for_shipping", category.getIs_default_for_shipping());

        values.put("title", category.getTitle());

        values.put("first_name", category.getFirst_name());

        values.put("last_name", category.getLast_name());

        values.put("line1", category.getLine1());

        values.put("line2", category.getLine2());

        values.put("line3", category.getLine3());

        values.put("line4", category.getLine4());

        values.put("phone_number", category.getPhone_number());



        return database.insert( TABLE_DeliveryAddress, null, values);
    }

    /**
     * Same fields as insertDeliveryAddress, written to BillingAddress instead.
     */
    public long insertBillingAddress(DeliveryAddress category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("pk", category.getPk());

        values.put("country", category.getCountry());

        values.put("area", category.getArea_id());

        values.put("is_default_for_billing", category.getIs_default_for_billing());

        values.put("is_default_for_shipping", category.getIs_default_for_shipping());

        values.put("title", category.getTitle());

        values.put("first_name", category.getFirst_name());

        values.put("last_name", category.getLast_name());

        values.put("line1", category.getLine1());

        values.put("line2", category.getLine2());

        values.put("line3", category.getLine3());

        values.put("line4", category.getLine4());

        values.put("phone_number", category.getPhone_number());



        return database.insert( TABLE_BillingAddress, null, values);
    }


    /**
     * Appends one row to SubCategory with the same five fields as a category.
     */
    public long insertSubCategory(SubCategory category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_SubCategory_id, category.getId());

        values.put(KEY_SubCategory_url, category.getUrl());

        values.put(KEY_SubCategory_slug, category.getSlug());

        values.put(KEY_SubCategory_name, category.getName());

        values.put(KEY_SubCategory_depth, category.getDepth());


        return database.insert( TABLE_SubCategory, null, values);
    }

    /**
     * Appends one order id per call; removeOrders and removeFullDB clear them.
     */
    public long insertOrders(String category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("orderid", category);


        return database.insert( TABLE_Orders, null, values);
    }

    /**
     * The Category key constants are used here, and because their values equal the BaseCategory
     * keys the right columns are filled.
     */
    public long insertBaseCategory(BaseCategory category){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_Category_id, category.getId());

        values.put(KEY_Category_url, category.getUrl());

        values.put(KEY_Category_slug, category.getSlug());

        values.put(KEY_Category_name, category.getName());

        values.put(KEY_Category_depth, category.getDepth());


        return database.insert( TABLE_BaseCategory, null, values);
    }


    /**
     * The query names TABLE_Category, so the SubCategory objects returned carry the rows of the
     * Category table.
     */
    public List<SubCategory> selectSubCategory() {

        List<SubCategory> formList = new LinkedList<SubCategory>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_Category;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                SubCategory wf = new SubCategory();

                wf.setId(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setSlug(cursor.getString(2));

                wf.setName(cursor.getString(3));

                wf.setDepth(cursor.getString(4));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    public String getOrders() {

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_Orders;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {


            } while (cursor.moveToNext());

        }

        return cursor.getString(1);
    }


    /**
     * Returns one DeliveryAddress per row of the ShippingAddress table, copying cursor indexes 0
     * to 12 into the setters.
     */
    public List<DeliveryAddress> selectShippinAddress() {

        List<DeliveryAddress> formList = new LinkedList<DeliveryAddress>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_DeliveryAddress;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                DeliveryAddress wf = new DeliveryAddress();

                wf.setPk(cursor.getString(0));

                wf.setCountry(cursor.getString(1));

                wf.setArea_id(cursor.getString(2));

                wf.setIs_default_for_billing(cursor.getString(3));

                wf.setIs_default_for_shipping(cursor.getString(4));

                wf.setTitle(cursor.getString(5));

                wf.setFirst_name(cursor.getString(6));

                wf.setLast_name(cursor.getString(7));

                wf.setLine1(cursor.getString(8));

                wf.setLine2(cursor.getString(9));

                wf.setLine3(cursor.getString(10));

                wf.setLine4(cursor.getString(11));

                wf.setPhone_number(cursor.getString(12));



                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Same reading as the unfiltered overload, limited to rows whose pk text equals the argument;
     * a null pk becomes the text "null" through String.valueOf.
     */
    public List<DeliveryAddress> selectShippinAddress(String pk) {

        List<DeliveryAddress> formList = new LinkedList<DeliveryAddress>();

        String selectQuery = "SELECT  * FROM " +TABLE_DeliveryAddress + " Where pk=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(pk) });


        if (cursor.moveToFirst()) {

            do {

                DeliveryAddress wf = new DeliveryAddress();

                wf.setPk(cursor.getString(0));

                wf.setCountry(cursor.getString(1));

                wf.setArea_id(cursor.getString(2));

                wf.setIs_default_for_billing(cursor.getString(3));

                wf.setIs_default_for_shipping(cursor.getString(4));

                wf.setTitle(cursor.getString(5));

                wf.setFirst_name(cursor.getString(6));

                wf.setLast_name(cursor.getString(7));

                wf.setLine1(cursor.getString(8));

                wf.setLine2(cursor.getString(9));

                wf.setLine3(cursor.getString(10));

                wf.setLine4(cursor.getString(11));

                wf.setPhone_number(cursor.getString(12));



                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * GROUP BY date yields one row per distinct date; with SELECT *, SQLite fills the other
     * columns from some row of that group, so the time values of these objects are not meaningful
     * per date.
     */
    public List<TimeSlot> selectAvailableDate() {

        List<TimeSlot> formList = new LinkedList<TimeSlot>();

        String selectQuery = "SELECT  * FROM " +TABLE_BookingSlot+" group by date";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                TimeSlot wf = new TimeSlot();

                wf.setDate(cursor.getString(0));

                wf.setDay_name(cursor.getString(1));

                wf.setTimeslot_pk(cursor.getString(2));

                wf.setStart(cursor.getString(3));

                wf.setEnd(cursor.getString(4));

                wf.setAvailable(cursor.getString(5));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Returns every slot row whose date text equals the argument exactly; a date with no rows
     * gives an empty list.
     */
    public List<TimeSlot> selectAvailableTime(String date) {

        List<TimeSlot> formList = new LinkedList<TimeSlot>();

        String selectQuery = "SELECT * FROM "+TABLE_BookingSlot+" where date=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(date) });


        if (cursor.moveToFirst()) {

            do {

                TimeSlot wf = new TimeSlot();

                wf.setDate(cursor.getString(0));

                wf.setDay_name(cursor.getString(1));

                wf.setTimeslot_pk(cursor.getString(2));

                wf.setStart(cursor.getString(3));

                wf.setEnd(cursor.getString(4));

                wf.setAvailable(cursor.getString(5));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }


    /**
     * Reads the five BaseCategory columns back into BaseCategory objects.
     */
    public List<BaseCategory> selectBaseCategory() {

        List<BaseCategory> formList = new LinkedList<BaseCategory>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_BaseCategory;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                BaseCategory wf = new BaseCategory();

                wf.setId(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setSlug(cursor.getString(2));

                wf.setName(cursor.getString(3));

                wf.setDepth(cursor.getString(4));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Reads the five Category columns; rows come back in storage order because there is no ORDER
     * BY.
     */
    public List<Category> selectCategory() {

        List<Category> formList = new LinkedList<Category>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_Category;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {

            do {

                Category wf = new Category();
                wf.setId(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setSlug(cursor.getString(2));

                wf.setName(cursor.getString(3));

                wf.setDepth(cursor.getString(4));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Only rows whose spec text equals the argument exactly are returned; a null spec becomes
     * "null" and matches only that literal text.
     */
    public List<Category> selectSpecialCategory(String spec) {

        List<Category> formList = new LinkedList<Category>();

        String selectQuery = "SELECT * FROM "+TABLE_SpecialCategory+" where spec=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(spec) });


        if (cursor.moveToFirst()) {

            do {

                Category wf = new Category();

                wf.setId(cursor.getString(0));

                wf.setUrl(cursor.getString(1));

                wf.setSlug(cursor.getString(2));

                wf.setName(cursor.getString(3));

                wf.setDepth(cursor.getString(4));

                wf.setSpec(cursor.getString(5));


                formList.add(wf);

            } while (cursor.moveToNext());

        }

        return formList;
    }

    /**
     * Empties Category, SubCategory and BaseCategory; SpecialCategory keeps its rows.
     */
    public void removeallcategory_sub_base(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Category, null, null );
        wdb.delete( TABLE_SubCategory, null, null );
        wdb.delete( TABLE_BaseCategory, null, null );

    }

    /**
     * Empties the billing address table; delivery addresses are untouched.
     */
    public void removebillingaddress(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_BillingAddress, null, null );

    }

    /**
     * Empties the ShippingAddress table used for delivery addresses.
     */
    public void removedeliveryaddress(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_DeliveryAddress, null, null );

    }

    /**
     * Empties the booking slots so the next insertBookinSlot calls start from an empty table.
     */
    public void removeBookingSlot(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_BookingSlot, null, null );

    }

    /**
     * Empties the Orders table.
     */
    public void removeOrders(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Orders, null, null );

    }

    /**
     * Empties WeeklyOffers; Cart and Fav entries for those products remain.
     */
    public void removeWeeklyoffers(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_WeeklyOffers, null, null );

    }

    /**
     * Empties WeeklyRecipes; FavRecp entries remain.
     */
    public void removeWeeklyrecipes(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_WeeklyRecipes, null, null );

    }

    /**
     * Empties the banner table.
     */
    public void removeBanners(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Bannners, null, null );

    }

    /**
     * Empties Cart, so every product reader then reports Qty "0".
     */
    public void removeCartCount(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Cart, null, null );

    }

    /**
     * Empties Fav, so product readers fall back to the cached IsFav column.
     */
    public void removeFavCount(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_Fav, null, null );

    }

    /**
     * Empties FavRecp, so every recipe reader then reports "false".
     */
    public void removeFavRecp(){

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.delete( TABLE_FavRecp, null, null );

    }

    /**
     * Deletes the rows of every table except SpecialCategory, keeping the tables themselves; each
     * delete runs on its own without a transaction, so a failure partway leaves the earlier tables
     * already emptied.
     */
    public void removeFullDB(){
        SQLiteDatabase wdb = this.getWritableDatabase();

        wdb.delete( TABLE_Bannners, null, null );
        wdb.delete( TABLE_Category, null, null );
        wdb.delete( TABLE_SubCategory, null, null );
        wdb.delete( TABLE_BaseCategory, null, null );
        wdb.delete( TABLE_BillingAddress, null, null );
        wdb.delete( TABLE_WeeklyRecipes, null, null );
        wdb.delete( TABLE_DeliveryAddress, null, null );
        wdb.delete( TABLE_BookingSlot, null, null );
        wdb.delete( TABLE_Orders, null, null );
        wdb.delete( TABLE_WeeklyOffers, null, null );
        wdb.delete( TABLE_Bannners, null, null );
        wdb.delete( TABLE_HouseholdItems, null, null );
        wdb.delete( TABLE_FeaturedProducts, null, null );
        wdb.delete( TABLE_WaitRoseEssentials, null, null );
        wdb.delete( TABLE_Cusines, null, null );
        wdb.delete( TABLE_Cheffavrt, null, null );
        wdb.delete( TABLE_Cart, null, null );
        wdb.delete( TABLE_Editors, null, null );
        wdb.delete( TABLE_Fav, null, null );
        wdb.delete( TABLE_FavRecp, null, null );
        // Closes the helper's shared database; the next getWritableDatabase or getReadableDatabase
        // call on this helper opens it again.
        wdb.close();
    }


}
