package com.norrefen.bluetooth.common;

/**
 * Frame templates of the older cleaver system-parameter screen. Their bytes are not in the first
 * commit, so they stay blank like the other blank command literals.
 */
public class Cutter {

    public static final byte[] systemParameterReset = new byte[]{};
    public static final byte[] systemParameterMachineNo = new byte[]{};
    public static final byte[] systemParameterHexArray = new byte[]{};
}
