/*
 * Lookup table from ActionKeywords method names to the short phrases that describe each step,
 * reached through ActionKeywords.description. Only the keywords put here have entries, so for
 * other names such as assertText a get returns null. The entries are filled in the constructor,
 * but as an ordinary HashMap it can still be changed later.
 */
package com.cydetia.config;

import java.util.HashMap;

@SuppressWarnings("serial")
final class KeywordDescriptions extends HashMap<String, String> {
    KeywordDescriptions() {
        put("openBrowser", "Opening browser");
        put("navigate", "Navigating to URL");
        put("click", "Clicking the eliment");
        put("input", "Entering the text in");
        put("waitFor", "Waiting for");
        put("closeBrowser", "Closing the browser");
        put("verifyText", "Verifying the the text in");
        put("dropTables", "Dropping tables:");
        put("truncateTables", "Truncate tables:");
        put("verifyResults", "Assert result of");
        put("setDB", "Database set:");
        put("verifyTables", "Verifying tables:");
        // Reuses the verifyTables phrase because fnlyVerifyTables only delegates to it.
        put("fnlyVerifyTables", "Verifying tables:");
        put("clickLinkText", "Clicking link: ");
        put("stpTruncateTables", "Truncating tables:");
        put("stpResetTables", "Resetting tables:");
        put("verifyInputText", "Verifying the text in input:");
        put("assertResultsEqual", "assert query results are equal ");
        put("setExecutableJar", "Executable set:");
    }

}
