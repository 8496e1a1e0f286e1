package com.clj.fastble.sim;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fiber fusion splicer / cleaver at the other end of the BLE link: the one device
 * the FastBle stand-in (com.clj.fastble.BleManager) finds, connects and talks to.
 * <p>
 * It advertises under the name and address of the system properties {@code ble.sim.name} and
 * {@code ble.sim.mac}. It reads the frames the app writes ({@code 7E 7E | cmd | len hi lo |
 * payload | CRC16/MODBUS hi lo | AA}), keeps the last payload written per command and answers each
 * well-formed frame with a frame of the same command carrying what it holds. A bad CRC is dropped.
 * The app's heartbeat answer (command 0x62) and firmware packets (no 7E 7E head, CRC + AA at the
 * end) are taken and counted: the write succeeds, no frame comes back. It knows no command of its
 * own; {@link #sendHeartbeat()} and {@link #notifyFrame(int, byte[])} let a run push frames.
 */
public class SimulatedDevice {

    public static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final int HEARTBEAT_CMD = 0x62;
    /** The heartbeat the device sends; the app answers it. */
    public static final byte[] HEARTBEAT = {0x7E, 0x7E, 0x62, 0x00, 0x01, (byte) 0xD0, (byte) 0xBB, 0x3D, (byte) 0xAA};

    /** Receives what the device notifies, one BLE packet at a time. */
    public interface Link {
        void onNotify(byte[] packet);
    }

    private static SimulatedDevice instance;

    private final String name;
    private final String mac;
    private final int rssi;
    private boolean poweredOn = true;
    private Link link;
    private int packetSize = 20;

    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private final Map<Integer, byte[]> payloads = new HashMap<>();
    private final List<byte[]> receivedFrames = new ArrayList<>();
    private final List<byte[]> firmwarePackets = new ArrayList<>();
    private int droppedFrames;
    private int heartbeatAnswers;

    public SimulatedDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
        this.rssi = -50;
    }

    public static synchronized SimulatedDevice get() {
        if (instance == null) {
            instance = new SimulatedDevice(System.getProperty("ble.sim.name", "SIM-SPLICER"),
                    System.getProperty("ble.sim.mac", "00:11:22:33:44:55").toUpperCase());
        }
        return instance;
    }

    /** Forgets the device, so the next get() reads the system properties again. */
    public static synchronized void reset() {
        instance = null;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    /** Switched off, the device is not found by a scan and its link drops. */
    public void setPoweredOn(boolean on) {
        synchronized (this) {
            poweredOn = on;
        }
        if (!on) {
            com.clj.fastble.BleManager.getInstance().onDeviceLost();
        }
    }

    /** Called by the BLE stand-in when the app enables notifications (null on disconnect). */
    public synchronized void attach(Link link, int mtu) {
        this.link = link;
        this.packetSize = Math.max(20, mtu - 3);
        writeBuffer.reset();
    }

    /** One written BLE packet. */
    public synchronized void receive(byte[] packet) {
        writeBuffer.write(packet, 0, packet.length);
    }

    /** The app's write is complete: every frame in it is taken, the rest dropped. */
    public synchronized void endOfWrite() {
        byte[] data = writeBuffer.toByteArray();
        writeBuffer.reset();
        int pos = 0;
        while (pos < data.length) {
            int rest = data.length - pos;
            if (rest >= 8 && data[pos] == 0x7E && data[pos + 1] == 0x7E) {
                int len = ((data[pos + 3] & 0xff) << 8) | (data[pos + 4] & 0xff);
                int total = 5 + len + 3;
                if (total > rest) {
                    droppedFrames++;
                    return;
                }
                if (hasCrcTrailer(data, pos, total)) {
                    byte[] frame = new byte[total];
                    System.arraycopy(data, pos, frame, 0, total);
                    receivedFrames.add(frame);
                    byte[] payload = new byte[len];
                    System.arraycopy(data, pos + 5, payload, 0, len);
                    onFrame(data[pos + 2] & 0xff, payload);
                } else {
                    droppedFrames++;
                }
                pos += total;
            } else {
                if (rest > 3 && hasCrcTrailer(data, pos, rest)) {
                    byte[] packet = new byte[rest];
                    System.arraycopy(data, pos, packet, 0, rest);
                    firmwarePackets.add(packet);
                } else {
                    droppedFrames++;
                }
                return;
            }
        }
    }

    private void onFrame(int cmd, byte[] payload) {
        if (cmd == HEARTBEAT_CMD) {
            heartbeatAnswers++;
            return;
        }
        if (payload.length > 0) {
            payloads.put(cmd, payload);
        }
        byte[] held = payloads.get(cmd);
        notifyFrame(cmd, held == null ? new byte[0] : held);
    }

    /** Sends the heartbeat frame to the app. */
    public void sendHeartbeat() {
        send(HEARTBEAT.clone());
    }

    /** Sends a frame of this command and payload to the app. */
    public void notifyFrame(int cmd, byte[] payload) {
        send(frame(cmd, payload));
    }

    /** Sends bytes as they are, split into packets of the link's size. */
    public void send(byte[] bytes) {
        Link l;
        int size;
        synchronized (this) {
            l = link;
            size = packetSize;
        }
        if (l == null || !isPoweredOn()) {
            return;
        }
        for (int off = 0; off < bytes.length; off += size) {
            int n = Math.min(size, bytes.length - off);
            byte[] packet = new byte[n];
            System.arraycopy(bytes, off, packet, 0, n);
            l.onNotify(packet);
        }
    }

    /** Sets what the device holds for a command, as if it had been written. */
    public synchronized void setPayload(int cmd, byte[] payload) {
        payloads.put(cmd, payload);
    }

    public synchronized byte[] getPayload(int cmd) {
        return payloads.get(cmd);
    }

    public synchronized List<byte[]> getReceivedFrames() {
        return new ArrayList<>(receivedFrames);
    }

    public synchronized List<byte[]> getFirmwarePackets() {
        return new ArrayList<>(firmwarePackets);
    }

    public synchronized int getDroppedFrames() {
        return droppedFrames;
    }

    public synchronized int getHeartbeatAnswers() {
        return heartbeatAnswers;
    }

    /** 7E 7E | cmd | len hi lo | payload | CRC hi lo | AA. */
    public static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[5 + payload.length + 3];
        f[0] = 0x7E;
        f[1] = 0x7E;
        f[2] = (byte) cmd;
        f[3] = (byte) (payload.length >> 8);
        f[4] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 5, payload.length);
        int crc = crc16(f, 0, 5 + payload.length);
        f[5 + payload.length] = (byte) (crc >> 8);
        f[6 + payload.length] = (byte) crc;
        f[7 + payload.length] = (byte) 0xAA;
        return f;
    }

    /** CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF. */
    public static int crc16(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= data[i] & 0xff;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static boolean hasCrcTrailer(byte[] data, int off, int total) {
        if ((data[off + total - 1] & 0xff) != 0xAA) {
            return false;
        }
        int crc = crc16(data, off, total - 3);
        return (data[off + total - 3] & 0xff) == (crc >> 8) && (data[off + total - 2] & 0xff) == (crc & 0xff);
    }
}
