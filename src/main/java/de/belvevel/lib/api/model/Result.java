package de.belvevel.lib.api.model;

import java.util.Map;

public class Result {

    /**
     * The shop's pages by name.
     */
    private Map<String, String> navigation;

    public Map<String, String> getNavigation() {
        return navigation;
    }
}
