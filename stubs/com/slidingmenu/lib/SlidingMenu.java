// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no registry serves: a small
// working side menu with the members the project calls. The content lies above a left menu (the behind view)
// and a right menu (the secondary view); showing a menu slides the content aside.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, the content never follows the finger: a drag is judged only when it is
 * released, and the content then snaps aside or back in a fixed 250 ms animation.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private int mode = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int secondaryOffset;
    private float scrollScale;
    private boolean fadeEnabled;
    private float fadeDegree;
    private Drawable shadow;
    private Drawable secondaryShadow;
    private int shadowWidth;
    private int showing = SHOWING_CONTENT;
    private float downX, downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(0, LayoutParams.MATCH_PARENT, android.view.Gravity.LEFT));
        addView(secondary, new LayoutParams(0, LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above.setClickable(true);
        setWillNotDraw(false);
        updateMenus();
    }

    /** the content (the activity's content view) */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** the left menu (the activity's behind view) */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutId) {
        secondary.removeAllViews();
        secondary.addView(LayoutInflater.from(getContext()).inflate(layoutId, secondary, false));
    }

    /**
     * Any int is accepted here, whereas the library's setMode throws IllegalStateException for a
     * value other than LEFT, RIGHT or LEFT_RIGHT.
     */
    public void setMode(int mode) {
        this.mode = mode;
        showContent(false);
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    /** width of the content that stays in sight while the left menu shows */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    /** width of the content that stays in sight while the right menu shows */
    public void setBehindSecondaryOffset(int offset) {
        secondaryOffset = offset;
        requestLayout();
    }

    /** how far the menu moves along with the content while it slides (kept; this stand-in does not move it) */
    public void setBehindScrollScale(float scale) {
        scrollScale = scale;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getResources().getDrawable(resId);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** how dark a menu is while it is being covered: 0 not at all, 1 black */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        show(SHOWING_CONTENT, animate);
    }

    public void showMenu() {
        showMenu(true);
    }

    /** the left menu; in RIGHT mode the right one */
    public void showMenu(boolean animate) {
        show(mode == RIGHT ? SHOWING_SECONDARY : SHOWING_MENU, animate);
    }

    /** the right menu; in LEFT mode the left one */
    public void showSecondaryMenu() {
        show(mode == LEFT ? SHOWING_MENU : SHOWING_SECONDARY, true);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void show(int what, boolean animate) {
        showing = what;
        updateMenus();
        float x = 0;
        if (what == SHOWING_MENU) {
            x = behind.getLayoutParams().width;
        } else if (what == SHOWING_SECONDARY) {
            x = -secondary.getLayoutParams().width;
        }
        above.animate().cancel();
        behind.animate().cancel();
        secondary.animate().cancel();
        if (animate && getWidth() > 0) {
            above.animate().translationX(x).setDuration(250).start();
        } else {
            above.setTranslationX(x);
        }
        // The library fades a menu gradually as the content slides; here the alpha jumps straight
        // to 1 for the shown menu and to 1 minus the fade degree for the other, e.g. 0.65 at
        // degree 0.35.
        if (fadeEnabled) {
            behind.setAlpha(what == SHOWING_MENU ? 1f : 1f - fadeDegree);
            secondary.setAlpha(what == SHOWING_SECONDARY ? 1f : 1f - fadeDegree);
        }
        invalidate();
    }

    private void updateMenus() {
        behind.setVisibility(showing == SHOWING_MENU ? VISIBLE : INVISIBLE);
        secondary.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int behindWidth = mode == RIGHT ? 0 : Math.max(0, width - behindOffset);
        int secondaryWidth = mode == LEFT ? 0 : Math.max(0, width - secondaryOffset);
        if (behind.getLayoutParams().width != behindWidth || secondary.getLayoutParams().width != secondaryWidth) {
            behind.getLayoutParams().width = behindWidth;
            secondary.getLayoutParams().width = secondaryWidth;
            if (showing == SHOWING_MENU) {
                above.setTranslationX(behindWidth);
            } else if (showing == SHOWING_SECONDARY) {
                above.setTranslationX(-secondaryWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) above.getTranslationX();
        if (shadow != null && left > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
        if (secondaryShadow != null && left < 0) {
            int right = getWidth() + left;
            secondaryShadow.setBounds(right, 0, right + shadowWidth, getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            tracking = canStartDrag(ev);
            if (isMenuShowing() && onContent(ev)) {
                // a touch on the uncovered strip of the content closes the menu
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            return tracking && Math.abs(dx) > touchSlop() && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Unlike the library, no fling velocity is measured: only the distance from the down
        // point, beyond 16 dp, picks a direction, so a 20 dp swipe to the right over the content
        // in LEFT mode opens the left menu.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) <= touchSlop()) {
                if (isMenuShowing() && onContent(ev)) {
                    showContent();
                }
            } else if (dx > 0) {
                if (showing == SHOWING_SECONDARY) {
                    showContent();
                } else if (showing == SHOWING_CONTENT && mode != RIGHT) {
                    show(SHOWING_MENU, true);
                }
            } else {
                if (showing == SHOWING_MENU) {
                    showContent();
                } else if (showing == SHOWING_CONTENT && mode != LEFT) {
                    show(SHOWING_SECONDARY, true);
                }
            }
        }
        return true;
    }

    private boolean onContent(MotionEvent ev) {
        float left = above.getTranslationX();
        return ev.getX() >= left && ev.getX() <= left + getWidth();
    }

    private boolean canStartDrag(MotionEvent ev) {
        if (isMenuShowing()) {
            return onContent(ev);
        }
        for (View view : ignoredViews) {
            int[] loc = new int[2];
            int[] me = new int[2];
            view.getLocationOnScreen(loc);
            getLocationOnScreen(me);
            float x = ev.getX() + me[0];
            float y = ev.getY() + me[1];
            if (view.isShown() && x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight()) {
                return false;
            }
        }
        if (touchMode == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        float margin = 48 * getResources().getDisplayMetrics().density;
        return ev.getX() < margin || ev.getX() > getWidth() - margin;
    }

    private float touchSlop() {
        return 16 * getResources().getDisplayMetrics().density;
    }
}
