package com.heytap.addon.widget;

import com.calvofen.widget.ColorViewPager;

/**
 * Holder for the page-change listener interface and its two adapters that forward to the platform
 * pager listener types.
 */
public class OplusViewPager {
    public interface OnPageChangeListener {
        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position Position index of the first page currently being displayed.
         * @param positionOffset offset from the page at position
         * @param positionOffsetPixels offset from the page at position, in pixels
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * This method will be invoked when a new page becomes selected.
         *
         * @param position Position index of the new selected page
         */
        void onPageSelected(int position);

        /**
         * Indicates that the pager scroll state is changed.
         *
         * @param state the new scroll state
         */
        void onPageScrollStateChanged(int state);

        /**
         * Adapts this interface to ColorViewPager.OnPageChangeListener by passing every argument
         * through unchanged.
         */
        class OnPageChangeListenerQ implements ColorViewPager.OnPageChangeListener {
            /**
             * This field is public and mutable, so the listener can be swapped or cleared after
             * construction. That is why each callback checks for null on every call.
             */
            public OnPageChangeListener mOnPageChangeListener;

            public OnPageChangeListenerQ(OnPageChangeListener listener) {
                mOnPageChangeListener = listener;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With no listener set, all three callbacks silently do nothing.
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * Same pass-through adapter, but for com.oplus.widget.OplusViewPager.OnPageChangeListener.
         * Keep it in step with OnPageChangeListenerQ.
         */
        class OnPageChangeListenerR implements com.oplus.widget.OplusViewPager.OnPageChangeListener {
            public OnPageChangeListener mOnPageChangeListener;

            public OnPageChangeListenerR(OnPageChangeListener listener) {
                mOnPageChangeListener = listener;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener == null) {
                    return;
                }
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
