package moc.spn.sbil.lellaw.abstractclasses;

import moc.spn.sbil.lellaw.api.NpsError;

/**
 * Envelope of every reply: {"successful", "message", "error": {"errorCode", "errorMessage"}, "data"}.
 * Each subclass declares its own data field.
 */
public class NpsModel {
    private Boolean successful;
    private String message;
    private NpsError error;

    public Boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public NpsError getError() {
        return error;
    }
}
