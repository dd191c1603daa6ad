/*
 * Supplies the current number of selected items to whoever holds it.
 */
package com.syritec.yunkemeng;

public interface SelectedCountProvider {
    int getSelectedCount();
}
