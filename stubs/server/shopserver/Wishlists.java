// Stand-in shop server (see ShopServer): wishlists (shopping lists), shared with other users by email.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.*;

final class Wishlists {
    private static final class Wishlist {
        final int pk;
        final User owner;
        String name, permission = "edit";
        final Map<Integer, Integer> items = new LinkedHashMap<>();
        final List<User> participants = new ArrayList<>();

        Wishlist(int pk, User owner, String name) { this.pk = pk; this.owner = owner; this.name = name; }
    }

    private final ShopServer s;
    private final List<Wishlist> lists = new ArrayList<>();

    Wishlists(ShopServer s) {
        this.s = s;
        s.route("GET", "api/wishlists", r -> page(r, visible(r.user()), 10, w -> json(w, r.user())));
        s.route("POST", "api/wishlists", r -> {
            User u = r.user();
            String name = text(r.body, "name");
            if (name.isEmpty()) throw new Fail(400, "Please give the list a name.");
            if (lists.stream().anyMatch(w -> w.owner == u && w.name.equalsIgnoreCase(name))) throw new Fail(400, "You already have a list called " + name + ".");
            Wishlist w = new Wishlist(s.nextId(), u, name);
            lists.add(w);
            return created(json(w, u));
        });
        s.route("POST", "api/wishlists/to-basket/*", r -> { // answers 200: the app takes only 200 or 204
            User u = r.user();
            Wishlist w = find(r);
            JSONArray chosen = r.body.optJSONArray("products"), errors = new JSONArray();
            Set<Integer> only = new HashSet<>(); // the chosen items, or all when none are named
            for (int i = 0; chosen != null && i < chosen.length(); i++) only.add(chosen.optInt(i));
            for (Map.Entry<Integer, Integer> e : w.items.entrySet())
                if (only.isEmpty() || only.contains(e.getKey()))
                    s.basket.addTo(u, () -> s.catalogue.product(e.getKey()), e.getValue(), errors);
            return obj("basket", s.basket.json(u), "errors", errors);
        });
        s.route("GET", "api/wishlists/*", r -> json(find(r), r.user()));
        s.route("PATCH PUT", "api/wishlists/*", r -> {
            Wishlist w = editable(r);
            if (r.body.has("name")) {
                if (text(r.body, "name").isEmpty()) throw new Fail(400, "Please give the list a name.");
                w.name = text(r.body, "name");
            }
            if (r.body.has("participants_permission")) {
                if (w.owner != r.user()) throw new Fail(403, "Only the owner can change who may edit this wishlist.");
                if (!List.of("edit", "view").contains(text(r.body, "participants_permission"))) throw new Fail(400, "The permission must be edit or view.");
                w.permission = text(r.body, "participants_permission");
            }
            return json(w, r.user());
        });
        s.route("DELETE", "api/wishlists/*", r -> {
            Wishlist w = find(r);
            if (w.owner != r.user()) throw new Fail(403, "Only the owner can delete this wishlist.");
            lists.remove(w);
            return noContent();
        });
        s.route("GET", "api/wishlists/*/products", r -> page(r, new ArrayList<>(find(r).items.entrySet()), 20,
                e -> obj("quantity", String.valueOf(e.getValue()), "product", s.catalogue.json(s.catalogue.product(e.getKey()), r.user()))));
        s.route("POST", "api/wishlists/*/products/*", r -> { // answers 200: the app takes only 200 or 204
            Wishlist w = editable(r);
            JSONObject p = s.catalogue.product(r.arg(1));
            int quantity = r.body.has("quantity") ? Basket.quantity(r.body.opt("quantity")) : w.items.getOrDefault(p.optInt("pk"), s.catalogue.min(p));
            if (quantity <= 0) throw new Fail(400, "Please give a quantity.");
            w.items.put(p.optInt("pk"), quantity);
            return json(w, r.user());
        });
        s.route("DELETE", "api/wishlists/*/products/*", r -> {
            if (editable(r).items.remove(r.arg(1)) == null) throw new Fail(404, "The product is not in this list.");
            return noContent();
        });
        s.route("POST", "api/wishlists/*/participants", r -> {
            Wishlist w = owned(r);
            User other = s.usersByEmail.get(text(r.body, "email").toLowerCase());
            if (other == null) throw new Fail(400, "No account uses the email " + text(r.body, "email") + ".");
            if (other != w.owner && !w.participants.contains(other)) w.participants.add(other);
            return json(w, r.user());
        });
        s.route("DELETE", "api/wishlists/*/participants/*", r -> {
            Wishlist w = find(r);
            User other = w.participants.stream().filter(p -> p.pk == r.arg(1)).findFirst().orElseThrow(() -> new Fail(404, "Not shared with this user."));
            if (w.owner != r.user() && other != r.user()) throw new Fail(403, "Only the owner can change who shares this wishlist.");
            w.participants.remove(other);
            return noContent();
        });
        s.route("GET", "api/products/*/wishlists", r -> {
            int pk = s.catalogue.product(r.arg(0)).optInt("pk");
            return page(r, visible(r.user()), 10, w -> json(w, r.user()).put("is_inside", w.items.containsKey(pk)));
        });
    }

    /** The lists a user owns or shares, newest first. */
    private List<Wishlist> visible(User u) {
        List<Wishlist> out = new ArrayList<>(lists.stream().filter(w -> w.owner == u || w.participants.contains(u)).toList());
        Collections.reverse(out);
        return out;
    }

    private static boolean canEdit(Wishlist w, User u) {
        return w.owner == u || w.participants.contains(u) && w.permission.equals("edit");
    }

    private Wishlist find(Req r) {
        int pk = r.arg(0);
        return visible(r.user()).stream().filter(w -> w.pk == pk).findFirst().orElseThrow(() -> new Fail(404, "Wishlist not found."));
    }

    private Wishlist editable(Req r) {
        Wishlist w = find(r);
        if (!canEdit(w, r.user())) throw new Fail(403, "Sorry, you don't have permission to change this list.");
        return w;
    }

    private Wishlist owned(Req r) {
        Wishlist w = find(r);
        if (w.owner != r.user()) throw new Fail(403, "Only the owner can share this wishlist.");
        return w;
    }

    private static String name(User u) {
        return (u.profile.optString("first_name") + " " + u.profile.optString("last_name")).trim();
    }

    /** WISHLIST as the app reads it, with the owner and the people it is shared with. */
    private static JSONObject json(Wishlist w, User u) throws Exception {
        return obj("pk", w.pk, "name", w.name, "products_count", w.items.size(), "is_allowed_to_edit", canEdit(w, u),
                "is_owner", w.owner == u, "owner_name", name(w.owner), "participants_permission", w.permission,
                "participant_count", w.participants.size(),
                "participants", array(w.participants, p -> obj("pk", p.pk, "name", name(p), "email", p.email)));
    }

    /** A product is a favourite of a user when it is in one of the lists the user may edit. */
    boolean isFavourite(User u, int pk) {
        return lists.stream().anyMatch(w -> canEdit(w, u) && w.items.containsKey(pk));
    }

    void removeUser(User u) {
        lists.removeIf(w -> w.owner == u);
        for (Wishlist w : lists) w.participants.remove(u);
    }
}
