// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.util;

/** The same callback under the name the grid adapter uses. */
public interface OnImageLoadedListener extends ImageCallback {
}
