/*
 * Keyword-driven test actions: the keyword methods take two String arguments from a test step,
 * ignore the ones they don't need, and act on one shared static WebDriver, on a Marathon
 * JavaDriver for a Swing jar, or on the database through TestUtils. openBrowser or
 * setExecutableJar create the driver, navigate starts Firefox if none exists yet, and closeBrowser
 * quits the driver and resets the session flags so the next run starts fresh. Database checks turn
 * query results into text and pass them to ResultComparer, raising AssertionError when they
 * differ.
 */
package com.cydetia.config;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

import com.cydetia.util.ResultComparer;
import com.cydetia.util.TestUtils;
import com.cydetia.util.ReportLogger;
import zeen.TestStatus;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sourceforge.marathon.javadriver.JavaDriver;
import net.sourceforge.marathon.javadriver.JavaProfile;
import net.sourceforge.marathon.javadriver.JavaProfile.LaunchMode;
import net.sourceforge.marathon.javadriver.JavaProfile.LaunchType;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.InternetExplorerDriver;

@SuppressWarnings("deprecation")
public class ActionKeywords {
    /**
     * Single browser or Swing driver shared by every keyword; it is null until openBrowser,
     * setExecutableJar or navigate creates it, and null again after closeBrowser.
     */
    private static WebDriver driver;
    /**
     * Read only by openBrowser, and applied only when the browser is Firefox.
     */
    public static boolean headless = false;
    public static boolean max = false;
    /**
     * Set once navigate has added its cookie, so later navigations in the same session skip the
     * cookie step; closeBrowser clears it.
     */
    public static boolean cookieSet = false;
    /**
     * Key appended to every text typed by input: Tab for browsers, switched to Enter by
     * setExecutableJar.
     */
    public static Keys lookupTrigger = Keys.TAB;
    public static boolean jarSet = false;
    /**
     * Maps keyword method names to log phrases; see KeywordDescriptions.
     */
    public static Map description = new KeywordDescriptions();

