// Stand-in for a billing service, which is not rebuilt (this project's stubs/). Every payment
// answers unpaid; only a test's own call to setPaidForTests(true) makes it answer paid. It never
// subscribes anyone on the server.
package com.bradabex.master.stubs;

public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** Pays price for package packageId; true when paid. */
    public static boolean pay(String packageId, String price) {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }
}
