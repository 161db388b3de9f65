/*
 * Status of a launcher answer: a numeric error code and a message, which toString joins as code,
 * space, message.
 */
package de.belvevel.lib.api.model;

public class Status {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
