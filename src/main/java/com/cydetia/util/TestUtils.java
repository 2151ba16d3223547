/*
 * Holds static helpers for a CSV-driven test run, plus a small value type pairing an Operation
 * with text. loadTestCases must run first: it creates the shared table map, storing the main list
 * under "Test Cases" and each case's steps under "<name>_steps". loadTable adds more tables, and
 * the cell, row-count and row-index lookups read from that map, treating row 0 as the header.
 * connect must precede the database helpers, which share one Statement and the connected flag.
 * Read errors in lookups are logged, set TestStatus.passed to false and return a fallback value
 * instead of throwing.
 */
package com.cydetia.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import zeen.TestStatus;

public class TestUtils {

    public Operation operation;
    /**
     * Text of change.
     */
    public String text;
    /**
     * Parsed tables keyed by name, null until loadTestCases runs. Before that, lookups log an
     * error and return their fallback, while getRowCount and loadTable throw NullPointerException.
     */
    private static Map<String, List> tables;
    /**
     * Written only by getCellByHeader, it holds the header row of the last table looked up.
     */
    private static CSVRecord headerRecord;
    private static Connection connection;
    private static Statement statement;
    /**
     * Set only after connect has opened the connection, created the statement and parsed the
     * schema. Every database helper checks it and throws IllegalStateException when it is false.
     */
    public static boolean connected = false;
    private static String schemaName = null;

    /**
     * Constructor. Initializes the diff with a operation type and string.
     *
     * @param operation
     *            One of: INSERT, DELETE or EQUAL.
     * @param text
     *            The text being applied.
     */
    public TestUtils(Operation operation, String text) {
        // Construct a diff with the specified operation and text.
        this.operation = operation;
        this.text = text;
    }

    /**
     * Display a human-readable version of this Diff.
     *
     * @return text version.
     */
    public final String toString() {
        // Newlines become the pilcrow sign so that a multi-line diff prints on one line; INSERT
        // with "a\nb" gives Diff(INSERT,"a¶b") with the pilcrow in place of the break.
        String prettyText = this.text.replace('\n', '\u00b6');
        return "Diff(" + this.operation + ",\"" + prettyText + "\")";
    }

    /**
     * Create a numeric hash value for a Diff.
     *
     * @return Hash value.
     */
    public final int hashCode() {
        final int prime = 31;
        // Adds the enum hash to 31 times the text hash, counting null parts as 0, which agrees
        // with equals treating two null texts as equal.
        int result = (operation == null) ? 0 : operation.hashCode();
        result += prime * ((text == null) ? 0 : text.hashCode());
        return result;
    }

    /**
     * Is this Diff equivalent to another Diff?
     *
     * @param obj
     *            Another Diff to compare against.
     * @return true or false.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals a TestUtils.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TestUtils other = (TestUtils) obj;
        // Enum constants are singletons, so comparing references is enough.
        if (operation != other.operation) {
            return false;
        }
        if (text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!text.equals(other.text)) {
            return false;
        }
        return true;
    }
    
    /**
     * Stores all the information present in the test list into memory.
     * 
     * @param testDataFolder
     *            The folder from which the test cases and steps for that test case need to be loaded 
     * @param testListName
     *            The name of the file with the main test cases. 
     * @throws IOException
     */
    public static void loadTestCases(String testDataFolder, String testListName) throws IOException {
        // Replaces every table loaded before, including those from loadTable, so loadTable calls
        // must come after this one.
        tables = new HashMap<String, List>();
        // The list path is plain concatenation, so testDataFolder must end with its own separator,
        // as in "data/" + "tests.csv". The steps paths below add File.separator themselves.
        Reader r = Files.newBufferedReader( Paths.get(testDataFolder+testListName));
        CSVParser parser = new CSVParser(r, CSVFormat.DEFAULT);
        
        // getRecords reads every remaining record into a list, so the parser can be closed at
        // once.
        List<CSVRecord> records = parser.getRecords(); //Parsing for table(main test cases table)
        parser.close();
        tables.put("Test Cases", records);
        
        int row = 0;
        for (CSVRecord record : records) {
            row++;
            // The first record is the header of the test list and names no test case.
            if(row == 1) {
                continue;
            }
            String testName = record.get(0); // First column should have the test case name(and folder name)
            String stepsFileLocation = testDataFolder + File.separator + testName + File.separator + testName + ".csv"; // File with the set of steps for that test would be of that name in that location
            try {
                Reader r2 = Files.newBufferedReader( Paths.get(stepsFileLocation));
                CSVParser stepsParser = new CSVParser(r2, CSVFormat.DEFAULT);
                List<CSVRecord> steps = stepsParser.getRecords(); 
                stepsParser.close();
                tables.put(testName+"_steps", steps); 
            }
            catch(NoSuchFileException e) {
                ReportLogger.logReport("Ignored\t"+testName+"\t\t\t\t Steps file not found: " + e.getMessage());
                ReportLogger.logWarning("Ignored test case\t" + testName + ". Steps file not found: " + e.getMessage());
            }
        }
    }
    
