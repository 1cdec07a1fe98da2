// Stand-in for the in-app billing helper's Inventory (Google Play billing is absent): it holds no purchase and, with
// no store to ask, no product details.
package com.cyralix.plantnanny.google;

public class Inventory {

    /** Always null: no product's details are known. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
