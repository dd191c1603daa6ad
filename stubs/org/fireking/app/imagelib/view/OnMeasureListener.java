// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.view;

/** Told the measured size of a MyImageView. */
public interface OnMeasureListener {
    void onMeasureSize(int width, int height);
}
