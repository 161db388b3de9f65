package de.belvevel.lib.util.web;

public class WebUtil {

    /**
     * Joins base and path with one slash.
     */
    public static String buildUrl(String base, String path) {
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
