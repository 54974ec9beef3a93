/*
 * Checks three small helpers only through what can be observed: the returned digest strings, log
 * lines captured by Robolectric's ShadowLog, and an exception on null.
 */
package com.bykv.vk.openvk.component.video.api.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void md5InUpperCaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", dd.at("abc"));
        // An empty string is expected to give an empty string, but an empty byte array gives null,
        // so the two overloads differ on empty input.
        assertEquals("", dd.at(""));
        assertNull(dd.at(new byte[0]));
    }

    @Test
    public void loggerIsSilentUntilSwitchedOnThenFollowsTheLevel() {
        n_2.at("T", "before");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());

        n_2.at();
        n_2.at("T", "debug");
        // The debug call is made before the level is set to 5. Of the four calls under tag T, only
        // the debug and warn calls reach the log, so the info call is filtered at that level.
        n_2.at(5);
        n_2.dd("T", "info");
        n_2.n("T", "warn");
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertEquals("debug", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals("warn", ShadowLog.getLogsForTag("T").get(1).msg);
    }

    @Test
    public void contextHolderRejectsNull() {
        assertThrows(NullPointerException.class, () -> at.at(null));
    }
}
