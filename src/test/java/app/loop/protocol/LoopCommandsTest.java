/*
 * Checks the exact bytes each LoopCommands sender writes, using a port backed by an in-memory
 * buffer, a host with id 5 and MAC 11 22 33 44 55 66, and a device with id 1 and MAC 01 02 03 04
 * 05 06, set in setUp before each test. assertSent compares the whole buffer to a space-separated
 * hex string, so any extra or missing byte fails. Further tests pin the conversion and checksum
 * helpers with values that overflow a byte. Others show that a null port writes nothing and a
 * short MAC throws before any byte is written.
 */
package app.loop.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.felhr.usbserial.UsbSerialDevice;
import com.zenderio.loopminisdk.LoopDevice;
import com.zenderio.loopminisdk.LoopHost;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;

public class LoopCommandsTest {
    /**
     * JUnit 4 builds a new instance for each test, so this buffer starts empty in each one.
     */
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final UsbSerialDevice port = new UsbSerialDevice(line);
    private final LoopHost host = new LoopHost();
    private final LoopDevice device = new LoopDevice();

    @Before
    public void setUp() {
        host.setHostId(5);
        host.setMacList(bytes("11 22 33 44 55 66"));
        device.setLoopDeviceId(1);
        device.setMacList(bytes("01 02 03 04 05 06"));
    }

    /** Parses hex bytes separated by spaces. */
    private static byte[] bytes(String hex) {
        // Splits on single spaces only; an empty string gives one empty part, on which parseInt
        // throws.
        String[] parts = hex.split(" ");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Values above 7F wrap into negative bytes, so FF becomes -1.
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return out;
    }

    private void assertSent(String hex) {
        assertArrayEquals(bytes(hex), line.toByteArray());
    }

    @Test
    public void statusQueryHasNoPayload() {
        LoopCommands.sendStatusQuery(port);
        assertSent("53 54 A2 00 0D 0A");
    }

    @Test
    public void setModeKeepsTheLowByte() {
        LoopCommands.sendSetMode(port, 0x102);
        // Every asserted frame starts 53 54 and ends 0D 0A; here 0x102 leaves only its low byte
        // 02.
        assertSent("53 54 A3 01 02 02 0D 0A");
    }

    @Test
    public void bindDevice() {
        LoopCommands.sendBindDevice(port, host.getHostId(), host.getMacList(), device.getLoopDeviceId());
        assertSent("53 54 07 10 EB 05 FF FF FF FF FF FF 01 11 22 33 44 55 66 50 0D 0A");
    }

    @Test
    public void pairDevice() {
        LoopCommands.sendPairDevice(port, host.getHostId(), host.getMacList(), device.getMacList(), device.getLoopDeviceId());
        // The byte before 0D 0A, 7A, equals the low byte of both MACs' summed bytes: 0x165 + 0x15
        // = 0x17A.
        assertSent("53 54 02 08 EC 05 01 01 02 66 7A D5 0D 0A");
    }

    @Test
    public void unpairDevice() {
        LoopCommands.sendUnpairDevice(port, host.getHostId(), host.getMacList(), device.getMacList(), device.getLoopDeviceId());
        // Differs from the pair frame only in the command byte, EC to ED, and in the byte before
        // 0D 0A, which is one higher as well.
        assertSent("53 54 02 08 ED 05 01 01 02 66 7A D6 0D 0A");
    }

    @Test
    public void resetTimer() {
        LoopCommands.sendResetTimer(port, host.getHostId(), host.getMacList());
        assertSent("53 54 07 0A F4 05 FF 00 00 00 09 66 65 CC 0D 0A");
    }

    @Test
    public void stopTimer() {
        LoopCommands.sendStopTimer(port, host.getHostId(), host.getMacList());
        // Against resetTimer, the command byte drops by 0x2D (F4 to C7), and so does the byte
        // before 0D 0A (CC to 9F).
        assertSent("53 54 07 0A C7 05 FF 00 00 00 09 66 65 9F 0D 0A");
    }

