// Stand-in for the in-app billing helper's SkuDetails (Google Play billing is absent): a product's price text. The
// stand-in's inventory holds none, so none is ever made; InAppManager compiles against getPrice.
package com.cyralix.plantnanny.google;

public abstract class SkuDetails {

    public abstract String getPrice();
}
