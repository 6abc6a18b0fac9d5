// Stand-in for the player's ad banner: no ad network here, so it loads nothing.
package dv.tv.babel.pub.inter.tv;

import android.app.Activity;

public class Bantvsps {

    public Bantvsps(Activity activity) {
    }

    public void load() {
    }

    public void stop() {
    }
}
