// Stand-in shop server (see ShopServer): recipes and articles, their groups, search and saved recipes.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

final class Recipes {
    private static final List<String> NUTRIENTS = List.of("fat", "saturated_fat", "protein", "carbohydrates", "sugars");
    private static final List<String> LISTS = List.of("chef", "weekly", "editors", "articles");
    private final ShopServer s;
    private final Map<Integer, JSONObject> recipes = new LinkedHashMap<>();
    /** Cuisines, courses and occasions ("cuisine", "course", "occassions", the app's spellings). */
    private final Map<Integer, JSONObject> groups = new LinkedHashMap<>();

    Recipes(ShopServer s) {
        this.s = s;
        for (JSONObject g : objects(s.seed.optJSONArray("recipe_groups"))) groups.put(g.optInt("pk"), g);
        for (JSONObject rc : objects(s.seed.optJSONArray("recipes"))) recipes.put(rc.optInt("pk"), rc);

        s.route("GET", "api/recipes/home", this::home);
        s.route("GET", "api/recipes/lists/*", r -> page(r, list(r, r.args.get(0)), 10, rc -> summary(rc, r.userOrNull())));
        s.route("GET", "api/recipes/groups/*", r -> array(groupsOf(r.args.get(0)), this::group));
        s.route("GET", "api/recipes/groups/*/*", r -> {
            if (!groupsOf(r.args.get(0)).contains(groups.get(r.arg(1)))) throw new Fail(404, "Not found.");
            return page(r, select(rc -> inGroup(rc, r.arg(1))), 10, rc -> summary(rc, r.userOrNull()));
        });
        s.route("POST", "api/recipes/favourites/*", r -> { // answers 200: the app takes only 200 or 204
            r.user().savedRecipes.add(recipe(r.arg(0)).optInt("pk"));
            return obj("pk", r.arg(0), "is_favourite", true);
        });
        s.route("DELETE", "api/recipes/favourites/*", r -> {
            r.user().savedRecipes.remove(recipe(r.arg(0)).optInt("pk"));
            return noContent();
        });
        s.route("POST", "api/recipes/to-basket/*", r -> {
            User u = r.user();
            JSONArray errors = new JSONArray();
            for (JSONArray ing : ingredients(recipe(r.arg(0))))
                if (ing.length() > 2) s.basket.addTo(u, () -> s.catalogue.product(ing.optInt(2)), ing.optInt(3, 1), errors);
            return s.basket.json(u).put("errors", errors);
        });
        s.route("GET", "api/recipes", this::search);
        s.route("GET", "api/recipes/*", r -> detail(recipe(r.arg(0)), r.userOrNull()));
        s.route("GET", "api/products/*/recipes", r -> {
            int pk = s.catalogue.product(r.arg(0)).optInt("pk");
            return page(r, select(rc -> ingredients(rc).stream().anyMatch(i -> i.optInt(2) == pk)), 10, rc -> summary(rc, r.userOrNull()));
        });
    }

    private JSONObject recipe(int pk) {
        JSONObject rc = recipes.get(pk);
        if (rc == null) throw new Fail(404, "Recipe not found.");
        return rc;
    }

    /** Recipes (not articles) passing the test. */
    private List<JSONObject> select(Predicate<JSONObject> test) {
        return recipes.values().stream().filter(rc -> !rc.optBoolean("article") && test.test(rc)).toList();
    }

    private static boolean inGroup(JSONObject rc, int group) { return contains(rc.optJSONArray("groups"), group); }

    private static boolean contains(JSONArray a, Object value) {
        for (int i = 0; a != null && i < a.length(); i++) if (String.valueOf(a.opt(i)).equals(String.valueOf(value))) return true;
        return false;
    }

    private List<JSONObject> groupsOf(String type) {
        String t = type.startsWith("occas") ? "occassions" : type;
        return groups.values().stream().filter(g -> g.optString("type").equals(t)).toList();
    }

    private JSONObject group(JSONObject g) {
        return obj("pk", g.optInt("pk"), "name", g.optString("name"), "type", g.optString("type"),
                "image", image("/media/recipe-groups/" + g.optInt("pk") + ".png"));
    }

    private JSONObject cuisine(JSONObject rc) {
        return groupsOf("cuisine").stream().filter(g -> inGroup(rc, g.optInt("pk"))).findFirst().orElse(obj("name", ""));
    }

