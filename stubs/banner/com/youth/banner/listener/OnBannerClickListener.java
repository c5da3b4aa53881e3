/* Stand-in for Banner 1.x (com.youth.banner.listener): told of a tap on a page, counted from 1. */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
