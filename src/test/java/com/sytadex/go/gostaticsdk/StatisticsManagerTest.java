/*
 * Drives StatisticsManager's upload path under Robolectric against a server reached over HTTPS. A
 * record handed to the manager is saved in the local store, sent by the manager's executor, and
 * deleted once the server accepts it. The second test makes every HTTPS connection fail, so the
 * record stays stored, and then shows it leaving in the same upload as the next record. drain
 * waits for queued executor work, so each count of stored rows is read only after the upload
 * attempt has ended.
 */
package com.sytadex.go.gostaticsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sytadex.go.gostaticsdk.database.StaticDataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private Context context;
    private StatisticsManager manager;

    @Before
    public void setUp() {
        // Blocks until the server the uploads go to is ready, before the singleton manager is
        // fetched for the Robolectric application.
        StandIn.awaitServer();
        context = RuntimeEnvironment.getApplication();
        manager = StatisticsManager.getInstance(context);
    }

    /**
     * Submits an empty task and waits for it; this relies on mExecutor running tasks in submission
     * order, so any upload queued before it has finished when get returns.
     */
    private void drain() throws Exception {
        manager.mExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    @Test
    public void recordReachesServerAndLeavesStore() throws Exception {
        int mark = StandIn.mark();
        // Fields are joined by "||"; the awaited body below carries the same record
        // percent-encoded, with %7C for each '|'.
        manager.upLoadStaticData("59||user||sku_a");
        drain();
        StandIn.awaitRequest(mark, "POST statistics.example /stat/upload", "59%7C%7Cuser%7C%7Csku_a");
        // Zero stored rows shows the record was removed once the server took it.
        assertEquals(0, new StaticDataDao(context).getPostDataCount());
    }

    @Test
    public void recordStaysStoredWhileServerIsDownAndGoesWithTheNext() throws Exception {
        // the server is out of reach: no connection is trusted
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // A key store loaded with null holds no certificates, so trust managers built from it
        // reject every server chain and each HTTPS handshake fails.
        KeyStore noneTrusted = KeyStore.getInstance(KeyStore.getDefaultType());
        noneTrusted.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(noneTrusted);
        SSLContext down = SSLContext.getInstance("TLS");
        down.init(null, trust.getTrustManagers(), null);
        // The factory is set process-wide, so the manager's upload fails too; the finally block
        // puts the old factory back so the next upload and later tests connect again.
        HttpsURLConnection.setDefaultSSLSocketFactory(down.getSocketFactory());
        int mark = StandIn.mark();
        try {
            manager.uploadStaticDataForOptions(104, 534, "kept", null);
            drain();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
        // The failed upload leaves exactly this one record stored.
        assertEquals(1, new StaticDataDao(context).getPostDataCount());

        manager.upLoadBasicInfoStaticData("234", "200", false, false, "-1", true, "organic", 0, "extra");
        drain();
        String upload = StandIn.awaitRequest(mark, "/stat/upload");
        // %0A is a newline, so the stored 104 record comes first and the new record, starting
        // 19||234||200, follows it in the same body.
        assertTrue(upload, upload.contains("104%7C%7Ckept%0A19%7C%7C234%7C%7C200"));
        assertEquals(0, new StaticDataDao(context).getPostDataCount());
    }
}
