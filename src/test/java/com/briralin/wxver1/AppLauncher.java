package com.briralin.wxver1;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

/**
 * The README's start command (the plain test run skips it): starts the stand-in server and the
 * app's launcher in Robolectric, follows the screens the app opens, logs in as the prefilled user
 * and prints each screen it reaches with its visible texts.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() {
		print(start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN)));
		print(next(WelcomeActivity.class));
		UserLoginActivity login = next(UserLoginActivity.class);
		print(login);
		login.findViewById(R.id.userLoginBtn).performClick();
		final SubjectActivity subjects = next(SubjectActivity.class);
		final ListView list = view(subjects, R.id.listView1);
		waitUntil("the subject list", () -> list.getChildCount() > 0);
		print(subjects);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": "
				+ String.join(" | ", shownTexts(a.getWindow().getDecorView())));
	}
}
