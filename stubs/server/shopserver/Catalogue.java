// Stand-in shop server (see ShopServer): the catalogue, search, reviews and the home and departments content.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

final class Catalogue {
    private static final String[] SPECIALS = {"is_new", "is_christmas", "is_ramadan"};
    private final ShopServer s;
    private final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    /** Departments (depth 1) followed by their sub-categories (depth 2), with "parent". */
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> reviews = new HashMap<>();
    private final TreeSet<String> words = new TreeSet<>();

    Catalogue(ShopServer s) {
        this.s = s;
        for (JSONObject dept : objects(s.seed.optJSONArray("categories"))) {
            addCategory(dept, 0);
            for (JSONObject sub : objects(dept.optJSONArray("children"))) addCategory(sub, dept.optInt("id"));
        }
        for (JSONObject p : objects(s.seed.optJSONArray("products"))) {
            products.put(p.optInt("pk"), p);
            if (!p.optBoolean("hidden")) for (String w : haystack(p).split("[^a-z]+")) if (w.length() > 2) words.add(w);
        }
        for (JSONObject rv : objects(s.seed.optJSONArray("reviews")))
            reviews.computeIfAbsent(rv.optInt("product"), k -> new ArrayList<>()).add(rv);

        s.route("GET", "api/home", this::home);
        s.route("GET", "api/categories", r -> array(categories.values(), this::category));
        s.route("GET", "api/categories/*", r -> page(r, children(r.args.get(0)), 20, c -> obj("pk", c.optInt("id"), "name", c.optString("name"))));
        s.route("GET", "api/products", r -> listing(r, p -> true));
        s.route("GET", "api/products/special", r -> listing(r, p -> {
            for (String f : SPECIALS) if (r.q(f, "").equalsIgnoreCase("true") && !p.optBoolean(f)) return false;
            return true;
        }));
        s.route("GET", "api/products/suggest", r -> obj("results", array(found(r.q("query", "").trim(), null).stream().limit(10).toList(), p -> json(p, r.userOrNull()))));
        s.route("GET", "api/featured/*", r -> page(r, featured(r.args.get(0)), 15, p -> json(p, r.userOrNull()).put("image", image(imagePath(p)))));
        s.route("GET", "api/products/*/reviews", r -> page(r, reviewsOf(product(r.arg(0))), 20, this::review));
        s.route("POST", "api/products/*/reviews", this::writeReview);
        s.route("GET", "api/products/*/alternatives", this::alternatives);
    }

    private void addCategory(JSONObject c, int parent) {
        categories.put(c.optInt("id"), obj("id", c.optInt("id"), "name", c.optString("name"), "parent", parent,
                "depth", parent == 0 ? 1 : 2, "slug", c.optString("name").toLowerCase().replaceAll("[^a-z0-9]+", "-")));
    }

    /** The Category form read by the department tiles: id, url (image path), slug, name, depth. */
    private JSONObject category(JSONObject c) {
        return obj("id", c.optInt("id"), "url", "/media/categories/" + c.optInt("id") + ".png",
                "slug", c.optString("slug"), "name", c.optString("name"), "depth", c.optInt("depth"));
    }

    private List<JSONObject> children(String id) {
        return categories.values().stream().filter(c -> String.valueOf(c.optInt("parent")).equals(id)).toList();
    }

    // ---- products ------------------------------------------------------------------------------

    JSONObject product(int pk) {
        JSONObject p = products.get(pk);
        if (p == null) throw new Fail(404, "Product not found.");
        return p;
    }

    JSONObject product(Object pk) { return product(toInt(pk, 404, "Product not found.")); }

    BigDecimal price(JSONObject p) { return new BigDecimal(p.optString("price", "0")); }

    int min(JSONObject p) { return p.optInt("minimum_quantity", 1); }

    int max(JSONObject p) { return p.optInt("maximum_quantity", 20); }

    boolean inStock(JSONObject p) { return p.optInt("stock", 1) > 0; }

    private boolean onOffer(JSONObject p) { return new BigDecimal(p.optString("before_offer_price", "0")).compareTo(price(p)) > 0; }

    private static String imagePath(JSONObject p) { return "/media/products/" + p.optInt("pk") + ".png"; }

