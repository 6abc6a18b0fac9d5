// Stand-in for a loaded ad of the ad wall, whose ad network can't be had here.
package com.ap;

public interface ApPreparedAd {
    void show();
}
