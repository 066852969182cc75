/*
 * Stand-in for the vendor's licence client (com.bpi.pa.client), which cannot
 * be had. It stands for a licence server that always refuses: the status is
 * never 1 (licensed), so the game runs as its trial.
 */
package com.bpi.pa.client;

public class LicenseClient {

    public static final int REFUSED = 0;

    private int status = REFUSED;

    /**
     * Asks the licence server for a licence; this stand-in's server refuses.
     */
    public void start() {
        status = REFUSED;
    }

    public int getStatus() {
        return status;
    }
}
