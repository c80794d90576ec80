/*
 * Receives network connectivity changes as a single connected flag.
 */
package moc.spn.sbil.lellaw.interfaces;

public interface OnNetworkChangeListener {
    void onNetworkChanged(boolean isConnected);
}
