// Stand-in for Play services' PendingResult (com.google.android.gms.common.api): the stand-in's
// results are ready when made, so a callback set on one is called at once.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
