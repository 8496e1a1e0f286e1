/*
 * Lists seven upgrade task kinds as constants, with ordinals following declaration order.
 */
package com.norrefen.bluetooth.ui.task;

public enum UpgradeFirmwareTaskType {
    TYEP_BIN_1,
    TYEP_BIN_2,
    TYEP_FPGA,
    TYEP_FPGA_NEW,
    TYEP_AI10X_CUTTER,
    TYEP_CUTTER,
    TYEP_HEATER
}
