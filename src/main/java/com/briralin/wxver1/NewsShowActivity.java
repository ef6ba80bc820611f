/*
 * Loads the news entries for the current limitId and shows them in an expandable list, with one
 * group per entry and one child holding its body. initListInfo fetches JSON on a worker thread
 * through NetWork("newShow", ...) and stores the reply in result. It then runs task, which posts a
 * message to handler after 2 seconds. On the thread that built the activity, handler fills the
 * parallel lists groupData and childData. It fills them from the reply, caching each entry in
 * DbHelper, or from that cache when the reply is "offline". ExpListAdapter reads both lists, and
 * the expand listener keys into js by group position.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.tools.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsShowActivity extends BaseActivity implements View.OnClickListener {

	private String type;
	private TextView logoText, noData;
	private ImageView backImg;
	private DbHelper dbNews;
	/**
	 * Parsed entries from the reply or the cache; the expand listener reads NewFree from it at the
	 * expanded group's index.
	 */
	private JSONArray js;
	private String result;
	JSONArray jst;
	private ExpListAdapter adapter;

	private ExpandableListView exList;
	/**
	 * Index i here and in childData both describe the i-th entry read from js; each child list
	 * holds exactly one map.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private String tmpStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_show);
		initView();
		initListInfo(limitId);
	}

	public void initView() {

		dbNews = new DbHelper(this);
		noData = (TextView) findViewById(R.id.no_data);
		backImg = (ImageView) findViewById(R.id.iv_logo);

		backImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		jst = new JSONArray();
	}

	/**
	 * limitId is boxed, so calling toString on it before it is assigned throws on the worker
	 * thread.
	 */
	private void initListInfo(final Integer limitId) {
		showLoad("正在加载. . . ");

		Thread t = new Thread(new Runnable() {
			public void run() {
				List<String> name = new ArrayList<String>();
				name.add("limitId");

				List<String> value = new ArrayList<String>();
				value.add(limitId.toString());

				// Written on the worker thread and read later by handleMessage; the 2-second delay
				// from task runs between the two.
				result = NetWork("newShow", name, value);
				// Called directly rather than scheduled on a Timer, so it only queues the delayed
				// message from this worker thread.
				task.run();
			}
		});
		t.start();

	}

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			// handler was created while the activity was constructed, so handleMessage runs on
			// that thread's Looper and may touch views.
			handler.sendMessageDelayed(message, 2000);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			disMisLoad();

			// A null reply skips everything below, including the adapter setup, so the list stays
			// empty.
			if (result != null) {
				// The server answers "0" when there are no entries for this limitId.
				if (result.equals("0")) {
					noData.setText("暂无大纲信息");
					Toast.makeText(NewsShowActivity.this, "暂无大纲信息", Toast.LENGTH_LONG).show();
					noData.setVisibility(View.VISIBLE);
				} else if (!result.equals("offline")) {
					noData.setVisibility(View.GONE);
					try {
						String Limit = limitId.toString();
						js = new JSONArray(result);
						// Declared outside the loop, so an entry whose NewFree is neither "true"
						// nor "false" reuses the previous entry's label. An unknown value on the
						// very first entry appends the text "null".
						String cur_free = null;
						for (int i = 0; i < js.length(); i++) {
							JSONObject obj = js.getJSONObject(i);

							List<Map<String, String>> children = new ArrayList<Map<String, String>>();
							Map<String, String> curChildMap = new HashMap<String, String>();

							String newFree = obj.getString("NewFree");

							if (newFree.equals("false")) {
								cur_free = "       【收费】";
							} else if (newFree.equals("true")) {
								cur_free = "       【公开】";
							}

							curChildMap.put("NewSendDate",
									obj.getString("NewSendDate"));
							String exTmpStr;

							// An empty body gets placeholder text; any other body goes through
							// HtmlShow, and that converted text is what gets cached below.
							if (obj.getString("NewBody").equals(""))
								exTmpStr = "暂无详细信息. . . ";
							else
								exTmpStr = HtmlShow((obj.getString("NewBody")));

							curChildMap.put("NewBody", "  " + exTmpStr);

							children.add(curChildMap);
							childData.add(children);

							Map<String, String> curGroupMap = new HashMap<String, String>();
							curGroupMap.put("GroupCount",
									"[" + obj.getString("NewTitle") + "]");

							// With has_limit "1" the group label adds the paid or public marker,
							// for example a date followed by "【收费】". Any other value except "0"
							// leaves the Group key unset.
							if (has_limit.equals("0"))
								curGroupMap.put("Group",
										obj.getString("NewSendDate"));
							else if (has_limit.equals("1"))
								curGroupMap
										.put("Group",
												obj.getString("NewSendDate")
														+ cur_free);

							String newTitle = obj.get("NewTitle").toString();

							String newBody = exTmpStr;
							String newSendDate = obj.getString("NewSendDate")
									.toString();
							String limitId = Limit;

							String newId = obj.getString("NewId").toString();

							groupData.add(curGroupMap);

							// Each online entry is saved, so a later "offline" reply for the same
							// limitId can rebuild the list from getNewsByLimitId.
							dbNews.addNewsInfo(null, newId, limitId, newTitle,
									newBody, newSendDate, newFree);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					if (result.equals("offline")) {
						String Limit = limitId.toString();
						// A null result means nothing is cached for this limitId; the early return
						// also skips adapter creation.
						js = dbNews.getNewsByLimitId(Limit);
						if (js == null) {
							Toast.makeText(NewsShowActivity.this,
									"没有当前考试大纲的离线数据！", Toast.LENGTH_LONG).show();
							noData.setText("没有当前考试大纲的离线数据！");
							noData.setVisibility(View.VISIBLE);
							return;
						} else {
							String cur_free = null;
							for (int i = 0; i < js.length(); i++) {
								JSONObject joff;
								try {
									joff = js.getJSONObject(i);
									String newFree = joff.getString("NewFree");

									if (newFree.equals("false")) {
										cur_free = "       【收费】";
									} else if (newFree.equals("true")) {
										cur_free = "       【公开】";
									}

									List<Map<String, String>> children = new ArrayList<Map<String, String>>();
									Map<String, String> curChildMap = new HashMap<String, String>();

									curChildMap.put("NewSendDate",
											joff.getString("NewSendDate"));
									// The cached body is already converted, so it is not passed
									// through HtmlShow again; unlike the online path, it gets no
									// two-space prefix.
									curChildMap.put("NewBody",
											joff.getString("NewBody"));

									children.add(curChildMap);
									childData.add(children);

									Map<String, String> curGroupMap = new HashMap<String, String>();
									if (has_limit.equals("0"))
										curGroupMap.put("Group",
												joff.getString("NewSendDate"));
									else if (has_limit.equals("1"))
										curGroupMap.put("Group",
												joff.getString("NewSendDate")
														+ cur_free);

									curGroupMap
											.put("GroupCount",
													"["
															+ joff.getString("NewTitle")
															+ "]");
									groupData.add(curGroupMap);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}

				}

				// The adapter and listener are set up only once; later messages only append to
				// groupData and childData.
				if (adapter == null) {
					adapter = new ExpListAdapter(NewsShowActivity.this);

					exList = (ExpandableListView) findViewById(R.id.list);
					exList.setAdapter(adapter);
					exList.setGroupIndicator(null);
					exList.setDivider(null);
					// Paid entries stay collapsed when access is limited; only one group is open at a time
					exList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						public void onGroupExpand(int groupPosition) {
							try {
								// Re-collapsing the group that just opened undoes the user's
								// expand for a paid entry while access is limited.
								if (js.getJSONObject(groupPosition)
										.getString("NewFree").equals("false")) {
									if (has_limit.equals("1"))
										exList.collapseGroup(groupPosition);
								}
								// Only indices up to js.length() are collapsed, which matches the
								// group count because each entry adds one group.
								for (int i = 0; i < js.length(); i++) {
									if (groupPosition != i) {
										exList.collapseGroup(i);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}

			}

		}

	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Reads the outer activity's lists directly, so it reflects whatever handleMessage has
	 * appended.
	 */
	class ExpListAdapter extends BaseExpandableListAdapter {

		NewsShowActivity ExNewsAct;

		public ExpListAdapter(NewsShowActivity tmpAct) {
			super();
			this.ExNewsAct = tmpAct;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition).get("")
					.toString();
		}

		/**
		 * Overload that picks a field by key; the views call it with "NewBody".
		 */
		public Object getChild(int groupPosition, int childPosition, String info) {
			return childData.get(groupPosition).get(childPosition).get(info)
					.toString();
		}

		/**
		 * Ids are plain positions, and stay valid only because entries are appended and never
		 * reordered.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Rows are inflated without a parent and reused through convertView when the list
				// passes one.
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.new_content, null);
			}
			TextView new_content = (TextView) view.findViewById(R.id.textId);
			new_content.setText("" + getChild(groupPosition, childPosition, "NewBody"));

			return view;
		}

		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		/**
		 * Returns the bracketed title stored under "GroupCount".
		 */
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition).get("GroupCount").toString();
		}

		public int getGroupCount() {
			return groupData.size();
		}

		/**
		 * Despite its name, returns the date label stored under "Group", which may carry the paid
		 * or public marker.
		 */
		public Object getGroupCount(int groupPosition) {
			return groupData.get(groupPosition).get("Group").toString();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(
						R.layout.gonggao_member_listviews, null);
			}
			TextView new_date = (TextView) view.findViewById(R.id.send_date);
			// The date label goes in send_date and the bracketed title in new_title.
			new_date.setText(getGroupCount(groupPosition)
					.toString());
			TextView new_title = (TextView) view.findViewById(R.id.new_title);
			new_title.setText(getGroup(groupPosition)
					.toString());
			return view;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
