/*
 * Injects the dependencies of BelvevelFragmentActivity through the Dagger 1 binding API. attach
 * asks the Linker for one Binding per injected field, plus a members binding for the
 * AdobeTrackingActivity supertype. getDependencies reports all of them as members-injection
 * dependencies so the linker can check the graph. injectMembers then copies each binding's
 * instance into the activity's package-private fields and lets the supertype binding fill the
 * inherited ones. attach must run before getDependencies or injectMembers, because every binding
 * field stays null until then.
 */
package de.belvevel.lib.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.photoupload.PhotoUploadHelper;
import de.belvevel.lib.ui.util.ActionBarItemsController;
import de.belvevel.lib.util.AdobeTrackingActivity;
import de.belvevel.lib.util.SearchBarController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebViewController;

import java.util.Set;

public final class BelvevelFragmentActivity$$InjectAdapter extends Binding<BelvevelFragmentActivity>
		implements MembersInjector<BelvevelFragmentActivity> {
	private Binding<ActionBarItemsController> actionBarItemsController;
	private Binding<SearchBarController> searchBarController;
	private Binding<SectionsUtil> sectionsUtil;
	private Binding<SessionController> sessionController;
	private Binding<WebViewController> webViewController;
	private Binding<PhotoUploadHelper> photoUploadHelper;
	private Binding<AdobeTrackingActivity> supertype;

	public BelvevelFragmentActivity$$InjectAdapter() {
		// The null provide key means this binding can only inject members of an existing activity
		// and cannot construct one; the false argument marks it as not a singleton.
		super(null, "members/de.belvevel.lib.ui.BelvevelFragmentActivity", false, BelvevelFragmentActivity.class);
	}

	@Override public void attach(Linker linker) {
		actionBarItemsController = (Binding<ActionBarItemsController>) linker.requestBinding("de.belvevel.lib.ui.util.ActionBarItemsController", BelvevelFragmentActivity.class, getClass().getClassLoader());
		searchBarController = (Binding<SearchBarController>) linker.requestBinding("de.belvevel.lib.util.SearchBarController", BelvevelFragmentActivity.class, getClass().getClassLoader());
		sectionsUtil = (Binding<SectionsUtil>) linker.requestBinding("de.belvevel.lib.util.SectionsUtil", BelvevelFragmentActivity.class, getClass().getClassLoader());
		sessionController = (Binding<SessionController>) linker.requestBinding("de.belvevel.lib.login.SessionController", BelvevelFragmentActivity.class, getClass().getClassLoader());
		webViewController = (Binding<WebViewController>) linker.requestBinding("de.belvevel.lib.util.web.WebViewController", BelvevelFragmentActivity.class, getClass().getClassLoader());
		photoUploadHelper = (Binding<PhotoUploadHelper>) linker.requestBinding("de.belvevel.lib.photoupload.PhotoUploadHelper", BelvevelFragmentActivity.class, getClass().getClassLoader());
		// This is a members key rather than a provide key, so the supertype's own fields get
		// injected. The extra false/true flags are passed only here, unlike the plain field
		// lookups above.
		supertype = (Binding<AdobeTrackingActivity>) linker.requestBinding("members/de.belvevel.lib.util.AdobeTrackingActivity", BelvevelFragmentActivity.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Only injectMembersBindings is filled and getBindings is left untouched, because this binding
	 * never provides an instance of its own.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(actionBarItemsController);
		injectMembersBindings.add(searchBarController);
		injectMembersBindings.add(sectionsUtil);
		injectMembersBindings.add(sessionController);
		injectMembersBindings.add(webViewController);
		injectMembersBindings.add(photoUploadHelper);
		injectMembersBindings.add(supertype);
	}

	@Override public void injectMembers(BelvevelFragmentActivity object) {
		object.actionBarItemsController = actionBarItemsController.get();
		object.searchBarController = searchBarController.get();
		object.sectionsUtil = sectionsUtil.get();
		object.sessionController = sessionController.get();
		object.webViewController = webViewController.get();
		object.photoUploadHelper = photoUploadHelper.get();
		// The supertype runs last, after this class's six fields have been assigned, so inherited
		// fields are filled by AdobeTrackingActivity's binding.
		supertype.injectMembers(object);
	}
}
