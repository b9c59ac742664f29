/*
 * Declares one callback through which an embedding app supplies a machine-code string.
 */
package com.yy;

/**
 * Set on GameActivity with setMachineCodeReader; a non-empty code from it wins over the one that
 * _GetMachineCode builds from the device ids.
 */
public interface IMachineCodeReader {
    String getMachineCode();
}
