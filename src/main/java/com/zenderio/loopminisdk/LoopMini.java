package com.zenderio.loopminisdk;

public class LoopMini {

    /**
     * Two uppercase hex digits a byte, in array order, with no separator. For example, {0x0A, 0xFF}
     * gives "0AFF".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
