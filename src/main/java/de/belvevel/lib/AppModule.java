/*
 * Declares the Dagger module whose object graph can inject the splash, home and photo upload
 * screens.
 */
package de.belvevel.lib;

import dagger.Module;

import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;

@Module(injects = {SplashActivity.class, HomeActivity.class, PhotoUploadActivity.class})
public class AppModule {
}
