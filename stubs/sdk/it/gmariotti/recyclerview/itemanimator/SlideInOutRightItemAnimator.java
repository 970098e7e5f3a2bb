package it.gmariotti.recyclerview.itemanimator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the recyclerview-animators item animator: hands the add/remove/move animations on to
 * the support library's DefaultItemAnimator.
 */
public class SlideInOutRightItemAnimator extends DefaultItemAnimator {

    public SlideInOutRightItemAnimator(RecyclerView recyclerView) {
    }
}
