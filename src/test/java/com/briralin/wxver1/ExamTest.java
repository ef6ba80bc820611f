/*
 * Robolectric tests of the exam flow against the server that AppTestBase starts for each test.
 * They cover opening plans from the exam list, answering, the answer card, grading and review,
 * favourites and wrong answers, clearing them, the countdown, offline use of stored papers, and a
 * reply that is not a paper. The helpers find rows by their drawn text: group and plan ask the
 * ExpandableListAdapter for row views, and page finds the pager's current page by its index id.
 * Data one step stores, such as favourites or offline papers, is read back by later steps within
 * the same test.
 */
package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Exams, favourites and wrong answers, clearing them; grading and offline rules of exams. */
public class ExamTest extends AppTestBase {
	/**
	 * Answer-card drawables: YES marks an answered question, right or wrong, and NO an unanswered
	 * one.
	 */
	private static final int YES = R.drawable.exam_status_yes, NO = R.drawable.exam_status_noall;
	/**
	 * Score-sheet drawables for a right, wrong and unanswered question, as the grading test pairs
	 * them with its answers.
	 */
	private static final int RIGHT = R.drawable.list_img_one, WRONG = R.drawable.list_img_five, NONE = R.drawable.list_img_ten;

	@Test
	public void examListOpensAPaperThatIsSubmittedAndReviewed() {
		MyExamListActivity list = openList();
		ExpandableListView exList = view(list, R.id.list);
		// Two groups of plans, each group title giving the number of plans it holds.
		assertEquals(2, exList.getExpandableListAdapter().getGroupCount());
		assertEquals("1门考试", str(group(exList, "模拟考试"), R.id.titles));
		assertEquals("2门考试", str(group(exList, "押题专场"), R.id.titles));
		// This plan has no attempts left, so tapping it must only toast and start nothing.
		View used = plan(list, "会计基础押题专场二");
		assertEquals(Arrays.asList("试卷名称: 会计基础押题专场二", "试卷分数: 30", "考试时间: 30分钟", "剩余次数: 0"),
				Arrays.asList(str(used, R.id.child_text0), str(used, R.id.child_text1), str(used, R.id.child_text2), str(used, R.id.child_text3)));
		plan(list, "会计基础押题专场一");
		used.findViewById(R.id.joinExamBtn).performClick();
		assertEquals("考试次数已到， 请联系管理员修改！", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// has_limit "1" makes an open plan refuse as not public; it goes back to "0" before the
		// real attempt.
		BaseActivity.has_limit = "1";
		plan(list, "会计基础押题专场一").findViewById(R.id.joinExamBtn).performClick();
		assertEquals("该试卷不公开！", toast());
		BaseActivity.has_limit = "0";
		plan(list, "会计基础押题专场一").findViewById(R.id.joinExamBtn).performClick();

		final MyExamShowActivity exam = next(MyExamShowActivity.class);
		// Starting the exam finishes the list screen, and the plan's paper id and points travel as
		// extras.
		assertTrue(list.isFinishing());
		assertEquals("2", exam.getIntent().getStringExtra("PId"));
		assertEquals("30", exam.getIntent().getStringExtra("PlanPoint"));
		final ViewPager pager = loaded(exam);
		assertEquals(4, pager.getAdapter().getCount());
		// waitUntil advances the looper clock, so reaching 00:44:59 shows the countdown has
		// ticked.
		waitUntil("the countdown", () -> "00:44:59".equals(text(exam, R.id.titleBottom)));
		View page = page(pager);
		assertEquals("1. 下列项目中，属于流动负债的是（ ）。", str(page, R.id.showTitle));
		assertEquals("A. 短期借款", str(page, R.id.RadioButton1));
		// Choosing an option on a single-choice page moves the pager on by itself.
		page.findViewById(R.id.RadioButton1).performClick();
		waitUntil("the next page", () -> pager.getCurrentItem() == 1);

		// scBtn and scBtnEd swap visibility as the favourite mark goes on and off.
		view(exam, R.id.scBtn).performClick();
		assertEquals(View.VISIBLE, view(exam, R.id.scBtnEd).getVisibility());
		assertEquals(View.GONE, view(exam, R.id.scBtn).getVisibility());
		view(exam, R.id.scBtnEd).performClick();
		assertEquals(View.VISIBLE, view(exam, R.id.scBtn).getVisibility());

		// uploadBtn opens the answer card; its closepop button submits and brings up the score
		// sheet.
		view(exam, R.id.uploadBtn).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		// Only question 1 was answered, so only its cell is YES.
		assertEquals(Arrays.asList(YES, NO, NO, NO), marks(card, "img"));
		card.findViewById(R.id.closepop).performClick();
		Dialog sheet = sheet();
		// Answer A on question 1 matches the key A that the review shows, giving the score of 5.
		assertEquals("试卷得分:5", ((TextView) sheet.findViewById(R.id.sumResult)).getText().toString());
		// ExamShowBtn opens the review and finishes the exam screen; the review keeps the chosen
		// answer beside the key and explanation.
		sheet.findViewById(R.id.ExamShowBtn).performClick();
		PaperCheckActivity check = next(PaperCheckActivity.class);
		assertTrue(exam.isFinishing());
		page = page(loaded(check));
		assertTrue(((CompoundButton) page.findViewById(R.id.RadioButton1)).isChecked());
		assertEquals("正确答案:A", str(page, R.id.showTrue));
		assertEquals("解析:短期借款的偿还期在一年以内，属于流动负债。", str(page, R.id.showMark));
	}

	@Test
	public void favouritesAndWrongAnswersShowWhatAnExamStored() {
		// Key_Type "3" lists favourites and "1" exam wrong answers; both start empty.
		ErrorCollectionActivity fav = start(ErrorCollectionActivity.class, keyType("3"));
		assertEquals("暂无收藏试题", text(fav, R.id.no_data));
		assertEquals("暂无考试错题", text(start(ErrorCollectionActivity.class, keyType("1")), R.id.no_data));

		storeAFavouriteAndWrongAnswers();
		// Question 1 is answered wrong a second time, yet the wrong count stays at 2, so a repeat
		// adds no second entry.
		MyExamShowActivity again = takePlan("会计基础模拟考试一");
		page(loaded(again)).findViewById(R.id.RadioButton1).performClick();
		submit(again);
		fav = start(ErrorCollectionActivity.class, keyType("3"));
		// The one favourite is question 2, marked with scBtn in the first run.
		assertEquals("收藏题目总数： 1", text(fav, R.id.titleBouttom));
		View page = page(loaded(fav));
		assertEquals("1. 下列各项中，属于资产特征的有（ ）。", str(page, R.id.showTitle));
		// The favourite keeps the half answer stored with it: A and B checked against key A,B,C.
		assertEquals(Arrays.asList(true, true, false, false), checked(page, R.id.CheckButton1, R.id.CheckButton2, R.id.CheckButton3, R.id.CheckButton4));
		assertEquals("正确答案:A,B,C", str(page, R.id.showTrue));
		assertEquals("解析:资产不一定具有实物形态，例如无形资产。", str(page, R.id.showMark));

		ErrorCollectionActivity wrong = start(ErrorCollectionActivity.class, keyType("1"));
		// The two are question 1 (A for B) and the half-answered question 2; questions left empty
		// in the second run are not counted.
		assertEquals("考试错题总数： 2", text(wrong, R.id.titleBouttom));
		page = page(loaded(wrong));
		assertEquals("1. 下列项目中，属于流动资产的是（ ）。", str(page, R.id.showTitle));
		assertEquals(Arrays.asList(true, false), checked(page, R.id.RadioButton1, R.id.RadioButton2));
		assertEquals("正确答案:B", str(page, R.id.showTrue));
		assertEquals("解析:应收账款预计在一年内收回，属于流动资产。", str(page, R.id.showMark));
	}

	@Test
	public void leavingTheWrongAnswersEndsTheirLoaderThread() {
		// Threads alive before the screen starts are set aside, leaving only those it spawns.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ErrorCollectionActivity> c = Robolectric.buildActivity(ErrorCollectionActivity.class, keyType("1")).setup();
		waitUntil("the empty list", () -> "暂无考试错题".equals(text(c.get(), R.id.no_data)));
		List<Thread> loaders = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
		loaders.removeAll(before);
		// Keeps only threads whose stack mentions ErrorCollectionActivity; exactly one loader is
		// expected.
		loaders.removeIf(t -> !Arrays.toString(t.getStackTrace()).contains("ErrorCollectionActivity"));
		assertEquals(1, loaders.size());
		// Destroying the screen must let that loader end within waitUntil's 20 seconds.
		c.pause().stop().destroy();
		waitUntil("the loader to end", () -> !loaders.get(0).isAlive());
	}

	@Test
	public void menuClearEmptiesFavouritesAndWrongAnswers() {
		storeAFavouriteAndWrongAnswers();
		// qc on the home menu must empty both lists just filled.
		view(home(), R.id.qc).performClick();
		assertEquals("清除成功！", toast());
		assertEquals("暂无收藏试题", text(start(ErrorCollectionActivity.class, keyType("3")), R.id.no_data));
		assertEquals("暂无考试错题", text(start(ErrorCollectionActivity.class, keyType("1")), R.id.no_data));
	}

	/** Answers 1 wrong and 2 half, marks 2 as a favourite, then submits 会计基础模拟考试一. */
	private void storeAFavouriteAndWrongAnswers() {
		MyExamShowActivity exam = takePlan("会计基础模拟考试一");
		final ViewPager pager = loaded(exam);
		page(pager).findViewById(R.id.RadioButton1).performClick();
		waitUntil("the next page", () -> pager.getCurrentItem() == 1);
		// Two of three options give the half answer A,B on the multi-choice page.
		page(pager).findViewById(R.id.CheckButton1).performClick();
		page(pager).findViewById(R.id.CheckButton2).performClick();
		// scBtn is pressed while page 2 shows, so question 2 becomes the favourite.
		view(exam, R.id.scBtn).performClick();
		submit(exam);
	}

	@Test
	public void gradingAddsThePointsOfRightAnswersAndMarksEachQuestion() {
		MyExamShowActivity exam = takePlan("会计基础模拟考试一");
		final ViewPager pager = loaded(exam);
		page(pager).findViewById(R.id.RadioButton2).performClick(); // single "B": right
		waitUntil("page 2", () -> pager.getCurrentItem() == 1);
		for (int id : new int[] {R.id.CheckButton1, R.id.CheckButton2, R.id.CheckButton3}) {
			page(pager).findViewById(id).performClick(); // "A,B,C": right
		}
		// Ticking boxes does not advance the pager, so it is moved by hand to the true/false page.
		pager.setCurrentItem(2);
		page(pager).findViewById(R.id.RadioButton1).performClick(); // 正确, key 错误: wrong
		waitUntil("page 4", () -> pager.getCurrentItem() == 3);
		((EditText) page(pager).findViewById(R.id.input_answer)).setText("非流动"); // right; page 5 left empty

		view(exam, R.id.uploadBtn).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		// Question 3 is wrong but still YES; only the empty fifth is NO.
		assertEquals(Arrays.asList(YES, YES, YES, YES, NO), marks(card, "img"));
		card.findViewById(R.id.closepop).performClick();
		Dialog sheet = sheet();
		// The 25 comes only from the three RIGHT questions; the wrong and empty ones add nothing.
		assertEquals("试卷得分:25", ((TextView) sheet.findViewById(R.id.sumResult)).getText().toString());
		assertEquals(Arrays.asList(RIGHT, RIGHT, WRONG, RIGHT, NONE), marks(sheet, "showimg"));

		sheet.findViewById(R.id.ExamShowBtn).performClick();
		ViewPager review = loaded(next(PaperCheckActivity.class));
		// Review restores each answer: the three boxes, the wrong true/false pick beside key 错误,
		// and the typed fill-in text.
		review.setCurrentItem(1);
		assertEquals(Arrays.asList(true, true, true, false), checked(page(review), R.id.CheckButton1, R.id.CheckButton2, R.id.CheckButton3, R.id.CheckButton4));
		review.setCurrentItem(2);
		assertEquals(Arrays.asList(true, false), checked(page(review), R.id.RadioButton1, R.id.RadioButton2));
		assertEquals("正确答案:错误", str(page(review), R.id.showTrue));
		review.setCurrentItem(3);
		assertEquals("非流动", str(page(review), R.id.input_answer));
	}

	@Test
	public void offlineExamsUseThePlansAndPapersStoredOnline() {
		// Taking this plan online stores the plan list and this paper for later offline use.
		final ViewPager online = loaded(takePlan("会计基础模拟考试一"));
		assertEquals(5, online.getAdapter().getCount());

		goOffline();
		MyExamListActivity list = openList();
		ExpandableListView exList = view(list, R.id.list);
		assertEquals("2门考试", str(group(exList, "押题专场"), R.id.titles));
		assertEquals("剩余次数: 2", str(plan(list, "会计基础押题专场一"), R.id.child_text3));
		// 专场一 was never opened online, so it has no offline paper.
		plan(list, "会计基础押题专场一").findViewById(R.id.joinExamBtn).performClick();
		final MyExamShowActivity unseen = next(MyExamShowActivity.class);
		waitUntil("the missing paper", () -> "没有当前试卷的离线数据!".equals(text(unseen, R.id.titleBottom)));
		// ModeTypeId "3" with nothing stored shows the no-questions message.
		final MyExamShowActivity favourites = start(MyExamShowActivity.class, new Intent().putExtra("ModeTypeId", "3"));
		waitUntil("no questions", () -> "当前没有试题...".equals(text(favourites, R.id.titleBottom)));

		// The paper opened online loads offline with all 5 questions, including the fill-in page
		// with its input field.
		ViewPager offline = loaded(takePlan("会计基础模拟考试一"));
		assertEquals(5, offline.getAdapter().getCount());
		assertEquals("1. 下列项目中，属于流动资产的是（ ）。", str(page(offline), R.id.showTitle));
		assertEquals("B. 应收账款", str(page(offline), R.id.RadioButton2));
		offline.setCurrentItem(3);
		assertEquals(View.VISIBLE, page(offline).findViewById(R.id.input_answer).getVisibility());

		// A question stored under paper 77 shows offline with its image, via the AppTestBase
		// helpers.
		storeQuestionWithImage("77");
		assertFirstPageShowsTitleAndImage(loaded(start(MyExamShowActivity.class, new Intent().putExtra("ModeTypeId", "1").putExtra("PId", "77"))));
	}

	@Test
	public void theCountdownEndsWithASubmittedOrClosedPaper() {
		// PlanTime "1" gives a one-minute countdown, so two minutes of looper time carry it past
		// its end.
		Intent oneMinute = new Intent().putExtra("ModeTypeId", "1").putExtra("PId", "1").putExtra("PlanTime", "1");
		MyExamShowActivity exam = start(MyExamShowActivity.class, oneMinute);
		loaded(exam);
		Dialog sheet = submit(exam);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// After submission the expired timer must open no new dialog, so the sheet stays the
		// latest.
		assertSame(sheet, ShadowDialog.getLatestDialog());

		ActivityController<MyExamShowActivity> closed = Robolectric.buildActivity(MyExamShowActivity.class, oneMinute).setup();
		loaded(closed.get());
		// A destroyed screen's timer must not toast that time is up.
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertNotEquals("考试时间到了", toast());
	}

	@Test
	public void aReplyThatIsNotAPaperShowsNoQuestionsAndBackLeaves() {
		// The server's reply at this path is not a paper; the screen shows no questions and back
		// still finishes it.
		BaseActivity.url = server.url() + "missing/";
		final MyExamShowActivity exam = start(MyExamShowActivity.class, new Intent().putExtra("ModeTypeId", "1").putExtra("PId", "1"));
		waitUntil("no questions", () -> "当前没有试题...".equals(text(exam, R.id.titleBottom)));
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(exam.isFinishing());
	}

	private MyExamListActivity openList() {
		// limitId selects subject 1, as home() does, before the list loads its plans.
		BaseActivity.limitId = 1;
		final MyExamListActivity list = start(MyExamListActivity.class, new Intent().putExtra("modeId", "3"));
		waitUntil("the exam list", () -> ((ExpandableListView) view(list, R.id.list)).getExpandableListAdapter() != null);
		return list;
	}

	private MyExamShowActivity takePlan(String name) {
		// Each attempt goes through a fresh list screen, the way a user would start it.
		plan(openList(), name).findViewById(R.id.joinExamBtn).performClick();
		return next(MyExamShowActivity.class);
	}

	private static View group(ExpandableListView exList, String title) {
		ExpandableListAdapter a = exList.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Rows are built with a null convertView, so their text is read without laying out the
			// list.
			View row = a.getGroupView(g, false, null, exList);
			if (title.equals(str(row, R.id.title))) {
				return row;
			}
		}
		throw new AssertionError("no group " + title);
	}

