/*
 * Four KYC states, each returning its own name from toString.
 */
package moc.spn.sbil.lellaw.kyc.model;

public enum KycState {
    Approved("Approved"),
    Pending("Pending"),
    Rejected("Rejected"),
    N("N");
    private String name;

    KycState(String name) {
        this.name = name;
    }

    /**
     * Checks in order and ignores case. null gives N, "pending" or "PENDING" gives Pending, and
     * any unmatched text such as "Done" also gives N.
     */
    public static KycState getKycState(String status) {
        return status == null ? N
                : status.equalsIgnoreCase("Approved") ? Approved
                : status.equalsIgnoreCase("Pending") ? Pending
                : status.equalsIgnoreCase("Rejected") ? Rejected
                : N;
    }

    @Override
    public String toString() {
        return name;
    }
}
