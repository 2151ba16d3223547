/*
 * Writes general messages to the logger named after this class and test summaries to the
 * zeen.reportLog logger. logResult prints a one-line PASS or FAIL entry to the console and to the
 * report log. For failures it also logs the full reason to the general logger.
 */
package com.cydetia.util;

import org.apache.log4j.Logger;

public class ReportLogger {
    private static Logger logger = Logger.getLogger(ReportLogger.class.getName());
    private static Logger reportLogger = Logger.getLogger("zeen.reportLog");
    public static void logInfo(String text){
        logger.info(text);
    }
    public static void logWarning(String text){
        logger.warn(text);
    }
    public static void logError(String text){
        logger.error(text);
    }
    public static void logReport(String reportText){
        reportLogger.info(reportText);
    }
 
    public static void logResult(String testCaseName, boolean passed, String failReason) {
        if(passed) {
            System.out.println("PASS\t" + testCaseName + "\t" + failReason);
            reportLogger.info("PASS\t" + testCaseName + "\t" + failReason);
        } else {
            // A null reason becomes empty, and only the text before the first line separator is
            // shown: "x" + separator + "trace" shows "x", and a reason that starts with a
            // separator shows nothing.
            failReason = failReason == null ? "" : failReason;
            int breakIndex = failReason.indexOf(System.lineSeparator());
            String firstLine = "";
            if(breakIndex > 0) {
                firstLine = failReason.substring(0, breakIndex);
            } else if(breakIndex < 0) {
                firstLine = failReason;
            }
            System.err.println("FAIL\t" + testCaseName + "\t" + firstLine);
            reportLogger.info("FAIL\t" + testCaseName + "\t" + firstLine);
            logger.info("FAIL\t" + testCaseName + "\n" + failReason + "\n\n"); //Logs the full fail reason
        }

    }

}
