package com.cytavio.app.component.scroll;

/**
 * Told when a smoothScrollTo of XScrollViewBase has reached its target.
 */
public interface ISmoothScrollRunnableListener {

    void onSmoothScrollFinished();
}
