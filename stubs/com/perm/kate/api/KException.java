// Stand-in for the Kate VK API library's KException (no registry serves the library): a VK API error.
package com.perm.kate.api;

public class KException extends Exception {
    public KException(String message) {
        super(message);
    }
}
