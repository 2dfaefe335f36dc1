// Stand-in for Google Play Billing (not to be had here): it answers unpaid unless a test grants a purchase.
package playbilling;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayBilling {
    public static final class Product {
        public final String id, name, price, currency;
        public final int days;

        Product(String id, String name, String price, String currency, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.currency = currency;
            this.days = days;
        }
    }

    private static final List<Product> PRODUCTS = List.of(
            new Product("premium_monthly", "Monthly", "2.99", "USD", 30),
            new Product("premium_quarterly", "Quarterly", "7.99", "USD", 90),
            new Product("premium_yearly", "Yearly", "24.99", "USD", 365));
    private static final Set<String> granted = new HashSet<>();
    private static String purchased;

    private PlayBilling() {
    }

    /** The subscription products on sale. */
    public static List<Product> queryProducts() {
        return PRODUCTS;
    }

    public static synchronized boolean isSubscribed() {
        return purchased != null;
    }

    /** true only for a known product that a test granted; otherwise the purchase is not paid. */
    public static synchronized boolean purchase(String productId) {
        for (Product p : PRODUCTS) {
            if (p.id.equals(productId) && granted.contains(productId)) {
                purchased = productId;
                return true;
            }
        }
        return false;
    }

    /** For tests only: lets the next purchase of this product succeed. */
    public static synchronized void grantForTest(String productId) {
        granted.add(productId);
    }

    public static synchronized void reset() {
        granted.clear();
        purchased = null;
    }
}
