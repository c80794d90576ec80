package moc.spn.sbil.lellaw.utils;

/**
 * Body of every JSON request: the operation name, the request JSON as a string, and the
 * signature of that string.
 */
public class NpsData {
    private final String operation;
    private final String data;
    private final String signature;

    public NpsData(String operation, String data, String signature) {
        this.operation = operation;
        this.data = data;
        this.signature = signature;
    }
}
