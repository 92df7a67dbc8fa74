// Stand-in shop server (see ShopServer): sign-in, profile, addresses, cities and areas, saved cards,
// and a plain stand-in for the card gateway's 3-D Secure page (the gateway can't be had).
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.*;

final class Account {
    private static final List<String> PROFILE_TEXT = List.of("title", "first_name", "last_name", "phone_number", "gender", "nationality", "date_of_birth");
    private static final List<String> PROFILE_FLAGS = List.of("halal_only", "sms_notification", "email_notification");
    private static final List<String> ADDRESS_TEXT = List.of("title", "first_name", "last_name", "line1", "line2", "line3", "line4",
            "phone_number", "notes", "latitude", "longitude", "tag");
    private static final List<String> DEFAULTS = List.of("is_default_for_shipping", "is_default_for_billing");
    /** The callback ACSActivity watches for; the JSON after it is read as is. */
    private static final String ACS_CALLBACK = "waitroseapp://3dsecure?acsResult=";
    private final ShopServer s;
    private final JSONArray cities;
    /** Areas by pk, each {pk, name, city: {pk, name}}. */
    private final Map<Integer, JSONObject> areas = new LinkedHashMap<>();
    /** The xid of each added card's 3-D Secure page (by card id), until the order that the page pays takes it or the cards are listed. */
    final Map<String, String> pages = new HashMap<>();

    Account(ShopServer s) throws Exception {
        this.s = s;
        cities = s.seed.optJSONArray("cities");
        for (JSONObject c : objects(cities))
            for (JSONObject a : objects(c.optJSONArray("areas")))
                areas.put(a.optInt("pk"), obj("pk", a.optInt("pk"), "name", a.optString("name"), "city", obj("pk", c.optInt("pk"), "name", c.optString("name"))));

        s.route("POST", "api/login", r -> {
            User u = s.usersByEmail.get(text(r.body, "email").toLowerCase());
            if (u == null || !u.password.equals(text(r.body, "password")))
                throw new Fail(400, "Unable to sign in with the email and password given.");
            return signedIn(u);
        });
        s.route("POST", "api/register", r -> created(signedIn(register(r.body))));
        s.route("GET", "api/user", r -> profile(r.user()));
        s.route("PATCH PUT", "api/user", r -> updateProfile(r.user(), r.body));
        s.route("PUT POST", "api/user/password", r -> {
            User u = r.user();
            if (!u.password.equals(text(r.body, "old_password"))) throw new Fail(400, "The current password is incorrect.");
            if (!text(r.body, "new_password").equals(text(r.body, "new_password_repeat"))) throw new Fail(400, "The new passwords do not match.");
            u.password = checkPassword(text(r.body, "new_password"));
            return obj("detail", "Your password has been changed.");
        });
        s.route("PUT POST", "api/user/delete", r -> {
            User u = r.user();
            if (!u.password.equals(text(r.body, "password"))) throw new Fail(400, "The password is incorrect.");
            s.usersByEmail.remove(u.email);
            s.usersByToken.remove(u.token);
            s.wishlists.removeUser(u);
            return obj("detail", "Your account has been deleted.");
        });

        s.route("GET", "api/addresses", r -> array(r.user().addresses, this::addressJson));
        s.route("POST", "api/addresses", r -> created(saveAddress(r.user(), null, r.body)));
        s.route("GET", "api/addresses/*", r -> addressJson(address(r)));
        s.route("PUT PATCH", "api/addresses/*", r -> saveAddress(r.user(), address(r), r.body));
        s.route("DELETE", "api/addresses/*", r -> {
            r.user().addresses.remove(address(r));
            keepDefaults(r.user().addresses);
            return noContent();
        });
        s.route("GET", "api/cities", r -> array(objects(cities), c -> obj("pk", c.optInt("pk"), "name", c.optString("name"))));
        s.route("GET", "api/areas/*", r -> {
            for (JSONObject c : objects(cities))
                if (c.optInt("pk") == r.arg(0)) return array(objects(c.optJSONArray("areas")), a -> obj("pk", a.optInt("pk"), "name", a.optString("name")));
            throw new Fail(404, "City not found.");
        });

        s.route("GET", "api/cards", r -> { // listed anew, the cards are chosen anew: the app shows no page added before
            for (JSONObject c : r.user().cards) pages.remove(c.optString("id"));
            return new JSONArray(r.user().cards);
        });
        s.route("POST", "api/cards/3dsecure", this::addCard);
        s.route("PUT", "api/cards/*", r -> {
            JSONObject card = card(r);
            if (flag(r.body, "is_default")) for (JSONObject c : r.user().cards) c.put("is_default", c == card);
            return card;
        });
        s.route("DELETE", "api/cards/*", r -> {
            r.user().cards.remove(card(r));
            keepDefault(r.user().cards, "is_default");
            return noContent();
        });

        for (JSONObject seedUser : objects(s.seed.optJSONArray("users"))) {
            User u = register(seedUser);
            for (JSONObject a : objects(seedUser.optJSONArray("addresses"))) saveAddress(u, null, a);
        }
    }

