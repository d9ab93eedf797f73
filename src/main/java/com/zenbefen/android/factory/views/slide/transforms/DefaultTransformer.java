package com.zenbefen.android.factory.views.slide.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The carousel's page transition (loaded by class name): pages slide side by side, unchanged.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Resets every property other transformers change, so a page shows the plain slide
        // whatever was applied before.
        page.setTranslationX(0);
        page.setAlpha(1);
        page.setScaleX(1);
        page.setScaleY(1);
    }
}
