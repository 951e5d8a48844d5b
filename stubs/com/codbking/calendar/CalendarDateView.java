/*
 * Stand-in for the codbking calendar's CalendarDateView (com.codbking.calendar, not served by any
 * registry): a ViewPager of month grids (CalendarView), opening at the current month and swiping to
 * the months before and after. views holds the grid of each page that exists, by page position.
 * The CaledarTopViewChangeListener hears of each newly shown month once it is laid out.
 */
package com.codbking.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarDateView extends ViewPager implements CalendarTopView {

    // page CENTER is the current month; the pager reaches COUNT / 2 months either way
    private static final int COUNT = 1200;
    private static final int CENTER = COUNT / 2;

    public HashMap<Integer, CalendarView> views = new HashMap<>();

    private CaledarAdapter mAdapter;
    private CalendarView.OnItemClickListener mOnItemClickListener;
    private CaledarTopViewChangeListener mTopViewChangeListener;
    private int mReportedPage = -1;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportMonth();
            }
        });
    }

    public void setAdapter(CaledarAdapter adapter) {
        mAdapter = adapter;
        views.clear();
        pageView(CENTER);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarView view = pageView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                views.remove(position);
            }
        });
        setCurrentItem(CENTER, false);
    }

    private CalendarView pageView(int position) {
        CalendarView view = views.get(position);
        if (view == null) {
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, position - CENTER);
            view = new CalendarView(getContext());
            view.setAdapter(mAdapter);
            view.setOnItemClickListener(mOnItemClickListener);
            view.setMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
            views.put(position, view);
        }
        return view;
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (CalendarView view : views.values()) {
            view.setOnItemClickListener(listener);
        }
    }

    @Override
    public void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener) {
        mTopViewChangeListener = listener;
    }

    private void reportMonth() {
        if (mTopViewChangeListener != null && getAdapter() != null && getCurrentItem() != mReportedPage) {
            mReportedPage = getCurrentItem();
            mTopViewChangeListener.onLayoutChange(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // six rows of square cells unless the height is fixed
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) / 7 * 6;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportMonth();
    }
}