    // ---- users ---------------------------------------------------------------------------------

    private User register(JSONObject b) throws Exception {
        String email = text(b, "email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new Fail(400, "Please enter a valid email address.");
        if (s.usersByEmail.containsKey(email)) throw new Fail(400, "An account with this email already exists.");
        User u = new User(s.nextId(), email, checkPassword(text(b, "password")), newToken());
        for (String k : PROFILE_TEXT) u.profile.put(k, "");
        for (String k : PROFILE_FLAGS) u.profile.put(k, false);
        updateProfile(u, b);
        s.usersByEmail.put(email, u);
        s.usersByToken.put(u.token, u);
        return u;
    }

    private static String checkPassword(String password) {
        if (password.length() < 6) throw new Fail(400, "The password must have at least 6 characters.");
        return password;
    }

    /** The sign-in reply: the token and what the app keeps in its preferences. */
    private static JSONObject signedIn(User u) {
        return obj("token", u.token, "email", u.email, "first_name", u.profile.optString("first_name"),
                "last_name", u.profile.optString("last_name"), "title", u.profile.optString("title"), "profile_completed", completed(u));
    }

    private static boolean completed(User u) {
        for (String k : List.of("phone_number", "gender", "date_of_birth", "nationality")) if (u.profile.optString(k).isEmpty()) return false;
        return true;
    }

    private static JSONObject profile(User u) throws Exception {
        JSONObject out = obj("pk", u.pk, "email", u.email, "profile_completed", completed(u));
        // Phone, gender and birth date are null until given; nationality is "" (the app reads "" as none).
        for (String k : PROFILE_TEXT) out.put(k, u.profile.optString(k).isEmpty() && PROFILE_TEXT.indexOf(k) > 2 && !k.equals("nationality") ? JSONObject.NULL : u.profile.optString(k));
        for (String k : PROFILE_FLAGS) out.put(k, u.profile.optBoolean(k));
        return out;
    }

    /** Changes the fields the body carries (the app sends flags as "true"/"false" text). */
    private JSONObject updateProfile(User u, JSONObject b) throws Exception {
        String email = b.has("email") ? text(b, "email").toLowerCase() : u.email;
        if (!email.equals(u.email) && (s.usersByEmail.containsKey(email) || !email.contains("@")))
            throw new Fail(400, "This email address can't be used.");
        String gender = text(b, "gender");
        if (!gender.isEmpty() && !List.of("M", "F", "O").contains(gender)) throw new Fail(400, "Please choose a gender.");
        try {
            if (!text(b, "date_of_birth").isEmpty()) LocalDate.parse(text(b, "date_of_birth"));
        } catch (DateTimeParseException e) {
            throw new Fail(400, "The date of birth must be written yyyy-MM-dd.");
        }
        for (String k : PROFILE_TEXT) if (b.has(k)) u.profile.put(k, text(b, k));
        for (String k : PROFILE_FLAGS) if (b.has(k)) u.profile.put(k, flag(b, k));
        if (s.usersByEmail.remove(u.email) != null) s.usersByEmail.put(email, u);
        u.email = email;
        return profile(u);
    }

    // ---- addresses -----------------------------------------------------------------------------

    private JSONObject address(Req r) {
        for (JSONObject a : r.user().addresses) if (a.optInt("pk") == r.arg(0)) return a;
        throw new Fail(404, "Address not found.");
    }

    JSONObject defaultShipping(User u) {
        return u.addresses.stream().filter(a -> a.optBoolean("is_default_for_shipping")).findFirst().orElse(null);
    }

    /** Creates (old == null) or updates an address; the reply carries "errors", which the app requires. */
    private JSONObject saveAddress(User u, JSONObject old, JSONObject b) throws Exception {
        JSONObject a = old == null ? obj("pk", s.nextId(), "tag", "home") : new JSONObject(old.toString());
        for (String k : ADDRESS_TEXT) if (b.has(k)) a.put(k, text(b, k));
        if (b.has("area")) a.put("area", toInt(b.opt("area"), 400, "Please choose an area."));
        JSONObject area = areas.get(a.optInt("area"));
        if (area == null) throw new Fail(400, "Please choose an area.");
        if (!text(b, "city").isEmpty() && !text(b, "city").equalsIgnoreCase(area.optJSONObject("city").optString("name")))
            throw new Fail(400, area.optString("name") + " is not in " + text(b, "city") + ".");
        if (a.optString("first_name").isEmpty() || a.optString("line1").isEmpty()) throw new Fail(400, "Please give a name and an address.");
        List<JSONObject> list = u.addresses;
        if (old == null) list.add(a); else list.set(list.indexOf(old), a);
        for (String d : DEFAULTS) {
            if (flag(b, d)) for (JSONObject o : list) o.put(d, o == a);
            else if (b.has(d)) a.put(d, false);
        }
        keepDefaults(list);
        return addressJson(a).put("errors", new JSONArray());
    }

    /** Keeps one default shipping and one default billing address while there are addresses. */
    private static void keepDefaults(List<JSONObject> list) throws JSONException {
        for (String d : DEFAULTS) keepDefault(list, d);
    }

    private static void keepDefault(List<JSONObject> list, String key) throws JSONException {
        if (!list.isEmpty() && list.stream().noneMatch(o -> o.optBoolean(key))) list.get(0).put(key, true);
    }

    /** ADDRESS as the app reads it (area and country as objects, null coordinates when unknown). */
    JSONObject addressJson(JSONObject a) throws Exception {
        JSONObject out = obj("pk", a.optInt("pk"), "country", obj("code", "AE", "name", "United Arab Emirates"),
                "area", areas.get(a.optInt("area")), "is_default_for_shipping", a.optBoolean("is_default_for_shipping"),
                "is_default_for_billing", a.optBoolean("is_default_for_billing"));
        for (String k : ADDRESS_TEXT) out.put(k, a.optString(k));
        for (String k : List.of("latitude", "longitude")) if (a.optString(k).isEmpty()) out.put(k, JSONObject.NULL);
        return out;
    }

    // ---- cards ---------------------------------------------------------------------------------

    JSONObject card(User u, String id) {
        return u.cards.stream().filter(c -> c.optString("id").equals(id)).findFirst().orElse(null);
    }

    private JSONObject card(Req r) {
        JSONObject card = card(r.user(), r.args.get(0));
        if (card == null) throw new Fail(404, "Card not found.");
        return card;
    }

    /** Saves a card and answers the 3-D Secure page that ACSActivity shows (extra "html"); its links settle the order (Basket). */
    private Reply addCard(Req r) throws Exception {
        User u = r.user();
        String number = text(r.body, "card_number").replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}")) throw new Fail(400, "Please enter a valid card number.");
        if (!text(r.body, "cvv").matches("\\d{3,4}")) throw new Fail(400, "Please enter the card's security code.");
        int month = toInt(r.body.opt("expiry_month"), 400, "Please enter the expiry date."), year = toInt(r.body.opt("expiry_year"), 400, "Please enter the expiry date.");
        if (year < 100) year += 2000;
        try {
            if (YearMonth.of(year, month).isBefore(YearMonth.now())) throw new Fail(400, "This card has expired.");
        } catch (DateTimeException e) {
            throw new Fail(400, "Please enter the expiry date.");
        }
        String brand = number.startsWith("4") ? "visa" : number.matches("(5[1-5]|2[2-7]).*") ? "mastercard" : "card";
        JSONObject card = obj("id", String.valueOf(s.nextId()), "brand", brand, "last_digits", number.substring(number.length() - 4),
                "status", "VERIFIED", "is_default", u.cards.stream().noneMatch(c -> c.optBoolean("is_default")),
                "expiry_month", month, "expiry_year", year);
        u.cards.add(card);
        String xid = newToken(), answer = r.base + "api/cards/3dsecure/" + xid + "/";
        pages.put(card.optString("id"), xid);
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>3-D Secure</title></head><body style=\"font-family:sans-serif;padding:16px\"><h3>Card check</h3>"
                + "<p>Confirm the payment with your " + brand + " card ending " + card.optString("last_digits") + ".</p>"
                + "<p><a id=\"approve\" href='" + answer + "PROCEED'>Approve</a></p>"
                + "<p><a id=\"decline\" href='" + answer + "DO_NOT_PROCEED'>Decline</a></p></body></html>";
        return created(new JSONObject(card.toString()).put("html", page));
    }

    static String acsResult(String xid, String recommendation) {
        return ACS_CALLBACK + obj("3DSecure", obj("veResEnrolled", "Y", "xid", xid,
                        "authenticationRedirect", obj("simple", obj("htmlBodyContent", ""))),
                "response", obj("gatewayRecommendation", recommendation));
    }
}
