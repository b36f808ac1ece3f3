package app.loop.protocol;

import com.felhr.usbserial.UsbSerialDevice;

/**
 * Builds fixed serial frames: "ST", a port or command byte, a length byte, the payload, a
 * checksum, then CR LF. Each method builds the whole frame first and writes it only when the port
 * is non-null, so a null port is a silent no-op.
 */
public class LoopCommands {

    //----------SystemCOM----------
    public static void sendStatusQuery(UsbSerialDevice serialPort){
        // This frame has no payload and no checksum: the length byte is 0 and CR LF follows it
        // directly.
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0xA2, //C
                (byte) 0x00, //L
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }
    public static void sendSetMode(UsbSerialDevice serialPort, int mode){
        // The mode is cut to its low 8 bits. It is the only summed byte, so the checksum equals
        // it.
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0xA3, //C
                (byte) 0x01, //L
                (byte) mode, //C
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,5);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }
    //----------DeviceCOM----------
    public static void sendBindDevice(UsbSerialDevice serialPort,int hostId, byte[] hostMacList, int deviceId){
        // The length 0x10 counts the 15 bytes from index 4 plus the checksum. hostMacList needs at
        // least 6 entries or building the frame throws, even with a null port.
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0x07, //C
                (byte) 0x10, //L
                (byte) 0xEB, //C
                (byte) hostId, //C
                (byte) 0xFF, //C
                (byte) 0xFF, //C
                (byte) 0xFF, //C
                (byte) 0xFF, //C
                (byte) 0xFF, //C
                (byte) 0xFF, //C
                (byte) deviceId,
                hostMacList[0],
                hostMacList[1],
                hostMacList[2],
                hostMacList[3],
                hostMacList[4],
                hostMacList[5],
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,19);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    public static void sendPairDevice(UsbSerialDevice serialPort,int hostId, byte[] hostMacList, byte[] deviceMacList, int deviceId){
        // Only the first two device MAC bytes and the last host MAC byte are sent as they are, but
        // all 12 MAC bytes feed the pair checksum. The length 0x08 is 7 payload bytes plus the
        // checksum.
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) getTransmitPort(deviceId), //C
                (byte) 0x08, //L
                (byte) 0xEC, //C
                (byte) hostId, //C
                (byte) deviceId, //C
                deviceMacList[0], //C
                deviceMacList[1], //C
                hostMacList[5], //C
                computePairChecksum(hostMacList, deviceMacList), //C
                (byte) 0x00, //F
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,11);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    public static void sendUnpairDevice(UsbSerialDevice serialPort,int hostId, byte[] hostMacList, byte[] deviceMacList, int deviceId){
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) getTransmitPort(deviceId), //C
                (byte) 0x08, //L
                (byte) 0xED, //C
                (byte) hostId, //C
                (byte) deviceId, //C
                deviceMacList[0], //C
                deviceMacList[1], //C
                hostMacList[5], //C
                computePairChecksum(hostMacList, deviceMacList), //C
                (byte) 0x00, //F
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,11);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    //----------TimerCOM----------
    public static void sendResetTimer(UsbSerialDevice serialPort,int hostId, byte[] hostMacList){
        // The four bytes are placed from [3] down to [0], so the value goes out most significant
        // byte first.
        byte []tempTimeByteList = longToLeBytes(9);
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0x07, //C
                (byte) 0x0a, //L
                (byte) 0xf4, //C
                (byte) hostId, //C
                (byte) 0xff, //C
                tempTimeByteList[3], //C
                tempTimeByteList[2], //C
                tempTimeByteList[1], //C
                tempTimeByteList[0], //C
                hostMacList[5],
                computeMacChecksum(hostMacList),
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,13);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    public static void sendStopTimer(UsbSerialDevice serialPort,int hostId, byte[] hostMacList){
        byte []tempTimeByteList = longToLeBytes(9);
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0x07, //C
                (byte) 0x0a, //L
                (byte) 0xc7, //C
                (byte) hostId, //C
                (byte) 0xff, //C
                tempTimeByteList[3], //C
                tempTimeByteList[2], //C
                tempTimeByteList[1], //C
                tempTimeByteList[0], //C
                hostMacList[5],
                computeMacChecksum(hostMacList),
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,13);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    public static void sendStartTimer(UsbSerialDevice serialPort,int hostId, byte[] hostMacList, int time){
        // Multiplying by 10L makes the product a long, so a large time cannot overflow int first.
        // For example, time 30 gives 300, sent as 00 00 01 2C.
        byte []tempTimeByteList = longToLeBytes(time * 10L);
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0x07, //C
                (byte) 0x0a, //L
                (byte) 0xc9, //C
                (byte) hostId, //C
                (byte) 0xff, //C
                tempTimeByteList[3], //C
                tempTimeByteList[2], //C
                tempTimeByteList[1], //C
                tempTimeByteList[0], //C
                hostMacList[5],
                computeMacChecksum(hostMacList),
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,13);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    //----------PollingLoop----------
    public static void sendQueryDevice(UsbSerialDevice serialPort,int hostId, byte[] hostMacList){
        byte[] SendBytes = {
                (byte) 0x53, //S
                (byte) 0x54, //T
                (byte) 0x07, //C
                (byte) 0x06, //L
                (byte) 0xca, //C
                (byte) hostId, //C
                (byte) 0xff, //C
                hostMacList[5],
                computeMacChecksum(hostMacList),
                (byte) 0x00, //C
                (byte) 0x0D, //\r
                (byte) 0x0A  //\n
        };
        //Update checksum
        fillChecksum(SendBytes,9);

        if(serialPort != null) {
            serialPort.write(SendBytes);
        }
    }

    //----------Utilities----------
    public static byte computeMacChecksum(byte[] hostMacList){
        // Byte addition wraps, so this is the sum of the six bytes mod 256. For example, 0x80 +
        // 0x90 gives 0x10.
        byte tempCS = 0;
        for(int i = 0; i < 6; i++){
            tempCS += hostMacList[i];
        }
        return tempCS;
    }

    /**
     * Sums from index 4, skipping "ST", the port or command byte and the length, up to but not
     * including csIndex, and keeps the low 8 bits. csIndex must be the slot just before CR LF.
     */
    public static void fillChecksum(byte[] buf, int csIndex){
        int cs = 0;
        for(int i = 4; i < csIndex; i++){
            cs += buf[i];
        }
        buf[csIndex] = (byte) cs;
    }

    /**
     * Sum of all 12 bytes mod 256. Both arrays need at least 6 entries.
     */
    public static byte computePairChecksum(byte[] hostMacList, byte[] deviceMacList) {
        byte tempCS = 0;
        for(int i = 0; i < 6; i++){
            tempCS = (byte) (tempCS+hostMacList[i]+deviceMacList[i]);
        }
        return tempCS;
    }

    // Port cycles 2, 4, 1 over device ids starting at 1; id 0 uses port 7
    public static int getTransmitPort(int deviceId) {
        deviceId--;
        int signalTransmissionPort = 7;
        // Id 0 returns here. For a negative id % keeps the sign (-2 % 3 is -2), so it keeps 7,
        // except ids -2, -5, -8 and so on: one less is a multiple of 3, so they get 2.
        if(deviceId == -1){
            return signalTransmissionPort;
        }
        if(deviceId % 3 == 0){
            signalTransmissionPort = 2;
        } else if(deviceId % 3 == 1){
            signalTransmissionPort = 4;
        } else if(deviceId % 3 == 2){
            signalTransmissionPort = 1;
        }
        return signalTransmissionPort;
    }

    /**
     * Keeps only the low 32 bits of value, least significant byte at index 0. For example, 300
     * gives {2C, 01, 00, 00}.
     */
    public static byte[] longToLeBytes(long value) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (value & 0x0ff);
        targets[1] = (byte) ((value >> 8) & 0xff);
        targets[2] = (byte) ((value >> 16) & 0xff);
        targets[3] = (byte) (value >> 24);
        return targets;
    }

}
