// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.view;

/** Told the measured size of a MyImageView; callers implement one of the two names, MyImageView calls both. */
public interface OnMeasureListener {
    default void onMeasureSize(int width, int height) {
    }

    default void onSizeMeasured(int width, int height) {
    }
}
