// Stand-in for the in-app billing helper's Purchase (Google Play billing is absent). Every purchase flow ends with no
// purchase, so none is ever made; InAppManager compiles against getSku and getDeveloperPayload.
package com.cyralix.plantnanny.google;

public abstract class Purchase {

    public abstract String getSku();

    public abstract String getDeveloperPayload();
}
