/*
 * A single-method contract through which an implementer hands over its JSON value as a byte array.
 */
package com.hc9.qhhc.connection;

/**
 * 标识类,用于标识后台json参数的值,仅限于非数组/对象,不会自动转义.
 *
 */
public interface JsonValueInterface {
    byte[] getEscapedJsonValue();
}
