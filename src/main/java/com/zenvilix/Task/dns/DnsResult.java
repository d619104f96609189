/*
 * Holds the outcome of a domain lookup: the host, the chosen address and one address list per
 * nslookup run.
 */
package com.zenvilix.Task.dns;

import com.zenvilix.Task.AbsTaskResult;

import java.util.ArrayList;

public final class DnsResult extends AbsTaskResult {

    public String host;
    public String address;
    public ArrayList<ArrayList<String>> addresses;

    public DnsResult() {
        super();
        addresses = new ArrayList<ArrayList<String>>();
    }

    @Override
    public final void reset() {
        super.reset();
        // State -1 marks the result failed until a lookup sets it to 0.
        this.state = -1;
        addresses.clear();
    }

}
