package com.lordator.docx.officeviewer.document.helper.utils;

import android.view.View;

/**
 * Slides views in and out with translation animations.
 */
public class AnimationUtil {
    private static AnimationUtil instance;

    public static AnimationUtil getInstance() {
        if (instance == null) {
            instance = new AnimationUtil();
        }
        return instance;
    }

    /** Shows the view and slides it along X from one offset to another. */
    public void animationTranslateXVisiable(View view, float from, float to, long duration) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(from);
        view.animate().translationX(to).setDuration(duration);
    }

    /** Shows the view and slides it along Y from one offset to another. */
    public void animationTranslateYVisiable(View view, float from, float to, long duration) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(from);
        view.animate().translationY(to).setDuration(duration);
    }

    /** Slides the view along Y from one offset to another, then hides it. */
    public void animationTranslateYGone(View view, float from, float to, long duration) {
        view.setTranslationY(from);
        view.animate().translationY(to).setDuration(duration)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }
}
