package moc.spn.sbil.lellaw.api;

/**
 * Result of one API call, delivered on the main thread.
 */
public interface OnNpsApiResult<T> {
    /**
     * A 2xx reply with its parsed body.
     */
    void onSuccess(T result);

    /**
     * A transport failure, or a refused request whose error message is the throwable's message.
     */
    void onError(Throwable throwable);

    /**
     * The session token is unknown or expired.
     */
    void onSessionExpired(String message);
}
