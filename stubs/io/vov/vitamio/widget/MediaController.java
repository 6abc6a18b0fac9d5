// Stand-in for the Vitamio media engine's controller widget, not rebuilt here: an empty frame.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }
}
