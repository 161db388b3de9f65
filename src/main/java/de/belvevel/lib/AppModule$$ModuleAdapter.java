package de.belvevel.lib;

import dagger.internal.ModuleAdapter;

/**
 * Written by hand in the form of Dagger 1's generated adapters, since Dagger 1.2.5 loads modules
 * only through them.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
	private static final String[] INJECTS = {"members/de.belvevel.lib.ui.SplashActivity",
			"members/de.belvevel.lib.ui.HomeActivity", "members/de.belvevel.lib.photoupload.PhotoUploadActivity"};
	private static final Class<?>[] STATIC_INJECTIONS = {};
	private static final Class<?>[] INCLUDES = {};

	public AppModule$$ModuleAdapter() {
		super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
	}

	@Override public AppModule newModule() {
		return new AppModule();
	}
}
