/*
 * Slides each ViewPager page by its own width and height times its position and fades it as it
 * leaves the centre.
 */
package com.hc9.qhhc.view.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightDownTransformer  implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1);
        page.setTranslationX(page.getWidth() * -position);
        float yPosition = position * page.getHeight();

        page.setTranslationY(yPosition);

        // Position -0.5 or 0.5 gives alpha 0.5; positions above 1 keep alpha 1.
        if(position <= 0){
            page.setAlpha(1 + position);

        }else if(position <= 1){
            page.setAlpha(1 - position);
        }
    }
}
