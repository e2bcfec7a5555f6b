/*
 * Shows a user ranking as a list or a grid, filtered by sex and by period, and loads it one page
 * at a time keyed by lastRanking. refreshList always sends an HTTP request whose reply goes to
 * RankingMessageHandler. Sex, period and view type are static and outlive the view, and
 * onCreateView rebuilds the button states from them. The list and grid toggles are MainActivity
 * icons shared with other fragments, so this fragment takes over their clicks each time its view
 * is created.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class RankingFragment extends Fragment {
	Button manButton;					// 남자 버튼 바
	Button girlButton;
	Button lbButton;
	
	Button dailyButton;					// 기간 버튼 바
	Button weeklyButton;
	Button monthlyButton;

	/**
	 * Starts at 1, which selects the Girl button. 0 selects Man, and any other value selects Lb.
	 */
	static int listSex = 1;
	/**
	 * onCreateView maps 1 to the daily button, 7 to weekly and any other value to monthly.
	 */
	static int listType = 1;
	static int viewType = UserItemView.VIEW_TYPE_LIST;
	RankingMessageHandler handler;

	Button moreButton;
	boolean hasMore;					// 그리드 뷰에서 더 불러올 항목이 있는지 여부

	UserListAdapter listAdapter;		// 리스트뷰 데이타 어댑터
	UserGridAdapter gridAdapter;		// 그리드뷰 데이타 어댑터
	View moreFooter;					// 리스트 뷰 하단부의 '더보기' 푸터 뷰
	ListView listView;
	GridView gridView;

	ImageView listToggle;
	ImageView gridToggle;

	private final long footerId = -1;		// 하단 '더보기' 푸터 항목의 ID
	/**
	 * Paging position sent as last_ranking. "0" requests the first page, and onCreateView resets
	 * it to "0" for each new view.
	 */
	String lastRanking = "0";

	private View.OnClickListener filterClickListener = new RankingFilterClickListener(this);
	private View.OnClickListener viewClickListener = new RankingViewModeClickListener(this);
	/**
	 * The list and the grid share this item listener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new LoadMoreItemClickListener(this);

	final void refreshList()
	{
		// Loading is shown before the request. Removing the list footer and hiding moreButton
		// keeps the load-more controls off screen until the reply arrives.
		BasicInfo.showLoading(getActivity());
		if(viewType == UserItemView.VIEW_TYPE_LIST)
		{
			listView.removeFooterView(moreFooter);
			listAdapter.notifyDataSetChanged();
		}
		hasMore = false;
		if(moreButton.getVisibility() != View.GONE)
			moreButton.setVisibility(View.GONE);
		// There is no socket branch here: every request goes over HTTP.
		HttpRequestThread task = new HttpRequestThread(handler, BasicInfo.serverUrl + "ranking_list.php");
		task.addParameter("user_index", BasicInfo.userIndex);
		task.addParameter("user_passwd", BasicInfo.userPassword);
		task.addParameter("view_type", String.valueOf(viewType));
		task.addParameter("list_sex", String.valueOf(listSex));
		task.addParameter("list_type", String.valueOf(listType));
		task.addParameter("last_ranking", String.valueOf(lastRanking));
		task.addParameter("latitude", String.valueOf(BasicInfo.latitude));
		task.addParameter("longitude", String.valueOf(BasicInfo.longitude));
		task.addParameter("version", String.valueOf(BasicInfo.appVersion));
		// view is sent only for a level of 5 or more, and locale only in the English locale.
		if(BasicInfo.viewLevel >= 5)
			task.addParameter("view", String.valueOf(BasicInfo.viewLevel));
		if(BasicInfo.isEnglishLocale())
		{
			task.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}
		task.start();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_ranking, container, false);

		manButton = (Button)rootView.findViewById(R.id.btnRankingSubMan);
		girlButton = (Button)rootView.findViewById(R.id.btnRankingSubGirl);
		lbButton = (Button)rootView.findViewById(R.id.btnRankingSubLb);

		dailyButton = (Button)rootView.findViewById(R.id.btnRankingDaily);
		weeklyButton = (Button)rootView.findViewById(R.id.btnRankingSubWeekly);
		monthlyButton = (Button)rootView.findViewById(R.id.btnRankingSubMonthly);

		manButton.setOnClickListener(filterClickListener);
		girlButton.setOnClickListener(filterClickListener);
		lbButton.setOnClickListener(filterClickListener);

		dailyButton.setOnClickListener(filterClickListener);
		weeklyButton.setOnClickListener(filterClickListener);
		monthlyButton.setOnClickListener(filterClickListener);

		manButton.setSelected(false);
		girlButton.setSelected(false);
		lbButton.setSelected(false);

		// Only a value below -1 takes a default from the user's sex: 1 or 2 gives 0 (Man), and
		// anything else gives 1 (Girl). The initial value of 1 skips this block.
		if(listSex < -1)
		{
			if(BasicInfo.userSex == 1)
				listSex = 0;
			else if(BasicInfo.userSex == 2)
				listSex = 0;
			else
				listSex = 1;
		}
		// Exactly one sex button ends up selected. Any value other than 0 or 1 selects Lb, even
		// outside the Thai locale, where Lb is hidden.
		if(listSex == 0)
			manButton.setSelected(true);
		else if(listSex == 1)
			girlButton.setSelected(true);
		else
			lbButton.setSelected(true);
		if (!BasicInfo.isThaiLocale())
			lbButton.setVisibility(View.GONE);

		if(listType == 1) {
			dailyButton.setSelected(true);
			weeklyButton.setSelected(false);
			monthlyButton.setSelected(false);
		}
		else if(listType == 7) {
			dailyButton.setSelected(false);
			weeklyButton.setSelected(true);
			monthlyButton.setSelected(false);
		}
		else {
			dailyButton.setSelected(false);
			weeklyButton.setSelected(false);
			monthlyButton.setSelected(true);
		}

		// The icons are set to match this fragment's stored viewType, because they may still show
		// another fragment's choice.
		listToggle = MainActivity.viewListIcon;
		gridToggle = MainActivity.viewGridIcon;
		listToggle.setOnClickListener(viewClickListener);
		gridToggle.setOnClickListener(viewClickListener);

		if(viewType == UserItemView.VIEW_TYPE_LIST) {
			listToggle.setImageResource(R.drawable.btn_view_list_select);
			gridToggle.setImageResource(R.drawable.button_view_grid);
        }
		else {
			listToggle.setImageResource(R.drawable.button_view_list);
			gridToggle.setImageResource(R.drawable.btn_view_grid_select);
		}

		moreButton = (Button)rootView.findViewById(R.id.btnRankingGridMore);
		moreButton.setOnClickListener(new RankingMoreClickListener(this));

		listView = (ListView)rootView.findViewById(R.id.ranking_list);
		listAdapter = new UserListAdapter(getActivity());
		listAdapter.setDateEnabled(false);
		moreFooter = getActivity().getLayoutInflater().inflate(R.layout.list_more, null);
		// The footer is added before setAdapter, which older Android releases require, and is
		// given id -1 (footerId) so that footer clicks can be told apart from items.
		listView.addFooterView(moreFooter, footerId, true);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setSelector(R.drawable.selector_none);

		gridView = (GridView)rootView.findViewById(R.id.ranking_grid);
		gridAdapter = new UserGridAdapter(getActivity());
		gridAdapter.setDateEnabled(false);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		hasMore = false;
		gridView.setOnScrollListener(new RankingScrollListener(this));
		gridView.setSelector(R.drawable.selector_none);
		// Hidden at start. refreshList hides it again on every request.
		moreButton.setVisibility(View.GONE);
		if(viewType == UserItemView.VIEW_TYPE_LIST) {
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}

		// The handler must be created before refreshList, which passes it to HttpRequestThread.
		handler = new RankingMessageHandler(this);
		// Each new view starts from the first page of the ranking.
		lastRanking = "0";
		refreshList();


		return rootView;
	}
	
	public void showToast(String str) {
		if(str != null && getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * This fragment registers no receiver, so there is nothing to release here beyond the
	 * superclass call.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
