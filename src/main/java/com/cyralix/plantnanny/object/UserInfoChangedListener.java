package com.cyralix.plantnanny.object;

/**
 * Callback invoked when user info changes.
 */

public interface UserInfoChangedListener {
    /**
     * Carries no data, so implementations must re-read any user info they need.
     */
    public void onChanged();
}