    /**
     * Loads the specified table into memory from a CSV file.
     * 
     * @param name
     * @param tableLocation
     * @throws IOException
     */
    public static void loadTable(String name, String tableLocation) throws IOException {
        // Adds or replaces one named table and needs the map already created by loadTestCases.
        Reader r = Files.newBufferedReader( Paths.get(tableLocation));
        CSVParser parser = new CSVParser(r, CSVFormat.DEFAULT);
        
        List<CSVRecord> records = parser.getRecords();
        parser.close();
        tables.put(name, records);
    }
    
    
    
    
    /**
     * row and col are zero-based, with row 0 the header. An unknown table, an index out of range
     * or unloaded tables is logged, fails the current test and yields an empty string.
     */
    public static String getCell(int row, int col, String tableName) {
        try {
            List<CSVRecord> rows = tables.get(tableName);
            return rows.get(row).get(col).trim();
        } catch (Exception e) {
             ReportLogger.logError("unable to read: " + e.getMessage());
            TestStatus.passed = false;
            return "";
        }
    }

    public static String getCellByHeader(int row, String columnName, String tableName) {
        try {
            List<CSVRecord> table = tables.get(tableName);
            int colLocation = -1;
            // Names match after both sides are trimmed, and the first match wins. When none
            // matches, colLocation stays -1, the get below throws, and the caller receives an
            // empty string.
            headerRecord = table.get(0);
                for(int i = 0; i < headerRecord.size(); i++) {
                    if (headerRecord.get(i).trim().equals(columnName.trim())) {
                        colLocation = i;
                        break;
                    }
                }
            return table.get(row).get(colLocation).trim();
        } catch (Exception e) {
            ReportLogger.logError("Class Utils | Method getCellData | Exception desc : " + e.getMessage());
            TestStatus.passed = false;
            return "";
        }
    }
    
    /**
     * The header row is counted too, so a header plus three data rows returns 4. An unknown table
     * throws NullPointerException.
     */
    public static int getRowCount(String tableName) {
        List<CSVRecord> table = tables.get(tableName);
        return table.size();
    }

    /**
     *
     * @param value The given value to find in the test data table
     * @return the index of the row where the occurrence of the given value happened first.
     */

    public static int getFirstRowIndex(String value, int checkFrom, String table) {
        // Starting at -1 lets the first increment give the header index 0, so the result lines up
        // with the row numbers getCell uses.
        int index = -1;
        try {
            List<CSVRecord> rows = tables.get(table);
            for (CSVRecord record : rows) {
                index++;
                // Only the first column is compared, exactly and without trimming. Rows before
                // checkFrom are counted but skipped.
                if (index >= checkFrom && record.get(0).equals(value)) {
                    return index;
                }
            }
            return -1;
        } catch (Exception e) {
            ReportLogger.logError("Class Utils | Method getFirstRowContains | Exception desc : "+e.getMessage());
            TestStatus.passed = false;
            return -1;
        }
    }

    /**
     *
     * @param value The given value to find in the test cases
     * @return the index of the row where the occurrence of the given value happened last.
     */
    
    public static int getLastRowIndex(String table, String value, int occurredAt) {
        // A negative start, such as the -1 from getFirstRowIndex, is passed straight through.
        if(occurredAt < 0){
            return -1;
        }
        try {
            List<CSVRecord> rows = tables.get(table);
            int i;
            // Walks forward from occurredAt while column 0 still equals value and returns the last
            // matching index. With first column [header, A, A, B], occurredAt 1 and value A, it
            // stops at i 3 and returns 2. If the row at occurredAt already differs, the result is
            // occurredAt - 1.
            for(i = occurredAt; i < rows.size(); i++){
                if(value.equals(rows.get(i).get(0))){
                    continue;
                } else{
                    return i - 1;
                }
            }
            // The run reached the end of the table, so the last row closes it.
            return rows.size() - 1;
        } catch (Exception e) {
            ReportLogger.logError("Class Utils | Method getLastRowContains | Exception desc : "+e.getMessage());
            TestStatus.passed = false;
            // On error the start index is returned, so callers see a run one row long.
            return occurredAt;
        }
    }

    
    public static String readFile(String fileLocation) {
        Path path = Paths.get(fileLocation);
        // Lines are rejoined with \n whatever endings the file used, and no trailing newline is
        // kept.
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            // Rethrows the IOException unchecked, so callers need no throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Parses "a:1,b:2" into {a=1, b=2}. Text after a second colon in a pair is dropped, and a pair
     * without a colon throws ArrayIndexOutOfBoundsException.
     */
    public static Map parseMap(String map) {
        Map result = new HashMap();
        String[] pairs = map.split(",");
        for(String s : pairs) {
            String[] keyValue = s.split(":");
            result.put(keyValue[0], keyValue[1]);
        }
        return result;
    }

    // *** stty
    
    public static void enterRawMode() throws IOException, InterruptedException {
        // The -g output, which describes the current settings, is discarded. The next calls turn
        // off canonical mode, so a read returns once one byte is available, and then turn off
        // echo.
        runStty("-g");
        runStty("-icanon min 1");
        runStty("-echo");
    }

    public static void restoreTerminal() throws IOException, InterruptedException {
        // stty sane resets the terminal to default settings rather than restoring any saved ones.
        runStty("sane");
    }

    private static String runStty(String args) throws IOException, InterruptedException {
        // Goes through sh to redirect stdin from /dev/tty, because stty acts on its standard
        // input, and for a child process that is a pipe rather than the terminal.
        String cmd = "stty " + args + " < /dev/tty";
        return runCommand(new String[] { "sh", "-c", cmd });
    }

    /**
     * Reads all of standard output, then all of standard error, into one buffer. It then waits for
     * the process to exit and returns both as text in the platform charset, ignoring the exit
     * code.
     */
    private static String runCommand(String[] cmd) throws IOException, InterruptedException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        Process p = Runtime.getRuntime().exec(cmd);
        int c;
        InputStream in = p.getInputStream();
        while ((c = in.read()) != -1) {
            bout.write(c);
        }
        in = p.getErrorStream();
        while ((c = in.read()) != -1) {
            bout.write(c);
        }
        p.waitFor();
        return new String(bout.toByteArray());
    }
    
