/*
 * Holds a launcher API answer: an error flag, a status with code and message, and a result
 * carrying navigation entries.
 */
package de.belvevel.lib.api.model;

public class Response {

    private boolean error;
    private Status status;
    private Result result;

    public boolean isError() {
        return error;
    }

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
