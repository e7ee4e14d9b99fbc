/*
 * A ViewPager whose swipe paging starts switched off. While pagingEnabled is false, it neither
 * intercepts nor consumes touches, so child views still receive them and pages change only through
 * code. setPagingEnabled(true) restores normal swiping.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Returning false leaves the touch with the child views instead of starting a page drag.
        return pagingEnabled ?
                super.onInterceptTouchEvent(event) :
                false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        return pagingEnabled ?
                super.onTouchEvent(event) :
                false;
    }
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
