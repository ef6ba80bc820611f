/*
 * Runs the launch, login and registration screens under Robolectric and checks which screen each
 * step opens, what it stores and which toast it shows. The login fields come prefilled, so
 * clicking login without typing signs in as userId "1". Checks the screen makes by itself are read
 * right after the click, while answers that need the server are awaited with waitUntil.
 */
package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;

/** Start, log in and register. */
public class StartAndLoginTest extends AppTestBase {

	@Test
	public void launcherReachesLoginWithPrefilledUser() {
		// The launcher intent must mark the first run in the "share" preferences and pass through
		// a finishing WelcomeActivity before the login screen appears.
		start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(app.getSharedPreferences("share", 0).contains("isFirstRun"));
		WelcomeActivity welcome = next(WelcomeActivity.class);
		UserLoginActivity login = next(UserLoginActivity.class);
		assertTrue(welcome.isFinishing());
		assertEquals("demouser", text(login, R.id.getLoginUsername));
		assertEquals("YOUR_PASSWORD", text(login, R.id.getLoginPassword));
	}

	@Test
	public void goodLoginSavesUserAndOpensSubjects() {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		view(login, R.id.userLoginBtn).performClick();
		SubjectActivity subjects = next(SubjectActivity.class);
		assertEquals("1", subjects.getIntent().getStringExtra("userId"));
		assertEquals("demouser", subjects.getIntent().getStringExtra("userName"));
		assertEquals("YOUR_PASSWORD", subjects.getIntent().getStringExtra("userPwd"));
		// Besides the intent extras, the login keeps the id, password and stuCnname in the
		// "user_Info" preferences.
		SharedPreferences sp = app.getSharedPreferences("user_Info", 0);
		assertEquals("1", sp.getString("userId", null));
		assertEquals("YOUR_PASSWORD", sp.getString("userPwd", null));
		assertEquals("演示用户", sp.getString("stuCnname", null));
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyOrWrongPasswordStaysOnLogin() {
		final UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		((EditText) view(login, R.id.getLoginPassword)).setText("");
		view(login, R.id.userLoginBtn).performClick();
		assertEquals("请输入密码!...", toast());
		((EditText) view(login, R.id.getLoginPassword)).setText("wrong-pass");
		// ExamServer.userLogin answers "0" when no user matches both name and password, and that
		// reply arrives later, hence the wait.
		view(login, R.id.userLoginBtn).performClick();
		waitUntil("the login answer", () -> "账号或者密码错误 . . . ".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlineLoginUsesTheLocalCopyOfAnEarlierLogin() {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		((EditText) view(login, R.id.getLoginUsername)).setText("student02");
		((EditText) view(login, R.id.getLoginPassword)).setText("pass1234");
		// student02 has no earlier login in this test, so offline there is nothing to fall back
		// on.
		goOffline();
		view(login, R.id.userLoginBtn).performClick();
		waitUntil("the offline answer", () -> "网络异常!当前用户没有离线数据. . . ".equals(toast()));

		// Restores the server url so the prefilled user logs in online once; waiting for its
		// subject count lets that load finish before the third, offline phase.
		BaseActivity.url = server.url();
		login = start(UserLoginActivity.class, new Intent());
		view(login, R.id.userLoginBtn).performClick();
		final SubjectActivity subjects = next(SubjectActivity.class);
		waitUntil("the subject list", () -> text(subjects, R.id.no_data).contains("1 门科目"));

		goOffline();
		// A fresh login screen is prefilled again, and that user's earlier online login lets it in
		// offline.
		login = start(UserLoginActivity.class, new Intent());
		view(login, R.id.userLoginBtn).performClick();
		SubjectActivity offline = next(SubjectActivity.class);
		assertEquals("1", offline.getIntent().getStringExtra("userId"));
		assertEquals("网络异常!离线模式开启. . . ", toast());
	}

	@Test
	public void registerChecksFieldsThenReturnsToLoginPrefilled() {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		view(login, R.id.userRegistBtn).performClick();
		UserRegistActivity reg = next(UserRegistActivity.class);
		// Each case refills all four fields, and the first failing check picks the toast. So
		// 13812345678 is a phone number that passes, while 12812345678 and the ten-digit
		// 1381234567 both fail.
		assertRegistToast(reg, "abc", "secret1", "secret1", "13812345678", "用户名最少6位!");
		assertRegistToast(reg, "", "secret1", "secret1", "13812345678", "请输入用户名!");
		assertRegistToast(reg, "newuser", "12345", "12345", "13812345678", "密码最少6位数!");
		assertRegistToast(reg, "newuser", "secret1", "secret2", "13812345678", "两次密码不一致!");
		assertRegistToast(reg, "newuser", "secret1", "secret1", "", "手机号码不能为空!");
		assertRegistToast(reg, "newuser", "secret1", "secret1", "12812345678", "手机号码不合法!");
		assertRegistToast(reg, "newuser", "secret1", "secret1", "1381234567", "手机号码不合法!");
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// demouser passes every field check but already exists, which ExamServer.userRegist
		// answers with "2".
		fill(reg, "demouser", "secret1", "secret1", "15812345678");
		view(reg, R.id.userRegBtn).performClick();
		waitUntil("the taken-name answer", () -> "该帐号已经存在!".equals(toast()));

		fill(reg, "newuser", "secret1", "secret1", "17712345678");
		view(reg, R.id.userRegBtn).performClick();
		UserLoginActivity back = next(UserLoginActivity.class);
		assertEquals("newuser", text(back, R.id.getLoginUsername));
		assertEquals("secret1", text(back, R.id.getLoginPassword));
		// The new login works because userRegist added the user to the server's data for the rest
		// of its run.
		view(back, R.id.userLoginBtn).performClick();
		assertEquals("newuser", next(SubjectActivity.class).getIntent().getStringExtra("userName"));
	}

	/**
	 * The name goes into the field with id getRegPhone and the phone number into getKey.
	 */
	private static void fill(UserRegistActivity reg, String name, String pwd, String again, String phone) {
		((EditText) view(reg, R.id.getRegPhone)).setText(name);
		((EditText) view(reg, R.id.getLoginPassword)).setText(pwd);
		((EditText) view(reg, R.id.getLoginPasswordAgain)).setText(again);
		((EditText) view(reg, R.id.getKey)).setText(phone);
	}

	private static void assertRegistToast(UserRegistActivity reg, String name, String pwd, String again, String phone, String expected) {
		fill(reg, name, pwd, again, phone);
		view(reg, R.id.userRegBtn).performClick();
		assertEquals(expected, toast());
	}
}
