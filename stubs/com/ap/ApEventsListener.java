// Stand-in for the ad wall's listener, whose ad network can't be had here.
package com.ap;

public interface ApEventsListener {
    void onOpened();

    void onClosed();

    void onFailed(String error);

    void onLoaded(ApPreparedAd ad);

    void onClicked();

    void onLeaveApplication();
}
