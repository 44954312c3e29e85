package com.fenbelio.dzh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import quote.QuoteServer;

/**
 * Stand-in for the Android host in runs and tests: starts the replacement servers on 127.0.0.1,
 * points the app's setting at them, starts activities as Android would and lets the main looper's
 * ticks run while the app's network threads work.
 */
public class Host {

	/** This phone's own number, the sender of the SMS the app sends. */
	public static final String PHONE = "13700137000";

	public trade.TradeServer trade;
	public QuoteServer quote;
	public Activity current;

	public Host() throws Exception {
		trade = new trade.TradeServer();
		trade.start(0);
		quote = new QuoteServer(0, trade.getAddress());
		quote.start();
		System.setProperty("quote.server", quote.getAddress());
	}

	public void stop() {
		quote.stop();
		trade.stop();
	}

	/** Starts an activity as the launcher or another app would. */
	public Activity launch(Class<? extends Activity> c, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), c);
		current = Robolectric.buildActivity(c, intent).setup().get();
		return current;
	}

	/** Runs ticks of 100 ms; an activity the app starts becomes the current one, an SMS it sent reaches the quote server. */
	public Activity tick(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
			if (sms.getLastSentTextMessageParams() != null) {
				quote.sms(PHONE, sms.getLastSentTextMessageParams().getDestinationAddress(), sms.getLastSentTextMessageParams().getText());
				sms.clearLastSentTextMessageParams();
			}
			Thread.sleep(15);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		return current;
	}

	/** Ticks until the current activity is of class c, at most n ticks. */
	public Activity until(Class<?> c, int n) throws InterruptedException {
		for (int i = 0; i < n && !c.isInstance(current); i++)
			tick(1);
		return current;
	}

	/** Clicks a button of the dialog on screen. */
	public void dialog(int which) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) d).getButton(which).performClick();
		tick(2);
	}

	/** The first view of class c on the current screen. */
	public <T> T find(Class<T> c) {
		return find(current.getWindow().getDecorView(), c);
	}

	public static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts a person sees on the current screen. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The texts the current screen's controls draw on their canvas. */
	public List<String> drawn() {
		final List<String> out = new ArrayList<String>();
		View v = current.getWindow().getDecorView();
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.trim().length() > 0)
					out.add(text);
			}
		});
		return out;
	}

	/** Writes a PNG of the current screen. */
	public void png(File f) throws Exception {
		View v = current.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
