/*
 * Stand-in for the ad SDK's banner view (the ad service is not rebuilt here). It is an empty view:
 * with no ad service a load fills nothing, and the lifecycle calls do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ads.AdRequestInfo;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequestInfo request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
