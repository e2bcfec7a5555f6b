/*
 * Checks the multi-send form before opening DialogSendMsg. The range type is mapped to "dist_var"
 * or "time_var" and the sex to 0, 1 or 2. If either group has nothing checked, a toast asks for it
 * and no dialog opens.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class MultiSendClickListener implements View.OnClickListener {

	final MultiMessageFragment multiFragment;
	
	MultiSendClickListener(MultiMessageFragment parent)
	{
		multiFragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btnMsgMultiSend:
			
			String strRangeType;
			int nSex;
			
			// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to default.
			switch(multiFragment.typeGroup.getCheckedRadioButtonId())
			{
			case R.id.radioMsgMultiDistVar:
				strRangeType = "dist_var"; //거리 변동제한
				break;
			case R.id.radioMsgMultiTimeVar:
				strRangeType = "time_var"; //시간 변동제한
				break;
			default:
				Toast.makeText(v.getContext(), multiFragment.getResources().getString(R.string.msgmulti_select_type), Toast.LENGTH_SHORT).show();
				return;
			} 
			
			switch(multiFragment.sexGroup.getCheckedRadioButtonId())
			{
			case R.id.radioMsgMultiMan:
				nSex = 0; //남자
				break;
			case R.id.radioMsgMultiGirl:
				nSex = 1; //여자
				break;
			// This value can only be picked under the Thai locale, because the option is hidden
			// everywhere else.
			case R.id.radioMsgMultiLb:
				nSex = 2;
				break;
			default:
				Toast.makeText(v.getContext(), multiFragment.getResources().getString(R.string.msgmulti_select_sex), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The dialog receives the chosen range string and sex number.
			DialogSendMsg sendDlg = new DialogSendMsg(multiFragment.getActivity(), strRangeType, nSex);
			sendDlg.show();
			
			break;
		default:
			break;
		}
	}

}