    public static String getRandomPage(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            int port = uri.getPort();
            return "http://" + host + (port == -1 ? "" : ":" + port) + "/ldlkld";
        } catch (URISyntaxException e) {
            // sneakyThrow lets the checked URISyntaxException escape without a throws clause; the
            // throw keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * title is ignored; an unknown browser name fails with IllegalArgumentException before the
     * current driver is replaced.
     */
    public static void openBrowser(String title, String browser) {
        ReportLogger.logInfo("Opening Browser");
        if (browser.equals("Mozilla")) {
            FirefoxOptions opt = new FirefoxOptions();
            opt.setHeadless(headless);
            // Discards the Firefox driver's log output.
            System.setProperty("webdriver.firefox.logfile", "/dev/null");
            driver = new FirefoxDriver(opt);
        } else if (browser.equals("IE")) {
            driver = new InternetExplorerDriver();
        } else if (browser.equals("Chrome")) {
            driver = new ChromeDriver();
        } else {
            throw new IllegalArgumentException("Unknown browser: " + browser);
        }
        // From here on, each findElement call waits up to 10 seconds for its element before
        // failing.
        driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
        if (max) {
            driver.manage().window().maximize();
        }
    }

    /**
     * cookie is empty or "name,value", e.g. "sid,42" adds cookie sid=42, and only on the first
     * navigation of a session; a non-empty value without a comma fails with
     * ArrayIndexOutOfBoundsException.
     */
    public static void navigate(String cookie, String url) {
        if (driver == null) {
            // Starts Firefox on demand, so a test can begin with navigate.
            openBrowser(null, "Mozilla");
        }
        driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
        if (!cookie.equals("") && cookieSet == false) {
            //Navigate to some random page so that cookie is applied to domain
            driver.get(getRandomPage(url));
            String[] cookieData = cookie.split(",");
            Cookie cok = new Cookie(cookieData[0], cookieData[1]);
            // Selenium accepts a cookie only for the domain of the page that is currently loaded,
            // which is why the placeholder page must be fetched before this call.
            driver.manage().addCookie(cok);
            cookieSet = true;
        }
        driver.get(url);
    }

    /**
     * Replaces the shared driver with a Marathon driver that starts the given jar as a Swing
     * application; from then on, input submits with Enter instead of Tab.
     */
    public static void setExecutableJar(String fileName, String notused) {
        JavaProfile profile = new JavaProfile(LaunchMode.EXECUTABLE_JAR);
        profile.setKeepLog(false);
        profile.setLaunchType(LaunchType.SWING_APPLICATION);
        profile.setExecutableJar(fileName);

        driver = new JavaDriver(profile);
        lookupTrigger = Keys.ENTER;
        jarSet = true;
    }

    /**
     * The element is found by its id attribute, as in the other single-element keywords.
     */
    public static void click(String elementId, String notUsed) {
        driver.findElement(By.id(elementId)).click();
    }

    public static void input(String element, String text) {
        WebElement e = driver.findElement(By.id(element));
        // Clearing first leaves the field holding exactly text; the trailing key lets the
        // application react as if the user had left or submitted the field.
        e.clear();
        e.sendKeys(text + lookupTrigger);
    }

    public static void waitFor(String time, String notUsed) throws InterruptedException {
        Thread.sleep(5000);
    }

    /**
     * Resetting both flags makes the next session create a new driver and add its cookie again.
     */
    public static void closeBrowser(String notUsed, String notUsed2) {
        driver.quit();
        driver = null;
        cookieSet = false;
        jarSet = false;
    }

    public static void assertTrue(String notUsed, String notUsed2) {

    }

    public static void verifyText(String element, String expected) {
        String actual = driver.findElement(By.id(element)).getText();
        // Line breaks in the rendered text become single spaces, so "Total\n5" matches the
        // expected "Total 5"; assertText compares the raw text instead.
        actual = actual.replace("\n", " ");
        assertThat("", actual, is(expected));
    }

    public static void assertText(String element, String expected) {
        String actual = driver.findElement(By.id(element)).getText();//text of the given element
        assertThat("", actual, is(expected));
    }

    public static void verifyInputText(String element, String expected) {
        // For input fields the typed content is in the value attribute, not in the element text.
        String actual = driver.findElement(By.id(element)).getAttribute("value");//text of the given element
        assertThat("", actual, is(expected));
    }

    public static void dropTables(String notUsed, String tables) throws SQLException {
        TestUtils.dropTable(tables);
    }

    public static void truncateTables(String tables, String notUsed) throws SQLException {
        TestUtils.truncateTables(tables);
    }

    /**
     * Expected rows come from file plus ".csv", e.g. "orders" reads orders.csv; only a comparer
     * result with more than one entry counts as a mismatch.
     */
    public static void verifyResults(String file, String query) {
        String fileName = file + ".csv";
        String out = TestUtils.readFile(fileName);
        ResultComparer comparer = new ResultComparer();
        LinkedList<String> errors = comparer.compare(TestUtils.query(query).toString(), out);
        if (errors.size() > 1) {
            throw new AssertionError(ResultComparer.describe(errors));
        }
    }

    /**
     * config holds three comma-separated parts, passed to TestUtils.connect in order; only the
     * second and third are trimmed, and fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setDB(String config, String notUsed) throws ClassNotFoundException, SQLException {
        String creds[] = config.split(",");
        TestUtils.connect(creds[0], creds[1].trim(), creds[2].trim());
    }

    /**
     * For "users, orders" it reads Tbl_users.csv and Tbl_orders.csv in TestStatus.folder and stops
     * at the first table that differs.
     */
    public static void verifyTables(String config, String notUsed) {
        String tables[] = config.split(",");
        String expected[] = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            expected[i] = TestStatus.folder + File.separatorChar + "Tbl_" + tables[i].trim() + ".csv";
            String expectedContent = TestUtils.readFile(expected[i]);
            // The CSV header line becomes the SELECT column list, so only those columns are
            // compared, in that order.
            String columnNames = expectedContent.split("\n", 2)[0];
            String query = "SELECT " + columnNames + " FROM " + tables[i];

            StringBuilder resultSet = TestUtils.query(query);

            ResultComparer comparer = new ResultComparer();
            LinkedList<String> errors = comparer.compare(resultSet.toString(), expectedContent);
            if (errors.size() > 1) {
                throw new AssertionError("Table " + tables[i] + " does not match with expected data\n" + ResultComparer.describe(errors));
            }
        }
    }

    /**
     * Same check as verifyTables, under a separate keyword name.
     */
    public static void fnlyVerifyTables(String config, String notUsed) {
        verifyTables(config, notUsed);
    }

    /**
     * "Next,2" clicks the third link whose text is Next, and without an index the first one is
     * clicked; when elementId is empty, the second argument is used instead.
     */
    public static void clickLinkText(String elementId, String notUsed) {
        if (elementId.equals("")) {
            elementId = notUsed;
        }
        String data[] = elementId.split(",");

        String id = data[0];
        List<WebElement> elements = driver.findElements(By.linkText(id));
        if (data.length > 1) {
            elements.get(Integer.parseInt(data[1])).click();
        } else {
            elements.get(0).click();
        }
    }

    public static void stpTruncateTables(String tables, String notUsed) throws SQLException {
        TestUtils.truncateTables(tables);
    }

    public static void stpResetTables(String tables, String notUsed) throws SQLException {
        TestUtils.restoreTables(tables);
    }

    /**
     * query1 gives the expected rows and query2 the actual ones, so compare receives them in the
     * reverse of their parameter order.
     */
    public static void assertResultsEqual(String query2, String query1) {

        StringBuilder result1 = TestUtils.query(query1);
        StringBuilder result2 = TestUtils.query(query2);
        ResultComparer comparer = new ResultComparer();
        LinkedList<String> errors = comparer.compare(result2.toString(), result1.toString());
        if (errors.size() > 1) {
            System.err.println("query2's results does not match with query1's results");
            throw new AssertionError(("query2's results does not match with query1's results\n" + ResultComparer.describe(errors)));
        }
        Assert.assertTrue(true);
    }

    /**
     * Gives other classes the shared driver, which may be null.
     */
    public static WebDriver getDriver() {
        return driver;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object propagates unchanged.
        throw (T) thrown;
    }

}
