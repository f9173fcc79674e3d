// Stand-in for the MSA SDK's identifier supplier.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
