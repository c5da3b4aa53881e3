/*
 * Carries a fragment to start; MainFragment.startBrother receives it through EventBus.
 */
package com.dranono.android.gewu.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;
    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
