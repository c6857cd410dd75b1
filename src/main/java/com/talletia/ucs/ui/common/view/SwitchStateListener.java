package com.talletia.ucs.ui.common.view;

/**
 * Handles clicks of the slipButton button event.
 * 
 */
public abstract interface SwitchStateListener
{
    /**
     * Handle the button click actions.
     * 
     * @param checkState new state after the operation
     */
    public void onToggle(boolean checkState);
}
