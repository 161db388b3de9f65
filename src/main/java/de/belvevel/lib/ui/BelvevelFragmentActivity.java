/*
 * Provides a shared base activity that hosts a web view and handles its menu, toolbar, loading
 * indicators, error dialogs and photo or barcode flows. onCreate injects the controllers, builds
 * the toolbar, starts the session and loads remote config; later callbacks rely on those fields
 * being set. The current section from SectionsUtil drives the toolbar title, logo, up arrow and
 * the visibility of menu items. Camera and gallery actions either start directly or wait for
 * onRequestPermissionsResult. Their results come back through onActivityResult and are handed to
 * WebViewController. A single lazily created LoadingScreen and the toolbar ProgressBar report
 * loading progress.
 */
package de.belvevel.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.photoupload.PhotoUploadHelper;
import de.belvevel.lib.ui.util.ActionBarItemsController;
import de.belvevel.lib.ui.util.DialogBuilder;
import de.belvevel.lib.ui.util.LoadingScreen;
import de.belvevel.lib.ui.util.ProgressBarLoadingDialog;
import de.belvevel.lib.ui.util.ProgressBarLoadingDialogDim;
import de.belvevel.lib.util.AdobeTrackingActivity;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.PermissionUtil;
import de.belvevel.lib.util.RemoteConfig;
import de.belvevel.lib.util.SearchBarController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.debug.ViewTracesActivity;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

