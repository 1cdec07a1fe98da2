// Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api): the connection
// that GameHelper signs in with; connecting always succeeds.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private boolean mConnected;

    public synchronized void connect() {
        mConnected = true;
    }

    public synchronized void disconnect() {
        mConnected = false;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }
}
