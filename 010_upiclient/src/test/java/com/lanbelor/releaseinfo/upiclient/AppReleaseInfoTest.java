/*
 * Runs AppReleaseInfo's main with the -t option and checks that each expected name and value line
 * appears in what it prints to standard output.
 */
package com.lanbelor.releaseinfo.upiclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

    @Test
    void textOptionPrintsReleaseInformation() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for a buffer and restored in finally, even if main throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            AppReleaseInfo.main(new String[] {"-t"});
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString(StandardCharsets.UTF_8);

        for (String line : new String[] {"Project: UPIClient", "Version: 5.4.0-SNAPSHOT", "Build number: 1036",
                "Build timestamp: 2021-08-03T11:57:07Z", "Build host: jenkins-slave 10.10.8.71",
                "Company: Example Vendor GmbH.", "Copyright: Example Vendor GmbH.", "Mail: office@vendor.example",
                "Home: http://www.vendor.example"}) {
            assertTrue(text.contains(line), () -> line + " missing in:\n" + text);
        }
        // The date line is built from a fresh instance's date, so the expected text uses the same
        // default Date formatting and time zone.
        assertTrue(text.contains("Build date: " + new AppReleaseInfo().getBuildDate()), text);
    }
}
