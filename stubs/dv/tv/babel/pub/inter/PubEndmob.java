// Stand-in for the interstitial ad screen: no ad network here, so it closes at once.
package dv.tv.babel.pub.inter;

import android.app.Activity;
import android.os.Bundle;

public class PubEndmob extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
