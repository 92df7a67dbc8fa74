/*
 * Holds one order as strings: order number, status, placed date, shipping date, window and
 * address, payment, quantities, and totals with and without tax. Money and counts stay strings, so
 * callers parse them before any arithmetic. No field is computed from another, and unset fields
 * are null.
 */
package com.soltelio.waitrose.Models;

public class MyOrders {
    private String basketTotal;
    /**
     * can_be_cancelled is a string, not a boolean.
     */
    private String can_be_cancelled;
    private String currency;
    private String date_placed;
    private String is_weight_based;
    private String line_price_excl_tax;
    private String line_price_incl_tax;
    private String orderno;
    private String payment;
    private String quantity;
    private String shipping_address;
    /**
     * shipping_date, shipping_from and shipping_to are three independent strings; no order between
     * them is checked.
     */
    private String shipping_date;
    private String shipping_excl_tax;
    private String shipping_from;
    private String shipping_incl_tax;
    private String shipping_to;
    private String status;
    private String substitutions;
    private String total_excl_tax;
    private String total_incl_tax;
    private String totalnoofproducts;

    /**
     * basketTotal and total_incl_tax are separate fields; neither is derived from the other or
     * from the line prices.
     */
    public String getBasketTotal() { return basketTotal; }
    public void setBasketTotal(String basketTotal) { this.basketTotal = basketTotal; }
    public String getCan_be_cancelled() { return can_be_cancelled; }
    public void setCan_be_cancelled(String can_be_cancelled) { this.can_be_cancelled = can_be_cancelled; }
    /**
     * currency has only a setter, as do date_placed, is_weight_based, both line prices,
     * shipping_excl_tax, substitutions, total_excl_tax and totalnoofproducts. Values set there
     * can't be read back through this class.
     */
    public void setCurrency(String currency) { this.currency = currency; }
    public void setDate_placed(String date_placed) { this.date_placed = date_placed; }
    public void setIs_weight_based(String is_weight_based) { this.is_weight_based = is_weight_based; }
    public void setLine_price_excl_tax(String line_price_excl_tax) { this.line_price_excl_tax = line_price_excl_tax; }
    public void setLine_price_incl_tax(String line_price_incl_tax) { this.line_price_incl_tax = line_price_incl_tax; }
    public String getOrderno() { return orderno; }
    public void setOrderno(String orderno) { this.orderno = orderno; }
    public String getPayment() { return payment; }
    public void setPayment(String payment) { this.payment = payment; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getShipping_address() { return shipping_address; }
    public void setShipping_address(String shipping_address) { this.shipping_address = shipping_address; }
    public String getShipping_date() { return shipping_date; }
    public void setShipping_date(String shipping_date) { this.shipping_date = shipping_date; }
    public void setShipping_excl_tax(String shipping_excl_tax) { this.shipping_excl_tax = shipping_excl_tax; }
    public String getShipping_from() { return shipping_from; }
    public void setShipping_from(String shipping_from) { this.shipping_from = shipping_from; }
    public String getShipping_incl_tax() { return shipping_incl_tax; }
    public void setShipping_incl_tax(String shipping_incl_tax) { this.shipping_incl_tax = shipping_incl_tax; }
    public String getShipping_to() { return shipping_to; }
    public void setShipping_to(String shipping_to) { this.shipping_to = shipping_to; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setSubstitutions(String substitutions) { this.substitutions = substitutions; }
    public void setTotal_excl_tax(String total_excl_tax) { this.total_excl_tax = total_excl_tax; }
    public String getTotal_incl_tax() { return total_incl_tax; }
    public void setTotal_incl_tax(String total_incl_tax) { this.total_incl_tax = total_incl_tax; }
    public void setTotalnoofproducts(String totalnoofproducts) { this.totalnoofproducts = totalnoofproducts; }
}
