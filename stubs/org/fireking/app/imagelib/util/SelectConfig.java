// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.util;

/** The same limit as ImageConfig (the static field is inherited, so both names read one value). */
public class SelectConfig extends ImageConfig {
}
