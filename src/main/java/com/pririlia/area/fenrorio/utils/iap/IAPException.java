/*
 * Wraps a billing result in a checked exception: the result's message becomes the exception
 * message, and the whole result stays retrievable alongside the cause.
 */
package com.pririlia.area.fenrorio.utils.iap;

import iap.IAPResult;

/** Exception thrown when something went wrong with in-app billing */
public class IAPException extends Exception {
    IAPResult result;

    public IAPException(IAPResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IAPException(int response, String message, Exception cause) {
        this(new IAPResult(response, message), cause);
    }

    public IAPResult getResult() {
        return result;
    }
}
