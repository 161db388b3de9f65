/*
 * Joins a base and a path with exactly one slash: base a/ and path /b give a/b.
 */
package de.belvevel.lib.util.web;

public class WebUtil {

    public static String buildUrl(String base, String path) {
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
