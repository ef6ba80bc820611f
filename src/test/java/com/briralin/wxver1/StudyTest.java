/*
 * Walks the study screens of one subject under Robolectric: the exam outline, the knowledge tree
 * leading to its questions, and practice drawn from the whole bank or from one knowledge point.
 * The static BaseActivity.limitId and has_limit are set before an activity starts, to choose the
 * subject and restricted mode. Offline checks come after the same screen was loaded online earlier
 * in that test; some of them call DbHelper directly on the app context.
 */
package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralin.tools.DbHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

/** The exam outline, the question bank by knowledge point, and random practice. */
public class StudyTest extends AppTestBase {

	/**
	 * Returns once the outline has an adapter or the no_data view is shown, so callers can check
	 * both a filled and an empty outline.
	 */
	private NewsShowActivity news() {
		final NewsShowActivity a = start(NewsShowActivity.class, new Intent().putExtra("modeId", "1"));
		waitUntil("the outline", () -> ((ExpandableListView) a.findViewById(R.id.list)).getExpandableListAdapter() != null
				|| a.findViewById(R.id.no_data).isShown());
		return a;
	}

	@Test
	public void outlineListsNewsWithBodiesAndWorksOffline() {
		BaseActivity.limitId = 1;
		ExpandableListView list = view(news(), R.id.list);
		assertEquals(Arrays.asList("[会计基础考试安排] 2026-09-01", "[会计基础考前重点] 2026-09-15"), rows(list));
		// Expanding group 1 puts its body row at index 2, right after its header; newlines are
		// stripped before comparing.
		list.expandGroup(1);
		assertEquals("[会计基础考前重点] 2026-09-15", rows(list).get(1));
		assertEquals("  重点复习会计要素与会计科目两章。", rows(list).get(2).replace("\n", ""));

		goOffline();
		list = view(news(), R.id.list);
		assertEquals(Arrays.asList("[会计基础考试安排] 2026-09-01", "[会计基础考前重点] 2026-09-15"), rows(list));
	}

	@Test
	public void limitedAccessKeepsPaidOutlineItemsClosed() {
		BaseActivity.limitId = 1;
		// With has_limit "1", each title gets a free or paid mark, and the paid group refuses to
		// expand.
		BaseActivity.has_limit = "1";
		ExpandableListView list = view(news(), R.id.list);
		assertEquals(Arrays.asList("[会计基础考试安排] 2026-09-01       【公开】", "[会计基础考前重点] 2026-09-15       【收费】"), rows(list));
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(1));
		list.expandGroup(0);
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void subjectWithoutNewsSaysSo() {
		// ExamServer's newShow selects no news for limitId 99 and answers "0", which the screen
		// shows in no_data.
		BaseActivity.limitId = 99;
		assertEquals("暂无大纲信息", text(news(), R.id.no_data));
	}

	@Test
	public void offlineFirstPageShowsItsTitleWithoutImageTagsAndItsStoredImage() {
		goOffline();
		storeQuestionWithImage("");
		assertFirstPageShowsTitleAndImage(loaded(start(QbankShowActivity.class, new Intent().putExtra("K_Name", "看图").putExtra("K_TypeId", "1099"))));
	}

	private QbankShowActivity qbank() {
		return qbank("资产");
	}

	/**
	 * Always uses subject 1. The tree must list all five nodes before the leaf is tapped, and the
	 * wait ends when titleBouttom gets its expected prefix.
	 */
	private QbankShowActivity qbank(String leaf) {
		BaseActivity.limitId = 1;
		KListShowActivity k = start(KListShowActivity.class, new Intent());
		ListView tree = view(k, R.id.id_tree);
		assertEquals(Arrays.asList("会计要素", "资产", "负债", "会计科目", "科目分类"), rows(tree));
		tapRow(tree, leaf);
		final QbankShowActivity q = next(QbankShowActivity.class);
		waitUntil("the questions", () -> text(q, R.id.titleBouttom).startsWith("当前显示"));
		return q;
	}

	private static String pageType(ViewPager pager, int i) {
		return ((TextView) page(pager, i).findViewById(R.id.qType)).getText().toString();
	}

