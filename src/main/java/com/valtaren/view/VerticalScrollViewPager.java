package com.valtaren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically (swipe up/down, pages slide vertically) and whose swiping can be
 * switched off. Inside a scroll view its height wraps the page being shown, so the caller asks for
 * a new layout after changing the page.
 */
public class VerticalScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public VerticalScrollViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // The horizontal edge glow makes no sense for vertical paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            // ViewPager lays page n out at paddingLeft + n * (page width + margin), so the shown
            // page is the child at the current item's offset. Before the first layout every child
            // sits at 0 and the tallest one is used instead.
            int pageStep = width - getPaddingLeft() - getPaddingRight() + getPageMargin();
            int currentLeft = getPaddingLeft() + getCurrentItem() * pageStep;
            int currentHeight = -1;
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.measure(childWidthSpec, unspecified);
                int h = child.getMeasuredHeight();
                maxHeight = Math.max(maxHeight, h);
                if (child.getLeft() == currentLeft && child.getRight() > child.getLeft()) {
                    currentHeight = h;
                }
            }
            int height = (currentHeight >= 0 ? currentHeight : maxHeight) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * ViewPager only understands horizontal drags, so the touch point is mirrored across the
     * diagonal: a vertical drag then reads as a horizontal one.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return event;
        }
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // The event goes on to the children, so its coordinates are put back.
        swapXY(event);
        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(swapXY(event));
    }

    /**
     * Cancels the horizontal slide ViewPager applies and slides the page vertically instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0f);
            }
            else {
                page.setAlpha(1f);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
