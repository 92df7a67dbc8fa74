// Stand-in shop server (see ShopServer): basket, vouchers, charges, delivery slots, checkout and orders.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import static shopserver.ShopServer.*;

final class Basket {
    private final ShopServer s;
    private final JSONObject config;
    private final Map<String, JSONObject> vouchers = new LinkedHashMap<>();
    /** Delivery slots from tomorrow on: pk, date, day_name, from, to. */
    private final List<JSONObject> slots = new ArrayList<>();
    private final int capacity;
    /** Orders not paid until their card's 3-D Secure page answers, by the page's xid. */
    private final Map<String, JSONObject> awaiting = new HashMap<>();
    private int lastOrder = 100000;

    Basket(ShopServer s) {
        this.s = s;
        config = s.seed.optJSONObject("config");
        for (JSONObject v : objects(s.seed.optJSONArray("vouchers"))) vouchers.put(v.optString("code"), v);
        JSONObject ts = s.seed.optJSONObject("timeslots");
        capacity = ts.optInt("capacity");
        JSONArray times = ts.optJSONArray("slots");
        for (int d = 1; d <= ts.optInt("days"); d++) {
            LocalDate date = LocalDate.now().plusDays(d);
            for (int i = 0; i < times.length(); i++)
                slots.add(obj("pk", d * 100 + i + 1, "date", date.toString(),
                        "day_name", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase(),
                        "from", times.optJSONArray(i).optString(0), "to", times.optJSONArray(i).optString(1)));
        }

        s.route("GET", "api/basket", r -> json(r.user()));
        s.route("POST", "api/basket/add/*", r -> {
            User u = r.user();
            JSONObject p = s.catalogue.product(r.arg(0));
            String error = add(u, p, s.catalogue.min(p));
            if (error != null) throw new Fail(400, error);
            return json(u);
        });
        s.route("DELETE", "api/basket/decrement/*", r -> {
            User u = r.user();
            JSONObject p = s.catalogue.product(r.arg(0));
            int left = u.basket.getOrDefault(p.optInt("pk"), 0) - s.catalogue.min(p);
            if (left < s.catalogue.min(p)) u.basket.remove(p.optInt("pk"));
            else u.basket.put(p.optInt("pk"), left);
            return json(u);
        });
        s.route("DELETE", "api/basket/remove/*", r -> {
            r.user().basket.remove(s.catalogue.product(r.arg(0)).optInt("pk"));
            return json(r.user());
        });
        s.route("DELETE POST", "api/basket/clear", r -> {
            r.user().basket.clear();
            r.user().vouchers.clear();
            return json(r.user());
        });
        s.route("GET", "api/basket/config", r -> {
            JSONObject bag = s.catalogue.product(config.optInt("PACKAGING_PRODUCT"));
            return obj("MINIMUM_ORDER_TOTAL_INCL_TAX", config.optString("MINIMUM_ORDER_TOTAL_INCL_TAX"),
                    "PACKAGING_PRODUCT", obj("pk", bag.optInt("pk"), "title", bag.optString("title"), "cost", bag.optString("price")));
        });
        s.route("POST", "api/basket/charges", r -> charges(r.user()));
        s.route("POST", "api/basket/add-products", r -> {
            User u = r.user();
            JSONArray errors = new JSONArray();
            for (JSONObject line : objects(r.body.optJSONArray("products")))
                addTo(u, () -> s.catalogue.product(line.opt("product")), quantity(line.opt("quantity")), errors);
            return obj("basket", json(u), "errors", errors);
        });
        s.route("POST", "api/basket/voucher/*", r -> applyVoucher(r.user(), r.args.get(0).trim().toUpperCase()));
        s.route("GET", "api/timeslots", r -> timeslots());
        s.route("POST", "api/checkout", this::checkout);
        s.route("GET", "api/orders", r -> {
            List<JSONObject> newest = new ArrayList<>(r.user().orders);
            Collections.reverse(newest);
            return page(r, newest, 10, this::orderJson);
        });
        s.route("GET", "api/orders/*", r -> orderJson(order(r)));
        s.route("GET", "api/orders/*/cancel", r -> { // a GET, as the app sends it
            JSONObject o = order(r);
            if (!orderJson(o).optBoolean("can_be_cancelled"))
                throw new Fail(400, "Order #" + o.optString("number") + " can no longer be cancelled.");
            return orderJson(o.put("status", "Cancelled"));
        });
        s.route("GET", "api/cards/3dsecure/*/*", r -> { // the 3-D Secure page's links (Account.addCard), as its WebView follows them
            JSONObject o = awaiting.remove(r.args.get(0));
            if (o == null) throw new Fail(404, "No order waits for this card check.");
            boolean proceed = r.args.get(1).equals("PROCEED");
            String payment = o.optString("payment");
            o.put("status", proceed ? "Order placed" : "Cancelled")
                    .put("payment", proceed ? payment.replace("Awaiting 3-D Secure: online", "Paid online") : payment.replace("Awaiting", "Declined by"));
            return new Reply(302, Account.acsResult(r.args.get(0), r.args.get(1))); // on to the app's callback
        });
        s.route("POST", "api/orders/reorder/*", r -> {
            User u = r.user();
            int copies = Math.max(1, quantity(r.body.opt("quantity")));
            JSONArray errors = new JSONArray();
            for (JSONObject line : objects(order(r).optJSONArray("lines")))
                addTo(u, () -> s.catalogue.product(line.optJSONObject("product").opt("pk")), copies * line.optInt("quantity"), errors);
            return obj("basket", json(u), "subtotal_after_discounts", money(totals(u).afterDiscounts()), "errors", errors);
        });
    }

