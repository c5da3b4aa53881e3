/*
 * EventBus message with a tab position, posted when a root tab is reselected.
 */
package com.dranono.android.gewu.event;

public class TabSelectedEvent {
    public int position;
    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
