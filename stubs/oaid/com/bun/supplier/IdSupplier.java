/*
 * Stand-in for the device-identifier (OAID) SDK's identifier holder, which no package registry serves.
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
