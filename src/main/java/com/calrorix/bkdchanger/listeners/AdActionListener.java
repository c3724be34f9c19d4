package com.calrorix.bkdchanger.listeners;

/**
 * Receives the action that a screen handed to AdManager, once the ad that stood before it is done.
 */
public interface AdActionListener {
    void onAction(int position, String actionType, String customData);
}
