package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.tools.DbHelper;
import com.briralin.tools.PublicWay;

import examserver.ExamServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server for each test and drives screens the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ExamServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = ExamServer.start(0);
		BaseActivity.url = server.url();
		BaseActivity.limitId = null;
		BaseActivity.limitName = null;
		BaseActivity.has_limit = "0";
		BaseActivity.jsPaper = new JSONArray();
		PublicWay.activityList.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a port where nothing listens, so NetWork answers "offline". */
	protected void goOffline() {
		BaseActivity.url = "http://127.0.0.1:1/WX_Elvis/";
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper, moving its clock on, until the condition holds (20 s of real time at most). */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Waits for the next activity the app starts and starts it with the app's intent. */
	protected Activity next() {
		final Intent[] intent = new Intent[1];
		waitUntil("a started activity", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
			return start(cls, intent[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) {
		Activity a = next();
		if (!expected.isInstance(a)) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but the app opened " + a.getClass().getSimpleName());
		}
		return (T) a;
	}

	protected static <T extends View> T view(Activity a, int id) {
		T v = a.findViewById(id);
		assertNotNull("view " + id, v);
		return v;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** Text of the latest toast, plain or built on R.layout.toast. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** Waits until the list shows rows, then gives each row's shown texts joined by " ". */
	protected static List<String> rows(final ListView list) {
		waitUntil("rows in the list", () -> list.getChildCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(String.join(" ", shownTexts(list.getChildAt(i))));
		}
		return out;
	}

	/** Taps the list row that shows the given text. */
	protected static void tapRow(ListView list, String text) {
		int i = rows(list).indexOf(text);
		if (i < 0) {
			throw new AssertionError(text + " not in " + rows(list));
		}
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		waitUntil("the tap", () -> true);
	}

	/** Opens subject 1's home and waits for its tiles and menu. */
	protected static FullActivity home() {
		BaseActivity.limitId = 1;
		FullActivity a = start(FullActivity.class, new Intent().putExtra("Subject", "会计基础").putExtra("Id", 1));
		waitUntil("the tiles and the menu", () -> a.findViewById(R.id.gv_menu) != null && a.findViewById(R.id.gr) != null);
		return a;
	}

	/** Shows page i of the pager, as a swipe would, and gives that page (the app ids pages by index). */
	protected static View page(ViewPager pager, int i) {
		pager.setCurrentItem(i);
		waitUntil("page " + i, () -> pager.findViewById(i) != null);
		return pager.findViewById(i);
	}

	/** Waits until the question pager has its pages. */
	protected static ViewPager loaded(Activity a) {
		final ViewPager pager = view(a, R.id.main_viewpager);
		waitUntil("the pages", () -> pager.getAdapter() != null && pager.findViewById(pager.getCurrentItem()) != null);
		return pager;
	}

	/** Stores question 50 of knowledge point 1099 (paper pId), whose title holds an uploaded image, and one image row for it. */
	protected void storeQuestionWithImage(String pId) {
		DbHelper db = new DbHelper(app);
		db.addQuestionInfo(null, "50", "1", "1099", "看图<img src=\"../UpLoad/1/a.jpg\" />选择", "A. 甲<br />B. 乙", "2", "A", "", pId, "5", "true");
		db.insert(new byte[] { 1 }, "50", "50", 1);
	}

	/** The first page of a stored image question shows its title without the img tag, and the stored image. */
	protected static void assertFirstPageShowsTitleAndImage(ViewPager pager) {
		View first = page(pager, 0);
		assertEquals("1.看图选择", ((TextView) first.findViewById(R.id.showTitle)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.img1).getVisibility());
	}

	/** Submits from the answer card and gives the score sheet. */
	protected static Dialog submit(Activity exam) {
		view(exam, R.id.uploadBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.closepop).performClick();
		return sheet();
	}

	protected static Dialog sheet() {
		waitUntil("the score sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.sumResult) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	/** The texts of every shown TextView under v, in layout order. */
	protected static List<String> shownTexts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
