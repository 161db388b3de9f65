/*
 * One timestamped start or finish mark for a named step, created through the two factories and
 * printed as time, START or FINISH, and name.
 */
package de.belvevel.lib.util.debug;

public class TraceEntry {

    private final String name;
    private final boolean start;
    /**
     * Epoch milliseconds taken when the entry is created, not when it is added.
     */
    private final long time = System.currentTimeMillis();

    private TraceEntry(String name, boolean start) {
        this.name = name;
        this.start = start;
    }

    public static TraceEntry TraceStart(String name) {
        return new TraceEntry(name, true);
    }

    public static TraceEntry TraceFinish(String name) {
        return new TraceEntry(name, false);
    }

    @Override
    public String toString() {
        return time + (start ? " START " : " FINISH ") + name;
    }
}
