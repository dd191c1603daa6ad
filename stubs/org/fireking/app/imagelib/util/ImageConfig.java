// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.util;

/** How many images may be ticked at most. */
public class ImageConfig {
    public static int maxCount = 8;

    public static void setMaxCount(int count) {
        maxCount = count;
    }
}
