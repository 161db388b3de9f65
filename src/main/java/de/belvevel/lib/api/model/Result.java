/*
 * Carries the result part of a launcher answer: a map of navigation strings.
 */
package de.belvevel.lib.api.model;

import java.util.Map;

public class Result {

    private Map<String, String> navigation;

    public Map<String, String> getNavigation() {
        return navigation;
    }
}
