/*
 * Immutable holder for one plan; price stays a string next to its currency, and every field is set
 * once by the constructor.
 */
package model;

/**
 * One subscription plan offered by the store.
 */
public final class PlanItem {

    public final String id, name, price, currency;
    public final int duration;

    public PlanItem(String id, String name, String price, String currency, int duration) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.currency = currency;
        this.duration = duration;
    }
}
