package com.MIRIVO.sph.widget.indicator;

/**
 * Lets a tab indicator show an icon resource per page position.
 */
public interface IconTabProvider {
    /**
     * Get the page Icon resId for the specified position.
     *
     * @param position
     *            the position
     * @return the page Icon resId for the position
     */
    int getPageIconResId(final int position);
}
