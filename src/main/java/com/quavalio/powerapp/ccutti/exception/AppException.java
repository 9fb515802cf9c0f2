/*
 * Unchecked abstract base for the app's exceptions, built with or without a message.
 */
package com.quavalio.powerapp.ccutti.exception;

public abstract class AppException extends RuntimeException {

    public AppException() {
        
    }
    
    public AppException(String _message) {
        super(_message);
    }
}
