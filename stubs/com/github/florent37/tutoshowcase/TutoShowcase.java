package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small replacement for the tutorial-overlay library, which is not part of this build: after the
 * delay it shows the given layout over the activity, with a swipe hint over the chosen view; a
 * tap removes it and calls Listener.onDismissed.
 */
public class TutoShowcase {
    private final Activity activity;
    private Listener listener;
    private int layoutRes;
    private View target;
    private String hint = "";
    private long delay;
    private boolean animated;

    public interface Listener {
        void onDismissed();
    }

    private TutoShowcase(Activity activity) {
        this.activity = activity;
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public TutoShowcase on(View target) {
        this.target = target;
        return this;
    }

    public TutoShowcase displaySwipableLeft() {
        hint = "\u2190 Swipe";
        return this;
    }

    public TutoShowcase delayed(long delay) {
        this.delay = delay;
        return this;
    }

    public TutoShowcase animated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public void show() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.postDelayed(() -> {
            FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(0xAA000000);
            overlay.addView(LayoutInflater.from(activity).inflate(layoutRes, overlay, false));
            TextView hintView = new TextView(activity);
            hintView.setText(hint);
            hintView.setTextColor(Color.WHITE);
            hintView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
            int[] targetAt = new int[2];
            int[] rootAt = new int[2];
            target.getLocationInWindow(targetAt);
            root.getLocationInWindow(rootAt);
            params.leftMargin = targetAt[0] - rootAt[0];
            params.topMargin = targetAt[1] - rootAt[1];
            overlay.addView(hintView, params);
            overlay.setOnClickListener(v -> {
                root.removeView(overlay);
                if (listener != null) {
                    listener.onDismissed();
                }
            });
            root.addView(overlay);
            if (animated) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(300);
                overlay.startAnimation(fadeIn);
            }
        }, delay);
    }
}
