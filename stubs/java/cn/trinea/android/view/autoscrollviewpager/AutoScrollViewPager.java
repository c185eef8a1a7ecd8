// Stand-in for Trinea's AutoScrollViewPager: a ViewPager that, once started, moves to the next page
// on every interval (back to page 0 after the last) and stops when detached from the window.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = getAdapter();
            int count = a == null ? 0 : a.getCount();
            if (count > 0) setCurrentItem((getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) { super(context); }

    public AutoScrollViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setInterval(long ms) { interval = ms; }

    public void startAutoScroll() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stopAutoScroll() { handler.removeCallbacks(tick); }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
