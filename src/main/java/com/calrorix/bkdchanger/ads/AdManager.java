package com.calrorix.bkdchanger.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.calrorix.bkdchanger.listeners.AdActionListener;

/**
 * Stand-in for the ad network, which is not rebuilt here: no banner or full-screen ad is ever
 * shown, and every action goes on to the listener at once.
 */
public class AdManager {
    private final AdActionListener listener;

    public AdManager(Activity activity) {
        this(activity, null);
    }

    public AdManager(Activity activity, AdActionListener listener) {
        this.listener = listener;
    }

    /**
     * No ad network: the banner's place stays empty.
     */
    public void loadBanner(LinearLayout container) {
    }

    public void performAction(int position, String actionType, String customData) {
        if (listener != null) {
            listener.onAction(position, actionType, customData);
        }
    }
}
