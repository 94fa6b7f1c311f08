package com.quatator.finance.enums;

/**
 * What ModifyInfoActivity edits (extra "modifyType"); the ordinal is the request code.
 */
public enum ModifyInfoType {
    /**
     * The ordinal is the request code, so reordering or inserting constants changes the codes
     * already in use.
     */
    NICKNAME, SIGNATURE, PASSWORD, SHIPPING_ADDRESS
}
