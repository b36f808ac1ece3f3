/*
 * Mutable holder for a host's id, license value and six-byte MAC array, with setters, getters and
 * a toString that renders the MAC through LoopMini.bytesToHexString.
 */
package com.zenderio.loopminisdk;

public class LoopHost {
    public int hostId;
    public int license;
    /**
     * Neither setMacList nor getMacList copies, so callers share this array. An array of any
     * length is stored as given.
     */
    public byte[] macList = new byte[6];

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public void setMacList(byte[] macList) {
        this.macList = macList;
    }

    public int getHostId() {
        return hostId;
    }

    public int getLicense() {
        return license;
    }

    public byte[] getMacList() {
        return macList;
    }

    @Override
    public String toString() {
        return "LoopHost{" +
                "hostId=" + hostId +
                ", license=" + license +
                ", macList=" + LoopMini.bytesToHexString(macList) +
                '}';
    }
}
