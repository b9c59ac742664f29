/*
 * Plain stand-in for the MSA device-id SDK (com.bun.miitmdid), the phone maker's service that
 * gives the OAID and can't be had here: only the members that the project calls. The OAID is
 * made once per install and kept.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
