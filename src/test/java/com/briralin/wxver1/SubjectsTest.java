/*
 * Checks the subject list a logged-in user sees and the course tree for picking another subject,
 * each loaded online and then again after goOffline in the same test. Opening a subject must also
 * set the static BaseActivity.limitId.
 */
package com.briralin.wxver1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

/** My subjects and choosing a course, with their offline copies. */
public class SubjectsTest extends AppTestBase {

	/**
	 * Starts with the extras a login passes on, and waits until no_data stops reading 暂无数据, which
	 * happens for both a filled and an empty answer.
	 */
	private SubjectActivity subjects(String userId) {
		final SubjectActivity a = start(SubjectActivity.class, new Intent()
				.putExtra("userId", userId).putExtra("userName", "demouser").putExtra("userPwd", "YOUR_PASSWORD"));
		waitUntil("the subject answer", () -> !text(a, R.id.no_data).equals("暂无数据"));
		return a;
	}

	@Test
	public void subjectListOpensTheSubjectHomeAndWorksOffline() {
		SubjectActivity a = subjects("1");
		assertEquals("您当前有 1 门科目.", text(a, R.id.no_data));
		assertEquals(Arrays.asList("会计基础"), rows((ListView) view(a, R.id.listView1)));
		ListView list = view(a, R.id.listView1);
		list.getChildAt(0).findViewById(R.id.item_subj).performClick();
		FullActivity home = next(FullActivity.class);
		assertEquals("会计基础", home.getIntent().getStringExtra("Subject"));
		assertEquals(1, home.getIntent().getIntExtra("Id", 0));
		assertEquals(Integer.valueOf(1), BaseActivity.limitId);

		goOffline();
		a = subjects("1");
		assertEquals("您当前有 1 门科目.", text(a, R.id.no_data));
		assertEquals(Arrays.asList("会计基础"), rows((ListView) view(a, R.id.listView1)));
	}

	@Test
	public void userWithoutSubjectsIsToldSo() {
		// ExamServer.subjectShow finds no user 99 and, unless hasLimit is "1", lists nothing and
		// answers "0".
		SubjectActivity a = subjects("99");
		assertEquals("当前用户无科目,可以点击选课", text(a, R.id.no_data));
		assertEquals("选课", text(a, R.id.xuanke));
	}

	@Test
	public void courseTreeLeafOpensSubjectWithLimitedAccessAndWorksOffline() {
		view(subjects("1"), R.id.r_xuanke).performClick();
		Subject2TypeActivity tree = next(Subject2TypeActivity.class);
		ListView list = view(tree, R.id.id_tree);
		assertEquals(Arrays.asList("会计类考试", "会计从业资格", "会计基础", "法律类考试", "财经法规"), rows(list));
		// Id and limitId 2 are the subject's limitId, not the tree leaf's K_Type_Id, which
		// ExamServer.subject2TypeShow sets to 2000 plus it (2002). Picking from this tree also
		// sets has_limit to "1".
		tapRow(list, "财经法规");
		FullActivity home = next(FullActivity.class);
		assertEquals(2, home.getIntent().getIntExtra("Id", 0));
		assertEquals(Integer.valueOf(2), BaseActivity.limitId);
		assertEquals("1", BaseActivity.has_limit);

		goOffline();
		tree = start(Subject2TypeActivity.class, new Intent());
		assertEquals(Arrays.asList("会计类考试", "会计从业资格", "会计基础", "法律类考试", "财经法规"),
				rows((ListView) view(tree, R.id.id_tree)));
	}
}
