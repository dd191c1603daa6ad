// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;
import java.util.List;

/** One album (image folder): its name, image count, images and cover image path. */
public class AlbumInfo implements Serializable {
    public String name;
    public int count;
    public List images;
    public String coverPath;

    public AlbumInfo() {
    }

    public AlbumInfo(String name, int count, List images, String coverPath) {
        this.name = name;
        this.count = count;
        this.images = images;
        this.coverPath = coverPath;
    }
}
