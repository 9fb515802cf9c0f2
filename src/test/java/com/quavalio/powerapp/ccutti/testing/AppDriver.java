/*
 * Drives the app under Robolectric the way the system and the user would. Its run loop advances
 * the main looper in 100 ms steps and waits in real time for AsyncTask work. It then hands each
 * activity or service the app started to start, deliver or startService, and passes finished
 * activities' results back to their callers. Static state is shared across instances: LIVE tracks
 * every activity of the current process, and FIRST_VALUES holds every reset field's value from
 * class load. The constructor calls freshProcess, which ends the old process and restores those
 * values. Everything else runs on one driver's started list, where current() is the newest
 * activity that is not finishing.
 */
package com.quavalio.powerapp.ccutti.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.IntroActivity;
import com.quavalio.powerapp.ccutti.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app as its host would: starts IntroActivity, lets the main looper run (with real time for
 * the app's background tasks), and starts each activity the app asks for, in turn: a running
 * singleTask/singleTop (or CLEAR_TOP) activity gets onNewIntent, a finished activity's result goes
 * back to its caller, a started service is created and started, drawers and scrollers move on as
 * drawn frames would move them. A new AppDriver is a new process of the app (freshProcess): set
 * the app's static fields after constructing it, not before.
 */
public final class AppDriver {

	/** Every activity started so far, in order. */
	public final List<Activity> started = new ArrayList<>();

	/** The device's own id, as a real device has one (Settings.Secure.ANDROID_ID). */
	public static final String ANDROID_ID = "3f2a9c1e7b4d6058";

	/**
	 * The app's classes with static state. The tests of a JVM share one sandbox, so these keep
	 * what an earlier test left in them; freshProcess() puts back what a new process has.
	 */
	private static final String[] STATIC_STATE = { "com.quavalio.powerapp.ccutti.util.AppConfig",
			"com.quavalio.powerapp.ccutti.util.AppState", "com.quavalio.powerapp.ccutti.util.BottomMenuStore",
			"com.quavalio.powerapp.ccutti.util.SettingLoadTask", "com.quavalio.powerapp.ccutti.util.HttpRequester",
			"com.quavalio.powerapp.ccutti.util.CookieHttpRequester", "com.quavalio.powerapp.ccutti.util.PrefsHelper",
			"com.quavalio.powerapp.ccutti.util.AesCrypto", "com.quavalio.powerapp.ccutti.MainActivity",
			"com.quavalio.powerapp.ccutti.PushHistoryActivity", "com.quavalio.powerapp.ccutti.NotificationJobService",
			"com.quavalio.powerapp.ccutti.MyFirebaseMessagingService", "com.quavalio.powerapp.ccutti.GCMIntentService",
			"com.quavalio.powerapp.ccutti.db.PushHistoryDb", "com.quavalio.powerapp.ccutti.push.LocationAlarmManager",
			"com.quavalio.powerapp.ccutti.powerfolder.BookmarkAdapter", "com.cydaren.core.TrackingHelper",
			"com.cydaren.core.TrackingManager", "com.cydaren.core.RequestQueue", "com.cydaren.core.PrefStore",
			"com.cydaren.core.AdInfo", "com.cydaren.core.AesEncryptor" };

	/** The activities of the app's process, whichever driver started them. */
	private static final List<ActivityController<? extends Activity>> LIVE = new ArrayList<>();

	/**
	 * Filled once when AppDriver loads, keyed by field in the order the classes and their fields
	 * were read. Byte arrays are saved as copies, so later writes into the live array cannot
	 * change the saved value.
	 */
	private static final java.util.Map<java.lang.reflect.Field, Object> FIRST_VALUES = new java.util.LinkedHashMap<>();

	static {
		// Class.forName initializes each class, so the values saved are the ones each class has
		// right after its static initializers. Only fields that are static and not final are
		// saved. A class that fails to load stops AppDriver itself from loading, with the class
		// name as the message.
		for (String name : STATIC_STATE) {
			try {
				for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
					int m = f.getModifiers();
					if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
						f.setAccessible(true);
						Object v = f.get(null);
						FIRST_VALUES.put(f, v instanceof byte[] ? ((byte[]) v).clone() : v);
					}
				}
			} catch (ReflectiveOperationException | LinkageError e) {
				throw new IllegalStateException(name, e);
			}
		}
	}

	/**
	 * Gives the app's static fields the values of a new process (a singleton gets a new instance),
	 * as when the user starts the app cold. The constructor calls it.
	 */
	public static void freshProcess() {
		// the old process's background tasks end and hand over their results first, to the old state
		awaitAsyncTasks(10000);
		// Idling after the wait runs whatever the finished tasks posted to the main thread. Those
		// callbacks land on the old state, before anything is reset.
		shadowOf(Looper.getMainLooper()).idle();
		// the old process's activities die with it, without callbacks (their windows would otherwise still lay out)
		for (ActivityController<? extends Activity> controller : LIVE) {
			Activity activity = controller.get();
			try {
				// Detaching the decor view stops the old activity's window from being laid out
				// again. No lifecycle callbacks run.
				activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// not attached
			}
		}
		// Clearing LIVE forgets these activities, so the next freshProcess does not detach them a
		// second time.
		LIVE.clear();
		for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : FIRST_VALUES.entrySet()) {
			java.lang.reflect.Field f = e.getKey();
			Object v = e.getValue();
			try {
				// A field that holds an instance of its own class counts as a singleton. It gets a
				// new instance from the no-argument constructor, even a private one, so nothing
				// the old instance gathered carries over. Byte arrays are copied again, so the
				// saved copy stays intact for the next reset. Any other value is set back as the
				// very object saved at class load.
				if (v != null && v.getClass() == f.getDeclaringClass()) {
					java.lang.reflect.Constructor<?> c = f.getDeclaringClass().getDeclaredConstructor();
					c.setAccessible(true);
					v = c.newInstance();
				} else if (v instanceof byte[]) {
					v = ((byte[]) v).clone();
				}
				f.set(null, v);
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(f.toString(), ex);
			}
		}
	}

	/** A new process of the app on a device with its own ANDROID_ID. */
	public AppDriver() {
		// Settings.Secure is not one of the reset fields, so the device id is written after the
		// reset.
		freshProcess();
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	/** A user's grant of the permissions IntroActivity asks for. */
	public static void grantPermissions() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
	}

	/** A new process of the app for a shop in service (past the expiry check), on a device that granted the permissions. */
	public static AppDriver inService() {
		// A far end date keeps the shop past the app's expiry check. The permissions are granted
		// in the application's shadow.
		StubServer.setShopEndDate("2099-12-31");
		grantPermissions();
		return new AppDriver();
	}

	/** Starts IntroActivity with this intent (null: a plain launch) and runs the app for millis. */
	public Activity launch(Intent intent, long millis) {
		// With no intent, the call acts as a tap on the launcher icon.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		// setClass replaces any component the caller set, so IntroActivity always receives the
		// intent. With millis 0, run takes no step and only returns current().
		intent.setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
		start(intent);
		return run(millis);
	}

	/** Launches the app and runs it until the splash has gone (the shell in use); returns the MainActivity. */
	public MainActivity startShell() {
		launch(null, 0);
		// splashHidden is a field of MainActivity, read by reflection. If it is not true within
		// 8000 ms, the assertion fails the test.
		org.junit.Assert.assertTrue(runUntil(() -> current() instanceof MainActivity
				&& ReflectionHelpers.<Boolean>getField(current(), "splashHidden"), 8000));
		return (MainActivity) current();
	}

	/** Starts the activity an intent names and makes it the current one. */
	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume. The activity is also
			// recorded in LIVE, so a later freshProcess can detach its window even when another
			// driver started it.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			started.add(controller.get());
			controllers.put(controller.get(), controller);
			LIVE.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Maps each activity this driver started to its controller; deliver uses it to call newIntent
	 * on a running instance.
	 */
	private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

	/** For each activity the app started: the activity that started it and the intent, until it finishes. */
	private final java.util.Map<Activity, Object[]> callers = new java.util.LinkedHashMap<>();

	/**
	 * Hands an intent the app started to its activity as the system does: a running instance of a
	 * singleTask/singleTop activity, or one under FLAG_ACTIVITY_CLEAR_TOP, gets onNewIntent (those
	 * above it finish); otherwise a new instance starts.
	 */
	public Activity deliver(Intent intent) {
		// The caller is taken before anything starts, so it is the activity that was on top when
		// the intent was sent.
		Activity caller = current();
		// Scans from the newest down, so the topmost matching instance wins. For example, with
		// Intro, Main, Bookmark running and a CLEAR_TOP intent for Main, Main is found at index 1:
		// Bookmark finishes and Main gets onNewIntent. A reused instance gets no callers entry, so
		// no result goes back for it.
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity running = started.get(i);
			if (!running.isFinishing() && running.getClass().getName().equals(intent.getComponent().getClassName())
					&& reusesInstance(running, intent)) {
				for (int j = started.size() - 1; j > i; j--) {
					started.get(j).finish();
				}
				controllers.get(running).newIntent(intent);
				return running;
			}
		}
		Activity activity = start(intent);
		callers.put(activity, new Object[] { caller, intent });
		return activity;
	}

	private static boolean reusesInstance(Activity running, Intent intent) {
		// Either flag reuses a running instance, whatever the manifest says.
		if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
			return true;
		}
		try {
			// Without those flags, any launch mode other than standard (singleTop, singleTask,
			// singleInstance) reuses the instance. A component the package manager does not know
			// starts a new one.
			int mode = running.getPackageManager().getActivityInfo(running.getComponentName(), 0).launchMode;
			return mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Gives each finished activity's result to the activity that started it for a result. */
	private void deliverResults() {
		// Entries are checked in the order the activities started.
		for (java.util.Iterator<java.util.Map.Entry<Activity, Object[]>> it = callers.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry<Activity, Object[]> e = it.next();
			if (!e.getKey().isFinishing()) {
				continue;
			}
			// The entry is removed before the result is handed over, so each finished activity's
			// result goes back at most once, and is dropped when its caller is gone.
			it.remove();
			Activity caller = (Activity) e.getValue()[0];
			if (caller == null || caller.isFinishing()) {
				continue;
			}
			try {
				shadowOf(caller).receiveResult((Intent) e.getValue()[1], shadowOf(e.getKey()).getResultCode(),
						shadowOf(e.getKey()).getResultIntent());
			} catch (RuntimeException notForResult) {
				// started with startActivity: no result goes back
			}
		}
	}

	/** The back key pressed and released in the current activity; runs the app 300 ms after it. */
	public Activity pressBack() {
		Activity activity = current();
		// Both halves are sent because the activity acts on the back key when the tracked press is
		// released.
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		return run(300);
	}

	/** The device's network: on (mobile data connected) or off (no connection). */
	public static void setOnline(boolean online) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo.DetailedState detailed = online ? android.net.NetworkInfo.DetailedState.CONNECTED
				: android.net.NetworkInfo.DetailedState.DISCONNECTED;
		android.net.NetworkInfo.State state = online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED;
		android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(detailed,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, online, state);
		// Wi-Fi is always shown as disconnected, so when online the only connection is mobile
		// data.
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, false,
				android.net.NetworkInfo.State.DISCONNECTED));
		// Offline, there is no active network at all, rather than a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(online ? mobile : null);
	}

	/** The showing dialog whose text contains this part, or null. */
	public static Dialog dialog(String textPart) {
		// Dialogs are searched in the order they were shown, and the first showing match is
		// returned. A dialog that is not an AlertDialog is matched on its class name and texts, in
		// the form dialogMessage(Dialog) builds.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialogMessage(dialog).contains(textPart)) {
				return dialog;
			}
		}
		return null;
	}

	/** A tap on a button (DialogInterface.BUTTON_POSITIVE, ...) of the showing dialog with this text; runs the app 500 ms. */
	public Activity answerDialog(String textPart, int which) {
		Dialog dialog = dialog(textPart);
		if (dialog == null) {
			throw new AssertionError("no dialog showing \"" + textPart + "\"; showing: " + dialogMessages());
		}
		// The dialog must be a framework or a support AlertDialog; which picks the button as
		// AlertDialog.getButton defines it.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(which).performClick();
		} else {
			((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
		}
		return run(500);
	}

	/** A tap on the view with this id in the current activity; runs the app 500 ms after it. */
	public View tap(int viewId) {
		// The id must exist in the current activity's views, since findViewById's result is used
		// without a check.
		View view = current().findViewById(viewId);
		view.performClick();
		run(500);
		return view;
	}

	/**
	 * The user's answer (grant or deny) to the newest runtime-permission request of the current
	 * activity, as the system's permission dialog delivers it; returns false if none was made.
	 */
	public boolean answerPermissions(boolean grant) {
		Activity activity = current();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return false;
		}
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// A grant is recorded in the application before the callback runs, so a permission check
		// inside the callback sees it. A denial does not revoke earlier grants.
		if (grant) {
			shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return true;
	}

	/** Every service the app started, in order. */
	public final List<Service> services = new ArrayList<>();

	/** Starts the service an intent names, as the system does for startService. */
	public Service startService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each call builds a new instance, even for a service class already started. The start
			// id counts from 1 across this driver's services, so the third service started gets 3.
			ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1);
			services.add(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for millis of its time, starting each activity it asks for; returns the current one. */
	public Activity run(long millis) {
		// Time advances in whole 100 ms steps. For example, millis 250 runs steps at t = 0, 100
		// and 200, so 300 ms pass; millis 0 runs none.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Background tasks run on real threads, while the looper's clock only moves when told
			// to. The wait lets their HTTP work finish before their results are looked for.
			awaitAsyncTasks(3000);
			shadowOf(Looper.getMainLooper()).idle(); // what the tasks posted back
			Activity shown = current();
			if (shown != null && shown.getWindow() != null) {
				computeScroll(shown.getWindow().getDecorView()); // what drawing a frame does: drawers and scrollers move on
			}
			// A short real pause gives threads the tasks started a chance to run.
			sleep(10);
			Intent next;
			// Intents for this package start inside the driver. Any other intent is kept as an
			// external intent, except the one the framework uses to ask for runtime permissions;
			// answerPermissions stands in for that one.
			while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					deliver(next);
				} else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
					externalIntents.add(next);
				}
			}
			while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				startService(next);
			}
			// Results go back after the new starts, so an activity that started and finished in
			// this step still answers its caller.
			deliverResults();
			awaitAsyncTasks(3000); // the work the new activities and services began, and its results
			shadowOf(Looper.getMainLooper()).idle();
		}
		return current();
	}

	/** Runs the app (as run does) until done says so, for at most maxMillis; returns done's last answer. */
	public boolean runUntil(java.util.function.BooleanSupplier done, long maxMillis) {
		// done is checked before each 100 ms run, and once more at the end. For example, maxMillis
		// 8000 allows up to 80 runs, that is 8 seconds of app time.
		for (long t = 0; t < maxMillis; t += 100) {
			if (done.getAsBoolean()) {
				return true;
			}
			run(100);
		}
		return done.getAsBoolean();
	}

	/** Intents for other apps (browser, dialer, store, chooser) that the app started. */
	public final List<Intent> externalIntents = new ArrayList<>();

	/** The newest started activity that is not finishing, or the newest one. */
	public Activity current() {
		// If every started activity is finishing, the newest one is still returned, so callers can
		// see it finishing. With nothing started, the result is null.
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).isFinishing()) {
				return started.get(i);
			}
		}
		return started.isEmpty() ? null : started.get(started.size() - 1);
	}

	/** The first WebView in an activity's view tree, or null. */
	public static WebView findWebView(View view) {
		// Depth-first, children in index order, so the first WebView in drawing order is returned.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The message of the newest dialog still showing, or null. */
	public static String dialogMessage() {
		// Only the newest dialog is checked. If it has closed, null is returned even when an older
		// dialog still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return dialogMessage(dialog);
	}

	/** The messages of every dialog still showing, oldest first. */
	public static List<String> dialogMessages() {
		List<String> messages = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				messages.add(dialogMessage(dialog));
			}
		}
		return messages;
	}

	/** A dialog's message (an AlertDialog's text, else its class). */
	public static String dialogMessage(Dialog dialog) {
		if (dialog instanceof AlertDialog) {
			CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
			// An AlertDialog with no message, such as a list dialog, reads as "(dialog)".
			return message == null ? "(dialog)" : message.toString();
		}
		if (dialog instanceof android.support.v7.app.AlertDialog) {
			android.widget.TextView text = dialog.findViewById(android.R.id.message);
			return text == null ? "(dialog)" : text.getText().toString();
		}
		// Any other dialog reads as its class name followed by its visible texts, for example
		// "(Dialog) | Title | OK".
		StringBuilder texts = new StringBuilder();
		collectTexts(dialog.getWindow() == null ? null : dialog.getWindow().getDecorView(), texts);
		return "(" + dialog.getClass().getSimpleName() + ")" + texts;
	}

	private static void computeScroll(View view) {
		// Each view advances its own scroll before its children do, as when a frame is drawn.
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				computeScroll(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The texts of the shown TextViews under a view, each after " | ". */
	private static void collectTexts(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children's texts are
		// collected.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			CharSequence text = ((android.widget.TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(" | ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** What the app shows now, as the start command prints it. */
	public String report() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("activity: ").append(activity == null ? "-" : activity.getClass().getSimpleName())
				.append(activity != null && activity.isFinishing() ? " (finishing)" : "").append('\n');
		// The page is the one last loaded into the first WebView of the current activity.
		WebView webView = activity == null ? null : findWebView(activity.getWindow().getDecorView());
		String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
		out.append("web page: ").append(url == null ? "-" : url).append('\n');
		if (url != null) {
			java.util.Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
			if (headers != null && !headers.isEmpty()) {
				out.append("  headers: ").append(headers).append('\n');
			}
			// The cookie line shows what CookieManager would send for that page's URL.
			out.append("  cookie: ").append(android.webkit.CookieManager.getInstance().getCookie(url)).append('\n');
		}
		for (String message : dialogMessages()) {
			out.append("dialog: ").append(message.replace("\n", " / ")).append('\n');
		}
		// Every toast shown so far is listed, not only the one on screen now.
		for (Toast toast : shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts()) {
			out.append("toast: ").append(toastText(toast)).append('\n');
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		for (Intent intent : externalIntents) {
			out.append("other app: ").append(intent).append('\n');
		}
		return out.toString();
	}

	/** A toast's text (Toast.makeText puts it in the toast's TextView). */
	public static String toastText(Toast toast) {
		View view = toast.getView();
		if (view == null) { // a text toast: the shadow keeps its text
			// The shadow's private field text is read by reflection, because a text toast here may
			// have no view to read it from.
			return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		android.widget.TextView text = view.findViewById(android.R.id.message);
		// A toast with a custom view that has no message TextView is shown as the view itself.
		return text == null ? String.valueOf(view) : text.getText().toString();
	}

	/**
	 * Waits (real time, at most maxMillis) until no AsyncTask runs or waits: the app's clock here
	 * runs faster than real time, and its background work (HTTP to the stand-in server) is quick.
	 */
	private static void awaitAsyncTasks(long maxMillis) {
		// Only AsyncTask's shared THREAD_POOL_EXECUTOR is watched; it counts as idle when no
		// thread is active and its queue is empty.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + maxMillis;
		// Polls every 5 ms. When the time runs out it returns with no error, even if tasks are
		// still running.
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			sleep(5);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again, so the caller can still see it; no exception leaves
			// sleep.
			Thread.currentThread().interrupt();
		}
	}
}
