// Stand-in for the TV ad screen: no ad network here, so it closes at once.
package dv.tv.babel.pub.inter.test;

import android.app.Activity;
import android.os.Bundle;

public class ScreenTvActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
