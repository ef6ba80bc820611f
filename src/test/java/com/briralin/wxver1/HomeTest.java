/*
 * Robolectric tests of the subject home screen: its six tiles, back handling, and the menu items
 * for password change, wallpaper, log out, update check, about and website. They also open screens
 * that navigation does not reach. logIn runs the prefilled login so a saved user exists for the
 * tests that change or clear it. tapTile scrolls the tile grid until a tile is drawn, clicks it
 * and returns the intent the app started, leaving home as the current screen.
 */
package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The subject home and its menu (password, wallpaper, log out, update, about, website), and the other declared screens. */
public class HomeTest extends AppTestBase {

	private void logIn() {
		// The login button relies on the fields the login screen prefills; nothing is typed.
		view(start(UserLoginActivity.class, new Intent()), R.id.userLoginBtn).performClick();
		next(SubjectActivity.class);
	}

	private Intent tapTile(FullActivity a, int i) {
		GridView grid = view(a, R.id.gv_menu);
		grid.setSelection(i);
		waitUntil("tile " + i + " in view", () -> grid.getFirstVisiblePosition() <= i && i <= grid.getLastVisiblePosition());
		// The child index is the position minus the first visible one; for example, tile 5 with
		// first visible 2 is child 3.
		grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
		final Intent[] started = new Intent[1];
		// Only the intent is taken, and its activity is never started, so each tap leaves the home
		// screen current.
		waitUntil("tile " + i, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void homeShowsSixTilesThatOpenTheirScreensAndTheMenu() {
		FullActivity a = home();
		assertEquals("会计基础", text(a, R.id.loginTitle));
		GridView grid = view(a, R.id.gv_menu);
		assertEquals(6, grid.getAdapter().getCount());
		ImageView icon = grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_menu_icon);
		// Tile 3's icon is checked by the resource its drawable was created from.
		assertEquals(R.drawable.item_btn4, shadowOf(icon.getDrawable()).getCreatedFromResId());
		Class<?>[] screens = {NewsShowActivity.class, RandomSetActivity.class, KListShowActivity.class,
				MyExamListActivity.class, ErrorCollectionActivity.class, ErrorCollectionActivity.class};
		for (int i = 0; i < 6; i++) {
			assertEquals(screens[i].getName(), tapTile(a, i).getComponent().getClassName());
		}
		assertEquals("3", tapTile(a, 4).getStringExtra("Key_Type"));
		assertEquals("1", tapTile(a, 5).getStringExtra("Key_Type"));

		// The menu stays hidden until the right-hand menu button is pressed.
		assertFalse(a.findViewById(R.id.xg).isShown());
		view(a, R.id.ibtn_right_menu).performClick();
		assertTrue(a.findViewById(R.id.xg).isShown());

		// The first back only toasts; a second back finishes the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出“当前科目”!", toast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordChecksTheSavedOneThenSendsUserBackToLogin() {
		logIn();
		view(home(), R.id.xg).performClick();
		UpdatePassActivity up = next(UpdatePassActivity.class);
		// A wrong current password and then mismatched new ones each stay on the screen with a
		// toast; only the third try opens login.
		fill(up, "not-my-pass", "newpass1", "newpass1");
		assertEquals("当前密码输入错误!", toast());
		fill(up, "YOUR_PASSWORD", "newpass1", "newpass2");
		assertEquals("两次密码不一致!", toast());
		fill(up, "YOUR_PASSWORD", "newpass1", "newpass1");
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals("修改成功!请重新登录", toast());
		// Success removes the saved password, and the new password then logs in.
		assertNull(app.getSharedPreferences("user_Info", 0).getString("userPwd", null));
		((EditText) view(login, R.id.getLoginUsername)).setText("demouser");
		((EditText) view(login, R.id.getLoginPassword)).setText("newpass1");
		view(login, R.id.userLoginBtn).performClick();
		next(SubjectActivity.class);
	}

	/**
	 * The current password goes in getRegPhone, and userRegBtn submits the form.
	 */
	private static void fill(UpdatePassActivity up, String current, String pwd, String again) {
		((EditText) view(up, R.id.getRegPhone)).setText(current);
		((EditText) view(up, R.id.getLoginPassword)).setText(pwd);
		((EditText) view(up, R.id.getLoginPasswordAgain)).setText(again);
		view(up, R.id.userRegBtn).performClick();
	}

	@Test
	public void chosenWallpaperBecomesTheBackground() {
		view(home(), R.id.gr).performClick();
		WallPaperActivity w = next(WallPaperActivity.class);
		ListView list = view(w, R.id.listView1);
		// Row 1 is the second wallpaper; its setBtn stores wall_paper1 under currentImg, which the
		// subject list and home grid then use as background.
		assertEquals("卡通大白 设置", rows(list).get(1));
		list.getChildAt(1).findViewById(R.id.setBtn).performClick();
		assertEquals(R.drawable.wall_paper1, app.getSharedPreferences("user_Info", 0).getInt("currentImg", 0));
		SubjectActivity s = start(SubjectActivity.class, new Intent().putExtra("userId", "1"));
		assertEquals(R.drawable.wall_paper1, shadowOf(view(s, R.id.listv).getBackground()).getCreatedFromResId());
		FullActivity a = home();
		assertEquals(R.drawable.wall_paper1, shadowOf(view(a, R.id.gv_menu).getBackground()).getCreatedFromResId());
	}

	@Test
	public void logOutShowsTheUserThenClearsIt() {
		logIn();
		view(home(), R.id.zx).performClick();
		// The exit screen shows the saved name and password; userRegistBtn removes both and opens
		// login with an empty password.
		UserExitActivity exit = next(UserExitActivity.class);
		assertEquals("demouser", text(exit, R.id.getLoginUsername));
		assertEquals("YOUR_PASSWORD", text(exit, R.id.getLoginPassword));
		view(exit, R.id.userRegistBtn).performClick();
		UserLoginActivity login = next(UserLoginActivity.class);
		assertEquals("", text(login, R.id.getLoginPassword));
		SharedPreferences sp = app.getSharedPreferences("user_Info", 0);
		assertNull(sp.getString("userName", null));
		assertNull(sp.getString("userPwd", null));
	}

	@Test
	public void menuChecksForUpdateOpensAboutAndTheWebsite() {
		FullActivity a = home();
		view(a, R.id.sj).performClick();
		// Online, the update check toasts that the version is current; offline, its latest dialog
		// must just close.
		waitUntil("the update answer", () -> "当前已是最新版本！".equals(toast()));
		goOffline();
		view(a, R.id.sj).performClick();
		waitUntil("the check to end offline", () -> !ShadowDialog.getLatestDialog().isShowing());

		view(a, R.id.gy).performClick();
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("关于命题库", text(about, R.id.biao));
		assertEquals("示例-命题库系统", text(about, R.id.mz));
		// The about logo opens FullActivity and finishes the about screen.
		view(about, R.id.iv_logo).performClick();
		assertEquals(FullActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());

		// The logo on home starts an ACTION_VIEW intent for the website.
		view(a, R.id.iv_logo_L).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.exam-portal.example/", web.getDataString());
	}

	@Test
	public void otherScreensShowTheirLayouts() {
		Activity demo = start(WeightDemoActivity.class, new Intent());
		// A PopupMenu supplies an empty Menu for the options-menu callback to fill.
		Menu menu = new PopupMenu(demo, demo.getWindow().getDecorView()).getMenu();
		assertTrue(demo.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		assertFalse(shownTexts(demo.getWindow().getDecorView()).isEmpty());
		Activity paper = start(PaperShowActivity.class, new Intent());
		assertFalse(shownTexts(paper.getWindow().getDecorView()).isEmpty());
	}
}
