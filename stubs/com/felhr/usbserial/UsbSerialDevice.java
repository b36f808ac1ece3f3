package com.felhr.usbserial;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the USB serial driver that the library writes its frames to. The serial line is an
 * OutputStream, and write hands the bytes to it as they are.
 */
public class UsbSerialDevice {
    private final OutputStream line;

    public UsbSerialDevice(OutputStream line) {
        this.line = line;
    }

    public void write(byte[] buffer) {
        try {
            line.write(buffer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
