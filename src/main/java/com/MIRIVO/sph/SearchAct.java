/*
 * Search screen. As the user types, each change cancels the previous request and asks
 * "search/mind" for suggestions, shown in a list. While the box is empty, a tag panel shows two
 * rows of recommended words and the search history instead. Recommended words are cached through
 * SearchKeyProvider under parent_id "row1" and "row2", and history under "history". Network
 * replies come in two steps: onNetResult parses or stores the data and sets isSuccess and errMsg,
 * then onNetComplete updates the views and resets both. Every search goes through go2SearchResult
 * with a flag: 0 for typed text, 1 for history, 2 for recommended or suggested words.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.SearchVagueAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.HotwordBean;
import com.MIRIVO.sph.bean.HotwordInfoBean;
import com.MIRIVO.sph.bean.SearchKeyBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.db.SearchKeyConn;
import com.MIRIVO.sph.db.SearchKeyProvider;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class SearchAct extends BaseTouchBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private TextView titleTv1, titleTv2;
	private ImageButton backBtn, delBtn;
	private EditText inputEt;

	private Button searchBtn;
	private NetControllerV171 mNetController;
	/**
	 * Kept apart from mNetController; the cancelTask call made on each keystroke goes to
	 * mNetController only.
	 */
	private NetControllerV171 hotwordNetController;

	private Vector<TypeBean> vagueVector;

	private SearchVagueAdapter<TypeBean> vagueAdapter;
	private ListView relationLv;

	private FlowLayout flowLayout1, flowLayout2;
	private LinearLayout containerLayout;
	private HistoryRefreshReceiver historyReceiver;
	private TableRow historyRow, row1, row2;
	private View historyLine;
	/**
	 * Carries one request's outcome from onNetResult to onNetComplete. Both controllers share it,
	 * and onNetComplete clears it afterwards.
	 */
	private boolean isSuccess;
	private String errMsg;
	/**
	 * Request flags passed to requestNet and echoed back to the callbacks to tell suggestion
	 * replies from hot-word replies.
	 */
	private static final int FLAG_VAGUE = 291;
	private static final int FLAG_HOTWORD = 292;
	private ScrollView tagLayout;
	/**
	 * Most recent parsed suggestion result; onNetComplete turns it into the list's data.
	 */
	private SearchKeyBean keyBean;

	@Override
	protected void setContentView() {
		// Registered before the layout is set; unregistHistoryReceiver in onDestroy releases it.
		registHistoryReceiver();
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void findView() {
		inputEt = (EditText) findViewById(R.id.activity_search_inputEt);
		searchBtn = (Button) findViewById(R.id.activity_search_searchBtn);
		containerLayout = (LinearLayout) findViewById(R.id.activity_search_containerLayout);
		titleTv1 = (TextView) findViewById(R.id.activity_search_titleTv1);
		titleTv2 = (TextView) findViewById(R.id.activity_search_titleTv2);
		flowLayout1 = (FlowLayout) findViewById(R.id.activity_search_flowLayout1);
		flowLayout2 = (FlowLayout) findViewById(R.id.activity_search_flowLayout2);
		historyRow = (TableRow) findViewById(R.id.activity_search_historyRow);
		row1 = (TableRow) findViewById(R.id.activity_search_row1);
		row2 = (TableRow) findViewById(R.id.activity_search_row2);
		historyLine = findViewById(R.id.activity_search_history_line);
		backBtn = (ImageButton) findViewById(R.id.activity_search_backBtn);
		relationLv = (ListView) findViewById(R.id.activity_search_relationLv);
		tagLayout = (ScrollView) findViewById(R.id.activity_search_tagLayout);
		delBtn = (ImageButton) findViewById(R.id.activity_search_delHistoryBtn);
	}

	@Override
	protected void init() {
		if (hotwordNetController == null) {
			hotwordNetController = new NetControllerV171();
		}
		delBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		relationLv.setVisibility(View.GONE);
		tagLayout.setVisibility(View.VISIBLE);
		relationLv.setOnItemClickListener(this);
		inputEt.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// This toggles the soft keyboard rather than forcing it open, so the result depends on
		// whether the keyboard was already showing.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);

		initData();

		inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's done action searches the typed text with flag 0. Returning false
				// leaves the editor's default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					go2SearchResult(new TypeBean(inputEt.getText().toString(),
							inputEt.getText().toString()), 0);
				}
				return false;
			}
		});
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text swaps the tag panel for the suggestion list and requests
				// suggestions for the full current text.
				if (s != null && s.length() > 0) {
					relationLv.setVisibility(View.VISIBLE);
					tagLayout.setVisibility(View.GONE);
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					mNetController.cancelTask();
					// Keys and values are parallel arrays: the parameter "keyText" gets the
					// current text.
					String[] keys = mNetController.getStrArr("keyText");
					String[] values = mNetController.getStrArr(s.toString());
					mNetController.requestNet(true, "search/mind", keys,
							values, SearchAct.this, false, false, FLAG_VAGUE,
							null);
				} else {
					// When the text is cleared, including by go2SearchResult, the tag panel comes
					// back.
					relationLv.setVisibility(View.GONE);
					tagLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistHistoryReceiver();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (hotwordNetController != null) {
			hotwordNetController.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_backBtn:
			back();
			break;
		case R.id.activity_search_searchBtn:
			go2SearchResult(new TypeBean(inputEt.getText().toString(), inputEt
					.getText().toString()), 0);
			break;
		case R.id.activity_search_delHistoryBtn:
			// Clearing history hides its header, deletes every "history" record, and removes the
			// rows already on screen.
			handleHistoryTitle(false);
			getContentResolver().delete(SearchKeyProvider.URI,
					"parent_id = ?",
					new String[] { "history" });
			containerLayout.removeAllViews();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description 初始化数据
	 */
	private void initData() {
		// Only the recommended rows are counted. When they are stored the hot-word request is
		// skipped, and the recommended rows are shown as stored.
		if (isHaveData()) {
			initRow1Data();
			initRow2Data();
			initHistoryData();
		} else {
			// 请求接口
			ViewUtils.showLoadingDialog(this, true);
			hotwordNetController.requestNet(false, "home/hotword", null,
					null, this, false, false, FLAG_HOTWORD, null);
		}
	}

	/**
	 * 
	 * @Description 判断数据库是否有数据
	 */
	private boolean isHaveData() {
		// The cursor is closed before returning; any row1 or row2 record counts as cached data.
		Cursor c = getContentResolver().query(SearchKeyProvider.URI, null,
				"parent_id = ? or parent_id = ?",
				new String[] { "row1", "row2" }, null);
		int count = c.getCount();
		c.close();
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @Description 初始化第一行数据
	 */
	private void initRow1Data() {

		Cursor row1Cursor = getContentResolver().query(SearchKeyProvider.URI,
				null, "parent_id = ?",
				new String[] { "row1" }, null);
		boolean isFirst = true;

		// One set of margins, in pixels, is shared by every tag in this row; the height comes from
		// a dimension resource.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.flowlayout_item_tv));
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 20;

		// The row starts hidden, so it stays hidden when the cursor has no records.
		row1.setVisibility(View.GONE);
		while (row1Cursor.moveToNext()) {
			// The title and image are read from the first record only. handleSearchKeyDb writes
			// the same title and image on every record of a row.
			if (isFirst) {
				isFirst = false;
				String title = row1Cursor.getString(row1Cursor
						.getColumnIndex("SearchTitle"));
				String imgUrl = row1Cursor.getString(row1Cursor
						.getColumnIndex("SearchImg"));
				if (title != null && !title.equals("")) {
					titleTv1.setVisibility(View.VISIBLE);
					titleTv1.setText(title);
				} else {
					titleTv1.setVisibility(View.GONE);
				}
				// The row shows when it has a title or an image. With neither, the row stays
				// hidden even though its tags are still added below.
				if ((title != null && !title.equals(""))
						|| (imgUrl != null && !imgUrl.equals(""))) {
					row1.setVisibility(View.VISIBLE);
				} else {
					row1.setVisibility(View.GONE);
				}
			}
			// Each record becomes one tag. A tap searches its text with flag 2 and logs an
			// analytics event.
			String keyWords = row1Cursor.getString(row1Cursor
					.getColumnIndex("keyWords"));
			final TextView keyWordsView = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.flow_item_tv, null);
			keyWordsView.setText(keyWords);
			keyWordsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(SearchAct.this,
							"RecommendWords_Click");
					go2SearchResult(new TypeBean(keyWordsView.getText()
							.toString(), keyWordsView.getText().toString()), 2);
				}
			});
			flowLayout1.addView(keyWordsView, lp);
		}
		row1Cursor.close();
	}

	/**
	 * 
	 * @Description 初始化第二行数据
	 */
	private void initRow2Data() {

		Cursor row2Cursor = getContentResolver().query(SearchKeyProvider.URI,
				null, "parent_id = ?",
				new String[] { "row2" }, null);
		// Same steps as initRow1Data for the "row2" records, filling titleTv2, row2 and
		// flowLayout2.
		boolean isFirst = true;

		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.flowlayout_item_tv));
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 20;
		row2.setVisibility(View.GONE);
		while (row2Cursor.moveToNext()) {
			if (isFirst) {
				isFirst = false;
				String title = row2Cursor.getString(row2Cursor
						.getColumnIndex("SearchTitle"));
				String imgUrl = row2Cursor.getString(row2Cursor
						.getColumnIndex("SearchImg"));
				if (title != null && !title.equals("")) {
					titleTv2.setVisibility(View.VISIBLE);
					titleTv2.setText(title);
				} else {
					titleTv2.setVisibility(View.GONE);
				}
				if ((title != null && !title.equals(""))
						|| (imgUrl != null && !imgUrl.equals(""))) {
					row2.setVisibility(View.VISIBLE);
				} else {
					row2.setVisibility(View.GONE);
				}
			}
			String keyWords = row2Cursor.getString(row2Cursor
					.getColumnIndex("keyWords"));
			final TextView keyWordsView = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.flow_item_tv, null);
			keyWordsView.setText(keyWords);
			keyWordsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(SearchAct.this,
							"RecommendWords_Click");
					go2SearchResult(new TypeBean(keyWordsView.getText()
							.toString(), keyWordsView.getText().toString()), 2);
				}
			});
			flowLayout2.addView(keyWordsView, lp);
		}
		row2Cursor.close();
	}

	/**
	 * 
	 * @Description 初始化历史记录中的数据
	 */
	private void initHistoryData() {
		// The container is cleared first, so the broadcast receiver can rebuild the history
		// repeatedly without doubling the rows.
		containerLayout.removeAllViews();
		Cursor historyCursor = getContentResolver().query(
				SearchKeyProvider.URI, null, "parent_id = ?",
				new String[] { "history" },
				"_id DESC");// 按照插入顺序从后向前
		// The history header shows only when at least one history record exists.
		if (historyCursor.getCount() > 0) {
			handleHistoryTitle(true);
		} else {
			handleHistoryTitle(false);
		}
		while (historyCursor.moveToNext()) {
			String keyWords = historyCursor.getString(historyCursor
					.getColumnIndex("keyWords"));

			View historyItemView = LayoutInflater.from(this).inflate(
					R.layout.history_item, null);
			TableRow historyFatherRow = (TableRow) historyItemView
					.findViewById(R.id.history_item_fatherLayout);
			final TextView historyItemTv = (TextView) historyItemView
					.findViewById(R.id.history_item_titleTv);
			historyItemTv.setText(keyWords);
			historyFatherRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// History entries search with flag 1 so the result screen can tell them apart.
					MobclickAgent.onEvent(SearchAct.this,
							"HistoryWords_Click");
					go2SearchResult(new TypeBean(historyItemTv.getText()
							.toString(), historyItemTv.getText().toString()), 1);
				}
			});
			containerLayout.addView(historyItemView);
		}
		historyCursor.close();
	}

	private void handleHistoryTitle(boolean isVisible) {
		historyLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		historyRow.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A suggestion tap passes the adapter's own TypeBean, not a new one built from text.
		TypeBean keywordsBean = (TypeBean) parent.getAdapter().getItem(position);
		go2SearchResult(keywordsBean, 2);
	}

	/**
	 * Opens the result screen with the referrer tag, keyword bean and search flag. It then empties
	 * the input, which through the text watcher hides the suggestions.
	 */
	private void go2SearchResult(TypeBean keywordsBean, int searchFlag) {

		Intent intent = new Intent(this, SearchFilterForResultActV220.class);
		intent.putExtra("key_refer", "serch_refer");
		intent.putExtra("key_words_key", keywordsBean);
		intent.putExtra("key_search_key", searchFlag);
		startActivity(intent);
		inputEt.setText("");
	}

	/**
	 * 
	 * @Description 注册接收器
	 */
	private void registHistoryReceiver() {
		// The null check prevents a second registration. The filter also accepts the cart-count
		// action, but onReceive acts only on the history action.
		if (historyReceiver == null) {
			historyReceiver = new HistoryRefreshReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action_history_refresh");
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			registerReceiver(historyReceiver, filter);
		}
	}

	/**
	 * 
	 * @Description 注销接收器
	 */
	private void unregistHistoryReceiver() {
		if (historyReceiver != null) {
			unregisterReceiver(historyReceiver);
		}
	}

	class HistoryRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the history-refresh action rebuilds the history list; other actions are
			// ignored.
			if (intent != null
					&& intent.getAction().equals(
							"com.MIRIVO.sph.action_history_refresh")) {
				initHistoryData();
			}
		}

	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 means success; any other code keeps the message for onNetComplete.
		if (baseBean.getCode() == 0) {
			isSuccess = true;
			switch (flag) {
			case FLAG_VAGUE:
				// onNetComplete skips the list update when keyBean is null.
				keyBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
				break;
			case FLAG_HOTWORD:
				HotwordInfoBean hiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), HotwordInfoBean.class);
				if (hiBean != null) {
					handleSearchKeyDb(hiBean);
				}
				break;
			default:
				break;
			}
		} else {
			isSuccess = false;
			errMsg = baseBean.getMsg();
		}
	}

	/**
	 * 
	 * @Description 处理搜索关键字
	 * @param hiBean
	 */
	private void handleSearchKeyDb(HotwordInfoBean hiBean) {
		// Old recommended rows are deleted through the provider. The new rows are then written
		// straight to the database in a single transaction.
		getContentResolver().delete(
				SearchKeyProvider.URI,
				"parent_id = ? or parent_id = ?",
				new String[] { "row1", "row2" });
		SQLiteDatabase db = new SearchKeyConn(this)
				.getWritableDatabase();
		db.beginTransaction();
		// The hot brand fills "row1" and the hot word fills "row2". Each adv title becomes one
		// record carrying its group's title and image: a hot brand with 3 advs gives 3 row1
		// records.
		if (hiBean.getHotBrand() != null
				&& hiBean.getHotBrand().getAdvs().size() > 0) {
			HotwordBean hotBrandBean = hiBean.getHotBrand();
			String parentID = "row1";
			String SearchTitle = hotBrandBean.getTitle();
			String SearchImg = hotBrandBean.getPicUrl();
			for (int j = 0; j < hotBrandBean.getAdvs().size(); j++) {
				String keyWords = ((AdvBean) hotBrandBean.getAdvs().get(j)).getTitle();
				// SQLite REPLACE INTO inserts the row or, on a unique-key conflict, replaces the
				// existing one.
				String replaceSql = "REPLACE INTO search_key_table"
						+ " ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords')"
						+ " VALUES (?, ?, ?, ?);";
				db.execSQL(replaceSql, new Object[] { parentID, SearchTitle,
						SearchImg, keyWords });
			}

		}

		if (hiBean.getHotWord() != null
				&& hiBean.getHotWord().getAdvs().size() > 0) {
			HotwordBean hotwordBean = hiBean.getHotWord();
			String parentID = "row2";
			String SearchTitle = hotwordBean.getTitle();
			String SearchImg = hotwordBean.getPicUrl();
			for (int j = 0; j < hotwordBean.getAdvs().size(); j++) {
				String keyWords = ((AdvBean) hotwordBean.getAdvs().get(j)).getTitle();
				String replaceSql = "REPLACE INTO search_key_table"
						+ " ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords')"
						+ " VALUES (?, ?, ?, ?);";
				db.execSQL(replaceSql, new Object[] { parentID, SearchTitle,
						SearchImg, keyWords });
			}
		}
		// The transaction commits only because it is marked successful before endTransaction;
		// without this the inserts would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
		if (db != null) {
			db.close();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The loading dialog is dismissed on every completion, including suggestion replies, for
		// which no dialog was shown.
		ViewUtils.dismissLoadingDialog(this);
		if (isSuccess) {
			switch (flag) {
			case FLAG_VAGUE:
				if (keyBean != null) {
					// The adapter is created on the first reply and refreshed with the new vector
					// on later ones.
					vagueVector = new Vector<TypeBean>(keyBean.getResult());
					if (vagueAdapter == null) {
						vagueAdapter = new SearchVagueAdapter<TypeBean>(this,
								R.layout.vague_item_tv, vagueVector);
						relationLv.setAdapter(vagueAdapter);
					} else {
						vagueAdapter.refreshData(vagueVector);
					}
				}
				break;
			case FLAG_HOTWORD:
				// The rows are rebuilt from the records that handleSearchKeyDb has just written.
				initRow1Data();
				initRow2Data();
				initHistoryData();
				break;
			}
		} else {
			switch (flag) {
			// Failed suggestion requests show nothing; only a hot-word failure shows the server
			// message.
			case FLAG_VAGUE:
				break;
			case FLAG_HOTWORD:
				SToast.showToast(errMsg, this);
				break;
			}
		}
		// Reset so that the next request's outcome is not mixed with this one.
		isSuccess = false;
		errMsg = null;
	}
}
