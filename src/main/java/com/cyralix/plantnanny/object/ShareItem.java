/*
 * Holds an Intent and a ResolveInfo together as one mutable pair: the constructor sets both, and
 * each can be read or replaced on its own, with no check for null.
 */
package com.cyralix.plantnanny.object;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ShareItem {
    private Intent       intent;
    private ResolveInfo  ri;

    public ShareItem(Intent intent, ResolveInfo ri)
    {
        super();
        this.intent = intent;
        this.ri = ri;
    }

    public Intent getIntent() {
        return intent;
    }

    public ResolveInfo getResolveInfo() {
        return ri;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setResolveInfo(ResolveInfo ri) {
        this.ri = ri;
    }
}
