/*
 * Builds the extra-menu screen: a server-supplied event list plus a row of buttons. Button presses
 * go to EtcButtonClickListener and list taps go to EtcItemClickListener. Event rows are fetched by
 * an HttpRequestThread that posts its results to EtcMessageHandler, which fills eventAdapter.
 * Because the handler is created in onCreateView, the item listener's requests depend on the view
 * having been created. In Japanese locale, the static ad loader on MainActivity is bound to the
 * activity and kept in step with start, stop and resume.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class EtcFragment extends Fragment {

	/**
	 * Filled only by EtcMessageHandler on "event_item" messages, and read by position in
	 * EtcItemClickListener.
	 */
	EventListAdapter eventAdapter;

	ListView eventList;

	Button noticeButton, profileButton, billingButton, msgMultiButton,  helpButton, albumButton, settingButton; 
	
	/**
	 * One listener instance serves all seven buttons and tells them apart by view id.
	 */
	private View.OnClickListener buttonListener = new EtcButtonClickListener(this);

	private AdapterView.OnItemClickListener itemListener = new EtcItemClickListener(this);
	
	// Handler for server responses
	EtcMessageHandler eventHandler;
	
	/**
	 * Runs after settings return RESULT_OK. It reapplies the button labels from resources, then
	 * clears the event list before fetching it again so the new rows are not appended to the old
	 * ones.
	 */
	private void refresh() {
		helpButton.setText(getResources().getString(R.string.etc_help));
		billingButton.setText(getResources().getString(R.string.etc_billing));
		msgMultiButton.setText(getResources().getString(R.string.etc_msg_multi));
		profileButton.setText(getResources().getString(R.string.etc_profile));
		albumButton.setText(getResources().getString(R.string.etc_album));
		settingButton.setText(getResources().getString(R.string.etc_setting));
		
		// Reload the event list
		eventAdapter.clearItems();
		eventAdapter.notifyDataSetChanged();
		
		HttpRequestThread request = new HttpRequestThread(eventHandler, BasicInfo.serverUrl+"event_list.php");
		request.addParameter("version", String.valueOf(BasicInfo.appVersion));
		// The locale parameter is sent only for English locale; other locales send the version
		// alone.
		if (BasicInfo.isEnglishLocale()) {
			request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}
		request.start();
	}
	
	// Returns true if the given activity name was handled
	boolean handleFreePoint(String info) {
		boolean handled = true;
		if (info.equals("FreePoint") && !BasicInfo.isFreePointBlocked()) {
			if (BasicInfo.isJapaneseLocale()) {
				MainActivity.adLoader.showOfferwall();
			} else {
				Intent intent = new Intent(getActivity(), ActivityBilling.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Does nothing for null text or when the fragment has no activity, since the toast then has no
	 * context.
	 */
	public void showToast(String text) {
		if(text == null) return;
		if(getActivity() == null) return;
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_etc, container, false);
		
		// Event list
		eventList = (ListView)root.findViewById(R.id.event_list);
		eventAdapter = new EventListAdapter(getActivity());
		eventList.setAdapter(eventAdapter);
		eventList.setOnItemClickListener(itemListener);

		helpButton = (Button)root.findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(buttonListener);
		
		noticeButton = (Button)root.findViewById(R.id.btnNotice);
		noticeButton.setOnClickListener(buttonListener);

		billingButton = (Button)root.findViewById(R.id.btnBilling);
		billingButton.setOnClickListener(buttonListener);
		
		msgMultiButton = (Button)root.findViewById(R.id.btnMsgMulti);
		msgMultiButton.setOnClickListener(buttonListener);
		
		profileButton = (Button)root.findViewById(R.id.btnProfile);
		profileButton.setOnClickListener(buttonListener);

		albumButton = (Button)root.findViewById(R.id.btnAlbum);
		albumButton.setOnClickListener(buttonListener);
		
		settingButton = (Button)root.findViewById(R.id.btnSetting);
		settingButton.setOnClickListener(buttonListener);
		
		msgMultiButton.setVisibility(View.GONE);
		
		if (!BasicInfo.isKoreanLocale() && !BasicInfo.isTalkNLocale() && !BasicInfo.isAngThLocale()) {
			noticeButton.setVisibility(View.GONE);
		} else {
			noticeButton.setVisibility(View.VISIBLE);
		}
		
		if (!BasicInfo.isThaiLocale()) {
			albumButton.setVisibility(View.GONE);
		}
		
		noticeButton.setVisibility(View.GONE);
		
		// The handler must exist before the request starts, because the request is given it as its
		// reply target.
		eventHandler = new EtcMessageHandler(this);
		HttpRequestThread request = new HttpRequestThread(eventHandler, BasicInfo.serverUrl+"event_list.php");
		request.addParameter("version", String.valueOf(BasicInfo.appVersion));
		if (BasicInfo.isEnglishLocale()) {
			request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}
		request.start();
		
		// The ad loader is static and shared, so it is pointed at this fragment's current activity
		// every time the view is created.
		if (BasicInfo.isJapaneseLocale()) {
			MainActivity.adLoader.setActivity(getActivity());
		}
		
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100, used for the settings screen, triggers a refresh, and only on
		// RESULT_OK.
		switch(requestCode) {
		case 100:
			if(resultCode == Activity.RESULT_OK) {
				refresh();
			}
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (BasicInfo.isJapaneseLocale()) {
			MainActivity.adLoader.onActivityStart();
		}
	}

	@Override
	public void onStop() {
		// The ad loader is told of the stop before super.onStop, mirroring onStart, where it is
		// told after super.onStart.
		if (BasicInfo.isJapaneseLocale()) {
			MainActivity.adLoader.onActivityStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (BasicInfo.isJapaneseLocale()) {
			// The cash balance is refreshed on every resume, including returns from other screens,
			// for Japanese locale only.
			MainActivity.adLoader.refreshCash();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
}
