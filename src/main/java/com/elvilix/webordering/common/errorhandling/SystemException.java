/*
 * Unchecked exception whose message joins its three parts as "key [code] message"; a null part
 * prints as null.
 */
package com.elvilix.webordering.common.errorhandling;

public class SystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SystemException(final String errorKey, final String errorCode, final String message) {
        super(new StringBuilder().append(errorKey).append(" [").append(errorCode).append("] ").append(message).toString());
    }
}
