/*
 * An AdNetwork that always declines: showing into a group or a view returns false with nothing
 * drawn, hasAd is false, and getViewId gives 0.
 */
package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad network that never shows an ad.
 */
public final class NoAdNetworkBeta extends AdNetwork {

    @Override
    public boolean showInGroup(Activity activity, ViewGroup viewGroup, AdViewSize outSize) {
        return false;
    }


    @Override
    protected boolean showInView(Activity activity, View imageView) {
        return false;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    @Override
    protected int getViewId() {
        return 0;
    }
}
