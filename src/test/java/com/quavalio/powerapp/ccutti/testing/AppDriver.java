package com.quavalio.powerapp.ccutti.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.IntroActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as its host would: starts IntroActivity, lets the main looper run (with real time for
 * the app's background tasks), and starts each activity the app asks for, in turn.
 */
public final class AppDriver {

	/** Every activity started so far, in order. */
	public final List<Activity> started = new ArrayList<>();

	/** A user's grant of the permissions IntroActivity asks for. */
	public static void grantPermissions() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
	}

	/** Starts IntroActivity with this intent (null: a plain launch) and runs the app for millis. */
	public Activity launch(Intent intent, long millis) {
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		intent.setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
		start(intent);
		return run(millis);
	}

	/** Starts the activity an intent names and makes it the current one. */
	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			started.add(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for millis of its time, starting each activity it asks for; returns the current one. */
	public Activity run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
			Intent next;
			while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					start(next);
				} else {
					externalIntents.add(next);
				}
			}
		}
		return current();
	}

	/** Intents for other apps (browser, dialer, store, chooser) that the app started. */
	public final List<Intent> externalIntents = new ArrayList<>();

	/** The newest started activity that is not finishing, or the newest one. */
	public Activity current() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).isFinishing()) {
				return started.get(i);
			}
		}
		return started.isEmpty() ? null : started.get(started.size() - 1);
	}

	/** The first WebView in an activity's view tree, or null. */
	public static WebView findWebView(View view) {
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		if (dialog instanceof AlertDialog) {
			CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
			return message == null ? "(dialog)" : message.toString();
		}
		if (dialog instanceof android.support.v7.app.AlertDialog) {
			android.widget.TextView text = dialog.findViewById(android.R.id.message);
			return text == null ? "(dialog)" : text.getText().toString();
		}
		return "(dialog " + dialog.getClass().getSimpleName() + ")";
	}

	/** What the app shows now, as the start command prints it. */
	public String report() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("activity: ").append(activity == null ? "-" : activity.getClass().getSimpleName())
				.append(activity != null && activity.isFinishing() ? " (finishing)" : "").append('\n');
		WebView webView = activity == null ? null : findWebView(activity.getWindow().getDecorView());
		out.append("web page: ").append(webView == null ? "-" : shadowOf(webView).getLastLoadedUrl()).append('\n');
		out.append("dialog: ").append(dialogMessage()).append('\n');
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
		android.widget.TextView text = view == null ? null : view.findViewById(android.R.id.message);
		return text == null ? String.valueOf(view) : text.getText().toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
