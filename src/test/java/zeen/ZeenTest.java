/*
 * Runs the picocli Zeen command in-process on generated project folders, with System.in, out and
 * err replaced by byte streams and restored after each test. One test runs it in a child JVM
 * instead. The tests check the version and help text, that cases flagged 0 or lacking a steps file
 * are not run, how the repeat prompt takes its answer, the messages for a missing case list or a
 * non-numeric Run flag, and the exit status when a case is flagged to run.
 */
package zeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import picocli.CommandLine;

public class ZeenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test object is built, before any test replaces them, so restoreStreams can
     * put them back.
     */
    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @After
    public void restoreStreams() {
        System.setIn(in);
        System.setOut(out);
        System.setErr(err);
    }

    /** Writes testCases.csv and, per case, a data file and (unless null) a steps file. */
    private File project(String runFlag, String... caseAndSteps) throws Exception {
        File dir = tmp.newFolder();
        StringBuilder cases = new StringBuilder("Test Case,Description,Run,Data Sheet,Parameters\n");
        for (int i = 0; i < caseAndSteps.length; i += 2) {
            String name = caseAndSteps[i];
            // Leaves the Data Sheet and Parameters columns empty.
            cases.append(name).append(",case,").append(runFlag).append(",,\n");
            Path folder = Files.createDirectories(dir.toPath().resolve(name));
            Files.write(folder.resolve(name + "_data.csv"), ("Test Case,Run\n" + name + ",1\n").getBytes());
            if (caseAndSteps[i + 1] != null) {
                Files.write(folder.resolve(name + ".csv"), caseAndSteps[i + 1].getBytes());
            }
        }
        Files.write(dir.toPath().resolve("testCases.csv"), cases.toString().getBytes());
        return dir;
    }

    @Test
    public void helpAndVersion() {
        StringWriter text = new StringWriter();
        CommandLine cmd = new CommandLine(new Zeen());
        cmd.setOut(new PrintWriter(text));
        // execute returns the exit code instead of exiting. Both options print to the writer given
        // to setOut, so text collects both outputs.
        assertEquals(0, cmd.execute("--version"));
        assertTrue(text.toString().contains("zeen v1.0"));
        assertEquals(0, cmd.execute("--help"));
        assertTrue(text.toString().contains("--directory"));
    }

    @Test(timeout = 60000)
    public void runSkipsFlaggedOffCasesAndIgnoresCasesWithoutSteps() throws Exception {
        // The nanoTime suffix keeps lines left in the shared logs/report.log by earlier runs from
        // satisfying the checks below.
        String ignored = "NoSteps" + System.nanoTime();
        String off = "Off" + System.nanoTime();
        File dir = project("0", off, off + ",1,Open,,assertTrue,,\n", ignored, null);
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        // "n" answers the repeat prompt so that execute returns.
        System.setIn(new ByteArrayInputStream("n".getBytes()));

        assertEquals(0, new CommandLine(new Zeen()).execute("--directory", dir.getPath()));

        String printed = console.toString();
        assertTrue(printed.contains("Do you want to repeat?[y/n]"));
        assertFalse(printed.contains("PASS"));
        // The report is read relative to the working directory. Only the case without steps may
        // log an Ignored line; the case flagged 0 must not.
        String report = new String(Files.readAllBytes(Paths.get("logs/report.log")), StandardCharsets.UTF_8);
        assertTrue(report.contains("Ignored\t" + ignored + "\t"));
        assertFalse(report.contains("Ignored\t" + off + "\t"));

        // The end of input answers the prompt with n.
        console.reset();
        System.setIn(new ByteArrayInputStream(new byte[0]));
        assertEquals(0, new CommandLine(new Zeen()).execute("--directory", dir.getPath()));
        // With empty input the prompt appears exactly once, so end of input ends the run.
        assertEquals(console.toString().indexOf("repeat?"), console.toString().lastIndexOf("repeat?"));
    }

    @Test
    public void missingFileAndBadRunFlagAreReported() throws Exception {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setErr(new PrintStream(console, true));
        System.setIn(new ByteArrayInputStream("n".getBytes()));

        // An empty folder has no testCases.csv.
        new CommandLine(new Zeen()).execute("--directory", tmp.newFolder().getPath());
        assertTrue(console.toString().contains("File not found. Check the file and path: "));

        new CommandLine(new Zeen()).execute("--directory", project("x", "Login", null).getPath());
        // The Run column is parsed as a number, and the parse error text for "x" is part of the
        // message.
        assertTrue(console.toString().contains("Check csv files. Invalid value of input string: \"x\""));
    }

    @Test
    public void runFlaggedCaseStopsAtTheLicenceCheck() throws Exception {
        File dir = project("1", "Login", "Login,1,Open,,assertTrue,,\n");
        // Runs Zeen in a separate JVM with the same class path, using the temp folder as working
        // directory and /dev/null as input, so that the process's own exit status can be checked.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "zeen.Zeen", "--directory", dir.getPath())
                .directory(tmp.getRoot()).redirectInput(new File("/dev/null")).start();
        String printed = new String(p.getInputStream().readAllBytes());
        String errors = new String(p.getErrorStream().readAllBytes()).trim();

        assertEquals(1, p.waitFor());
        assertTrue(printed.contains("Login"));
        assertFalse(printed.contains("PASS"));
        // The last item on stderr must be an integer, possibly negative.
        assertTrue(errors.matches("(?s).*-?\\d+"));
    }
}
