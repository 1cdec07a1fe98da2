// Stand-in for the AdColony ad base class: tells whether the ad was shown.
package com.jirbo.adcolony;

public abstract class AdColonyAd {
    boolean shown;

    public boolean shown() {
        return shown;
    }
}
