package com.obtaren.core.communication;

/**
 * Encapsulates all errors from server
 */
public enum ResponseErrors {
    /**
     * The declaration order fixes each ordinal, so new values belong at the end.
     */
    OK,
    INVALID_XML,
    BAD_STATUS,
    NO_STATUS;

}
