package com.onestore.iap.api;

/** Stand-in for ONE store IAP (billing is not rebuilt): the results that the stand-in gives. */
public enum IapResult {
    /**
     * Only three results exist here, unlike ONE store's much fuller set.
     */
    RESULT_USER_CANCELED,
    RESULT_ITEM_NOT_OWNED,
    RESULT_NEED_LOGIN
}