    //*** DB
    
    public static void connect(String url, String user, String pwd) throws ClassNotFoundException, SQLException {
        // Loads the MySQL driver class by name before asking DriverManager for a connection.
        Class.forName("com.mysql.jdbc.Driver");
        connection = DriverManager.getConnection(url, user, pwd);
        statement = connection.createStatement();
        schemaName = url.split("/")[3].split("\\?")[0];
        connected = true;
    }
    
    public static void dropTable(String tableName) throws SQLException {
        if (connected) {
            statement.executeUpdate("DROP TABLE IF EXISTS " + tableName);
        } else {
            throw new IllegalStateException("Database not set");
        }
    }

    public static void truncateTables(String tableNames) throws SQLException {
        if (connected) {
            // Names are split on commas without trimming, so "a,b" works but any space after a
            // comma stays in the SQL.
            String[] names = tableNames.split(",");
            for(String table : names) {
                statement.executeUpdate("TRUNCATE TABLE " + table);
            }
        } else {
            throw new  IllegalStateException("Database not set");
        }
    }

    /**
     * Returns the result as comma-separated text: a header line of column names, then one line per
     * row, with values joined by commas and not quoted.
     */
    public static StringBuilder query(String query) {
        try {
            if (connected) {
                ResultSet resultSet = statement.executeQuery(query);
                StringBuilder table = new StringBuilder();
                ResultSetMetaData metaData = resultSet.getMetaData();
                int columnCount = metaData.getColumnCount();
                writeHeader(metaData, columnCount, table);
                while(resultSet.next()) {
                    for(int i = 1; i <= columnCount; i++) {
                        Object obj = resultSet.getObject(i);
                        String value = null;
                        // SQL NULL becomes the text NULL and booleans become 1 or 0, so a row (7,
                        // null, true) is written as 7,NULL,1.
                        if(obj == null) {
                            value = "NULL";
                        } else {
                            if(obj instanceof Boolean) {
                                if((Boolean) obj) {
                                    value = "1";
                                } else {
                                    value = "0";
                                }
                            } else {
                                value = obj.toString();
                            }
                        }
                        table.append(value);

                        if(i != columnCount) {
                            table.append(',');
                        }
                    }
                    table.append("\n");
                }
                // Removes the final newline. With no rows this is the header's newline, which
                // leaves only the header line.
                return table.deleteCharAt(table.length() - 1);
            } else {
                throw new IllegalStateException("Database not set");
            }
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Column numbers start at 1, as JDBC requires. The line ends with a newline that query may
     * remove later.
     */
    private static void writeHeader(ResultSetMetaData metaData, int columnCount, StringBuilder table) throws SQLException {
        for(int i = 1; i <= columnCount; i++) {
            table.append(metaData.getColumnName(i));
            if(i != columnCount) {
                table.append(',');
            }
        }
        table.append("\n");
    }
    

    public static void restoreTables(String tableNames) throws SQLException {
        if(connected) {
            String[] names = tableNames.split(",");
            // Foreign key checks are turned off so tables can be truncated and refilled in any
            // order. The finally block turns them back on even when a statement fails.
            statement.executeUpdate("SET FOREIGN_KEY_CHECKS=0");
            try {
                for(int i = 0; i < names.length; i++) {
                    statement.executeUpdate("TRUNCATE TABLE " + names[i]);
                    // Refills each table with every row of the table of the same name in the
                    // schema prefixed with org_, so shop.users is copied from org_shop.users.
                    statement.executeUpdate("INSERT " + schemaName + "." + names[i] + " SELECT * FROM org_" + schemaName + "." + names[i]);
                }
            } finally{
                statement.executeUpdate("SET FOREIGN_KEY_CHECKS=1");
            }
        } else {
            throw new IllegalStateException("Database not set");
        }
    }
    
    /**
     * Casts to an unchecked type parameter, so after erasure a checked exception is thrown without
     * being declared. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
