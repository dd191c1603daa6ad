// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.model;

import org.fireking.app.imagelib.entity.ImageInfo;

/** The image as the grid adapter names it. */
public class ImageItem extends ImageInfo {
    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }
}
