/*
 * Serves one static page from an in-process HTTP server on a free port and drives the
 * ActionKeywords browser keywords against it: a cookie set before navigation, typing, clicking,
 * text checks, picking one of two links with the same text, and closing and then reopening the
 * browser. The server records each request's path and Cookie header. The tests use that record to
 * confirm what the browser actually sent.
 */
package com.cydetia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives Chromium through ChromeDriver (found on PATH) against a page served on localhost; needs a
 * display, e.g. Xvfb.
 */
public class BrowserKeywordsTest {

    /**
     * The button's onclick writes "Hello " plus the input's value into the msg span. The two
     * anchors share the text "more" and differ only in href, so the final URL shows which link was
     * picked.
     */
    private static final String PAGE = "<html><body><input id='name'>"
            + "<button id='go' onclick=\"document.getElementById('msg').textContent="
            + "'Hello ' + document.getElementById('name').value\">Go</button>"
            + "<span id='msg'>none</span> <a href='/first'>more</a> <a href='/second'>more</a></body></html>";

    private HttpServer server;
    /**
     * The server's handler thread writes this list and the test thread reads it, hence a
     * copy-on-write list. Each entry is "path cookieHeader", and string concatenation turns a
     * missing header into "null".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = PAGE.getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // Headers go out first with the exact byte count; closing the response body afterwards
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void chromeKeywords() throws Exception {
        String url = "http://localhost:" + server.getAddress().getPort() + "/page";
        ActionKeywords.openBrowser("", "Chrome");
        try {
            // The first argument is a "name,value" cookie. The assertion requires it on the very
            // request for /page.
            ActionKeywords.navigate("zeen,yes", url);
            assertTrue(requests.contains("/page zeen=yes"));

            ActionKeywords.input("name", "bob");
            ActionKeywords.verifyInputText("name", "bob");
            ActionKeywords.click("go", "");
            ActionKeywords.verifyText("msg", "Hello bob");
            ActionKeywords.assertText("msg", "Hello bob");
            assertThrows(AssertionError.class, () -> ActionKeywords.verifyText("msg", "Hello eve"));

            // "more,1" has to land on /second, the later of the two links, so the index counts
            // from zero.
            ActionKeywords.clickLinkText("more,1", "");
            ActionKeywords.waitFor("", "");
            assertTrue(ActionKeywords.getDriver().getCurrentUrl().endsWith("/second"));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the browser open.
            // Afterwards getDriver must be null, so the second openBrowser starts a new session.
            ActionKeywords.closeBrowser("", "");
        }
        assertNull(ActionKeywords.getDriver());

        ActionKeywords.openBrowser("", "Chrome");
        try {
            ActionKeywords.navigate("zeen,again", url);
            assertTrue(requests.contains("/page zeen=again"));
        } finally {
            ActionKeywords.closeBrowser("", "");
        }
    }

    @Test
    public void cookiePageWithoutAPort() {
        // For a url with no port, the scheme and host are kept and the path is replaced by a fixed
        // one.
        assertEquals("http://localhost/ldlkld", ActionKeywords.getRandomPage("http://localhost/page"));
    }
}