	/** The plan's row as the list draws it, in its expanded group. */
	private static View plan(MyExamListActivity list, String name) {
		ExpandableListView exList = view(list, R.id.list);
		ExpandableListAdapter a = exList.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Groups are expanded as they are searched, so a plan found in a later group leaves
			// earlier groups expanded too.
			exList.expandGroup(g);
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, exList);
				if (("试卷名称: " + name).equals(str(row, R.id.child_text0))) {
					return row;
				}
			}
		}
		throw new AssertionError("no plan " + name);
	}

	/** The page shown, found by its id as the app finds it. */
	private static View page(ViewPager pager) {
		// Pages carry their index as view id, so the current item 2 is the pager's descendant with
		// id 2.
		View page = pager.findViewById(pager.getCurrentItem());
		assertNotNull("page " + pager.getCurrentItem(), page);
		return page;
	}

	private static List<Object> marks(Dialog d, String key) {
		GridView grid = d.findViewById(R.id.gridview);
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a Map; key "img" holds the answer card's drawable and "showimg"
			// the score sheet's.
			out.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get(key));
		}
		return out;
	}

	private static List<Boolean> checked(View page, int... ids) {
		List<Boolean> out = new ArrayList<Boolean>();
		for (int id : ids) {
			out.add(((CompoundButton) page.findViewById(id)).isChecked());
		}
		return out;
	}

	private static String str(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Intent keyType(String type) {
		// The intent names the screen and carries Key_Type, which picks the list shown.
		return new Intent(app, ErrorCollectionActivity.class).putExtra("Key_Type", type);
	}
}
