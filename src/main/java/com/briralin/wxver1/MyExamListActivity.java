/*
 * Loads a list of exam plans and shows them as an expandable list grouped by type name, where each
 * row can open MyExamShowActivity for that plan. onCreate starts a worker thread that stores the
 * network reply in result, then calls task.run, which posts a message to handler one second later.
 * handler runs initListView on the main thread. That method either parses the reply or, when the
 * reply is "offline", reads rows cached in dbExamPlan, and fills groupData and childData.
 * ExAdapter then reads only those two lists to build the group and child rows.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.bean.ExamPlan;
import com.briralin.tools.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试列表Activity
 */

public class MyExamListActivity extends BaseActivity {
	private ExAdapter adapter;
	private TextView title;
	private ExpandableListView exList;
	/**
	 * One map per group, holding the type name under "Group" and its plan count under
	 * "GroupCount"; index i here matches index i in childData.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Per group, the list of child row maps; each map mixes display strings (prefixed labels) with
	 * raw values that the join button puts into the launch bundle.
	 */
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private RelativeLayout rl_title;
	private ImageView back;
	private ImageView scBtn;
	/**
	 * Raw reply from the worker thread: "0" for no exams, "offline" to fall back to the local
	 * cache, otherwise a JSON array of plan objects.
	 */
	private String result;
	/**
	 * Distinct type names, one per group; the order follows HashSet iteration, not the order of
	 * the reply.
	 */
	private List<String> listName;
	/**
	 * Every plan row, in reply order; each is matched to its group through getPlanMark, which
	 * holds the TypeName.
	 */
	private List<ExamPlan> listNamechild;
	private String userId;
	private String modeId;
	/**
	 * Kept as a field because the group-expand listener reads its length after initListView
	 * returns.
	 */
	private JSONArray array;
	/**
	 * Reassigned for every child row drawn, so it only holds the count of the row drawn last.
	 */
	private String sum;
	private DbHelper dbExamPlan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myexam_list);
		initView();

		// The loading indicator is dismissed in handler after the list is built, so it stays up
		// for the network time plus the one-second delay.
		showLoad("正在加载...");
		// The request runs off the main thread; views are touched only later, through handler.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<String> name = new ArrayList<String>();
				name.add("type");
				name.add("limitId");
				List<String> value = new ArrayList<String>();
				value.add("1");
				value.add(limitId.toString());
				// The request sends type=1 and the current limitId as two parallel name/value
				// lists, so their orders must match.
				result = NetWork("examListShowServlet", name, value);
				// task is called directly as a plain method here and is never scheduled on a
				// Timer, so its run executes on this worker thread.
				task.run();
			}
		});
		thread.start();

	}

	public void GetSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", null);
	}

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			// what=1 is set but handleMessage does not check it; any message delivered to handler
			// rebuilds the list.
			handler.sendMessageDelayed(message, 1000);
		}
	};

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the main
	 * thread where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initListView();
			disMisLoad();
			super.handleMessage(msg);
		}
	};

	/**
	 * Must run on the main thread after result is set. It appends to listName, listNamechild,
	 * groupData and childData without clearing them first, so each call adds to what an earlier
	 * call left.
	 */
	private void initListView() {
		
		// result is compared without a null check, so this needs the NetWork call to have returned
		// a string.
		if (result.equals("0")) {
			TextView noData = ((TextView) findViewById(R.id.no_data));
			noData.setText("暂无考试");
			noData.setVisibility(View.VISIBLE);
			Toast.makeText(MyExamListActivity.this, "暂无考试",
					Toast.LENGTH_LONG).show();
		}else if(!(result.equals("offline"))){
			try {
				// Online path: every parsed row is both shown and written to dbExamPlan, which is
				// the store the "offline" branch reads back.
				array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {

					ExamPlan ep = new ExamPlan();
					JSONObject job = array.getJSONObject(i);
					listName.add(job.getString("TypeName"));
					ep.setGoodsName(job.getString("PlanName"));
					ep.setpId(job.getString("PId"));
					ep.setPlanId(job.getString("PlanId"));
					ep.setPlanMark(job.getString("TypeName"));
					ep.setPlanPassPoint(job.getString("PlanPassPoint"));
					ep.setPlanPoint(job.getString("PlanPoint"));
					ep.setPlanTime(job.getString("PlanTime"));
					ep.setwKey(job.getString("WKey"));
					ep.setExamCount(job.getString("planJoinNum"));
					ep.setPlanType(job.getString("PlanType"));
					
					listNamechild.add(ep);
					// The first argument is passed as null and limitId is stored with each row,
					// which lets getExamPlanInfo later return only this limitId's plans.
					dbExamPlan.addExamPlanInfo(null,limitId.toString(), job.getString("planJoinNum"),
							job.getString("PlanId"), job.getString("PlanName"),
							job.getString("PlanTime"),
							job.getString("PlanDateBegin"),
							job.getString("PlanDateEnd"), job.getString("PlanType"), job.getString("PlanPoint"), job.getString("PlanPassPoint"),job.getString("PlanModule"),job.getString("TypeName"),job.getString("PId"),job.getString("WKey"));
					
					// Rebuilding through a HashSet after each add drops duplicate names; for
					// TypeName values A, B, A the list ends as the two entries A and B, in hash
					// order.
					Set set2 = new HashSet(listName);
					listName.clear();
					listName.addAll(set2);
				}
				// For each distinct type, scans every plan and collects those whose TypeName
				// matches, so the work grows with groups times plans.
				for (int i = 0; i < listName.size(); i++) {
					int childCount = 0;
					List<Map<String, String>> children = new ArrayList<Map<String, String>>();
					for (int j = 0; j < listNamechild.size(); j++) {

						if (listName.get(i).equals(
								listNamechild.get(j).getPlanMark())) {
							childCount++;
							Map<String, String> curChildMap = new HashMap<String, String>();
							curChildMap.put("Child",
									"试卷名称:" + listNamechild.get(j).getGoodsName());
							curChildMap.put("Childs", listNamechild.get(j)
									.getGoodsName());
							// PlanTime must parse as an int, or NumberFormatException stops the
							// build; a PlanTime of 45 shows as "考试时间: 45分钟".
							curChildMap.put(
									"sItemBody1",
									"考试时间: "
											+ convert(Integer
													.parseInt(listNamechild
															.get(j)
															.getPlanTime())));
							curChildMap.put("sItemBody2",
									"剩余次数: " + listNamechild.get(j).getExamCount());
							curChildMap.put("ExamCount", listNamechild.get(j)
									.getExamCount());
							curChildMap.put("planTime", listNamechild.get(j)
									.getPlanTime());
							// PId is stored under sItemBody3 and PlanId under sItemBody4; the join
							// button reads them back by these keys.
							curChildMap.put("sItemBody3", listNamechild.get(j)
									.getpId());
							curChildMap.put("sItemBody4", listNamechild.get(j)
									.getPlanId());
							curChildMap.put("planPassPoints",
									"通过分数: "
											+ listNamechild.get(j)
													.getPlanPassPoint());
							curChildMap
									.put("planPassPoint", listNamechild.get(j)
											.getPlanPassPoint());
							curChildMap.put("WKey", listNamechild.get(j)
									.getwKey());
							curChildMap.put("planPoint", listNamechild.get(j)
									.getPlanPoint());
							curChildMap.put("planPoints",
									"试卷分数: "
											+ listNamechild.get(j).getPlanPoint());
							curChildMap.put("PlanName",
									"试卷名称: " + listNamechild.get(j).getGoodsName());
							children.add(curChildMap);
						}
					}
					Map<String, String> curGroupMap = new HashMap<String, String>();
					curGroupMap.put("Group", listName.get(i));
					// The count is stored as a string and shown by getGroupView next to "门考试".
					curGroupMap.put("GroupCount", childCount + "");
					groupData.add(curGroupMap);
					childData.add(children);
				}

				adapter = new ExAdapter(this);
				exList = (ExpandableListView) findViewById(R.id.list);
				exList.setAdapter(adapter);
				exList.setGroupIndicator(null);
				// Opens the first group at once; this needs at least one group.
				exList.expandGroup(0);
				exList.setDivider(null);
				// On each expand, every other index is collapsed, so only one group is open at a
				// time.
				exList.setOnGroupExpandListener(new OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < array.length(); i++) {
							if (groupPosition != i) {
								exList.collapseGroup(i);
							}
						}
					}
				});
			} catch (JSONException e) {
				// Any missing key or malformed JSON ends the build here, and groups already added
				// to groupData stay in it.
				TextView noData = ((TextView) findViewById(R.id.no_data));
				noData.setText("试卷解析出错了。。。");
				noData.setVisibility(View.VISIBLE);
				Toast.makeText(MyExamListActivity.this, "试卷解析出错了。。。",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();

			}
		} else if(result.equals("offline")){
				try {
					// Offline path: reads only the rows cached for the current limitId and does
					// not write back to the database.
					array = dbExamPlan.getExamPlanInfo(limitId.toString());
					
					// A null array means there is no cache for this limitId, and only a toast is
					// shown.
					if(array != null){
						
						for (int i = 0; i < array.length(); i++) {

							ExamPlan ep = new ExamPlan();
							JSONObject job = array.getJSONObject(i);
							listName.add(job.getString("TypeName"));
							ep.setGoodsName(job.getString("PlanName"));
							ep.setpId(job.getString("PId"));
							ep.setPlanId(job.getString("PlanId"));
							ep.setPlanMark(job.getString("TypeName"));
							ep.setPlanPassPoint(job.getString("PlanPassPoint"));
							ep.setPlanPoint(job.getString("PlanPoint"));
							ep.setPlanTime(job.getString("PlanTime"));
							ep.setwKey(job.getString("WKey"));
							ep.setExamCount(job.getString("planJoinNum"));
							ep.setPlanType(job.getString("PlanType"));
							
							listNamechild.add(ep);
							
							// Same per-row dedup as the online branch, so the two paths group rows
							// the same way.
							Set set2 = new HashSet(listName);
							listName.clear();
							listName.addAll(set2);
						}
						for (int i = 0; i < listName.size(); i++) {
							int childCount = 0;
							List<Map<String, String>> children = new ArrayList<Map<String, String>>();
							for (int j = 0; j < listNamechild.size(); j++) {

								if (listName.get(i).equals(
										listNamechild.get(j).getPlanMark())) {
									childCount++;
									Map<String, String> curChildMap = new HashMap<String, String>();
									curChildMap.put("Child",
											"试卷名称:" + listNamechild.get(j).getGoodsName());
									curChildMap.put("Childs", listNamechild.get(j)
											.getGoodsName());
									curChildMap.put(
											"sItemBody1",
											"考试时间: "
													+ convert(Integer
															.parseInt(listNamechild
																	.get(j)
																	.getPlanTime())));
									curChildMap.put("sItemBody2",
											"剩余次数: " + listNamechild.get(j).getExamCount());
									curChildMap.put("ExamCount", listNamechild.get(j)
											.getExamCount());
									curChildMap.put("planTime", listNamechild.get(j)
											.getPlanTime());
									curChildMap.put("sItemBody3", listNamechild.get(j)
											.getpId());
									curChildMap.put("sItemBody4", listNamechild.get(j)
											.getPlanId());
									curChildMap.put("planPassPoints",
											"通过分数: "
													+ listNamechild.get(j)
															.getPlanPassPoint());
									curChildMap
											.put("planPassPoint", listNamechild.get(j)
													.getPlanPassPoint());
									curChildMap.put("WKey", listNamechild.get(j)
											.getwKey());
									curChildMap.put("planPoint", listNamechild.get(j)
											.getPlanPoint());
									curChildMap.put("planPoints",
											"试卷分数: "
													+ listNamechild.get(j).getPlanPoint());
									curChildMap.put("PlanName",
											"试卷名称: " + listNamechild.get(j).getGoodsName());
									children.add(curChildMap);
								}
							}
							Map<String, String> curGroupMap = new HashMap<String, String>();
							curGroupMap.put("Group", listName.get(i));
							curGroupMap.put("GroupCount", childCount + "");
							groupData.add(curGroupMap);
							childData.add(children);
						}

						// The adapter and listener setup repeats the online branch, so changes to
						// one branch must be mirrored in the other.
						adapter = new ExAdapter(this);
						exList = (ExpandableListView) findViewById(R.id.list);
						exList.setAdapter(adapter);
						exList.setGroupIndicator(null);
						exList.expandGroup(0);
						exList.setDivider(null);
						exList.setOnGroupExpandListener(new OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								for (int i = 0; i < array.length(); i++) {
									if (groupPosition != i) {
										exList.collapseGroup(i);
									}
								}
							}
						});
					} else {
						Toast.makeText(MyExamListActivity.this, "当前没有押题专场的离线数据！",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					
					// In the offline branch a parse error is only logged, and no message is shown
					// to the user.
					e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before initListView, since that method appends to the lists and writes to the
	 * helper created here.
	 */
	private void initView() {
		dbExamPlan =  new DbHelper(MyExamListActivity.this);

		listName = new ArrayList<String>();
		listNamechild = new ArrayList<ExamPlan>();

		rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		title = (TextView) this.findViewById(R.id.title);
		back = (ImageView) this.findViewById(R.id.iv_logo);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title.setText("命题库-考试列表");
	}

	/**
	 * Joins the number and the unit "分钟"; convert(30) returns "30分钟".
	 */
	public String convert(int second) {
		StringBuffer sb = new StringBuffer();
		sb.append(second);
		sb.append("分钟");

		return sb.toString();
	}

	/**
	 * Reads groupData and childData from the enclosing activity; those lists must be filled before
	 * the adapter is set.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		MyExamListActivity myActTmp;

		public ExAdapter(MyExamListActivity myExamActivity) {
			myActTmp = myExamActivity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childData.get(groupPosition).get(childPosition);
		}

		/**
		 * Looks up one field of a child row by key; a missing key makes get return null, and
		 * calling toString on it throws NullPointerException.
		 */
		public Object getChild(int groupPosition, int childPosition, String info) {

			return childData.get(groupPosition).get(childPosition).get(info)
					.toString();
		}

		@Override
		public long getChildId(int groupPostion, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) MyExamListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call, so listener and colour state never carry
			// over from a recycled row.
			View view = inflater.inflate(R.layout.tjfx_exam_childitem, null);

			TextView sName = (TextView) view.findViewById(R.id.child_text0);
			sName.setText("" + getChild(groupPosition, childPosition, "PlanName"));

			TextView sTime = (TextView) view.findViewById(R.id.child_text1);
			sTime.setText("" + getChild(groupPosition, childPosition, "planPoints"));

			TextView sItemBody1 = (TextView) view.findViewById(R.id.child_text2);
			sItemBody1.setText("" + getChild(groupPosition, childPosition, "sItemBody1"));
			
			Button joinExamBtn = (Button) view.findViewById(R.id.joinExamBtn);
			TextView sItemBody2 = (TextView) view.findViewById(R.id.child_text3);

			// count is kept per row, so each row's button checks its own plan's attempts.
			sum = ""
					+ getChild(groupPosition, childPosition,
							"ExamCount");
			// ExamCount must be numeric, or parseInt throws while the row is being drawn.
			final int count = Integer.parseInt(sum);
			sItemBody2.setText("" + getChild(groupPosition, childPosition, "sItemBody2"));
			// Only the exact strings "0", "1" and "2" turn the remaining count red; a value such
			// as "00" stays in the default colour.
			if(sum.equals("2") || sum.equals("1") || sum.equals("0")){
				sItemBody2.setTextColor(Color.RED);
			}
			joinExamBtn.setText("参加考试");
			joinExamBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// has_limit "1" blocks the exam and "0" allows it subject to count; any other
					// value makes the click do nothing.
					if (has_limit.equals("1")) {
						Toast.makeText(MyExamListActivity.this, "该试卷不公开！",
								Toast.LENGTH_LONG).show();
					} else if (has_limit.equals("0")) {
						if (count <= 0) {
							Toast.makeText(MyExamListActivity.this, "考试次数已到， 请联系管理员修改！",
									Toast.LENGTH_LONG).show();
						} else {
							// Reads the row map again at click time, using the positions captured
							// when the row was drawn.
							Map<String, String> map = childData.get(
									groupPosition).get(childPosition);
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();

							mBundle.putString("PlanPoint", "" + map.get("planPoint"));
							mBundle.putString("PlanPassPoint", "" + map.get("planPassPoint"));
							mBundle.putString("PlanTime", "" + map.get("planTime"));
							mBundle.putString("WKey",  "" + map.get("WKey"));
							// PlanId and PId come from sItemBody4 and sItemBody3, the keys they
							// were stored under in initListView.
							mBundle.putString("PlanId",  "" + map.get("sItemBody4"));
							mBundle.putString("PId", "" + map.get("sItemBody3"));
							// ModeTypeId and PlanCount are fixed values, the same for every plan.
							mBundle.putString("ModeTypeId", "1");
							mBundle.putString("PlanName",  "" + map.get("Childs"));
							mBundle.putString("PlanCount", "20");
							intent.putExtras(mBundle);
							intent.setClass(MyExamListActivity.this, MyExamShowActivity.class);
							startActivity(intent);
							// Closing this activity means going back from the exam screen does not
							// return to this list.
							finish();
						}
					}
				}
			});
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupData.get(groupPosition).get("Group").toString();
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		/**
		 * Overload that returns the stored per-group count string, unlike the overridden
		 * no-argument form, which counts the groups.
		 */
		public Object getGroupCount(int groupPosition) {
			return groupData.get(groupPosition).get("GroupCount").toString();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			LayoutInflater inflater = (LayoutInflater) MyExamListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Group rows reuse convertView when given one; only the icon and the two texts are set
			// again.
			if (view == null) {
				view = inflater.inflate(R.layout.ex_member_listviews, null);
			}

			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// The icon switches between two drawables depending on whether the group is expanded.
			if (isExpanded)
				icon.setBackgroundResource(R.drawable.file_operate_normal);
			else
				icon.setBackgroundResource(R.drawable.file_operate_normals);

			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText((getGroup(groupPosition)).toString());

			TextView titles = (TextView) view.findViewById(R.id.titles);
			titles.setText(getGroupCount(groupPosition) + "门考试");

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
