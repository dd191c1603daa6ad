// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.model;

import java.util.List;

/** The album as the album list and its handlers name it. */
public class Album extends ImageFolder {
    public Album(String name, int count, List images, String coverPath) {
        super(name, count, images, coverPath);
    }
}
