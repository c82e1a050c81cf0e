/*
 * Tests a block-wise download that checks blocks against check data, keeps break state for
 * resuming and fetches a block again when it fails its check. Each test serves the same 10000-byte
 * random file from a local server. The listener records outcome events in order, so each test
 * compares the whole event list. Side files next to the target use the suffixes .chk and .bk, and
 * a finished download leaves neither of them.
 */
package com.belbetra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.naviserver.NaviServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Resumable, CRC-checked download from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CldFileBpDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled from a fixed seed in setUp, so the content is the same on every run.
     */
    private final byte[] data = new byte[10000];
    private final List<String> heard = new ArrayList<>();
    private NaviServer server;
    private String dst;

    /** Records what the downloader reports; a checksum error puts the right file back on the server. */
    private final CldFileBpDownloadListener listener = new CldFileBpDownloadListener() {
        // Progress is not recorded, so the compared lists hold only outcome events.
        public void updateProgress(long downloadedSize, long totalSize, long speed) {
        }

        public void onSuccess(long downloadedSize, long spendTime) {
            heard.add("success " + downloadedSize);
        }

        public void onFailure(String failMsg) {
            heard.add("failure " + failMsg);
        }

        public void onConnecting(boolean bReconnect, String msg) {
            heard.add("connecting " + msg);
            // When a checksum error leads to a reconnect, the good data is put back on the server,
            // so the block fetched again passes its check; fetchesABadBlockAgain relies on this.
            server.putFile("/maps/a.ndz", data);
        }

        public void onCancel() {
            heard.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(data);
        server = Navi.server();
        // Every test starts with the good file on the server; fetchesABadBlockAgain replaces it
        // with a corrupted copy.
        server.putFile("/maps/a.ndz", data);
        dst = new File(tmp.getRoot(), "a.ndz").getPath();
    }

    @Test
    public void downloadsTheFileInCheckedBlocks() throws Exception {
        // With no side files present, the download reports one success covering all 10000 bytes.
        assertTrue(new CldFileBpDownloader().download(server.url() + "/maps/a.ndz", dst, listener));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(dst)));
        assertEquals("[success 10000]", heard.toString());
        assertFalse(new File(dst + ".bk").exists() || new File(dst + ".chk").exists());
    }

    @Test
    public void resumesFromTheBreakFile() throws Exception {
        // Sets up a partial download: the correct check data, the first 4096 bytes of the target,
        // and a break file.
        Files.write(Paths.get(dst + ".chk"), NaviServer.chk("a.ndz", data));
        Files.write(Paths.get(dst), java.util.Arrays.copyOf(data, 4096));
        Files.write(Paths.get(dst + ".bk"), new byte[] {0x10, 0x27, 0, 0, 0, 0x10, 0, 0});
        CldFileBpDownloader downloader = new CldFileBpDownloader();
        // getBreakInfo reads the break state without downloading and reports the 4096 bytes
        // already on disk.
        assertEquals(4096, downloader.getBreakInfo(server.url() + "/maps/a.ndz", dst).downloadedBytes);

        assertTrue(downloader.download(server.url() + "/maps/a.ndz", dst, listener));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(dst)));
        // Only the rest is fetched: 10000 - 4096 = 5904 bytes.
        assertEquals("[success 5904]", heard.toString());
    }

    @Test
    public void fetchesABadBlockAgain() throws Exception {
        Files.write(Paths.get(dst + ".chk"), NaviServer.chk("a.ndz", data));
        byte[] bad = data.clone();
        // One bit is flipped at offset 5000, which lies in the block that starts at 4096, the
        // offset named in the error message.
        bad[5000] ^= 1;
        server.putFile("/maps/a.ndz", bad);

        assertTrue(new CldFileBpDownloader().download(server.url() + "/maps/a.ndz", dst, listener));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(dst)));
        // the bad block was fetched too: 4096 + 4096 + 5904 bytes
        assertEquals("[connecting checksum error!!! at 4096/10000, success 14096]", heard.toString());
    }

    @Test
    public void fetchesACorruptCheckFileAgain() throws Exception {
        byte[] chk = NaviServer.chk("a.ndz", data);
        // One flipped bit in the check file makes the first download fail at the check-info step.
        // The second download of the same path then succeeds with all 10000 bytes.
        chk[70] ^= 1;
        Files.write(Paths.get(dst + ".chk"), chk);
        assertFalse(new CldFileBpDownloader().download(server.url() + "/maps/a.ndz", dst, listener));

        assertTrue(new CldFileBpDownloader().download(server.url() + "/maps/a.ndz", dst, listener));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(dst)));
        assertEquals("[failure get check info fail!, success 10000]", heard.toString());
    }

    @Test
    public void failsOnAMissingFile() {
        // A path the server does not have fails at the check-info step, and no other event
        // follows.
        assertFalse(new CldFileBpDownloader().download(server.url() + "/maps/none.ndz", dst, listener));
        assertEquals("[failure get check info fail!]", heard.toString());
    }
}
