/*
 * Static alias that returns the same shared instance as CallServer.getRequestInstance.
 */
package com.dranono.android.gewu.nohttp;

/**
 * Fragment 里发请求的入口，用的是 CallServer 的同一个队列
 */
public class CallServerFragment {

    public static CallServer getRequestInstance() {
        return CallServer.getRequestInstance();
    }
}
