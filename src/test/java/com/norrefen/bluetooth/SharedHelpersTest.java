package com.norrefen.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.clj.fastble.exception.BleException;
import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.netwok.model.JSONBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import api.ApiClient;
import app.export.RecordStore;
import app.util2.Commands;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import crypto.CryptoManager;
import delegate.NotifyCallbackDelegate;
import prefs.PrefsUtil;

/**
 * The shared helpers through the first commit's code that rests on them: frames that
 * BleConnectionManager builds, assembles and checks over the simulated device, records that
 * RecordStore keeps in SQLite, and the server envelope read and decrypted by the app's HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the whole class, so every test shares what it starts.
        StandIns.server();
    }

    @Test
    public void framesAreCheckedAssembledAndDispatched() throws Exception {
        // The fixed frames that carry a CRC are what the codec makes of their first six bytes.
        assertArrayEquals(Commands.commandBytes02, FrameCodec.appendCrcFrame(Arrays.copyOf(Commands.commandBytes02, 6)));
        assertArrayEquals(Commands.commandBytes05, FrameCodec.appendCrcFrame(Arrays.copyOf(Commands.commandBytes05, 6)));

        final SimulatedDevice sim = SimulatedDevice.get();
        // A one-element array lets the anonymous callback set a flag that the poll below reads,
        // since a captured local cannot be reassigned.
        final boolean[] notifying = {false};
        // The delegate is registered before the connection starts, so an early notify success
        // still sets the flag.
        AutoConnectBleKit.getInstance().setNotifyCallBackDelegate(new NotifyCallbackDelegate() {
            @Override
            public void onNotifySuccess() {
                notifying[0] = true;
            }

            @Override
            public void onNotifyFailure(BleException exception) {
            }
        });
        AutoConnectBleKit.getInstance().startAutoConnect(sim.getMac(), sim.getName(), false);
        // Writing before notifications are on would leave the device's answers unseen, because
        // replies arrive as notifications.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifying[0];
            }
        });

        // The app's fixed frame goes out as it is; the device answers with the same command.
        final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
        // onData may run on a thread other than the test's, so the list is synchronized. The
        // callback keeps collecting across the later sim.send steps, which is why those frames
        // show up in the same list.
        BleConnectionManager.getInstance().writeBytesWithResultCallback(Commands.commandBytes02, new DataCallback() {
            public void onData(String data) {
                frames.add(data);
            }

            public void onStart2() {
            }

            public void onFinish() {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frames.contains("7E 7E 39 00 01 55 3C EF AA");
            }
        });

        // A frame with a bad CRC is dropped; one cut over two notifications is joined.
        byte[] bad = SimulatedDevice.frame(0x39, new byte[]{0x56});
        // Flipping one bit of byte 6, just past the single payload byte, breaks the frame's check,
        // so it must not reach onData.
        bad[6] ^= 1;
        sim.send(bad);
        byte[] split = SimulatedDevice.frame(0x39, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        // The cut at byte 9 falls inside the eight-byte payload, so the assembler has to hold the
        // first part until the second notification completes the frame.
        sim.send(Arrays.copyOf(split, 9));
        sim.send(Arrays.copyOfRange(split, 9, split.length));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The expected text is the five header bytes, the payload, and bytes 13 to 15 of
                // the built frame, so the test never needs the check value itself.
                return frames.contains("7E 7E 39 00 08 01 02 03 04 05 06 07 08 " + FrameCodec.bytesToHex(Arrays.copyOfRange(split, 13, 16)));
            }
        });
        // Checked only after the later split frame arrived, so a bad frame that had passed would
        // already be in the list.
        for (String f : frames) {
            assertFalse(f, f.startsWith("7E 7E 39 00 01 56"));
        }

        // The device's heartbeat passes the check and the app answers it with a frame of its own CRC.
        int answers = sim.getHeartbeatAnswers();
        // The count read just before is the baseline; waiting for exactly one more shows that this
        // heartbeat got a single answer.
        sim.sendHeartbeat();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sim.getHeartbeatAnswers() == answers + 1;
            }
        });
    }

    @Test
    public void recordIsSavedQueriedMarkedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        Record_Version7 record = new Record_Version7();
        record.setMachine_id("M-01");
        record.setDate("2026-12-01 10:00:00");
        record.setOptime("2026-12-01 10:00:05");
        record.setLoss(0.02);
        assertTrue(RecordStore.saveNewRecord(context, record));
        Record_Version7 again = new Record_Version7();
        again.setMachine_id("M-01");
        again.setDate("2026-12-01 10:00:00");
        again.setOptime("2026-12-01 10:00:05");
        // The same machine and times still report success, yet the query below finds one row whose
        // loss is still 0.02, so the second save neither adds a duplicate nor overwrites the
        // first.
        assertTrue(RecordStore.saveNewRecord(context, again));

        // The bounds are day strings while the stored date carries a time, and the record still
        // matches.
        List<Record_Version7> found = RecordStore.queryRecords(context, 0, 10, "M-01", "2026-12-01", "2026-12-01");
        assertEquals(1, found.size());
        assertEquals(0.02, found.get(0).getLoss(), 1e-9);
        // Null date bounds with another machine id return nothing.
        assertEquals(0, RecordStore.queryRecords(context, 0, 10, "M-02", null, null).size());

        assertEquals(1, RecordStore.getNotUploadedRecords(context, 0, 10).size());
        // The list from the query is passed back, so marking works on records as the store
        // returned them.
        RecordStore.markAsUploaded(context, found);
        assertEquals(0, RecordStore.getNotUploadedRecords(context, 0, 10).size());

        assertTrue(RecordStore.deleteRecords(context, found));
        assertEquals(0, RecordStore.getAllRecords(context).size());
    }

    /** Marking one machine's record leaves another machine's record of the same date to upload. */
    @Test
    public void markingARecordLeavesAnotherMachinesRecordOfTheSameDate() {
        Context context = RuntimeEnvironment.getApplication();
        for (String machine : new String[]{"M-11", "M-12"}) {
            Record_Version7 record = new Record_Version7();
            record.setMachine_id(machine);
            record.setDate("2026-12-02 10:00:00");
            record.setOptime("2026-12-02 10:00:05");
            assertTrue(RecordStore.saveNewRecord(context, record));
        }
        // Both records share date and optime, so only the machine id tells them apart when
        // marking.
        RecordStore.markAsUploaded(context, RecordStore.queryRecords(context, 0, 10, "M-11", null, null));
        List<Record_Version7> left = RecordStore.getNotUploadedRecords(context, 0, 10);
        assertEquals(1, left.size());
        assertEquals("M-12", left.get(0).getMachine_id());
    }

    @Test
    public void envelopeIsDecryptedAndItsCodesRead() throws Exception {
        // A key left from an earlier session that the server no longer knows.
        CryptoManager.getInstance().setKey("0000000000000000");
        CryptoManager.getInstance().setIv("0000000000000000");
        UserApiService api = ApiClient.create(UserApiService.class);

        // The stale key yields code 15. The poll then waits for a fresh key under ENCODE_KEY,
        // which shows that the refresh finishes off the calling thread.
        JSONBase<String> expired = api.countries("").blockingFirst();
        assertEquals("15", expired.getCode());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PrefsUtil.getString("ENCODE_KEY", "").isEmpty();
            }
        });

        // Made only once the new key is stored, so this reply decrypts to JSON text.
        JSONBase<String> ok = api.countries("").blockingFirst();
        assertTrue(ok.isOk());
        assertTrue(ok.getData(), ok.getData().startsWith("{\"list\":["));
        ResultHandler.handleResult(RuntimeEnvironment.getApplication(), ok);
        // The toast is posted to the main looper and only appears once its clock moves.
        idle(10);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success), ShadowToast.getTextOfLatestToast());

        JSONBase<String> error = api.login("100200300", "", "x", "").blockingFirst();
        assertFalse(error.isOk());
        ResultHandler.showErrorToast(error);
        idle(10);
        // The expected text puts the number in angle brackets after the server's message.
        assertEquals("account not found<12>", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Up to 200 rounds of 20 ms real sleep plus 50 ms of looper time: about 4 s of wall time and
     * 10 s of looper clock before it fails.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets real threads (RxJava's io scheduler, the stand-in server) run, then the main looper's clock. */
    private static void idle(long millis) throws InterruptedException {
        // The 20 ms real sleep is fixed; millis only moves the paused looper's clock and runs the
        // tasks due by then.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
