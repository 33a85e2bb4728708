/*
 * Unchecked exception for data that cannot be parsed, built from a message, a cause, or both.
 */
package com.assaabloy.lct.device.r3.exception;

public class UnparsableDataException extends RuntimeException {

    private static final long serialVersionUID = 841949662858465126L;

    /**
     * The message becomes the cause's toString when the cause is non-null.
     */
    public UnparsableDataException(Throwable cause) {
        super(cause);
    }
 
    public UnparsableDataException(String message) {
        super(message);
    }
 
    public UnparsableDataException(String message, Throwable cause) {
        super(message, cause);
    }

}
