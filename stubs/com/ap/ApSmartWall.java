// Stand-in for the ad wall: there is no ad network here, so every load fails.
package com.ap;

import android.content.Context;

public class ApSmartWall {
    private ApEventsListener listener;

    public ApSmartWall(Context context) {
    }

    public void setEventsListener(ApEventsListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onFailed("no ad network");
        }
    }
}