    /** The product as the app reads it everywhere (PRODUCT); "image" is the path as text. */
    JSONObject json(JSONObject p, User u) {
        int pk = p.optInt("pk");
        String price = p.optString("price"), img = imagePath(p);
        return obj("pk", pk, "url", "/products/" + pk + "/", "title", p.optString("title"), "brand", p.optString("brand"),
                "price", price, "before_offer_price", p.optString("before_offer_price", price), "on_offer", onOffer(p),
                "uom", p.optString("uom", "ea"), "hint", p.optString("hint"), "keywords", p.optString("keywords"),
                "image", img, "image_thumbnail", image(img), "image_original", image(img), "rating", rating(pk),
                "is_new", p.optBoolean("is_new"), "is_organic", p.optBoolean("is_organic"),
                "is_pork_or_tobacco", p.optBoolean("is_pork_or_tobacco"), "origin_country_code", p.optString("origin_country_code", null),
                "minimum_quantity", min(p), "maximum_quantity", max(p), "in_stock", inStock(p),
                "is_favourite", u != null && s.wishlists.isFavourite(u, pk));
    }

    List<JSONObject> visible() { return products.values().stream().filter(p -> !p.optBoolean("hidden")).toList(); }

    private String haystack(JSONObject p) {
        JSONObject cat = categories.get(p.optInt("category"));
        JSONObject dept = cat == null ? null : categories.get(cat.optInt("parent"));
        return String.join(" ", p.optString("title"), p.optString("brand"), p.optString("keywords"),
                cat == null ? "" : cat.optString("name"), dept == null ? "" : dept.optString("name")).toLowerCase();
    }

