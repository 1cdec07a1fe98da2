// Stand-in for the Facebook SDK 3.x's SessionDefaultAudience (com.facebook): who sees what the app
// publishes.
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE
}
