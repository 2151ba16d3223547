/*
 * Builds the fixture table item in the org_ database once per class. Before every test it rebuilds
 * item in the working database as a copy of that fixture and points ActionKeywords at the database
 * with setDB, so each test starts from the same two rows. The tests run the truncate, reset and
 * drop keywords, compare query results with CSV files and with each other, and check that keywords
 * refuse to run when no database is set. TestUtils.query returns rows as CSV text, header line
 * first.
 */
package com.cydetia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cydetia.util.TestUtils;
import zeen.TestStatus;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the database keywords against a real MariaDB or MySQL server. The setting ZEEN_DB (or the
 * system property zeen.db) is a setDB cell, "url,user,password"; the database named in the url and
 * its org_ twin must exist and the user must have all rights on both.
 */
public class DatabaseKeywordsTest {

    /**
     * The system property wins over the environment variable, which wins over the built-in
     * default.
     */
    static final String DB = System.getProperty("zeen.db",
            System.getenv().getOrDefault("ZEEN_DB", "jdbc:mysql://localhost:3306/zeen,zeen,zeen"));
    static final String ORG = "org_" + DB.split(",")[0].split("/")[3];
    /**
     * The expected CSV of both rows: the SQL null note is rendered as NULL and the booleans as 1
     * and 0.
     */
    static final String ITEMS = "id,name,note,active\n1,pen,NULL,1\n2,ink,blue,0";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Splits DB into url, user and password, the same three comma fields that setDB receives.
     */
    private static Connection connect() throws Exception {
        String[] creds = DB.split(",");
        return DriverManager.getConnection(creds[0], creds[1], creds[2]);
    }

    @BeforeClass
    public static void createOriginals() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP TABLE IF EXISTS " + ORG + ".item");
            s.executeUpdate("CREATE TABLE " + ORG + ".item (id INT PRIMARY KEY, name VARCHAR(20), note VARCHAR(20), active BOOLEAN)");
            try (PreparedStatement insert = c.prepareStatement("INSERT INTO " + ORG + ".item VALUES (?, ?, ?, ?)")) {
                // The null in the first row goes through setString, so the note is stored as SQL
                // NULL; the last field is stored through setBoolean.
                for (String[] row : new String[][] {{"1", "pen", null, "true"}, {"2", "ink", "blue", "false"}}) {
                    insert.setInt(1, Integer.parseInt(row[0]));
                    insert.setString(2, row[1]);
                    insert.setString(3, row[2]);
                    insert.setBoolean(4, Boolean.parseBoolean(row[3]));
                    insert.executeUpdate();
                }
            }
        }
    }

    @Before
    public void setDB() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP TABLE IF EXISTS item");
            // CREATE TABLE ... LIKE copies the column definitions and key, and INSERT ... SELECT
            // then copies the rows, so changes made by one test never reach the next.
            s.executeUpdate("CREATE TABLE item LIKE " + ORG + ".item");
            s.executeUpdate("INSERT INTO item SELECT * FROM " + ORG + ".item");
        }
        // Called after the rebuild so every test also starts connected. keywordsNeedSetDBFirst
        // clears that state itself.
        ActionKeywords.setDB(DB, "");
    }

    private String items() {
        return TestUtils.query("SELECT * FROM item ORDER BY id").toString();
    }

    @Test
    public void resetTruncateAndDropTables() throws Exception {
        ActionKeywords.truncateTables("item", "");
        assertEquals("id,name,note,active", items());
        // Connects again with "?useSSL=false" added to the url, inserted by replacing the first
        // comma. The stp keywords therefore also run through a url that carries a query string.
        ActionKeywords.setDB(DB.replaceFirst(",", "?useSSL=false,"), "");
        // On the emptied table, stpResetTables has to bring back exactly the two rows in ITEMS.
        ActionKeywords.stpResetTables("item", "");
        assertEquals(ITEMS, items());
        ActionKeywords.stpTruncateTables("item", "");
        assertEquals("id,name,note,active", items());
        // Unlike the other keywords, dropTables takes the table list in its second argument.
        // Afterwards, querying item must throw SQLException.
        ActionKeywords.dropTables("", "item");
        assertThrows(java.sql.SQLException.class, this::items);
    }

    @Test
    public void verifyResultsRendersNullAndBooleans() throws Exception {
        File expected = tmp.newFile("items.csv");
        Files.write(expected.toPath(), ITEMS.getBytes());
        // verifyResults is given the file path without its .csv extension.
        String file = expected.getPath().replaceAll("\\.csv$", "");
        ActionKeywords.verifyResults(file, "SELECT * FROM item ORDER BY id");

        Files.write(expected.toPath(), ITEMS.replace("ink", "nib").getBytes());
        AssertionError e = assertThrows(AssertionError.class,
                () -> ActionKeywords.verifyResults(file, "SELECT * FROM item ORDER BY id"));
        // A changed row appears as a DELETE of the actual row followed by an INSERT of the
        // expected one.
        assertTrue(e.getMessage().contains("Diff(DELETE,\"2,ink,blue,0\")"));
        assertTrue(e.getMessage().contains("Diff(INSERT,\"2,nib,blue,0\")"));
    }

    @Test
    public void verifyTablesReadsTheCaseFolder() throws Exception {
        // Tbl_item.csv is read from TestStatus.folder. It lists only id and name, yet the check
        // passes against the four-column table, so only the file's columns are compared.
        TestStatus.folder = tmp.getRoot().getPath();
        Files.write(new File(tmp.getRoot(), "Tbl_item.csv").toPath(), "id,name\n1,pen\n2,ink".getBytes());
        ActionKeywords.verifyTables("item", "");
        ActionKeywords.fnlyVerifyTables("item", "");

        Files.write(new File(tmp.getRoot(), "Tbl_item.csv").toPath(), "id,name\n1,pen\n3,ink".getBytes());
        AssertionError e = assertThrows(AssertionError.class, () -> ActionKeywords.fnlyVerifyTables("item", ""));
        // With id 3 in place of 2, the check fails with a message that begins by naming the table.
        assertTrue(e.getMessage().startsWith("Table item does not match with expected data"));
    }

    @Test
    public void assertResultsEqual() {
        // id < 3 keeps both rows, so the first call passes. Filtering on active keeps only the pen
        // row, so the second call must fail.
        ActionKeywords.assertResultsEqual("SELECT name FROM item WHERE id < 3 ORDER BY id",
                "SELECT name FROM item ORDER BY id");
        assertThrows(AssertionError.class, () -> ActionKeywords.assertResultsEqual(
                "SELECT name FROM item WHERE active ORDER BY id", "SELECT name FROM item ORDER BY id"));
    }

    @Test
    public void keywordsNeedSetDBFirst() {
        // Clearing the flag directly stands for a missing setDB. Each keyword must then throw
        // IllegalStateException with exactly this message.
        TestUtils.connected = false;
        for (ThrowingRunnable keyword : new ThrowingRunnable[] {
                () -> ActionKeywords.truncateTables("item", ""), () -> ActionKeywords.dropTables("", "item"),
                () -> ActionKeywords.stpResetTables("item", ""), () -> ActionKeywords.assertResultsEqual("SELECT 1", "SELECT 1")}) {
            assertEquals("Database not set", assertThrows(IllegalStateException.class, keyword).getMessage());
        }
    }
}
