// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.util;

import android.graphics.Bitmap;

/** Called on the main thread when ImageLoader has decoded an image. */
public interface ImageCallback {
    void onImageLoaded(Bitmap bitmap, String path);
}
