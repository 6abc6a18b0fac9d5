// Stand-in for the app's ad banner: no ad network here, so it shows nothing.
package dv.tv.babel.pub.ban;

import android.app.Activity;

public class BanStage {

    public BanStage(Activity activity) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }
}
