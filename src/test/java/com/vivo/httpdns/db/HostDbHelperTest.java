/*
 * Exercises the SQLite-backed DNS record store with the Robolectric application context. Records
 * are built with a fixed 60 second TTL and a host plus "#0" cache key, then saved, reloaded,
 * upserted and deleted. The database file name is checked for both the named and the unnamed
 * constructor forms. The second test checks expiry against the configured cache time.
 */
package com.vivo.httpdns.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.httpdns.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostDbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Seconds, not milliseconds: the expiry test offsets records by 400 and 10 seconds from this
     * value and expects a 300 second cache time to split them.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * The TTL is always 60 and the cache key is the host plus "#0". The ips may be empty, as in
     * the expiry test, where no addresses are passed.
     */
    private static DnsRecord record(String host, long time, String... ips) {
        DnsRecord record = new DnsRecord();
        record.setHost(host);
        record.setIps(ips);
        record.setTime(time);
        record.setTtl(60);
        record.setCacheKey(host + "#0");
        return record;
    }

    /**
     * Linear search by host that returns null when the host is absent, which the deletion check
     * below relies on.
     */
    private static DnsRecord find(List<DnsRecord> records, String host) {
        for (DnsRecord record : records) {
            if (record.getHost().equals(host)) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void savedRecordsComeBackAndCanBeUpdatedAndDeleted() {
        HostDbHelper db = new HostDbHelper(context, "ab", "x");
        DnsRecord a = record("a.com", now, "1.1.1.1", "2.2.2.2");
        DnsRecord b = record("b.com", now, "3.3.3.3");
        db.saveAll(Arrays.asList(a, b));
        // saveAll is expected to write the generated row id back into the passed object. The same
        // object a is reused for the upsert below, and that upsert must update its row rather than
        // add one (three rows afterwards, not four).
        assertNotEquals(-1L, a.getId());
        // With name parts "ab" and "x" the file is vhs_httpDns_ab_x.db. The second test shows that
        // an empty first part and a null second part give plain vhs_httpDns.db.
        assertTrue(context.getDatabasePath("vhs_httpDns_ab_x.db").exists());

        List<DnsRecord> loaded = db.loadAll();
        assertEquals(2, loaded.size());
        DnsRecord loadedA = find(loaded, "a.com");
        assertEquals(a.getId(), loadedA.getId());
        assertArrayEquals(new String[]{"1.1.1.1", "2.2.2.2"}, loadedA.getIps());
        assertEquals("a.com#0", loadedA.getCacheKey());
        // Reloaded records keep their id, IP order and cache key, and they are flagged as coming
        // from the database.
        assertTrue(loadedA.isFromDb());

        // upsert of a stored record updates its row; of a new one inserts it.
        a.setIps(new String[]{"9.9.9.9"});
        db.upsert(a);
        DnsRecord c = record("c.com", now, "4.4.4.4");
        db.upsert(c);
        assertNotEquals(-1L, c.getId());
        loaded = db.loadAll();
        // Three rows: a updated in place, b unchanged, c newly inserted.
        assertEquals(3, loaded.size());
        assertArrayEquals(new String[]{"9.9.9.9"}, find(loaded, "a.com").getIps());

        db.deleteAll(Collections.singletonList(b));
        loaded = db.loadAll();
        assertEquals(2, loaded.size());
        assertEquals(null, find(loaded, "b.com"));
    }

    @Test
    public void deleteExpiredRemovesRowsOlderThanTheCacheTime() {
        HostDbHelper db = new HostDbHelper(context, "", null);
        db.saveAll(Arrays.asList(record("old.com", now - 400), record("new.com", now - 10)));
        assertTrue(context.getDatabasePath("vhs_httpDns.db").exists());
        Config config = new Config();
        config.setCacheTime(300);

        // With a cache time of 300, old.com saved 400 seconds ago is past it and new.com saved 10
        // seconds ago is not. Exactly one row is removed, and that count is returned.
        assertEquals(1, db.deleteExpired(config));
        List<DnsRecord> left = db.loadAll();
        assertEquals(1, left.size());
        assertEquals("new.com", left.get(0).getHost());
        // The record was saved with no IPs and comes back as an empty array rather than null.
        assertEquals(0, left.get(0).getIps().length);
    }
}
