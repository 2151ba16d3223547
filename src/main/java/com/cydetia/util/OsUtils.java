/*
 * Two static helpers. isLinux classifies the host once from the os.name system property and caches
 * the result in osType. loadObject reads a single serialized object from a file and returns null
 * instead of throwing when the file can't be opened or read, or its class isn't found.
 */
package com.cydetia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public final class OsUtils {

    /**
     * 0 means not yet classified; 1 is Windows, 2 Unix-like, 3 Mac and 4 SunOS, per the checks
     * below, and a name that matches none stays 0 and is tested again on each call.
     */
    private static int osType = 0;

    public static boolean isLinux() {
        if (osType == 0) {
            String OS = System.getProperty("os.name").toLowerCase();
            // e.g. "Linux" becomes "linux", which contains "nux" and so gives 2; Windows is
            // checked first.
            if (OS.contains("win")) {
                osType = 1;
            } else if (OS.contains("nix") || OS.contains("nux") || OS.contains("aix")) {
                osType = 2;
            } else if (OS.contains("mac")) {
                osType = 3;
            } else if (OS.contains("sunos")) {
                osType = 4;
            }
        }
        return osType == 2;
    }

    public static Object loadObject(String fileName) {
        Object object = null;
        ObjectInputStream iStream = null;
        try {
            iStream = new ObjectInputStream(new FileInputStream(fileName));
            object = iStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            object = null;
        } finally {
            // If the file could not be opened, iStream is still null and close throws, which this
            // catch swallows along with any close error.
            try {
                iStream.close();
            } catch (Exception e) {
                //ignore
            }
        }
        return object;

    }

}
