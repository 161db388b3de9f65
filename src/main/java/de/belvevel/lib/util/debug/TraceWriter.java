/*
 * Collects trace entries in memory for the life of the process; both methods lock the class, and
 * getTraces returns a copy, so later additions do not change a list already handed out.
 */
package de.belvevel.lib.util.debug;

import java.util.ArrayList;
import java.util.List;

public class TraceWriter {

    private static final List<TraceEntry> traces = new ArrayList<>();

    public static synchronized void addTrace(TraceEntry entry) {
        traces.add(entry);
    }

    public static synchronized List<TraceEntry> getTraces() {
        return new ArrayList<>(traces);
    }
}