public abstract class BelvevelFragmentActivity extends AdobeTrackingActivity
		implements ErrorRetryDelegate, ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = BelvevelFragmentActivity.class.getName();

	@Inject
	PhotoUploadHelper photoUploadHelper;
	@Inject
	ActionBarItemsController actionBarItemsController;
	@Inject
	SearchBarController searchBarController;
	@Inject
	SectionsUtil sectionsUtil;
	@Inject
	SessionController sessionController;
	@Inject
	WebViewController webViewController;

	/**
	 * Filled at the end of onCreate, so it is null before then.
	 */
	protected FirebaseRemoteConfig config;
	/**
	 * Holds the image target set by startCamera or startGallery, or the picked Uri from a result;
	 * showAcquiredBitmap reads it.
	 */
	private Uri imageUri;
	/**
	 * Created lazily by showProgressLoadingBarDialog and reset to null by
	 * hideProgressLoadingDialog only when it was showing.
	 */
	private LoadingScreen progressBarLoadingDialog;
	/**
	 * Both are looked up together the first time setToolbarTitleAndLogo finds no support action
	 * bar.
	 */
	private Toolbar toolbar;
	private ProgressBar progressIndicator;
	private FirebaseAnalytics firebaseAnalytics;

	public SectionsUtil.Section getCurrentSection() {
		// The section lookup is told whether this instance is a PhotoUploadActivity, so the same
		// web state can map to a different section there.
		return sectionsUtil.getSection(this instanceof PhotoUploadActivity);
	}

	public void hideProgressLoadingDialog() {
		// The field is cleared only after an actual dismiss; a created but hidden dialog is kept
		// and reused by the next show call.
		if (progressBarLoadingDialog != null && progressBarLoadingDialog.isShowing()) {
			progressBarLoadingDialog.dismiss();
			progressBarLoadingDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector.inject(this);
		// Runs with a null title, so the logo is shown. If the layout has no toolbar yet, the
		// method returns early and can be called again later.
		setToolbarTitleAndLogo(null);
		sessionController.init(this);
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		actionBarItemsController = new ActionBarItemsController(this);
		this.config = new RemoteConfig().get();
	}

	public void loadHome() {
		loadHome(null);
	}

	public void loadHome(String fragmentUrlExtension) {
		startActivity(IntentUtil.buildHomeIntent(this, fragmentUrlExtension));
		// Passing 0 and 0 suppresses the transition animation, so the home screen replaces this
		// one without a visible switch.
		overridePendingTransition(0, 0);
		// The dialog is dismissed before finish so it does not outlive the activity's window.
		hideProgressLoadingDialog();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A barcode result consumes the call entirely. A cancelled scan has null contents and
		// falls through to the checks below.
		if (handleBarcodeScannerResult(requestCode, resultCode, data)) {
			return;
		} else if (resultCode == Activity.RESULT_OK) {
			// Only a result with request code 2 carrying a data Uri replaces imageUri. Code 1
			// relies on the Uri stored earlier by startCamera.
			if ((requestCode == 2) && (data != null) && (data.getData() != null)) {
				this.imageUri = data.getData();
				showAcquiredBitmap();
			} else if (requestCode == 1) {
				showAcquiredBitmap();
			}
		}

		// This runs even after the branch above. For example, requestCode 2 with RESULT_CANCELED
		// goes back to the product, while requestCode 2 with RESULT_OK matches neither branch
		// here.
		if (requestCode == 3
			|| (resultCode == Activity.RESULT_CANCELED && (requestCode == 2 || requestCode == 1))) {
			webViewController.goBackToProduct();
		} else if (requestCode == 4) {
			loadHome();
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPressed(false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The same visibility logic runs here and in onCreateOptionsMenu, so items follow section
		// changes whenever the menu is invalidated.
		actionBarItemsController.setVisibilityFor(this, menu, getCurrentSection());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBarItemsController.setVisibilityFor(this, menu, getCurrentSection());

		return super.onCreateOptionsMenu(menu);
	}

	public void onLoadFinished() {
		SectionsUtil.Section section = getCurrentSection();

		Log.i(TAG, "loaded section:" + section);

		if (section == SectionsUtil.Section.HOME) {
			setToolbarTitleAndLogo(null);
		} else if (section == SectionsUtil.Section.LOGIN) {
			webViewController.showKeyboard();
		}

		// A null menu is passed because no Menu is at hand in this callback.
		actionBarItemsController.setVisibilityFor(this, null, getCurrentSection());
		hideProgressLoadingDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every explicit branch counts as handled; only the final fallback or the photo branch
		// asks the superclass.
		boolean handled = true;
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			handleBackPressed(false);

		} else if ((itemId == R.id.action_photo) && (getCurrentSection() != SectionsUtil.Section.UPLOAD_PHOTO)) {
			// photo upload
			webViewController.startPhotoUpload();
			handled = super.onOptionsItemSelected(item);

		} else if (itemId == R.id.action_photo_camera) {
			// camera
			if (PermissionUtil.requestPermissionsForCamera(this)) {
				startCamera();
			}

		} else if (itemId == R.id.action_photo_gallery) {
			// gallery
			if (PermissionUtil.requestPermissionsForGallery(this)) {
				webViewController.startGallery();
			}

		} else if (itemId == R.id.action_basket) {
			// basket
            webViewController.showCart();
		} else if (itemId == R.id.action_traces) {
			startTracesView();
		} else if (!searchBarController.onOptionsItemSelected(itemId) && !actionBarItemsController.handleItemClicked(itemId)) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request codes 0, 1 and 2 resume the scan, camera and gallery actions. A denial shows a
		// toast whose text is chosen from the permissions and their results.
		if (PermissionUtil.verifyPermissions(grantResults)) {
			if (requestCode == 0) {
				startScan();
			} else if (requestCode == 1) {
				startCamera();
			} else if (requestCode == 2) {
				startGallery();
			}
		} else {
			showErrorToast(PermissionUtil.getStringIdForPermissions(permissions, grantResults));
		}
	}

	public void onSessionCompleted() {
		this.webViewController.redirectIfPossible();
	}

	public void scrollToTop() {
		View v = findViewById(R.id.content);

		if (v != null) {
			v.scrollTo(0, 0);
		}
	}

	public void setToolbarTitleAndLogo(String title) {
		// Setup happens once: after setSupportActionBar, later calls skip straight to updating the
		// title, logo and up arrow.
		if (getSupportActionBar() == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			progressIndicator = (ProgressBar)findViewById(R.id.toolbarProgressBar);

			if (toolbar == null) {
				return;
			}

			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setTitle(null);
		}

		SectionsUtil.Section section = getCurrentSection();

		// For UPLOAD_HOWTO the caller's title is replaced, so the logo is hidden even when title
		// was null.
		title = setTitleInToolbar(title, section);
		setLogoInToolbar(TextUtils.isEmpty(title));

		boolean isHome = section == SectionsUtil.Section.HOME;
		// The up arrow and home icon are hidden only on HOME; every other section shows them.
		setHomeAsUp(isHome);
	}

	public void showKeyboard(View inputView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Without a view there is no focus target, so the soft keyboard is toggled instead.
		if (inputView != null) {
			imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
			inputView.requestFocus();
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	public void showProgressLoadingBarDialog(boolean dim) {
		// The dim flag matters only when the dialog is created. For example, show(false) followed
		// by show(true) without a hide keeps the undimmed dialog.
		if (progressBarLoadingDialog == null) {
			if (dim) {
				progressBarLoadingDialog = new ProgressBarLoadingDialogDim(this);
			} else {
				progressBarLoadingDialog = new ProgressBarLoadingDialog(this);
			}
			progressBarLoadingDialog.setCancelable(true);
			progressBarLoadingDialog.setCanceledOnTouchOutside(false);
		}

		// Not showing on a finishing activity prevents a dialog from being attached to a window
		// that is going away.
		if (!progressBarLoadingDialog.isShowing() && !isFinishing()) {
			progressBarLoadingDialog.show();
		}

	}

	public void showServerError(String errorCode) {
		int headline = R.string.label_server_error_headline;
		int message = R.string.label_server_error_text;
		boolean recoverable = true;
		showError(headline, message, errorCode, recoverable);
		// Tracking runs even when showError returned early because the activity is finishing.
		trackAlertDialogShown(DialogBuilder.DialogType.SERVER_ERROR, errorCode, recoverable);
	}

	public void showConnectionError(String errorCode, boolean recoverable) {
		int headline = R.string.label_connection_error_headline;
		int message = R.string.label_connection_error_text;
		showError(headline, message, errorCode, recoverable);
		trackAlertDialogShown(DialogBuilder.DialogType.CONNECTION_ERROR, errorCode, recoverable);
	}

	public void showSlowConnectionError(String errorCode) {
		int headline = R.string.label_connection_info_headline;
		int message = R.string.label_connection_info_text;
		showSlowConnectionError(headline, message, errorCode);
		// Slow connection is always tracked as not recoverable and uses the info dialog rather
		// than the error dialog.
		trackAlertDialogShown(DialogBuilder.DialogType.SLOW_CONNECTION, errorCode, false);
	}

	public void showConnectionErrorFromLauncherApi(String errorCode, boolean recoverable) {
		int headline = R.string.label_connection_error_headline;
		int message = R.string.label_connection_error_text;
		showError(headline, message, errorCode, recoverable);
		trackAlertDialogShown(DialogBuilder.DialogType.CONNECTION_ERROR_LAUNCHER_API, errorCode, recoverable);
	}

	private void trackAlertDialogShown(DialogBuilder.DialogType dialogType, String errorCode, boolean recoverable) {
		Bundle bundle = new Bundle();
		// Concatenating with an empty string converts caseFromWiki to text for the Bundle whatever
		// its type.
		bundle.putString("caseFromWiki", dialogType.caseFromWiki + "");
		bundle.putString("description", dialogType.description);
		bundle.putString("errorCode", errorCode);
		bundle.putBoolean("recoverable", recoverable);
		firebaseAnalytics.logEvent("alert_dialog_shown", bundle);

		String logMessage = "Showing alert dialog because of " + dialogType.description + ", code:" + errorCode + ". This is error case " + dialogType.caseFromWiki;
		Log.e("connection error", logMessage);
	}

	public void startScan() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}

	public boolean isLoadingDialogShowing() {
		return progressBarLoadingDialog != null && progressBarLoadingDialog.isShowing();
	}

	protected void handleBackPressed(final boolean force) {
		// With force set, the web view's back history is bypassed and the activity handles back
		// directly.
		if (!force && webViewController.handleBackSteps()) {
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		sessionController.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a visible loading dialog from leaking past destruction.
		hideProgressLoadingDialog();
	}

	protected void showAlert(final String title, final String description) {
		if (isFinishing()) {
			return;
		}

		DialogBuilder.buildMessageDialog(this, title, description).show();
	}

	private boolean handleBarcodeScannerResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		// IntentIntegrator returns null for request codes that are not its own, so other results
		// pass through untouched.
		IntentResult eanScanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		if ((eanScanResult != null) && (eanScanResult.getContents() != null)) {
			this.webViewController.startEANSearch(eanScanResult.getContents());
			handled = true;
		}

		return handled;
	}

	private void setHomeAsUp(boolean isHome) {
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(!isHome);
			actionBar.setDisplayHomeAsUpEnabled(!isHome);
			actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
		}
	}

	private void setLogoInToolbar(boolean noTitle) {
		ImageView imageView = (ImageView) toolbar.findViewById(R.id.logo_toolbar);

		if (!noTitle) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			// A tap on the logo goes home only from another section; on HOME it does nothing.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getCurrentSection() != SectionsUtil.Section.HOME) {
						loadHome();
					}
				}
			});
		}
	}

	private void startTracesView() {
		Intent i = new Intent(this, ViewTracesActivity.class);
		startActivity(i);
	}

	private String setTitleInToolbar(String title, SectionsUtil.Section section) {
		if (section == SectionsUtil.Section.UPLOAD_HOWTO) {
			title = getString(R.string.Photoupload);
		}

		toolbar.setTitle(title);
		return title;
	}

	private void showAcquiredBitmap() {
		// A null Uri means no image target exists, so a generic server error alert is shown
		// instead of an upload.
		if (this.imageUri != null) {
			this.webViewController.startPhotoUpload(this.imageUri.toString());
		} else {
			showAlert(getString(R.string.label_server_error_headline), getString(R.string.label_server_error_text));
		}
	}

	private void showSlowConnectionError(int headlineStringResId, int descriptionStringResId, String errorCode) {
		if (isFinishing()) {
			return;
		}

		DialogBuilder.buildInfoDialog(this, headlineStringResId, descriptionStringResId, errorCode).show();
	}

	public void showError(int headlineStringResId, int descriptionStringResId, String errorCode, final boolean recoverable) {
		if (isFinishing()) {
			return;
		}

		DialogBuilder.buildErrorActionDialog(this, headlineStringResId, descriptionStringResId, errorCode, recoverable, new DialogBuilder.DialogClickedCallback() {
			@Override
			public void onNegativeButtonClicked() {
				// Negative closes the activity only for unrecoverable errors; neutral retries
				// through onErrorRetry from ErrorRetryDelegate.
				if (!recoverable) {
					finish();
				}
			}

			@Override
			public void onNeutralButtonClicked() {
				onErrorRetry();
			}
		}).show();
	}

	private void showErrorToast(int errorStringId) {
		Toast.makeText(this, getString(errorStringId), Toast.LENGTH_LONG).show();
	}

	private void startCamera() {
		// Storing the Uri first lets showAcquiredBitmap upload it when the activity result comes
		// back.
		this.imageUri = this.photoUploadHelper.getOutputMediaFileUri(this);
		this.webViewController.startCamera(this.imageUri);
	}

	private void startGallery() {
		this.imageUri = this.photoUploadHelper.getOutputMediaFileUri(this);
		this.webViewController.startGallery();
	}

	public void setLoadingProgress(int loadingProgress) {
		// The dialog, if one exists, mirrors the same progress as the toolbar bar.
		if (progressBarLoadingDialog != null) {
			progressBarLoadingDialog.setProgress(loadingProgress);
		}
		progressIndicator.setProgress(loadingProgress);
		// For example, 40 shows the bar at full opacity, while 100 fades it out after a 200 ms
		// delay over 500 ms. The alpha reset restores opacity after an earlier fade.
		if (loadingProgress < 100) {
			progressIndicator.setVisibility(View.VISIBLE);
			progressIndicator.setAlpha(1f);
		} else {
			Animator fadeOut = AnimatorInflater.loadAnimator(this, R.animator.fade_out);
			fadeOut.setTarget(progressIndicator);
			fadeOut.setStartDelay(200);
			fadeOut.setDuration(500);
			fadeOut.start();
		}
	}
}