    @Test
    public void startTimerSendsTenthsMostSignificantFirst() {
        LoopCommands.sendStartTimer(port, host.getHostId(), host.getMacList(), 30);
        // 30 appears as 00 00 01 2C, that is 300 tenths in four bytes, most significant first.
        assertSent("53 54 07 0A C9 05 FF 00 00 01 2C 66 65 C5 0D 0A");
    }

    @Test
    public void queryDevice() {
        LoopCommands.sendQueryDevice(port, host.getHostId(), host.getMacList());
        assertSent("53 54 07 06 CA 05 FF 66 65 99 0D 0A");
    }

    @Test
    public void transmitPortCyclesOverDeviceIds() {
        // Ids 0 to 3 map to 7, 2, 4 and 1, and -1 maps the same as 0.
        assertEquals(7, LoopCommands.getTransmitPort(0));
        assertEquals(2, LoopCommands.getTransmitPort(1));
        assertEquals(4, LoopCommands.getTransmitPort(2));
        assertEquals(1, LoopCommands.getTransmitPort(3));
        assertEquals(7, LoopCommands.getTransmitPort(-1));
    }

    @Test
    public void longToLeBytesKeepsTheLow32Bits() {
        // 300 is 0x12C, so the low byte 2C comes first; 0x123456789 loses its top digit 1, leaving
        // 89 67 45 23.
        assertArrayEquals(bytes("2C 01 00 00"), LoopCommands.longToLeBytes(300));
        assertArrayEquals(bytes("89 67 45 23"), LoopCommands.longToLeBytes(0x123456789L));
    }

    @Test
    public void checksumsWrapModulo256() {
        // 0x80 + 0x90 = 0x110, and only the low byte 0x10 is kept.
        assertEquals((byte) 0x10, LoopCommands.computeMacChecksum(bytes("80 90 00 00 00 00")));
        assertEquals((byte) 0x10, LoopCommands.computePairChecksum(bytes("80 00 00 00 00 00"), bytes("90 00 00 00 00 00")));
        byte[] frame = bytes("53 54 07 02 F0 20 00 0D 0A");
        // The expected 0x10 is the low byte of 0xF0 + 0x20, the two bytes just before index 6.
        LoopCommands.fillChecksum(frame, 6);
        assertEquals((byte) 0x10, frame[6]);
    }

    @Test
    public void nullPortWritesNothing() {
        // Each sender must return quietly on a null port, since any exception would fail the test.
        LoopCommands.sendStatusQuery(null);
        LoopCommands.sendSetMode(null, 1);
        LoopCommands.sendBindDevice(null, 5, host.getMacList(), 1);
        LoopCommands.sendPairDevice(null, 5, host.getMacList(), device.getMacList(), 1);
        LoopCommands.sendUnpairDevice(null, 5, host.getMacList(), device.getMacList(), 1);
        LoopCommands.sendResetTimer(null, 5, host.getMacList());
        LoopCommands.sendStopTimer(null, 5, host.getMacList());
        LoopCommands.sendStartTimer(null, 5, host.getMacList(), 30);
        LoopCommands.sendQueryDevice(null, 5, host.getMacList());
        assertEquals(0, line.size());
    }

    @Test
    public void shortMacThrowsBeforeWriting() {
        byte[] shortMac = bytes("11 22 33 44 55");
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> LoopCommands.sendBindDevice(port, 5, shortMac, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> LoopCommands.sendPairDevice(port, 5, host.getMacList(), shortMac, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> LoopCommands.sendQueryDevice(port, 5, shortMac));
        // The buffer stays empty, so in each case the exception comes before anything is written.
        assertEquals(0, line.size());
    }

    @Test
    public void recordsShowTheMacInHex() {
        device.setMacList(bytes("A0 0B FF 00 7F 80"));
        assertEquals("LoopHost{hostId=5, license=0, macList=112233445566}", host.toString());
        assertEquals("LoopDevice{loopDeviceId=1, macList=A00BFF007F80, macCS=0, power=0, count=0, time=0}",
                device.toString());
        // A fresh device's record shows twelve zero digits as its second comma-separated field.
        assertEquals("macList=000000000000", new LoopDevice().toString().split(", ")[1]);
    }
}