	@Test
	public void knowledgeLeafShowsItsQuestionsWithAnswersAndWorksOffline() {
		QbankShowActivity q = qbank();
		assertEquals("资产", text(q, R.id.title));
		assertEquals("当前显示5题.", text(q, R.id.titleBouttom));
		ViewPager pager = view(q, R.id.main_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		View first = page(pager, 0);
		assertEquals(4, countShown(first, R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3, R.id.RadioButton4, R.id.RadioButton5));
		assertTrue(String.join("", shownTexts(first.findViewById(R.id.desc_collapse_tv))).startsWith("答  案：B"));
		assertEquals(Arrays.asList("【当前题型：单选题】", "【当前题型：多选题】", "【当前题型：判断题】", "【当前题型：填空题】"),
				Arrays.asList(pageType(pager, 0), pageType(pager, 1), pageType(pager, 2), pageType(pager, 3)));
		assertTrue(page(pager, 3).findViewById(R.id.input_answer).isShown());

		goOffline();
		// Restarting with the first activity's intent reopens the same leaf offline, which must
		// still give five questions.
		QbankShowActivity off = start(QbankShowActivity.class, q.getIntent());
		waitUntil("the stored questions", () -> text(off, R.id.titleBouttom).startsWith("当前显示"));
		assertEquals("当前显示5题.", text(off, R.id.titleBouttom));
	}

	@Test
	public void limitedAccessHidesNonFreeQuestions() {
		BaseActivity.has_limit = "1";
		QbankShowActivity q = qbank();
		ViewPager pager = view(q, R.id.main_viewpager);
		// Restricted mode keeps 2 of the leaf's 5 questions.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("【当前题型：多选题】", pageType(pager, 1));
	}

	/**
	 * Counts the ids whose view is VISIBLE; INVISIBLE and GONE both count as hidden, so four shown
	 * options and one gone give 4.
	 */
	private static int countShown(View page, int... ids) {
		int n = 0;
		for (int id : ids) {
			n += page.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	private PracticeSetActivity practiceSet(int button) {
		RandomSetActivity r = start(RandomSetActivity.class, new Intent().putExtra("modeId", "2"));
		view(r, button).performClick();
		// Chapter practice goes through RandomChapterActivity, whose leaf 资产 carries K_TypeId 1011
		// onto the setup screen.
		if (button == R.id.chapterRandom) {
			tapRow((ListView) view(next(RandomChapterActivity.class), R.id.id_tree), "资产");
		}
		return next(PracticeSetActivity.class);
	}

	private MyExamShowActivity startPractice(PracticeSetActivity p, String count) {
		((EditText) view(p, R.id.numname)).setText(count);
		((EditText) view(p, R.id.timename)).setText("10");
		view(p, R.id.startBtn).performClick();
		MyExamShowActivity e = next(MyExamShowActivity.class);
		loaded(e);
		return e;
	}

	@Test
	public void wholeBankPracticeDrawsQuestionsAndShowsResults() {
		BaseActivity.limitId = 1;
		PracticeSetActivity p = practiceSet(R.id.wholeRandom);
		assertEquals("命题库.题库随机", text(p, R.id.login));
		// Both fields are still empty, so the start is refused on the screen and the toast is read
		// at once.
		view(p, R.id.startBtn).performClick();
		assertEquals("考试时间和试题数量不能为空!", toast());
		MyExamShowActivity e = startPractice(p, "3");
		// The modeId "2" given to RandomSetActivity reaches the exam screen as ModeTypeId.
		assertEquals("2", e.getIntent().getStringExtra("ModeTypeId"));
		assertEquals("命题库-组卷练习", text(e, R.id.title));
		assertEquals(3, ((ViewPager) view(e, R.id.main_viewpager)).getAdapter().getCount());
		assertEquals("组卷练习结果", ((TextView) submit(e).findViewById(R.id.sumResult)).getText().toString());
	}

	@Test
	public void chapterPracticeDrawsFromThatKnowledgePoint() {
		BaseActivity.limitId = 1;
		PracticeSetActivity p = practiceSet(R.id.chapterRandom);
		assertEquals("资产", text(p, R.id.login));
		assertEquals("1011", p.getIntent().getStringExtra("K_TypeId"));
		// Asking for 10 yields 5. ExamServer.practiceShow shuffles the questions of K_TypeId 1011
		// and keeps min(10, pool size), and that leaf has the 5 questions qbank showed.
		MyExamShowActivity e = startPractice(p, "10");
		assertEquals(5, ((ViewPager) view(e, R.id.main_viewpager)).getAdapter().getCount());
	}

	@Test
	public void limitedAccessRefusesPractice() {
		BaseActivity.limitId = 1;
		BaseActivity.has_limit = "1";
		PracticeSetActivity p = practiceSet(R.id.wholeRandom);
		((EditText) view(p, R.id.numname)).setText("3");
		((EditText) view(p, R.id.timename)).setText("10");
		view(p, R.id.startBtn).performClick();
		assertEquals("该功能不公开！", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlinePracticeAlwaysDrawsTheCountAskedFor() {
		// Opening the leaf online first gives the offline draws below its five questions to draw
		// from.
		qbank();
		goOffline();
		DbHelper db = new DbHelper(app);
		// Drawing is random, so ten rounds are made; a null draw counts as 0, so it fails the
		// count check instead of throwing.
		for (int i = 0; i < 10; i++) {
			JSONArray whole = db.getAllRandomQuestions("5");
			JSONArray chapter = db.getChapterRandomQuestions("1011", "5");
			assertEquals(5, whole == null ? 0 : whole.length());
			assertEquals(5, chapter == null ? 0 : chapter.length());
		}
		// An empty K_TypeId with ModeTypeId "2" starts a whole-bank practice directly, and
		// PlanCount 4 must give four pages.
		MyExamShowActivity e = start(MyExamShowActivity.class, new Intent().putExtra("K_TypeId", "")
				.putExtra("PlanTime", "10").putExtra("PlanCount", "4").putExtra("ModeTypeId", "2"));
		assertEquals(4, loaded(e).getAdapter().getCount());
	}

	@Test
	public void offlineChapterPracticeDrawsOnlyThatChaptersStoredQuestions() throws Exception {
		// Two leaves are loaded so the chapter draw has other stored questions it must leave out.
		qbank();
		qbank("负债");
		goOffline();
		DbHelper db = new DbHelper(app);
		JSONArray chapter = db.getChapterRandomQuestions("1012", "4");
		for (int i = 0; i < chapter.length(); i++) {
			assertEquals("1012", chapter.getJSONObject(i).getString("KTypeId"));
		}
		// For 1021 the draw gives null rather than an empty array.
		assertNull(db.getChapterRandomQuestions("1021", "2"));
	}
}
