package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

	@Test
	public void launcherReachesLoginWithPrefilledUser() {
		start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(app.getSharedPreferences("share", 0).contains("isFirstRun"));
		WelcomeActivity welcome = next(WelcomeActivity.class);
		UserLoginActivity login = next(UserLoginActivity.class);
		assertTrue(welcome.isFinishing());
		assertEquals("demouser", text(login, R.id.getLoginUsername));
		assertEquals("YOUR_PASSWORD", text(login, R.id.getLoginPassword));
	}
}
