package com.fenbelio.dzh;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenbelio.dzh.trade.InitVerifed;
import com.fenbelio.dzh.view.BulletScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.MainMenuScreen;

/**
 * The README's start: launches InitScreen on the replacement servers and runs until the main menu
 * shows, answering the bulletin and the first-start mobile registration as a person would. Prints
 * each screen's texts (those of its views, then those its controls draw) and writes its PNG to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Activity shown = host.launch(InitScreen.class, new Intent(Intent.ACTION_MAIN));
		int n = 0;
		show(host, n++);
		for (int i = 0; i < 600 && !(host.current instanceof MainMenuScreen); i++) {
			host.tick(1);
			if (host.current != shown) {
				shown = host.current;
				host.tick(5);
				show(host, n++);
				if (shown instanceof BulletScreen)
					host.dialog(DialogInterface.BUTTON_POSITIVE);
				if (shown instanceof InitVerifed) {
					((EditText) shown.findViewById(R.id.et_mobileverifed)).setText("13800138000");
					shown.findViewById(R.id.btn_mobileverifed).performClick();
				}
			}
		}
		host.tick(30);
		show(host, n);
		host.stop();
	}

	private static void show(Host host, int n) throws Exception {
		String name = host.current.getClass().getSimpleName();
		System.out.println("== " + name + ": " + host.texts() + " " + host.drawn());
		host.png(new File("target/screens/" + n + "-" + name + ".png"));
	}
}
