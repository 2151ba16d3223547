/*
 * Loads the shipped log4j.properties and points its report and file appenders at a temporary
 * folder. It then checks that logResult writes PASS or FAIL lines into the report and that logInfo
 * does not.
 */
package com.cydetia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passAndFirstLineOfFailReachTheReport() throws Exception {
        Properties shipped = new Properties();
        try (FileReader reader = new FileReader("log4j.properties")) {
            shipped.load(reader);
        }
        File report = new File(tmp.getRoot(), "report.log");
        // Only the file locations change, and levels and layouts stay as shipped, so the real
        // report configuration is exercised.
        shipped.setProperty("log4j.appender.report.File", report.getPath());
        shipped.setProperty("log4j.appender.file.File", new File(tmp.getRoot(), "zeen.log").getPath());
        PropertyConfigurator.configure(shipped);

        ReportLogger.logResult("Login\t\t1\t2\tClicking the eliment ok", true, "");
        ReportLogger.logResult("Login\t\t2\t2\tVerifying the the text in msg", false,
                "expected: Hello" + System.lineSeparator() + "but was: Bye");
        ReportLogger.logInfo("not a report line");

        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text.contains("PASS\tLogin\t\t1\t2\tClicking the eliment ok"));
        assertTrue(text.contains("FAIL\tLogin\t\t2\t2\tVerifying the the text in msg\texpected: Hello"));
        assertFalse(text.contains("but was"));
        assertFalse(text.contains("not a report line"));
        // Reloads the shipped file so later logging goes to its usual places again.
        PropertyConfigurator.configure("log4j.properties");
    }
}
