/*
 * Keeps the app's local SQLite store of users, subjects, news, knowledge types, exam plans,
 * questions, question images and exam records in ten tables, all created once by onCreate. The add
 * methods first look for a matching row and insert only when none is found, so calling them again
 * with the same key values adds nothing. The get methods read rows by column position and turn
 * them into JSONArray, list or String results, and most return null rather than an empty result
 * when nothing matches. Methods that return a raw Cursor hand it to the caller, who must close it.
 * Text spliced into SQL passes through quote, while a few values go in as bound arguments.
 */
package com.briralin.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method opens its own database handle through the helper, so no connection or cursor
 * is kept as a field between calls.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "ks_shiwei";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Matches the autoincrement key column that every table in onCreate declares first.
	 */
	public static final String FIELD_ID = "_id";

	/**
	 * The database file is not opened here; SQLiteOpenHelper opens it on the first
	 * getReadableDatabase or getWritableDatabase call, and that is when onCreate runs if the file
	 * does not exist yet.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 将值转为 SQL 字符串字面量，单引号加倍转义
	private static String quote(String value) {
		// Doubling each quote keeps the value inside one literal: O'Neil becomes 'O''Neil'. A null
		// String goes through String.valueOf(Object) and becomes the four-letter text 'null', not
		// SQL NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order in these statements matters: several add methods insert with positional
		// values(...) lists, and the get methods read columns by index, so adding or moving a
		// column shifts both.
		String sql_login = "Create table user_limit_info("
				+ "_id integer primary key autoincrement,"
				+ "userName text,userPwd text,userId text,limitId text,hasLimit text)";
		db.execSQL(sql_login);
		String sql_sub = "Create table subject_info("
				+ "_id integer primary key autoincrement,"
				+ "userId text,limitId text,limitName text,hasLimit text)";
		db.execSQL(sql_sub);
		String sql_News = "Create table news_info("
				+ "_id integer primary key autoincrement,"
				+ "newId text,limitId text,newTitle text,newBody text,newSendDate text,newFree text)";
		db.execSQL(sql_News);
		String sqlknow = "Create table knows_info("
				+ "_id integer primary key autoincrement,"
				+ "limitId text,kTypeId text,kTypeName text,kTypePid text)";
		db.execSQL(sqlknow);
		String sqlquestion = "Create table question_full_info("
				+ "_id integer primary key autoincrement,"
				+ "qId text,typeId text,kTypeId text,qTitle text,qBody text,qAnswerCount text,qAnswer text,qMark text,pId text,point text,qFree text)";
		db.execSQL(sqlquestion);
		String sqlExamPlan = "Create table exam_plan_info("
				+ "_id integer primary key autoincrement,"
				+ "limitId text,planJoinNum text,planId text,planName text,planTime text,planDateBegin text,planDateEnd text,planType text,planPoint text,planPassPoint text,planModule text,typeName text,pId text,wKey text)";
		db.execSQL(sqlExamPlan);
		String sql1 = "Create table exam_point_info ("
				+ "_id integer primary key autoincrement,"
				+ "examNameType text,examName text,examTime text,examPoint text,examTrue text,examError text,examNoAnswer text,"
				+ "ModeTypeId text,planId text,pId text,userId text);";
		db.execSQL(sql1);
		String sql = "Create table exam_all_info ("
				+ "_id integer primary key autoincrement,"
				+ "QId text,TypeId text,ModeTypeId text,QTitle text,Point text,QBody text,QAnswer text,QMark text,userAnswer text,planId text,pId text,userId text,type text);";
		db.execSQL(sql);
		// 题目图片
		String sql_image = "create table tb_image (_id integer primary key autoincrement , qId text,qSerial integer,imageName text, image BLOB )";
		db.execSQL(sql_image);
		String sqlSub2Type = "Create table subject_type("
				+ "_id integer primary key autoincrement,"
				+ "kTypeId text,kTypeName text,kTypePid text)";
		db.execSQL(sqlSub2Type);
	}

	/**
	 * The body is empty, so raising DATABASE_VERSION on its own leaves existing tables and data as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Stores one image under the pair qId_Pager and qSerial. It returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails, or 0 when a row with that pair already exists and nothing is
	 * written.
	 */
	public long insert(byte[] img, String imageName, String qId_Pager,
			Integer qSerial) {
		SQLiteDatabase db = getWritableDatabase();
		String sqlExist = "select * from tb_image where qId = "
				+ quote(qId_Pager) + " and qSerial =" + qSerial;
		ContentValues cv = new ContentValues();
		cv.put("image", img);
		cv.put("imageName", imageName);
		cv.put("qSerial", qSerial);
		cv.put("qId", qId_Pager);
		long result = 0;
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		// The insert runs only when the existence query finds no row. For example, a second call
		// with qId 'A1' and qSerial 2 finds the first row and returns 0.
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			result = db.insert("tb_image", null, cv);
			cursor.close();
			return result;
		}
		cursor.close();
		return result;
	}

	/**
	 * The caller owns the returned cursor and must close it. Its columns follow the tb_image
	 * layout: _id, qId, qSerial, imageName, then the image BLOB at index 4. No order is given, so
	 * images of one qId come back in whatever order SQLite reads them.
	 */
	public Cursor getImgByqId(String qId_Pager) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select * from tb_image where qId = " + quote(qId_Pager);
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	// 考试记录，显示考试的大标题
	public Cursor selectTimeManager() {
		// Returns only the distinct examNameType values, one row each; selectTimeManagerChild
		// gives the full records under them.
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select distinct examNameType from exam_point_info";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Returns every exam_point_info row unfiltered; the caller closes the cursor.
	 */
	public Cursor selectTimeManagerChild() {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from exam_point_info";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Overwrites the score fields of every row matching the planId, pId and userId triple. It
	 * never inserts, so a result must first be stored with addManager or the update changes
	 * nothing. examNameType, examName and ModeTypeId keep their stored values.
	 */
	public void updatechange(String examTime, String examPoint,
			String examTrue, String examError, String examNoAnswer,
			String planId, String pId, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "update exam_point_info set examTime=" + quote(examTime)
				+ ", examPoint=" + quote(examPoint) + ", examTrue="
				+ quote(examTrue) + ", examError=" + quote(examError)
				+ ", examNoAnswer=" + quote(examNoAnswer)
				+ "where planId=" + quote(planId) + " and pId="
				+ quote(pId) + " and userId=" + quote(userId);
		db.execSQL(sql);
	}

	public void deleteTimeManager() {
		// Clears all exam records but leaves the per-question rows in exam_all_info untouched;
		// those are removed through deleteExamInfo.
		SQLiteDatabase db = getReadableDatabase();
		String sql = "delete from exam_point_info";
		db.execSQL(sql);
	}

	public void deleteExamInfo(String ModeTypeId) {
		// The mode id is bound as an argument, so it needs no quoting.
		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from exam_all_info where ModeTypeId = ?";
		db.execSQL(sql, new Object[] { ModeTypeId });
	}

	// 删除所有的信息
	public void deleteExamInfo() {
		// Empties exam_all_info in every mode, including the ModeTypeId 3 rows that selectSCShow
		// lists.
		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from exam_all_info";
		db.execSQL(sql);
	}

	/**
	 * The column has text affinity, so SQLite compares the literal 3 as the text '3'. DISTINCT
	 * returns each QId once even if it was stored under several plans.
	 */
	public Cursor selectSCShow() {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select distinct QId from exam_all_info where ModeTypeId = 3";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Rows with ModeTypeId 3 are left out, so this shows only the answers from one plan, paper and
	 * user.
	 */
	public Cursor selectExamShow(String planId, String pId, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from exam_all_info where ModeTypeId <>  3  and planId = "
				+ quote(planId)
				+ "  and pId="
				+ quote(pId)
				+ "   and userId=" + quote(userId);
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Changes the type of every row with this QId across all plans, users and modes, not just one
	 * exam.
	 */
	public void UpdateExam(String QId, String type) {
		SQLiteDatabase db = getReadableDatabase();
		String sql1 = "update exam_all_info set type=" + quote(type)
				+ " where QId=" + quote(QId);
		db.execSQL(sql1);
	}

	/**
	 * Unlike selectExamShow, this does not exclude ModeTypeId 3, so matching rows of that mode are
	 * returned too.
	 */
	public Cursor selectExamShowWeiAndError(String planId, String pId,
			String userId, String type) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from exam_all_info where planId = "
				+ quote(planId) + " and type= " + quote(type)
				+ "and pId=" + quote(pId) + "   and userId=" + quote(userId);
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Deletes by QId alone, so rows for that question in every mode and plan go, not only the
	 * ModeTypeId 3 ones.
	 */
	public void delSC(String QId) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "delete from exam_all_info where QId = ?";
		db.execSQL(sql, new Object[] { QId });
	}

	/**
	 * The duplicate check compares all five stored fields, so the same user with a different
	 * limitId or hasLimit gets an extra row.
	 */
	public void addLoginData(String index, String userName, String userPwd,
			String userId, String limitId, String hasLimit) {
		SQLiteDatabase db = getReadableDatabase();
		String sql_login = "insert into user_limit_info values(?"
				+ "," + quote(userName) + "," + quote(userPwd) + ","
				+ quote(userId) + "," + quote(limitId) + ","
				+ quote(hasLimit) + ")";
		String sqlExist = "select * from user_limit_info where userId = "
				+ quote(userId) + " and userName = " + quote(userName)
				+ " and userPwd = " + quote(userPwd) + " and limitId = "
				+ quote(limitId) + " and hasLimit = " + quote(hasLimit);
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			// index is bound to the _id placeholder; null lets SQLite pick the next key, while a
			// key that is already taken makes execSQL throw.
			db.execSQL(sql_login, new Object[] { index });

		}
		cursor.close();
	}

	/**
	 * A news item counts as present when newId and limitId both match; the other fields are not
	 * compared, so changed text for the same id is not written.
	 */
	public void addNewsInfo(String index, String newId, String limitId,
			String newTitle, String newBody, String newSendDate,
			String newFree) {
		SQLiteDatabase db = getReadableDatabase();
		String sql_news = "insert into news_info values(" + index + ","
				+ quote(newId) + "," + quote(limitId) + "," + quote(newTitle)
				+ "," + quote(newBody) + "," + quote(newSendDate) + ","
				+ quote(newFree) + ")";
		String sqlExist = "select * from news_info where newId = "
				+ quote(newId) + " and limitId = " + quote(limitId);

		ContentValues values = new ContentValues();
		values.put("newId", newId);
		values.put("limitId", limitId);
		values.put("newTitle", newTitle);
		values.put("newBody", newBody);
		values.put("newSendDate", newSendDate);
		values.put("newFree", newFree);

		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {

			// The ContentValues leave out _id, so SQLite assigns the key whatever index is passed.
			// The printed value is the new row id, or -1 if the insert failed.
			long resultLong = db.insert("news_info", null, values);
			System.out.println(resultLong);
		}
		cursor.close();
	}

	/**
	 * The duplicate check uses limitId and hasLimit only. A row for the same pair under a
	 * different userId counts as present and is not inserted, which matters because getSubjectInfo
	 * filters by userId.
	 */
	public void addSubjectData(String index, String userId, String limitId,
			String limitName, String hasLimit) {
		SQLiteDatabase db = getReadableDatabase();
		String sql_sub = "insert into subject_info values(?,"
				+ quote(userId) + "," + quote(limitId) + ","
				+ quote(limitName) + "," + quote(hasLimit) + ")";
		String sqlExist = "select * from subject_info where limitId = "
				+ quote(limitId) + " and hasLimit = " + quote(hasLimit);
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			db.execSQL(sql_sub, new Object[] { index });
		}
		cursor.close();
	}

	/**
	 * 添加知识点对应的类型信息
	 */
	public void addAllSubject2TypeInfo(String index, String kTypeId,
			String kTypeName, String kTypePid) {
		// Types are unique by kTypeId alone, and index is not used; _id comes from SQLite.
		SQLiteDatabase db = getReadableDatabase();
		String sqlExist = "select * from subject_type where kTypeId = "
				+ quote(kTypeId);
		ContentValues cv = new ContentValues();
		cv.put("kTypeId", kTypeId);
		cv.put("kTypeName", kTypeName);
		cv.put("kTypePid", kTypePid);
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			db.insert("subject_type", null, cv);
		}
		cursor.close();
	}

	/**
	 * 得到知识点对应的类型所有信息
	 */
	public JSONArray getSubject2TypeInfo() {
		// Reads subject_type by position: column 1 kTypeId, 2 kTypeName, 3 kTypePid. Returns null,
		// not an empty array, when the table is empty.
		JSONArray tmp = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		// The 1=1 condition matches every row, so the whole table is read.
		String sql = "select  * from subject_type  where 1=1";
		Cursor cursor = db.rawQuery(sql, null);
		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			// The loop runs exactly getCount times and advances the cursor once per row after
			// moveToFirst.
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("K_Type_Id", cursor.getString(1).toString());
					jo.put("K_Type_PId", cursor.getString(3).toString());
					jo.put("K_Type_Name", cursor.getString(2).toString());
					tmp.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			cursor.close();
			System.out.println(tmp.toString());
			return tmp;
		} else {
			cursor.close();
			tmp = null;
			return tmp;
		}
	}

	/**
	 * Knowledge rows are unique per limitId and kTypeId, so the same type may be stored once under
	 * each limitId.
	 */
	public void addKnowledgeInfo(String index, String limitId, String kTypeId,
			String kTypeName, String kTypePid) {
		SQLiteDatabase db = getReadableDatabase();
		String sqlExist = "select * from knows_info where limitId = "
				+ quote(limitId) + " and kTypeId = " + quote(kTypeId);
		String sql_knows = "insert into knows_info values(?,"
				+ quote(limitId) + "," + quote(kTypeId) + ","
				+ quote(kTypeName) + "," + quote(kTypePid) + ")";
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			db.execSQL(sql_knows, new Object[] { index });

		}
		cursor.close();
	}

	public void addExamPlanInfo(String index, String limitId,
			String planJoinNum, String planId, String planName,
			String planTime, String planDateBegin, String planDateEnd,
			String planType, String planPoint, String planPassPoint,
			String planModule, String typeName, String pId, String wKey) {
		SQLiteDatabase db = getReadableDatabase();
		// count(*) always returns exactly one row, even for zero matches, so moveToFirst and
		// getInt(0) below need no row check.
		String sqlExist = "select count(*) from exam_plan_info where limitId = "
				+ quote(limitId) + " and planId = " + quote(planId);
		String sql_exam_plan = "insert into exam_plan_info values(?"
				+ "," + quote(limitId) + "," + quote(planJoinNum)
				+ "," + quote(planId) + "," + quote(planName) + ","
				+ quote(planTime) + "," + quote(planDateBegin) + ","
				+ quote(planDateEnd) + "," + quote(planType) + ","
				+ quote(planPoint) + "," + quote(planPassPoint)
				+ "," + quote(planModule) + "," + quote(typeName)
				+ "," + quote(pId) + "," + quote(wKey) + ")";
		Cursor cursor = db.rawQuery(sqlExist, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);

		// Only a limitId and planId pair with no stored row is inserted; index then becomes the
		// _id.
		if (count == 0) {
			db.execSQL(sql_exam_plan, new Object[] { index });
		}
		cursor.close();
	}

	/**
	 * The _id is taken from index; a null index leaves the key to SQLite. A question counts as
	 * present per qId and kTypeId pair, so the same qId under another kTypeId is stored again.
	 */
	public void addQuestionInfo(String index, String qId, String typeId,
			String kTypeId, String qTitle, String qBody, String qAnswerCount,
			String qAnswer, String qMark, String pId, String point,
			String qFree) {
		SQLiteDatabase db = getReadableDatabase();
		String sqlExist = "select * from question_full_info where qId = "
				+ quote(qId) + " and kTypeId = " + quote(kTypeId);

		ContentValues values = new ContentValues();
		values.put("_id", index);
		values.put("qId", qId);
		values.put("typeId", typeId);
		values.put("kTypeId", kTypeId);
		values.put("qTitle", qTitle);
		values.put("qBody", qBody);
		values.put("qAnswerCount", qAnswerCount);
		values.put("qAnswer", qAnswer);
		values.put("qMark", qMark);
		values.put("pId", pId);
		values.put("point", point);
		values.put("qFree", qFree);
		Cursor cursor = db.rawQuery(sqlExist, null);
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {

			db.insert("question_full_info", null, values);
		}
		cursor.close();
	}

	/**
	 * Reads exam_plan_info by position, skipping _id at 0 and limitId at 1, so columns 2 through
	 * 14 map in schema order to the JSON keys. Returns null when no plan has this limitId.
	 */
	public JSONArray getExamPlanInfo(String limitId) {

		JSONArray jsExamPlan = new JSONArray();

		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from exam_plan_info where limitId = "
				+ quote(limitId);

		Cursor cursor = db.rawQuery(sql, null);
		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {

					jo.put("planJoinNum", cursor.getString(2).toString());
					jo.put("PlanId", cursor.getString(3).toString());
					jo.put("PlanName", cursor.getString(4).toString());
					jo.put("PlanTime", cursor.getString(5).toString());
					jo.put("PlanDateBegin", cursor.getString(6).toString());
					jo.put("PlanDateEnd", cursor.getString(7).toString());
					jo.put("PlanType", cursor.getString(8).toString());
					jo.put("PlanPoint", cursor.getString(9).toString());
					jo.put("PlanPassPoint", cursor.getString(10).toString());
					jo.put("PlanModule", cursor.getString(11).toString());
					jo.put("TypeName", cursor.getString(12).toString());
					jo.put("PId", cursor.getString(13).toString());
					jo.put("WKey", cursor.getString(14).toString());
					jsExamPlan.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		} else {
			jsExamPlan = null;
		}
		cursor.close();
		return jsExamPlan;
	}

	/**
	 * Column 9 (pId) and column 11 (qFree) are skipped; Point is read from column 10. Returns null
	 * when the paper has no questions.
	 */
	public JSONArray getQuestionsByPId(String pId) {
		JSONArray jsQ = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from question_full_info where pId = "
				+ quote(pId);
		Cursor cursor = db.rawQuery(sql, null);

		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("QId", cursor.getString(1).toString());
					jo.put("TypeId", cursor.getString(2).toString());
					jo.put("KTypeId", cursor.getString(3).toString());
					jo.put("QTitle", cursor.getString(4).toString());
					jo.put("QBody", cursor.getString(5).toString());
					jo.put("QAnswerCount", cursor.getString(6).toString());
					jo.put("QAnswer", cursor.getString(7).toString());
					jo.put("QMark", cursor.getString(8).toString());
					jo.put("Point", cursor.getString(10).toString());
					jsQ.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			System.out.println(jsQ.toString());
			return jsQ;
		} else {
			cursor.close();
			jsQ = null;
			return jsQ;
		}
	}

	/**
	 * The indexes here follow the select list, not the table, so qId is at 0 and qFree at 9.
	 */
	public JSONArray getQuestionsByKTypeId(String kTypeId, String hasLimit) {
		JSONArray jsQ = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		String sql = null;
		// "1" keeps only questions whose qFree is the text 'true'; "0" returns all questions of
		// the type. DISTINCT over every selected column merges rows that are copies of each other.
		if (hasLimit.equals("1")) {
			sql = "select distinct qId,typeId,kTypeId,qTitle,qBody,qAnswerCount,qAnswer,qMark,point,qFree from question_full_info where kTypeId = "
					+ quote(kTypeId) + " and qFree ='true'";
		} else if (hasLimit.equals("0")) {
			sql = "select distinct qId,typeId,kTypeId,qTitle,qBody,qAnswerCount,qAnswer,qMark,point,qFree from question_full_info where kTypeId = "
					+ quote(kTypeId);
		}
		Cursor cursor = db.rawQuery(sql, null);

		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("QId", cursor.getString(0).toString());
					jo.put("TypeId", cursor.getString(1).toString());
					jo.put("KTypeId", cursor.getString(2).toString());
					jo.put("QTitle", cursor.getString(3).toString());
					jo.put("QBody", cursor.getString(4).toString());
					jo.put("QAnswerCount", cursor.getString(5).toString());
					jo.put("QAnswer", cursor.getString(6).toString());
					jo.put("QMark", cursor.getString(7).toString());
					jo.put("Point", cursor.getString(8).toString());
					jo.put("QFree", cursor.getString(9).toString());
					jsQ.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			System.out.println(jsQ.toString());
			return jsQ;
		} else {
			cursor.close();
			jsQ = null;
			return jsQ;
		}
	}

	/**
	 * A thin wrapper over SQLiteDatabase.query on exam_all_info. The selection and orderBy strings
	 * go in unchanged with no bound arguments, null columns returns every column, and the caller
	 * closes the cursor.
	 */
	public Cursor select(String[] columns, String selection, String orderBy) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query("exam_all_info", columns, selection, null, null,
				null, orderBy);
		return c;
	}

	/**
	 * Indexes follow the select list: 0 newId, 1 newTitle, 2 newBody, 3 newSendDate, 4 newFree.
	 * newId is selected but not copied into the JSON. Returns null when nothing matches.
	 */
	public JSONArray getNewsByLimitId(String limitId) {
		JSONArray tmp = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select distinct newId,newTitle,newBody,newSendDate,newFree from news_info  where limitId= "
				+ quote(limitId);
		Cursor cursor = db.rawQuery(sql, null);
		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("NewSendDate", cursor.getString(3).toString());
					jo.put("NewBody", cursor.getString(2).toString());
					jo.put("NewTitle", cursor.getString(1).toString());
					jo.put("NewFree", cursor.getString(4).toString());
					tmp.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			System.out.println(tmp.toString());
			return tmp;
		} else {
			cursor.close();
			tmp = null;
			return tmp;
		}

	}

	/**
	 * 章节测试：按章节(kTypeId)的题目数随机抽取题目
	 * 
	 * @param kTypeId
	 *            章节id
	 * @param planCount
	 *            需要随机的个数
	 */
	public JSONArray getChapterRandomQuestions(String kTypeId, String planCount) {
		JSONArray tmp = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		// The count fixes the range of random offsets for this type before any question is drawn.
		String sql = "select count(*) from question_full_info where kTypeId = "
				+ quote(kTypeId);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		// parseInt throws NumberFormatException on non-numeric text. A count of zero or less skips
		// the loop and returns an empty array, not null.
		int PlanCount = Integer.parseInt(planCount);
		for (int k = 0; k < PlanCount; k++) {

			// 在本章节的题目中随机取第 index 行；章节没有题目时取不到行，结果为 null
			int index = (int) (Math.random() * count);
			String idStr = String.valueOf(index);
			// Ordering by _id makes each offset point to the same row from call to call.
			String sqlId = "select * from question_full_info where kTypeId = ? order by _id limit 1 offset ?";
			Cursor cursor1 = db.rawQuery(sqlId, new String[] { kTypeId, idStr });
			if (cursor1.getCount() == 0 || !cursor1.moveToFirst()) {
				cursor1.close();
				// One failed draw drops the picks made so far and the method returns null.
				tmp = null;
				break;
			} else {
				JSONObject jo = new JSONObject();
				try {
					jo.put("QId", cursor1.getString(1).toString());
					jo.put("TypeId", cursor1.getString(2).toString());
					jo.put("KTypeId", cursor1.getString(3).toString());
					jo.put("QTitle", cursor1.getString(4).toString());
					jo.put("QBody", cursor1.getString(5).toString());
					jo.put("QAnswerCount", cursor1.getString(6).toString());
					jo.put("QAnswer", cursor1.getString(7).toString());
					jo.put("QMark", cursor1.getString(8).toString());
					// Point comes from table column 10, past pId at 9, as in getQuestionsByPId.
					jo.put("Point", cursor1.getString(10).toString());
					tmp.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor1.close();
			}
		}
		cursor.close();
		return tmp;
	}

	/**
	 * 从所有题目中随机抽取用户指定数量的题目
	 * 
	 * @param planCount
	 *            需要的数量
	 */
	public JSONArray getAllRandomQuestions(String planCount) {
		JSONArray tmp = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		// Counts every question regardless of type, so draws can come from any kTypeId.
		String sql = "select count(*) from question_full_info";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		int PlanCount = Integer.parseInt(planCount);
		// As with the chapter version, a planCount of zero or less returns an empty array, and a
		// non-numeric one throws before any draw.
		for (int k = 0; k < PlanCount; k++) {

			// 在全部题目中随机取第 index 行；没有题目时取不到行，结果为 null
			int index = (int) (Math.random() * count);
			String idStr = String.valueOf(index);
			// Same offset draw as the chapter method but over the whole table; with count 0 the
			// index is 0 and no row exists, so the result becomes null.
			String sqlId = "select * from question_full_info order by _id limit 1 offset ?";
			Cursor cursor1 = db.rawQuery(sqlId, new String[] { idStr });
			if (cursor1.getCount() == 0 || !cursor1.moveToFirst()) {
				cursor1.close();
				tmp = null;
				break;
			} else {
				JSONObject jo = new JSONObject();
				try {
					jo.put("QId", cursor1.getString(1).toString());
					jo.put("TypeId", cursor1.getString(2).toString());
					jo.put("KTypeId", cursor1.getString(3).toString());
					jo.put("QTitle", cursor1.getString(4).toString());
					jo.put("QBody", cursor1.getString(5).toString());
					jo.put("QAnswerCount", cursor1.getString(6).toString());
					jo.put("QAnswer", cursor1.getString(7).toString());
					jo.put("QMark", cursor1.getString(8).toString());
					jo.put("Point", cursor1.getString(10).toString());
					tmp.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor1.close();
			}
		}
		cursor.close();
		return tmp;
	}

	public JSONArray getKnowledgeInfoByLimitId(String limitId) {
		JSONArray tmp = new JSONArray();
		SQLiteDatabase db = getReadableDatabase();
		// Reads knows_info by position: 2 kTypeId, 3 kTypeName, 4 kTypePid, giving the same JSON
		// keys as getSubject2TypeInfo.
		String sql = "select  * from knows_info  where limitId= "
				+ quote(limitId);
		Cursor cursor = db.rawQuery(sql, null);
		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("K_Type_Id", cursor.getString(2).toString());
					jo.put("K_Type_PId", cursor.getString(4).toString());
					jo.put("K_Type_Name", cursor.getString(3).toString());
					tmp.put(jo);
					cursor.moveToNext();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			System.out.println(tmp.toString());
			return tmp;
		} else {
			cursor.close();
			// 查询无结果
			tmp = null;
			return tmp;
		}

	}

	public String getQuetionsNum(String limitId, String kTypeId) {
		// An empty or null kTypeId counts every question; otherwise only that type is counted.
		// limitId does not enter either query. The count comes back as decimal text, for example
		// "42".
		SQLiteDatabase db = getReadableDatabase();
		String totalNum;
		if (kTypeId == null || kTypeId.equals("")) {
			String sql = "select count(*) from question_full_info";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			totalNum = String.valueOf(count);
			return totalNum;
		} else {
			String sql = "select count(*) from question_full_info where kTypeId = "
					+ quote(kTypeId);
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			totalNum = String.valueOf(count);
			return totalNum;
		}
	}

	/**
	 * 获取用户可以学习的所有模块名称，id
	 * 
	 * @param userId
	 *            用户id
	 * @param hasLimit
	 *            权限标记
	 */
	public ArrayList<HashMap<String, Object>> getSubjectInfo(String userId,
			String hasLimit) {
		// Each list entry has "Subject" for limitName and "Id" for limitId. Returns null, not an
		// empty list, when the user has no rows with this hasLimit.
		ArrayList<HashMap<String, Object>> hashData = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select distinct limitId,limitName from subject_info  where userId= "
				+ quote(userId)
				+ " and hasLimit = "
				+ quote(hasLimit);
		Cursor cursor = db.rawQuery(sql, null);

		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			for (int k = 0; k < resultCounts; k++) {
				HashMap<String, Object> mItem = new HashMap<String, Object>();
				mItem.put("Subject", cursor.getString(1));
				mItem.put("Id", cursor.getString(0));
				cursor.moveToNext();
				hashData.add(mItem);
			}

		} else {
			cursor.close();
			hashData = null;
			return hashData;
		}
		cursor.close();
		return hashData;

	}

	public Integer getLimitIdByName(String limitName) {
		SQLiteDatabase db = getReadableDatabase();
		// Column 2 of subject_info is limitId. parseInt throws if that text is not a number, and
		// null is returned when no subject has the name.
		String sql = "select distinct * from subject_info where limitName = "
				+ quote(limitName);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			int limitId = Integer.parseInt(cursor.getString(2));
			cursor.close();
			return limitId;
		} else {
			cursor.close();
			return null;
		}
	}

	public String getUserId(String userName, String userPwd) {
		SQLiteDatabase db = getReadableDatabase();
		// Column 3 of user_limit_info is userId. When several rows share the name and password,
		// the first one returned is used.
		String sql = "select distinct * from user_limit_info where userName = "
				+ quote(userName)
				+ " and userPwd = "
				+ quote(userPwd);
		String userId;
		Cursor cursor = db.rawQuery(sql, null);

		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			userId = cursor.getString(3);
			cursor.close();
			return userId;
		} else {
			cursor.close();
			return null;
		}
	}

	public boolean isUserLogin(String userName, String userPwd) {
		boolean flag;
		SQLiteDatabase db = getReadableDatabase();
		// True when at least one stored row has exactly this name and password text; the
		// comparison is case-sensitive.
		String sql = "select * from user_limit_info where userName ="
				+ quote(userName) + " and userPwd =" + quote(userPwd) + ";";
		Cursor cursor = db.rawQuery(sql, null);
		int resultCounts = cursor.getCount();
		if (resultCounts != 0 && cursor.moveToFirst()) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;

	}

	/**
	 * The duplicate check uses QId and ModeTypeId only, so the same question answered under
	 * another plan or user in the same mode is not stored again.
	 */
	public void addManagerChild(String fid, String QId, String TypeId,
			String ModeTypeId, String QTitle, String Point, String QBody,
			String QAnswer, String QMark, String userAnswer, String planId,
			String pId, String userId, String type) {
		SQLiteDatabase db = getReadableDatabase();
		String sqlExist = "select * from exam_all_info where qId = ? and ModeTypeId = ?";
		// Fourteen values fill exam_all_info in schema order, with fid bound to _id at the start.
		String sql_knows = "insert into exam_all_info values(?,"
				+ quote(QId) + "," + quote(TypeId) + ","
				+ quote(ModeTypeId) + "," + quote(QTitle) + ","
				+ quote(Point) + "," + quote(QBody) + "," + quote(QAnswer)
				+ "," + quote(QMark) + "," + quote(userAnswer)
				+ "," + quote(planId) + "," + quote(pId) + ","
				+ quote(userId) + "," + quote(type) + ")";
		Cursor cursor = db.rawQuery(sqlExist, new String[] { QId, ModeTypeId });
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			db.execSQL(sql_knows, new Object[] { fid });
		}
		cursor.close();
	}

	/**
	 * Appends one exam result without a duplicate check, so each call adds a row. A fid that
	 * matches an existing _id makes execSQL throw, while a null fid lets SQLite choose the key.
	 */
	public void addManager(String fid, String examNameType, String examName,
			String examTime, String examPoint, String examTrue,
			String examError, String examNoAnswer, String ModeTypeId,
			String planId, String pId, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		String sql_knows = "insert into exam_point_info values(?,"
				+ quote(examNameType) + "," + quote(examName) + ","
				+ quote(examTime) + ","
				+ quote(examPoint) + "," + quote(examTrue) + ","
				+ quote(examError) + "," + quote(examNoAnswer) + ","
				+ quote(ModeTypeId) + "," + quote(planId) + "," + quote(pId) + "," + quote(userId) + ")";
				db.execSQL(sql_knows, new Object[] { fid });

	}

}