    // ---- basket --------------------------------------------------------------------------------

    /** Adds a quantity of a product; returns why it could not be added, or null. */
    String add(User u, JSONObject p, int quantity) {
        int pk = p.optInt("pk"), now = u.basket.getOrDefault(pk, 0) + quantity;
        if (!s.catalogue.inStock(p)) return p.optString("title") + " is out of stock.";
        if (quantity <= 0) return "Please give a quantity for " + p.optString("title") + ".";
        if (now > s.catalogue.max(p)) return "You can buy at most " + s.catalogue.max(p) + " of " + p.optString("title") + ".";
        u.basket.put(pk, Math.max(now, s.catalogue.min(p)));
        return null;
    }

    /** Adds a product found by the lookup, putting any refusal into errors instead of failing the call. */
    void addTo(User u, Supplier<JSONObject> product, int quantity, JSONArray errors) {
        try {
            String error = add(u, product.get(), quantity);
            if (error != null) errors.put(error);
        } catch (Fail f) {
            errors.put(f.getMessage());
        }
    }

    static int quantity(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The basket as the app reads it: lines, subtotal_after_discounts, vouchers, total_discounts. */
    JSONObject json(User u) throws Exception {
        Totals t = totals(u);
        return obj("lines", array(u.basket.entrySet(), e -> {
                    JSONObject p = s.catalogue.product(e.getKey());
                    return obj("quantity", String.valueOf(e.getValue()), "product", s.catalogue.json(p, u),
                            "line_total", money(s.catalogue.price(p).multiply(BigDecimal.valueOf(e.getValue()))));
                }),
                "subtotal", money(t.subtotal), "total_discounts", money(t.discounts),
                "subtotal_after_discounts", money(t.afterDiscounts()),
                "vouchers", array(u.vouchers, code -> obj("code", code, "name", vouchers.get(code).optString("name"),
                        "discount", money(discount(vouchers.get(code), t.subtotal)))));
    }

    private record Totals(BigDecimal subtotal, BigDecimal discounts, BigDecimal shipping, BigDecimal vatPercent) {
        BigDecimal afterDiscounts() { return subtotal.subtract(discounts); }
        BigDecimal taxable() { return afterDiscounts().add(shipping); }
        BigDecimal tax() { return taxable().multiply(vatPercent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP); }
        BigDecimal total() { return taxable().add(tax()); }
    }

    /** Delivery is charged below the free-delivery total; VAT is charged on goods and delivery. */
    private Totals totals(User u) {
        BigDecimal subtotal = BigDecimal.ZERO, discounts = BigDecimal.ZERO;
        for (Map.Entry<Integer, Integer> e : u.basket.entrySet())
            subtotal = subtotal.add(s.catalogue.price(s.catalogue.product(e.getKey())).multiply(BigDecimal.valueOf(e.getValue())));
        for (String code : u.vouchers) discounts = discounts.add(discount(vouchers.get(code), subtotal));
        discounts = discounts.min(subtotal);
        boolean free = u.basket.isEmpty() || subtotal.subtract(discounts).compareTo(new BigDecimal(config.optString("FREE_DELIVERY_OVER"))) >= 0;
        return new Totals(subtotal, discounts, free ? BigDecimal.ZERO : new BigDecimal(config.optString("DELIVERY_CHARGE")),
                new BigDecimal(config.optString("VAT_PERCENT")));
    }

    private static BigDecimal discount(JSONObject v, BigDecimal subtotal) {
        if (subtotal.compareTo(new BigDecimal(v.optString("minimum", "0"))) < 0) return BigDecimal.ZERO;
        return v.has("percent") ? subtotal.multiply(new BigDecimal(v.optString("percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : new BigDecimal(v.optString("amount")).min(subtotal);
    }

    private JSONObject applyVoucher(User u, String code) throws Exception {
        JSONObject v = vouchers.get(code);
        if (v == null) throw new Fail(400, "The voucher code " + code + " is not valid.");
        if (u.vouchers.contains(code)) throw new Fail(400, "This voucher is already applied.");
        if (discount(v, totals(u).subtotal).signum() == 0)
            throw new Fail(400, "This voucher needs a basket of at least " + v.optString("minimum", "0.01") + " AED.");
        u.vouchers.add(code);
        return json(u);
    }

    /** Shipping as "15.0" / "0.0", the only forms the review screen recognises. */
    private JSONObject charges(User u) {
        Totals t = totals(u);
        return obj("subtotal_after_discounts", money(t.afterDiscounts()), "total_discounts", money(t.discounts),
                "shipping_charge", t.shipping.setScale(1, RoundingMode.HALF_UP).toPlainString(),
                "taxable_amount", money(t.taxable()), "tax_amount", money(t.tax()), "incl_tax", money(t.total()));
    }

    // ---- slots, checkout, orders ---------------------------------------------------------------

    private int booked(int slotPk) {
        int n = 0;
        for (User u : s.usersByEmail.values())
            for (JSONObject o : u.orders) if (o.optInt("timeslot") == slotPk && !o.optString("status").equals("Cancelled")) n++;
        return n;
    }

    private JSONArray timeslots() throws Exception {
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject slot : slots)
            days.computeIfAbsent(slot.optString("date"), d -> obj("date", d, "day_name", slot.optString("day_name"), "slots", new JSONArray()))
                    .optJSONArray("slots").put(obj("pk", slot.optInt("pk"), "timeframe", slot.optString("from") + " - " + slot.optString("to"),
                            "available", booked(slot.optInt("pk")) < capacity));
        return array(days.values(), d -> d);
    }

    private Reply checkout(Req r) throws Exception {
        User u = r.user();
        JSONObject b = r.body;
        if (u.basket.isEmpty()) throw new Fail(400, "Your basket is empty.");
        Totals t = totals(u);
        String minimum = config.optString("MINIMUM_ORDER_TOTAL_INCL_TAX");
        if (t.afterDiscounts().compareTo(new BigDecimal(minimum)) < 0) throw new Fail(400, "Minimum order amount is " + minimum + " AED");
        JSONObject address = s.account.defaultShipping(u);
        if (address == null) throw new Fail(400, "Please add a delivery address.");
        JSONObject slot = slots.stream().filter(sl -> String.valueOf(sl.optInt("pk")).equals(text(b, "timeslot"))
                && (text(b, "timeslot_date").isEmpty() || sl.optString("date").equals(text(b, "timeslot_date")))).findFirst()
                .orElseThrow(() -> new Fail(400, "Please choose a delivery slot."));
        if (booked(slot.optInt("pk")) >= capacity) throw new Fail(400, "This delivery slot is full, please choose another.");
        String xid = null; // of the 3-D Secure page of a card added for this order, which the app shows after it
        String payment = switch (text(b, "payment_method")) {
            case "cash" -> "Cash on delivery" + (text(b, "cash_change_requested").isEmpty() ? "" : " (change for " + text(b, "cash_change_requested") + " AED)");
            case "card" -> "Card on delivery";
            case "online" -> {
                JSONObject card = s.account.card(u, text(b, "payment_card_token"));
                if (card == null) throw new Fail(400, "Please choose a saved card.");
                xid = s.account.pages.remove(card.optString("id"));
                yield (xid == null ? "Paid online" : "Awaiting 3-D Secure: online") + " with " + card.optString("brand") + " ending " + card.optString("last_digits");
            }
            default -> throw new Fail(400, "Please choose a payment method.");
        };
        String shipping = t.shipping.setScale(3, RoundingMode.HALF_UP).toPlainString();
        JSONObject order = obj("number", String.valueOf(++lastOrder), "currency", "AED", "basket_total", money(t.afterDiscounts()),
                "total_discounts", money(t.discounts), "shipping_excl_tax", shipping, "shipping_incl_tax", shipping,
                "tax_amount", money(t.tax()), "total_excl_tax", money(t.taxable()), "total_incl_tax", money(t.total()),
                "status", xid == null ? "Order placed" : "Order pending", "date_placed", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                "timeslot", slot.optInt("pk"), "shipping_date", slot.optString("date"),
                "shipping_from", slot.optString("from") + ":00", "shipping_to", slot.optString("to") + ":00",
                "payment", payment, "substitutions", text(b, "substitutions"), "packaging", text(b, "packaging"),
                "ship_with_packing", flag(b, "ship_with_packing"), "user_notes", text(b, "user_notes"),
                "shipping_address", s.account.addressJson(address), "lines", json(u).optJSONArray("lines"),
                "vouchers", new JSONArray(u.vouchers));
        u.orders.add(order);
        if (xid != null) awaiting.put(xid, order);
        u.basket.clear();
        u.vouchers.clear();
        return created(obj("order", order.optString("number")));
    }

    private JSONObject order(Req r) {
        for (JSONObject o : r.user().orders) if (o.optString("number").equals(r.args.get(0))) return o;
        throw new Fail(404, "Order not found.");
    }

    /** The order with its status now: a placed order whose slot has passed is delivered. */
    private JSONObject orderJson(JSONObject o) throws Exception {
        String status = o.optString("status");
        if (status.equals("Order placed")
                && LocalDateTime.parse(o.optString("shipping_date") + "T" + o.optString("shipping_to")).isBefore(LocalDateTime.now()))
            status = "Delivered";
        return new JSONObject(o.toString()).put("status", status).put("can_be_cancelled", status.equals("Order placed"));
    }
}
