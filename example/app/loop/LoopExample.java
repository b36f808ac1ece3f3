/*
 * Builds a host and a device with fixed ids and MAC bytes, then calls nine LoopCommands senders in
 * turn against one in-memory serial line and prints each resulting frame as hex. After each send,
 * print drains the shared buffer, so the sends and prints must alternate for each printed frame to
 * hold only its own bytes. Finally both records are printed through their toString.
 */
package app.loop;

import app.loop.protocol.LoopCommands;
import com.felhr.usbserial.UsbSerialDevice;
import com.zenderio.loopminisdk.LoopDevice;
import com.zenderio.loopminisdk.LoopHost;
import com.zenderio.loopminisdk.LoopMini;
import java.io.ByteArrayOutputStream;

/**
 * Sends each frame once over the stand-in serial line and prints it in hex, then prints the host's
 * and the device's records.
 */
public class LoopExample {

    public static void main(String[] args) {
        LoopHost host = new LoopHost();
        host.setHostId(5);
        host.setMacList(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        LoopDevice device = new LoopDevice();
        device.setLoopDeviceId(1);
        device.setMacList(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06});

        // Every byte the port writes lands in this buffer, which print reads and then clears.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        UsbSerialDevice port = new UsbSerialDevice(line);
        int hostId = host.getHostId();
        byte[] hostMac = host.getMacList();

        LoopCommands.sendStatusQuery(port);
        print("status query", line);
        LoopCommands.sendSetMode(port, 1);
        print("set mode", line);
        LoopCommands.sendBindDevice(port, hostId, hostMac, device.getLoopDeviceId());
        print("bind device", line);
        LoopCommands.sendPairDevice(port, hostId, hostMac, device.getMacList(), device.getLoopDeviceId());
        print("pair device", line);
        LoopCommands.sendUnpairDevice(port, hostId, hostMac, device.getMacList(), device.getLoopDeviceId());
        print("unpair device", line);
        // 30 goes out as tenths, the four bytes 00 00 01 2C, that is 300.
        LoopCommands.sendStartTimer(port, hostId, hostMac, 30);
        print("start timer", line);
        LoopCommands.sendStopTimer(port, hostId, hostMac);
        print("stop timer", line);
        LoopCommands.sendResetTimer(port, hostId, hostMac);
        print("reset timer", line);
        LoopCommands.sendQueryDevice(port, hostId, hostMac);
        print("query device", line);

        System.out.println(host);
        System.out.println(device);
    }

    // Prints the frame written since the last call, then clears the line
    private static void print(String name, ByteArrayOutputStream line) {
        System.out.println(name + ": " + LoopMini.bytesToHexString(line.toByteArray()));
        // Without the reset, the next print would repeat all earlier frames ahead of its own.
        line.reset();
    }
}
