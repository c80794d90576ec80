/*
 * Holds an error code and message as a pair, both set in the constructor and only read afterwards.
 */
package moc.spn.sbil.lellaw.api;

public class NpsError {
    private String errorCode;
    private String errorMessage;

    public NpsError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
