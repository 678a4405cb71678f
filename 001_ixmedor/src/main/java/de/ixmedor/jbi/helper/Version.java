/*
 * Builds a version string by joining the two static fields with an underscore.
 */
package de.ixmedor.jbi.helper;

public class Version {
    private static String ver = "2007-12-06";
    private static String BUILD_NUMBER = "191";

    public static final String getVersion() {
        return ver + "_" + BUILD_NUMBER;
    }
}
