/*
 * Shows nearby users as a list or a grid, with filters for sex and time, and loads them one page
 * at a time. refreshList asks for the page after lastIndex, either as a socket command or as an
 * HTTP request whose reply goes to NearMessageHandler. Broadcasts for
 * BasicInfo.actionNearListMessage are handled by NearReceiver. Both paths add users to the adapter
 * of the current view type and store the next lastIndex, which brings back the list footer or the
 * grid's more button. The sex filter, time setting and view type are static, so every instance
 * shares them and they survive recreation.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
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

public class NearFragment extends Fragment {
    Button allButton;
    Button manButton;
    Button girlButton;
    Button lbButton;
    Button timeButton;

    /**
     * The value -100 marks "not chosen yet", and onCreateView replaces anything below -1 with a default.
     * The buttons set -1 for All, 0 for Man, 1 for Girl and 2 for Lb. Being static, the filter
     * survives recreating the fragment.
     */
    static int listSex = -100;
    /**
     * Set to 1 when the time filter is on. Only HTTP requests send it, and only then does
     * NearMessageHandler keep each user's time.
     */
    static int listTime = 0;
    /**
     * Decides which of listView or gridView is shown and which adapter receives new users.
     * NearViewClickListener changes it.
     */
    static int viewType = UserItemView.VIEW_TYPE_LIST;
    NearMessageHandler handler;

    Button moreButton;			// 그리드 뷰를 더 불러오는 버튼
    boolean hasMore;			// 그리드 뷰에서 더 불러올 항목이 있는지 여부 (더보기 버튼 보이기/숨기기 제어용)

    UserListAdapter listAdapter;	// 리스트뷰 아이템 보관을 위한 데이타 어댑터
    UserGridAdapter gridAdapter;	// 그리드뷰 아이템
    View moreFooter;			// 리스트 뷰 하단부의 '더보기' 푸터 뷰
    ListView listView;
    GridView gridView;

    ImageView listToggle;
    ImageView gridToggle;

    /**
     * Passed to addFooterView so that a footer click reaches NearItemClickListener with id -1.
     */
    private final long footerId = -1;    // 하단 '더보기' 푸터 항목의 ID
    /**
     * Paging cursor sent to the server. "0" asks for the first page, and each near_last_index
     * reply replaces it, with "-1" meaning no further page.
     */
    String lastIndex = "0";
    /**
     * All five filter buttons share this listener, which tells them apart by view id.
     */
    private View.OnClickListener filterClickListener = new NearFilterClickListener(this);
    private View.OnClickListener viewClickListener = new NearViewClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new NearItemClickListener(this);

    /**
     * Clears the footer and more-button state before asking for the page after lastIndex, so they
     * reappear only after the reply's near_last_index. Socket mode sends one text line through
     * MainActivity; otherwise HttpRequestThread is given handler.
     */
    final void refreshList() {
        // Shown here and dismissed only when a near_last_index reply reaches NearMessageHandler or
        // NearReceiver.
        BasicInfo.showLoading(getActivity());
        if (viewType == UserItemView.VIEW_TYPE_LIST) {
            // Only the list has a footer. Removing it keeps it hidden until the reply decides
            // whether more pages exist.
            listView.removeFooterView(moreFooter);
            listAdapter.notifyDataSetChanged();
        }
        hasMore = false;
        if (moreButton.getVisibility() != View.GONE)
            moreButton.setVisibility(View.GONE);
        if (BasicInfo.socketMode) {
            // For example, lastIndex "0" and listSex 1 give "near_list 0 1 " followed by the view
            // type. Neither the time filter nor the location is part of this command.
            String strCmd = "near_list " + lastIndex + " " + listSex + " " + viewType + "\n";
            MainActivity.sendMessage(getActivity(), strCmd);
        } else {
            // The reply is posted to handler. Login fields, location and app version go with every
            // request, while view, good_man and locale are added only under their conditions.
            HttpRequestThread task = new HttpRequestThread(handler, BasicInfo.serverUrl + "near_list.php");
            task.addParameter("user_index", BasicInfo.userIndex);
            task.addParameter("user_passwd", BasicInfo.userPassword);
            task.addParameter("view_type", String.valueOf(viewType));
            task.addParameter("list_sex", String.valueOf(listSex));
            task.addParameter("list_time", String.valueOf(listTime));
            task.addParameter("last_index", String.valueOf(lastIndex));
            task.addParameter("latitude", String.valueOf(BasicInfo.latitude));
            task.addParameter("longitude", String.valueOf(BasicInfo.longitude));
            task.addParameter("version", String.valueOf(BasicInfo.appVersion));
            // view is sent only when the view level is 5 or more.
            if (BasicInfo.viewLevel >= 5) {
                task.addParameter("view", String.valueOf(BasicInfo.viewLevel));
            }
            if (BasicInfo.goodMan)
                task.addParameter("good_man", "1");
            if(BasicInfo.isEnglishLocale()) {
                task.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
            }
            task.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_near, container, false);
        allButton = (Button) rootView.findViewById(R.id.btnNearSubAll);
        manButton = (Button) rootView.findViewById(R.id.btnNearSubMan);
        girlButton = (Button) rootView.findViewById(R.id.btnNearSubGirl);
        lbButton = (Button) rootView.findViewById(R.id.btnNearSubLb);
        timeButton = (Button) rootView.findViewById(R.id.btnNearSubTime);
        allButton.setOnClickListener(filterClickListener);
        manButton.setOnClickListener(filterClickListener);
        girlButton.setOnClickListener(filterClickListener);
        lbButton.setOnClickListener(filterClickListener);
        timeButton.setOnClickListener(filterClickListener);
        // Every sex button starts deselected so that the if-chain below leaves exactly one of them
        // selected.
        allButton.setSelected(false);
        manButton.setSelected(false);
        girlButton.setSelected(false);
        lbButton.setSelected(false);

        // Only a value below -1 takes a default from the user's sex. Sex 0 gives 1 (Girl), sex 1
        // or 2 gives 0 (Man), and anything else gives -1 (All).
        if (listSex < -1) {
            if (BasicInfo.userSex == 0)
                listSex = 1;
            else if (BasicInfo.userSex == 1)
                listSex = 0;
            else if (BasicInfo.userSex == 2)
                listSex = 0;
            else
                listSex = -1;
        }
        // Any value other than 0, 1 or 2, including -1, selects All.
        if(listSex == 0)
            manButton.setSelected(true);
        else if(listSex == 1)
            girlButton.setSelected(true);
        else if(listSex == 2)
            lbButton.setSelected(true);
        else
            allButton.setSelected(true);

        // The Lb button is visible only in the Thai locale.
        if (!BasicInfo.isThaiLocale())
            lbButton.setVisibility(View.GONE);

        if (listTime == 1)
            timeButton.setSelected(true);
        else
            timeButton.setSelected(false);

        // These icons belong to MainActivity. Setting the listener here replaces whatever listener
        // another fragment set on them.
        listToggle = MainActivity.viewListIcon;
        gridToggle = MainActivity.viewGridIcon;
        listToggle.setOnClickListener(viewClickListener);
        gridToggle.setOnClickListener(viewClickListener);

        if (viewType == UserItemView.VIEW_TYPE_LIST) {
            listToggle.setImageResource(R.drawable.btn_view_list_select);
            gridToggle.setImageResource(R.drawable.button_view_grid);
        } else {
            listToggle.setImageResource(R.drawable.button_view_list);
            gridToggle.setImageResource(R.drawable.btn_view_grid_select);
        }

        moreButton = (Button) rootView.findViewById(R.id.btnNearGridMore);
        moreButton.setOnClickListener(new NearMoreClickListener(this));

        listView = (ListView) rootView.findViewById(R.id.near_list);
        listAdapter = new UserListAdapter(getActivity());
        listAdapter.setDateEnabled(false);
        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        moreFooter = getActivity().getLayoutInflater().inflate(R.layout.list_more, null);
        listView.addFooterView(moreFooter, footerId, true);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setSelector(R.drawable.selector_none);

        gridView = (GridView) rootView.findViewById(R.id.near_grid);
        gridAdapter = new UserGridAdapter(getActivity());
        gridAdapter.setDateEnabled(false);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        hasMore = false;
        // The scroll listener shows moreButton at the bottom of the grid only while hasMore is
        // true.
        gridView.setOnScrollListener(new NearScrollListener(this));
        gridView.setSelector(R.drawable.selector_none);
        // Stays hidden until a reply sets hasMore and the grid is scrolled to its end.
        moreButton.setVisibility(View.GONE);
        if (viewType == UserItemView.VIEW_TYPE_LIST) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        // The handler must exist before refreshList, because HTTP mode passes it to HttpRequestThread.
        handler = new NearMessageHandler(this);
        // Registered here and unregistered in onDestroyView(), so each view creation must be paired with one
        // onDestroyView() call.
        getActivity().registerReceiver(receiver, new IntentFilter(BasicInfo.actionNearListMessage));

        // Every new view starts paging from the first page, even if the fragment kept an older
        // lastIndex.
        lastIndex = "0";
        refreshList();
        return rootView;
	}
	
	/**
	 * Does nothing when str or getActivity() is null.
	 */
	public void showToast(String str) {
		if(str != null && getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Created together with the fragment, so the same receiver object is registered and
     * unregistered each time the view is recreated.
     */
    private final BroadcastReceiver receiver = new NearReceiver(this);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Must match the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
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
