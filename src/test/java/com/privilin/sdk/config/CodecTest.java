package com.privilin.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinLocale;
import com.privilin.sdk.locate.PriviLinMultiIDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The codec rules that connect and configure rest on: command bytes, replies, error codes. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void broadcastCommandFlagsWhatIsLeftUnchanged() {
        byte[] command = BeaconCommandCodec.buildBroadcastConfigCommand(
                new PriviLinConfig("FALSE_PROXIMITY_UUID", 0x0102, -1, 100, 3000, PriviLinPower.POWER_LEVEL_FALSE), "key");
        assertEquals(18, command.length);
        assertEquals(0x14, command[3]);
        assertEquals(0x01, command[4]);
        assertEquals(0x02, command[5]);
        assertEquals((byte) 0xFF, command[8]);
        assertEquals(127, command[9]);
        assertEquals(127, command[10]);
        assertEquals('k', command[11]);
        assertEquals(1 | 4, command[17]);
        byte[] coded = BeaconCommandCodec.xorBytes(command, (byte) 0x2B);
        assertEquals((byte) (0x86 ^ 0x2B), coded[0]);
    }

    @Test
    public void settingsReplyIsCheckedBeforeItIsRead() {
        byte[] reply = new byte[20];
        reply[0] = (byte) 0x86;
        reply[1] = 0x43;
        reply[3] = 1;
        reply[7] = 0x11;
        reply[19] = 50;
        PriviLin beacon = new PriviLin();
        assertEquals(0, BeaconCommandCodec.parseBeaconReply(reply, 20, 202, beacon));
        assertEquals(1, beacon.isLocked());
        assertEquals(1, beacon.isEncrypted());
        assertEquals(500, beacon.getIntervalMillisecond());
        reply[3] = 2;
        assertEquals("a multi-ID beacon", 40004, BeaconCommandCodec.parseBeaconReply(reply, 20, 202, new PriviLin()));
        reply[0] = 0;
        assertEquals(30001, BeaconCommandCodec.parseBeaconReply(reply, 20, 202, new PriviLin()));
        assertEquals(30009, BeaconCommandCodec.parseBeaconReply(reply, 20, 299, new PriviLin()));
    }

    @Test
    public void replyBytesAreReadUnsigned() {
        byte[] settings = new byte[20];
        settings[0] = (byte) 0x86;
        settings[1] = 0x43;
        settings[3] = 1;
        settings[19] = (byte) 200;
        byte[] light = {1, 3, (byte) 200, (byte) 192, 0, 30};
        PriviLin beacon = new PriviLin();
        assertEquals(0, BeaconCommandCodec.parseBeaconReply(settings, 20, 202, beacon));
        assertEquals(0, BeaconCommandCodec.parseBeaconReply(light, 6, 210, beacon));
        assertEquals(2000, beacon.getIntervalMillisecond());
        assertEquals(10000, beacon.getDarkIntervalMillisencond());
        assertEquals(750, beacon.getLightValue());
        settings[3] = 2;
        PriviLinMultiIDs device = new PriviLinMultiIDs();
        assertEquals(0, BeaconCommandCodec.parseMultiIdsReply(settings, 20, 202, device));
        assertEquals(0, BeaconCommandCodec.parseMultiIdsReply(light, 6, 210, device));
        assertEquals(2000, device.getIntervalMillisecond());
        assertEquals(10000, device.getDarkIntervalMillisencond());
        assertEquals(750, device.getLightValue());
    }

    private static int answer(int request, String reply) {
        BeaconConfigSession session = new BeaconConfigSession(RuntimeEnvironment.getApplication(), null);
        session.lastResultCode = request;
        new TextEventTask(session, reply).run();
        return session.lastResultCode;
    }

    @Test
    public void repliesMapToResultCodes() {
        assertEquals(31, answer(101, "T\u0007"));
        assertEquals(32, answer(101, "\u0086\u0027"));
        assertEquals(34, answer(101, "\u0086\u0029"));
        assertEquals(21, answer(101, "\u0086\u0030"));
        assertEquals(11, answer(101, "failed"));
        assertEquals(202, answer(102, new String(new char[20])));
        assertEquals(21, answer(102, new String(new char[19])));
    }

    @Test
    public void aFailedReadWakesTheWaitingSession() throws InterruptedException {
        BeaconConfigSession session = new BeaconConfigSession(RuntimeEnvironment.getApplication(), null);
        session.lastResultCode = 102;
        long start = System.currentTimeMillis();
        synchronized (session.responseLock) {
            new Thread(new TextEventTask(session, "failed")).start();
            session.responseLock.wait(5000);
        }
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(11, session.lastResultCode);
    }

    @Test
    public void errorTextsFollowTheLocale() {
        Configuration configuration = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        configuration.locale = Locale.ENGLISH;
        PriviLinLocale.init(RuntimeEnvironment.getApplication());
        assertEquals("Connect Device Failed.", PriviLinConfigException.getMessage(10000));
        assertEquals("", PriviLinConfigException.getMessage(12345));
        configuration.locale = Locale.CHINESE;
        PriviLinLocale.init(RuntimeEnvironment.getApplication());
        assertEquals("连接设备失败", new PriviLinConfigException(10000).getMessage());
        PriviLinLocale.isChinese = false;
    }
}
