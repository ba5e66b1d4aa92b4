// A small replacement of youth Banner 1.4's OnBannerListener, written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
