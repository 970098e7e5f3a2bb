/*
 * A checked IOException subtype whose only constructor passes a detail message to its superclass.
 */
package com.hc9.qhhc.connection;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(final String detailMessage) {
        super(detailMessage);
    }
}
