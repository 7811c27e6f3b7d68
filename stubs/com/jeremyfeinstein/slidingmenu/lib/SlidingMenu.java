// Stand-in for the outside SlidingMenu library, written for this app.
// A plain FrameLayout: the main view below, the menu layer on top,
// shown only while the menu is open. No dragging, no animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Called after the menu has opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    /** Called after the menu has closed. */
    public interface OnClosedListener {
        void onClosed();
    }

    // Holds the main view.
    private final FrameLayout above;
    // Full-size layer over the main view; a tap on its free part closes the menu.
    private final FrameLayout layer;
    // The menu itself plus a thin shadow edge on its right.
    private final LinearLayout menuPanel;
    private final FrameLayout behind;
    private final View shadow;

    private boolean open;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private float fadeDegree;
    private float behindScrollScale;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layer = new FrameLayout(context);
        layer.setClickable(true);
        layer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    toggle();
                }
            }
        });

        menuPanel = new LinearLayout(context);
        menuPanel.setOrientation(LinearLayout.HORIZONTAL);
        // Taps on empty parts of the menu must not close it.
        menuPanel.setClickable(true);
        behind = new FrameLayout(context);
        menuPanel.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        shadow = new View(context);
        menuPanel.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));

        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        panelParams.gravity = Gravity.LEFT;
        layer.addView(menuPanel, panelParams);
        layer.setVisibility(View.GONE);
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the main (above) view. */
    public void setContent(View view) {
        above.removeAllViews();
        addKeepingParams(above, view);
    }

    /** Replaces the menu (behind) view. */
    public void setMenu(View view) {
        behind.removeAllViews();
        addKeepingParams(behind, view);
    }

    // Keeps the layout's own size if it has one, else fills the parent.
    private static void addKeepingParams(FrameLayout parent, View view) {
        if (view.getLayoutParams() instanceof LayoutParams) {
            parent.addView(view);
        } else {
            parent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shadow.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(resId);
        shadow.setLayoutParams(lp);
    }

    /** The part of the main view left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        LayoutParams lp = (LayoutParams) menuPanel.getLayoutParams();
        lp.rightMargin = getResources().getDimensionPixelSize(resId);
        menuPanel.setLayoutParams(lp);
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setTouchModeAbove(int mode) {
        this.touchModeAbove = mode;
    }

    public void setBehindScrollScale(float scale) {
        this.behindScrollScale = scale;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public boolean isMenuShowing() {
        return open;
    }

    /** Opens the menu when closed, closes it when open. */
    public void toggle() {
        open = !open;
        layer.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            if (openedListener != null) {
                openedListener.onOpened();
            }
        } else if (closedListener != null) {
            closedListener.onClosed();
        }
    }
}
