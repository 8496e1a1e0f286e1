package queue;

/**
 * Queue of frames for BleDeviceManager. BleDeviceManager only holds one; its frames go out through
 * BleConnectionManager's own queue.
 */
public class SendQueue {
}
