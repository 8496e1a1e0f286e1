package com.norrefen.bluetooth.ui.widget.dialog;

/**
 * What EvaluateFragmentDialog reports: the rating and remark submitted, or that it was cancelled.
 */
public interface BaseDialogSubmitListener {
    void onSubmitClick(int evaluateVal, String inputContent);

    void onCancel();
}
