// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.model;

import java.util.List;

import org.fireking.app.imagelib.entity.AlbumInfo;

/** The album as the grid adapter names it. */
public class ImageFolder extends AlbumInfo {
    public ImageFolder() {
    }

    public ImageFolder(String name, int count, List images, String coverPath) {
        super(name, count, images, coverPath);
    }
}
