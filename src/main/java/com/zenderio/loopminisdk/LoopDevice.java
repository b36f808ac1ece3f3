/*
 * Plain mutable record of one loop device, holding an id, a six-byte MAC array, a MAC checksum
 * value, and power, count and time values. Each value has a public field plus a getter and a
 * setter. toString renders the MAC through LoopMini.bytesToHexString.
 */
package com.zenderio.loopminisdk;

public class LoopDevice {
    public int loopDeviceId;
    /**
     * Starts as six zero bytes. setMacList stores the passed array itself without copying, so any
     * array a caller passed in, or got back from getMacList, stays shared with this device.
     */
    public byte[] macList = new byte[6];
    public int macCS;
    public int power;
    public int count;
    public int time;

    public int getLoopDeviceId() {
        return loopDeviceId;
    }

    public void setLoopDeviceId(int loopDeviceId) {
        this.loopDeviceId = loopDeviceId;
    }

    public byte[] getMacList() {
        return macList;
    }

    public void setMacList(byte[] macList) {
        this.macList = macList;
    }

    public int getMacCS() {
        return this.macCS;
    }

    public void setMacCS(int macCS) {
        this.macCS = macCS;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LoopDevice{" +
                "loopDeviceId=" + loopDeviceId +
                ", macList=" + LoopMini.bytesToHexString(macList) +
                ", macCS=" + macCS +
                ", power=" + power +
                ", count=" + count +
                ", time=" + time +
                '}';
    }
}
