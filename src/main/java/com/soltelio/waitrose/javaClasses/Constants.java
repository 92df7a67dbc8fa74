package com.soltelio.waitrose.javaClasses;

/**
 * Fixed values and the shop server's URLs. Every URL is built on one base URL read from the
 * system property "shop.url" (default http://localhost:8000/), so the app reaches whichever
 * server that setting names; it is read once, when this class loads. Image paths answered by the
 * server start with "/" and go straight after ImageServer.
 */
public class Constants {

    private static final String SHOP_URL = System.getProperty("shop.url", "http://localhost:8000/");
    private static final String BASE = SHOP_URL.endsWith("/") ? SHOP_URL : SHOP_URL + "/";
    private static final String API = BASE + "api/";

    public static final String Currency = "AED";
    public static final String Server = BASE;
    public static final String ImageServer = BASE.substring(0, BASE.length() - 1);
    public static final String CategoryLanding_Ad_Unit_Id = "category-landing";
    public static final String CategoryLanding_Template_Id = "category-landing-template";

    // Catalogue
    public static final String GetProductsBasedOnCategory = API + "products/";
    public static final String GetNewProducts = API + "products/special/";
    public static final String Search_URL = API + "products/suggest/";
    public static final String GetSubCategories = API + "categories/";
    public static final String GetBakery = API + "featured/featured/";
    public static final String GetToSchools = API + "featured/essentials/";
    public static final String GetProductReviews = API + "products/";
    public static final String GetProductswishlists = API + "products/";

    // Basket, checkout and orders
    public static final String GetCart = API + "basket/";
    public static final String AddtoCart = API + "basket/add/";
    public static final String DeletetoCart = API + "basket/decrement/";
    public static final String RemoveFromCart = API + "basket/remove/";
    public static final String ClearCart = API + "basket/clear/";
    public static final String GetBasketSuccess = API + "basket/config/";
    public static final String GetDelCharge = API + "basket/charges/";
    public static final String AddSelectedIngredients = API + "basket/add-products/";
    public static final String AddCoupon = API + "basket/voucher/";
    public static final String AddIngredients = API + "recipes/to-basket/";
    public static final String GetTimeSlots = API + "timeslots/";
    public static final String CheckOut = API + "checkout/";
    public static final String GetOrderHistory = API + "orders/";
    public static final String GetPreviousOrders = API + "orders/";
    public static final String CancelOrder = API + "orders/";
    public static final String AddByOrder = API + "orders/reorder/";

    // Account, addresses and cards
    public static final String GetUserInfo = API + "user/";
    public static final String UpdateUserInfo = API + "user/";
    public static final String Changepassword = API + "user/password/";
    public static final String DeleteACCOUNT = API + "user/delete/";
    public static final String GetAddress = API + "addresses/";
    public static final String AddnewAddress = API + "addresses/";
    public static final String DeleteAddress = API + "addresses/";
    public static final String GetCities = API + "cities/";
    public static final String GetAreas = API + "areas/";
    public static final String GetSavedCardDetailsBasedOnAddress = API + "cards/";
    public static final String AddCardDefault = API + "cards/";
    public static final String DeleteCard = API + "cards/";

    // Wishlists
    public static final String Getwishlists = API + "wishlists/";
    public static final String Createwishlist = API + "wishlists/";
    public static final String Addwishlistitem = API + "wishlists/";
    public static final String DeleteWishLists = API + "wishlists/";
    public static final String ShowWishListItems = API + "wishlists/";
    public static final String MoveWishListToBasket = API + "wishlists/to-basket/";

    // Recipes
    public static final String RecipeSearch = API + "recipes/";
    public static final String GetRecipesDetail = API + "recipes/";
    public static final String AddToFavRecipe = API + "recipes/favourites/";
    public static final String RemoveFavRecipe = API + "recipes/favourites/";

    // For the sign-in, home, departments, product, wishlist, card and recipe screens
    /** POST {email, password} -> {token, email, first_name, last_name, title, profile_completed}; 400 ["message"]. */
    public static final String Login = API + "login/";
    /** POST {email, password, title, first_name, last_name[, phone_number]} -> 201, same reply as Login. */
    public static final String Register = API + "register/";
    /** GET -> {banners: [{pk, name, link_url, image (absolute URL)}], offers, featured, essentials, household: [PRODUCT], collections: [category]}. */
    public static final String GetHomeContent = API + "home/";
    /** GET ?page&page_size -> {count, next, results: [PRODUCT]}: every product on offer, for the weekly offers' "view more". */
    public static final String GetOffers = API + "featured/offers/";
    /** GET -> [{id, url (image path), slug, name, depth}]: each department (depth 1) followed by its sub-categories (depth 2). */
    public static final String GetCategories = API + "categories/";
    /** GET + "<productPk>/alternatives" -> {count, next, results: [PRODUCT]}: same sub-category first, then same department. */
    public static final String GetProductAlternatives = API + "products/";
    /** GET + "<productPk>/recipes" -> {count, next, results: [RECIPE]}: recipes using the product. */
    public static final String GetProductRecipes = API + "products/";
    /** POST + "<productPk>/reviews" {score (1-5), title, body} -> 201 {user: {first_name, last_name}, score, title, body}. */
    public static final String WriteReview = API + "products/";
    /** GET + "<wishlistPk>/" -> WISHLIST {pk, name, products_count, is_allowed_to_edit, is_owner, owner_name, participants_permission, participant_count, participants: [{pk, name, email}]}. */
    public static final String GetWishlist = API + "wishlists/";
    /** PATCH + "<wishlistPk>/" {name and/or participants_permission: "edit"|"view" (owner only)} -> WISHLIST. */
    public static final String EditWishlist = API + "wishlists/";
    /** POST + "<wishlistPk>/participants/" {email} -> WISHLIST (owner only); DELETE + "<wishlistPk>/participants/<userPk>/" -> 204. */
    public static final String ShareWishlist = API + "wishlists/";
    /** POST {card_number, expiry_month, expiry_year, cvv} -> 201 {id, brand, last_digits, status, is_default, html}; "html" is ACSActivity's extra. */
    public static final String AddCard = API + "cards/3dsecure/";
    /** GET -> {chef, weekly, editors, articles, saved: [RECIPE], cuisines, courses, occasions: [{pk, name, type, image: {url}}]}. */
    public static final String GetRecipesHome = API + "recipes/home/";
    /** GET + "<chef|weekly|editors|articles>/" ?page&page_size -> {count, next, results: [RECIPE]}; articles carry "body". */
    public static final String GetRecipeList = API + "recipes/lists/";
    /** GET ?page&page_size -> {count, next, results: [RECIPE]}: the user's saved recipes. */
    public static final String GetSavedRecipes = API + "recipes/lists/saved/";
    /** GET + "<cuisine|course|occassions>/" -> [{pk, name, type, image: {url}}]. */
    public static final String GetRecipeGroups = API + "recipes/groups/";
    /** GET + "<cuisine|course|occassions>/<groupPk>/" ?page&page_size -> {count, next, results: [RECIPE]}. */
    public static final String GetRecipesByGroup = API + "recipes/groups/";
}
