/*
 * IN_APP carries code 1 and SUB_APP code 2, returned by getProductType.
 */
package com.sysalor.googlepay.api;

public enum ProductType {

    IN_APP(1), SUB_APP(2);

    private int productType = -1;

    private ProductType(int productType) {
        this.productType = productType;
    }

    public final int getProductType() {
        return productType;
    }
}