    /** Visible products matching every word of the query and, if given, the category or its department. */
    private List<JSONObject> found(String query, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : visible()) {
            String hay = haystack(p);
            boolean ok = true;
            for (String term : query.toLowerCase().split("\\s+")) ok &= hay.contains(term);
            JSONObject cat = categories.get(p.optInt("category"));
            if (ok && (category == null || category.isEmpty() || category.equals(String.valueOf(p.optInt("category")))
                    || cat != null && category.equals(String.valueOf(cat.optInt("parent"))))) out.add(p);
        }
        return out;
    }

    /** A product listing or search: paged, with brand and category facets, brand filter and sort. */
    private JSONObject listing(Req r, Predicate<JSONObject> base) throws Exception {
        String query = r.q("query", "").trim();
        List<JSONObject> found = new ArrayList<>(found(query, r.q("category_id", "").trim()).stream().filter(base).toList());
        JSONObject facets = obj("brand", facet(found, p -> p.optString("brand"), (k, n) -> obj("name", k, "count", n)),
                "category", facet(found, p -> p.optInt("category"), (k, n) -> obj("id", k, "name", categories.get(k).optString("name"), "count", n)));
        List<String> brands = List.of(r.q("brand", "").split(",")).stream().map(String::trim).filter(b -> !b.isEmpty()).toList();
        if (!brands.isEmpty()) found.removeIf(p -> !brands.contains(p.optString("brand")));
        Comparator<JSONObject> title = Comparator.comparing(p -> p.optString("title"));
        found.sort(switch (r.q("sort_by", "relevance")) {
            case "price_asc" -> Comparator.comparing(this::price);
            case "price_desc" -> Comparator.comparing(this::price).reversed();
            case "title_az" -> title;
            case "title_za" -> title.reversed();
            case "rating" -> Comparator.comparing((JSONObject p) -> reviewScore(p.optInt("pk"))).reversed();
            default -> Comparator.comparing(p -> p.optString("title").toLowerCase().contains(query.toLowerCase()) ? 0 : 1);
        });
        User u = r.userOrNull();
        return page(r, found, 15, p -> json(p, u)).put("facets", facets)
                .put("suggestion", found.isEmpty() && !query.isEmpty() ? didYouMean(query) : "");
    }

    private interface Entry<K> { JSONObject of(K key, int count); }

    private static <K> JSONArray facet(List<JSONObject> items, Function<JSONObject, K> key, Entry<K> entry) throws Exception {
        Map<K, Integer> counts = new LinkedHashMap<>();
        for (JSONObject p : items) counts.merge(key.apply(p), 1, Integer::sum);
        return array(counts.entrySet(), e -> entry.of(e.getKey(), e.getValue()));
    }

    /** The query with each unknown word replaced by the nearest catalogue word (edit distance up to 2), or "". */
    private String didYouMean(String query) {
        List<String> out = new ArrayList<>();
        for (String term : query.toLowerCase().split("\\s+")) {
            String best = term;
            int bestDistance = words.contains(term) ? 0 : 3;
            for (String w : words) {
                int d = distance(term, w);
                if (d < bestDistance) { bestDistance = d; best = w; }
            }
            out.add(best);
        }
        String suggestion = String.join(" ", out);
        return suggestion.equals(query.toLowerCase()) || found(suggestion, null).isEmpty() ? "" : suggestion;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++)
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()];
    }

    private List<JSONObject> featured(String list) {
        if (list.equals("offers")) return visible().stream().filter(this::onOffer).toList();
        JSONArray pks = s.seed.optJSONObject("featured").optJSONArray(list);
        if (pks == null) throw new Fail(404, "Not found.");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < pks.length(); i++) out.add(product(pks.optInt(i)));
        return out;
    }

    /** Other products of the same sub-category, then of the same department. */
    private JSONObject alternatives(Req r) throws Exception {
        JSONObject p = product(r.arg(0));
        JSONObject cat = categories.get(p.optInt("category"));
        List<JSONObject> out = new ArrayList<>(found("", String.valueOf(cat.optInt("parent"))));
        out.remove(p);
        out.sort(Comparator.comparing(o -> o.optInt("category") == p.optInt("category") ? 0 : 1));
        User u = r.userOrNull();
        return page(r, out, 10, o -> json(o, u));
    }

    // ---- reviews -------------------------------------------------------------------------------

    private List<JSONObject> reviewsOf(JSONObject p) {
        List<JSONObject> list = new ArrayList<>(reviews.getOrDefault(p.optInt("pk"), List.of()));
        Collections.reverse(list);
        return list;
    }

    private JSONObject review(JSONObject rv) {
        return obj("user", obj("first_name", rv.optString("first_name"), "last_name", rv.optString("last_name")),
                "score", rv.optInt("score"), "title", rv.optString("title"), "body", rv.optString("body"));
    }

    private double reviewScore(int pk) {
        List<JSONObject> list = reviews.getOrDefault(pk, List.of());
        return list.stream().mapToInt(rv -> rv.optInt("score")).average().orElse(0);
    }

    /** The average score with one decimal, or null without reviews. */
    String rating(int pk) {
        return reviews.containsKey(pk) ? BigDecimal.valueOf(reviewScore(pk)).setScale(1, RoundingMode.HALF_UP).toPlainString() : null;
    }

    private Reply writeReview(Req r) {
        User u = r.user();
        JSONObject p = product(r.arg(0));
        int score = toInt(r.body.opt("score"), 400, "Please give a score from 1 to 5.");
        if (score < 1 || score > 5) throw new Fail(400, "Please give a score from 1 to 5.");
        if (text(r.body, "title").isEmpty()) throw new Fail(400, "Please give your review a title.");
        List<JSONObject> list = reviews.computeIfAbsent(p.optInt("pk"), k -> new ArrayList<>());
        if (list.stream().anyMatch(rv -> rv.optInt("user") == u.pk)) throw new Fail(400, "You have already reviewed this product.");
        JSONObject rv = obj("product", p.optInt("pk"), "user", u.pk, "first_name", u.profile.optString("first_name"),
                "last_name", u.profile.optString("last_name"), "score", score, "title", text(r.body, "title"), "body", text(r.body, "body"));
        list.add(rv);
        return created(review(rv));
    }

    // ---- home ----------------------------------------------------------------------------------

    /** Banners, the product carousels and the collections of the home screen. */
    private JSONObject home(Req r) throws Exception {
        User u = r.userOrNull();
        int household = s.seed.optInt("household_category");
        Fn<JSONObject> product = p -> json(p, u);
        List<Integer> collections = new ArrayList<>();
        JSONArray ids = s.seed.optJSONArray("collections");
        for (int i = 0; i < ids.length(); i++) collections.add(ids.optInt(i));
        return obj("banners", array(objects(s.seed.optJSONArray("banners")), b -> obj("pk", b.optInt("pk"), "name", b.optString("name"),
                        "link_url", r.base + "api/products/?query=" + b.optString("name"),
                        "image", r.base + "media/banners/" + b.optInt("pk") + "/banner.png")),
                "offers", array(visible().stream().filter(this::onOffer).limit(10).toList(), product),
                "featured", array(featured("featured").stream().limit(10).toList(), product),
                "essentials", array(featured("essentials").stream().limit(10).toList(), product),
                "household", array(found("", String.valueOf(household)).stream().limit(10).toList(), product),
                "collections", array(collections, id -> category(categories.get(id))));
    }
}
