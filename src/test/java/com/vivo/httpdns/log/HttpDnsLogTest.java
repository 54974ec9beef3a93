/*
 * Turns on file logging for the HTTP DNS logger, writes a warning and a 9000 character error,
 * flushes, then polls the external log file until four lines appear. It checks the full format of
 * the warning line. It also checks that the long error is split into pieces that, once their level
 * prefix is stripped, rejoin into the original message.
 */
package com.vivo.httpdns.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsLogTest {

    @Test
    public void fileLogGetsLevelTagAndMessageAndLongMessagesInPieces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpDnsLog.init(context, true);
        HttpDnsLog.warn("Resolver", "lookup a.com");
        String longMessage = String.join("", Collections.nCopies(9000, "x"));
        HttpDnsLog.error("Resolver", longMessage);
        assertTrue(HttpDnsLog.flushFileLog());

        File file = new File(context.getExternalFilesDir("http-dns-log"), "main.log");
        List<String> lines = new ArrayList<>();
        // The file is reread every 50 ms, at most 100 times (about five seconds), until it has
        // four lines. This lets the test pass even when the file is written some time after
        // flushFileLog returns.
        for (int i = 0; i < 100 && lines.size() < 4; i++) {
            Thread.sleep(50);
            lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : lines;
        }
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(
                ".* \\d+/flavors W/Vhs_HttpDns: \\[Resolver\\]:\\[flavors\\]\\[\\d+\\]\\[.*\\] lookup a\\.com"));

        // 9000 characters and the prefix: two pieces of 4000 and the rest, in order.
        String marker = "E/Vhs_HttpDns: ";
        StringBuilder joined = new StringBuilder();
        for (String line : lines.subList(1, 4)) {
            joined.append(line.substring(line.indexOf(marker) + marker.length()));
            // After the first piece the joined text must be exactly 4000 characters, which checks
            // the piece size. After the second piece it reaches 8000 and this check is skipped.
            // The endsWith check below confirms that the pieces rejoin in order.
            if (joined.length() < 8000) {
                assertEquals(0, joined.length() % 4000);
            }
        }
        assertTrue(joined.toString().endsWith("] " + longMessage));
    }
}