    /** Each ingredient: [name, amount] or [name, amount, product pk, product quantity]. */
    private static List<JSONArray> ingredients(JSONObject rc) {
        List<JSONArray> out = new ArrayList<>();
        JSONArray a = rc.optJSONArray("ingredients");
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONArray(i));
        return out;
    }

    /** A named list (chef, weekly, editors, articles) or the user's saved recipes. */
    private List<JSONObject> list(Req r, String name) {
        if (name.equals("saved")) return r.user().savedRecipes.stream().map(this::recipe).toList();
        if (!LISTS.contains(name)) throw new Fail(404, "Not found.");
        return recipes.values().stream().filter(rc -> contains(rc.optJSONArray("lists"), name)).toList();
    }

    /** RECIPE as the search and list screens read it. */
    private JSONObject summary(JSONObject rc, User u) {
        JSONObject c = cuisine(rc);
        return obj("pk", rc.optInt("pk"), "title", rc.optString("title"), "main_image", image("/media/recipes/" + rc.optInt("pk") + ".png"),
                "cuisine", obj("pk", c.opt("pk"), "name", c.optString("name")), "cook_time", rc.optInt("cook_time"),
                "prepare_time", rc.optInt("prepare_time"), "serving", rc.optInt("serving"), "difficulty", rc.optString("difficulty"),
                "short_description", rc.optString("short_description"), "is_favourite", u != null && u.savedRecipes.contains(rc.optInt("pk")),
                "article", rc.optBoolean("article"), "body", rc.optString("body"));
    }

    /** One recipe with ingredients (each linked to its product or null), steps and nutrition. */
    private JSONObject detail(JSONObject rc, User u) throws Exception {
        int pk = rc.optInt("pk");
        JSONObject d = summary(rc, u).put("cuisine", cuisine(rc).optString("name")).put("credits", "Shop kitchen");
        JSONArray ingredients = new JSONArray();
        for (JSONArray ing : ingredients(rc)) {
            JSONObject p = ing.length() > 2 ? s.catalogue.product(ing.optInt(2)) : null;
            int quantity = ing.optInt(3, 1);
            ingredients.put(obj("name", ing.optString(0), "amount", ing.optString(1),
                    "rating", p == null ? null : s.catalogue.rating(p.optInt("pk")),
                    "is_pork_or_tobacco", p == null ? null : p.optBoolean("is_pork_or_tobacco"),
                    "product", p == null ? null : obj("amount", String.valueOf(quantity),
                            "price", money(s.catalogue.price(p).multiply(BigDecimal.valueOf(quantity))), "detail", s.catalogue.json(p, u))));
        }
        JSONArray steps = new JSONArray(), texts = rc.optJSONArray("steps");
        for (int i = 0; i < (texts == null ? 1 : texts.length()); i++)
            steps.put(obj("text", texts == null ? rc.optString("body") : texts.optString(i),
                    "image", i == 0 ? image("/media/recipes/" + pk + "/step1.png") : null, "vimeo_id", null));
        d.put("ingredients", ingredients).put("instruction_steps", steps);
        JSONObject n = rc.optJSONObject("nutrition");
        d.put("calories", n == null ? JSONObject.NULL : n.opt("calories"));
        for (String k : NUTRIENTS) d.put(k, n == null ? JSONObject.NULL : n.opt(k)).put(k + "_unit", "g");
        return d;
    }

    private JSONObject search(Req r) throws Exception {
        String query = r.q("query", "").trim().toLowerCase();
        List<JSONObject> found = select(rc -> {
            StringBuilder hay = new StringBuilder(rc.optString("title") + " " + rc.optString("short_description"));
            for (JSONObject g : groups.values()) if (inGroup(rc, g.optInt("pk"))) hay.append(' ').append(g.optString("name"));
            for (JSONArray ing : ingredients(rc)) hay.append(' ').append(ing.optString(0));
            String text = hay.toString().toLowerCase();
            for (String term : query.split("\\s+")) if (!text.contains(term)) return false;
            return true;
        });
        Map<JSONObject, Integer> cuisines = new LinkedHashMap<>();
        for (JSONObject rc : found) cuisines.merge(cuisine(rc), 1, Integer::sum);
        User u = r.userOrNull();
        return page(r, found, 5, rc -> summary(rc, u)).put("facets", obj("cuisine",
                array(cuisines.entrySet(), e -> obj("pk", e.getKey().opt("pk"), "name", e.getKey().optString("name"), "count", e.getValue()))));
    }

    /** The recipe home: the editorial lists, the user's saved recipes and the groups. */
    private JSONObject home(Req r) throws Exception {
        User u = r.userOrNull();
        JSONObject out = new JSONObject();
        for (String name : LISTS) out.put(name, array(list(r, name).stream().limit(10).toList(), rc -> summary(rc, u)));
        return out.put("saved", u == null ? new JSONArray() : array(list(r, "saved"), rc -> summary(rc, u)))
                .put("cuisines", array(groupsOf("cuisine"), this::group)).put("courses", array(groupsOf("course"), this::group))
                .put("occasions", array(groupsOf("occassions"), this::group));
    }
}
