/*
 * Plain JUnit checks of three HTTP/2 helpers: the Settings table with its defaults, set, isSet,
 * size and merge; the no-op stream listener's handling of frame bytes; and the error code carried
 * by a stream reset exception.
 */
package http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okio.Buffer;

import org.junit.Test;

public class Http2Test {

    @Test
    public void settingsSetMergeAndDefaults() {
        Settings settings = new Settings();
        // An unset header table size reads -1, and the initial window size has a default of 65535.
        // The getters that take an argument return that argument when the value is unset.
        assertEquals(-1, settings.getHeaderTableSize());
        assertEquals(65535, settings.getInitialWindowSize());
        assertEquals(100, settings.getMaxConcurrentStreams(100));
        assertEquals(16384, settings.getMaxFrameSize(16384));

        // set returns the settings so calls chain. The id Settings.COUNT is not stored, so size is
        // 2 after three calls.
        settings.set(Settings.HEADER_TABLE_SIZE, 4096).set(Settings.INITIAL_WINDOW_SIZE, 1000).set(Settings.COUNT, 5);
        assertTrue(settings.isSet(Settings.HEADER_TABLE_SIZE));
        assertFalse(settings.isSet(Settings.MAX_FRAME_SIZE));
        assertEquals(2, settings.size());

        Settings other = new Settings().set(Settings.MAX_CONCURRENT_STREAMS, 10).set(Settings.INITIAL_WINDOW_SIZE, 2000);
        // Merge copies each value set in other: window size 2000 replaces 1000, the
        // concurrent-stream limit of 10 is added, and the header table size 4096 stays, giving
        // three entries.
        settings.merge(other);
        assertEquals(4096, settings.getHeaderTableSize());
        assertEquals(2000, settings.getInitialWindowSize());
        assertEquals(10, settings.getMaxConcurrentStreams(100));
        assertEquals(3, settings.size());
    }

    @Test
    public void noOpSkipsExactlyTheFramesBytes() throws Exception {
        Buffer in = new Buffer().writeUtf8("hello world");
        // onData consumes exactly the 5 given bytes ("hello") and returns true, leaving " world"
        // in the buffer.
        assertTrue(StreamListener.noOp.onData(1, in, 5, false));
        assertEquals(" world", in.readUtf8());
    }

    @Test
    public void resetExceptionCarriesItsCode() {
        StreamResetException e = new StreamResetException(ErrorCode.REFUSED_STREAM);
        assertEquals(ErrorCode.REFUSED_STREAM, e.errorCode);
        // The REFUSED_STREAM code carries httpCode 7, and the exception message names the code.
        assertEquals(7, e.errorCode.httpCode);
        assertEquals("stream was reset: REFUSED_STREAM", e.getMessage());
    }
}
