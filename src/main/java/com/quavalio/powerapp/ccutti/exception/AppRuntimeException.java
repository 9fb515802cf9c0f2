/*
 * Concrete unchecked AppException that can be thrown with or without a message.
 */
package com.quavalio.powerapp.ccutti.exception;

public class AppRuntimeException extends AppException {

    public AppRuntimeException() {
        
    }
    
    public AppRuntimeException(String _message) {
        super(_message);
    }
}
