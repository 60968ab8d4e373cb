/*
 * Stand-in for the ad SDK's entry point (the ad service is not rebuilt here); a(...) initialises
 * it and reports the status to the listener. The names are the ones the app's code uses.
 */
package u2;

import android.content.Context;

import z2.b_2;
import z2.c_2;

public class n_2 {
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
