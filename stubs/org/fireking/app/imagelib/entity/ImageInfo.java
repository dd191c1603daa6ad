// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

/** One image of an album: its file path and whether it is ticked. */
public class ImageInfo implements Serializable {
    public String id;
    public long size;
    public String name;
    public String path;
    public boolean selected;

    public ImageInfo() {
    }

    public ImageInfo(String id, long size, String name, String path, boolean selected) {
        this.id = id;
        this.size = size;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
