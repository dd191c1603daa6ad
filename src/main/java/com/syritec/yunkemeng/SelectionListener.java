/*
 * Callback fired when the set of selected items changes.
 */
package com.syritec.yunkemeng;

public interface SelectionListener {
    void onSelectionChanged();
}
