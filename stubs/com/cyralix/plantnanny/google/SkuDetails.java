// Stand-in for the in-app billing helper's SkuDetails (Google Play billing is absent): a product id and its price text.
package com.cyralix.plantnanny.google;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + price;
    }
}
