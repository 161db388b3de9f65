/*
 * Keeps one Dagger object graph built from AppModule and injects screens from it, building a new
 * graph whenever the application context changes.
 */
package de.belvevel.lib;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Injects the screens from one object graph per application.
 */
public final class Injector {

    private static ObjectGraph graph;
    private static Context application;

    public static void inject(Object target) {
        // The cast requires every target to be a Context, such as an activity; any other object
        // throws ClassCastException.
        Context context = ((Context) target).getApplicationContext();
        if (graph == null || context != application) {
            graph = ObjectGraph.create(new AppModule());
            application = context;
        }
        graph.inject(target);
    }
}
