// Stand-in for the in-app billing helper's Purchase (Google Play billing is absent). The stand-in never makes one;
// only test code may construct a Purchase to act as paid.
package com.cyralix.plantnanny.google;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
