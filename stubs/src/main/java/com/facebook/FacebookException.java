// Stand-in for com.facebook.FacebookException (Facebook SDK for Android, facebook-core).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
