// Stand-in for the Facebook SDK 3.x's SessionState (com.facebook): the states a session goes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    /** Opened, and permissions were added since. */
    OPENED_TOKEN_UPDATED,
    CLOSED
}
