/*
 * On each selection change, recounts the picked images and writes the count over
 * SelectConfig.maxCount into both buttons; with 2 picked and a maximum of 9, they read '提交 2/9'
 * and '预览(2/9)'.
 */
package com.syritec.yunkemeng;

import org.fireking.app.imagelib.util.SelectConfig;

class SelectionChangeListener implements SelectionListener {
    final PicSelectActivity activity;

    SelectionChangeListener(PicSelectActivity activity){
        this.activity=activity;
    }
    @Override
    public void onSelectionChanged() {
        activity.selectedCount=activity.countSelected();
        activity.completeButton.setText("提交 " + activity.selectedCount
                + "/" + SelectConfig.maxCount);
        activity.previewButton.setText("预览("+ activity.selectedCount
                + "/"+SelectConfig.maxCount+")");
    }
}
