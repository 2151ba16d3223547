/*
 * Writes a small project, namely a case list plus a steps file and a data file for case A, and
 * loads it through TestUtils. The tests check row lookup by case name, cell lookup by index and by
 * header, and that a failed lookup returns "" and clears TestStatus.passed.
 */
package com.cydetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zeen.TestStatus;

public class TestUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void loadProject() throws Exception {
        File dir = tmp.getRoot();
        Files.write(new File(dir, "testCases.csv").toPath(), "Test Case,Description,Run\nA,first,1\n".getBytes());
        new File(dir, "A").mkdir();
        // The steps file has no header row, so A's first step is row 0 of A_steps.
        Files.write(new File(dir, "A/A.csv").toPath(), "A,1,Open,,openBrowser,,\nA,2,Go,url,navigate,,500\n".getBytes());
        // The header " User " carries spaces, the value "bob " carries one too, and A's rows sit
        // between B rows, so lookups must trim and must find a case's consecutive rows.
        Files.write(new File(dir, "A/A_data.csv").toPath(), "Test Case,Run, User \nB,1,x\nA,1,bob \nA,0,eve\nB,1,y\n".getBytes());
        TestUtils.loadTestCases(dir.getPath(), "/testCases.csv");
        TestUtils.loadTable("A_data", dir.getPath() + "/A/A_data.csv");
        // Set before each test so that a lookup which clears it can be detected.
        TestStatus.passed = true;
    }

    @Test
    public void aCaseIsItsConsecutiveRows() {
        // The header line counts as a row, so the case list gives 2.
        assertEquals(2, TestUtils.getRowCount("Test Cases"));
        int first = TestUtils.getFirstRowIndex("A", 0, "A_steps");
        assertEquals(0, first);
        assertEquals(1, TestUtils.getLastRowIndex("A_steps", "A", first));
        assertEquals("navigate", TestUtils.getCell(1, 4, "A_steps"));

        first = TestUtils.getFirstRowIndex("A", 0, "A_data");
        // Row 0 is the header and B is row 1, so A spans rows 2 and 3. That range includes A's row
        // whose Run is 0.
        assertEquals(2, first);
        assertEquals(3, TestUtils.getLastRowIndex("A_data", "A", first));
        assertEquals(-1, TestUtils.getFirstRowIndex("C", 0, "A_data"));
        // A missing case gives -1 from both lookups and leaves passed true.
        assertEquals(-1, TestUtils.getLastRowIndex("A_data", "C", -1));
        assertTrue(TestStatus.passed);
    }

    @Test
    public void cellByTrimmedHeader() {
        // Row 2 is "A,1,bob ": the trimmed header matches "User" and the value comes back trimmed.
        assertEquals("bob", TestUtils.getCellByHeader(2, "User", "A_data"));
        assertTrue(TestStatus.passed);
    }

    @Test
    public void unknownTableOrColumnGivesEmptyAndFails() {
        assertEquals("", TestUtils.getCellByHeader(2, "Password", "A_data"));
        assertFalse(TestStatus.passed);
        TestStatus.passed = true;
        assertEquals("", TestUtils.getCell(0, 0, "Nothing"));
        assertFalse(TestStatus.passed);
    }

    @Test
    public void parseMap() {
        // Entries split on commas and keys end at the first colon. "retry:2:3" keeps only "2", the
        // part up to the next colon.
        Map map = TestUtils.parseMap("breakOnFail:1,retry:2:3");
        assertEquals("1", map.get("breakOnFail"));
        assertEquals("2", map.get("retry"));
        assertEquals(2, map.size());
    }
}
