/*
 * Sets up the screen for sending one message to many users: the user picks a distance-based or
 * time-based range and a target sex, and MultiSendClickListener checks the choice and opens the
 * send dialog. Options are shown, hidden or preset from limits, costs, locale and location in
 * BasicInfo. The point balance is shown on every resume and again whenever PointChangeReceiver
 * gets "set_point". The receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class MultiMessageFragment extends Fragment {

    RadioGroup typeGroup, sexGroup;
    Button sendButton;
    
    TextView myPointText, noLocationText, noticeText;	
	MultiMessageHandler multiSender;
	
	private final BroadcastReceiver pointReceiver = new PointChangeReceiver(this); 
	
	private View.OnClickListener sendClickListener = new MultiSendClickListener(this);
	
    /**
     * Formats BasicInfo.cashBalance with integerFormat into the point_remaining text; it writes to
     * myPointText, so it only works after onCreateView.
     */
    final void updatePoint()
    {
    	String strPointRemaining = String.format(getResources().getString(R.string.point_remaining), BasicInfo.integerFormat.format(BasicInfo.cashBalance));
    	myPointText.setText(strPointRemaining);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View rootView = inflater.inflate(R.layout.frag_msg_multi, container,false);
 
        typeGroup = (RadioGroup)rootView.findViewById(R.id.radioMsgMultiType);
        sexGroup = (RadioGroup)rootView.findViewById(R.id.radioMsgMultiSex);
        // check(-1) clears the selection so the user must choose; MultiSendClickListener refuses
        // to continue while nothing is checked.
        sexGroup.check(-1);
        
        // The radioMsgMultiLb option, which maps to sex value 2, is offered only under the Thai
        // locale.
        if(!BasicInfo.isThaiLocale())
		{
			RadioButton subRadioLb = (RadioButton)rootView.findViewById(R.id.radioMsgMultiLb);
			subRadioLb.setVisibility(View.GONE);
		}
        
        // Under the Japanese locale the sex is fixed: userSex 0 selects Girl and any other value
        // selects Man. The chosen option is shown in red, and both options and the group are
        // disabled.
        if(BasicInfo.isJapaneseLocale())
		{
			RadioButton subRadioMan = (RadioButton)rootView.findViewById(R.id.radioMsgMultiMan);
			RadioButton subRadioGirl = (RadioButton)rootView.findViewById(R.id.radioMsgMultiGirl);
			int nColorRed = getResources().getColor(R.color.color_text_red);
			int nColorLightGray = getResources().getColor(R.color.color_text_light);
			
			if(BasicInfo.userSex == 0)
			{
				sexGroup.check(R.id.radioMsgMultiGirl);
				subRadioMan.setTextColor(nColorLightGray);
				subRadioGirl.setTextColor(nColorRed);
			}
			else
			{
				sexGroup.check(R.id.radioMsgMultiMan);
				subRadioMan.setTextColor(nColorRed);
				subRadioGirl.setTextColor(nColorLightGray);
			}
			
			subRadioMan.setEnabled(false);
			subRadioGirl.setEnabled(false);
			sexGroup.setEnabled(false);
		}
        
        RadioButton subRadioDistVar = (RadioButton)rootView.findViewById(R.id.radioMsgMultiDistVar);
        RadioButton subRadioTimeVar = (RadioButton)rootView.findViewById(R.id.radioMsgMultiTimeVar);
        
        // Each label is filled with its limit and cost, both formatted as integers.
        subRadioDistVar.setText(String.format(getResources().getString(R.string.msgmulti_var), BasicInfo.integerFormat.format(BasicInfo.msgMultiDistVar), BasicInfo.integerFormat.format(BasicInfo.msgMultiDistVarCost)));
        subRadioTimeVar.setText(String.format(getResources().getString(R.string.msgmulti_time_var), BasicInfo.integerFormat.format(BasicInfo.msgMultiTimeVar), BasicInfo.integerFormat.format(BasicInfo.msgMultiTimeVarCost)));      
        
        // The option is shown only when the limit and the cost are both positive and the limit is
        // not 99999; for example, a cost of 0 hides it. The time option below follows the same
        // rule.
        if(BasicInfo.msgMultiDistVar != 99999 && BasicInfo.msgMultiDistVar > 0 && BasicInfo.msgMultiDistVarCost > 0)
        {
        	subRadioDistVar.setVisibility(View.VISIBLE);        	
        }
        else
        {
        	subRadioDistVar.setVisibility(View.GONE);        	
        }
        
        if(BasicInfo.msgMultiTimeVar != 99999 && BasicInfo.msgMultiTimeVar > 0 && BasicInfo.msgMultiTimeVarCost > 0)
        {
        	subRadioTimeVar.setVisibility(View.VISIBLE);        	
        }
        else
        {        	
        	subRadioTimeVar.setVisibility(View.GONE);
        }
        
        myPointText = (TextView)rootView.findViewById(R.id.txtMsgMultiMyPoint);
        
        noLocationText = (TextView)rootView.findViewById(R.id.txtMsgMultiNoLocation);
        noticeText = (TextView)rootView.findViewById(R.id.txtMsgMultiNotice);
        noticeText.setText(getResources().getString(R.string.msgmulti_notice));
                
        //위치정보 없는 경우 표시
        if(BasicInfo.latitude == 0.0 && BasicInfo.longitude == 0.0)
        {
        	// Exactly 0.0 for both coordinates is taken as having no location.
        	noLocationText.setVisibility(View.VISIBLE);
        	
        	//시간제한 선택한다
        	if(subRadioTimeVar.getVisibility() == View.VISIBLE)
        	{
        		// This only preselects; if the time option is hidden, nothing is checked and the
        		// user still has to pick.
        		typeGroup.check(R.id.radioMsgMultiTimeVar);
        	}
        	
        	//관련된것 모두 선택불가로
        	subRadioDistVar.setEnabled(false);;
        	subRadioDistVar.setTextColor(getResources().getColor(R.color.color_text_light));
        }
        else
        {
        	noLocationText.setVisibility(View.GONE);
        	//관련된것 모두 선택가능으로
        	subRadioDistVar.setEnabled(true);
        	// With a location, the distance option is enabled again and given the normal text
        	// colour.
        	subRadioDistVar.setTextColor(getResources().getColor(R.color.color_text_normal));
        }
        
                
        sendButton = (Button)rootView.findViewById(R.id.btnMsgMultiSend);
        sendButton.setOnClickListener(sendClickListener);   
        
        multiSender = new MultiMessageHandler(this);
        
        // The action must match what PointChangeReceiver expects, and this registration is undone
        // in onDestroyView.
        getActivity().registerReceiver(pointReceiver, new IntentFilter(BasicInfo.actionMsgMultiMessage));
        
        return rootView;
    }
    
    @Override
	public void onDestroyView() {		
		getActivity().unregisterReceiver(pointReceiver);
		
		super.onDestroyView();		
	}
	
	
	@Override
    public void onPause() {
        super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance every time the screen returns, which picks up changes made while
		// it was paused.
		updatePoint();
	}
	
	
	
}
