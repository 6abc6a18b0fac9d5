// Stand-in for the Vitamio media engine, a native library that can't be had here: nothing to load.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
