/*
 * Handler that turns messages into ActivityBilling UI updates and shared BasicInfo state. Each
 * Message carries a Bundle whose "cmd" string picks the branch and, for most commands, whose
 * "result" string holds the payload. Nothing runs once the activity is finishing, and an empty
 * command is ignored. Balance and VIP expiry are written into BasicInfo before the activity is
 * told to redraw, so its update methods read the new values.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class BillingHandler extends Handler {
    /**
     * Activity whose dialogs, toasts and point display the branches drive; it also supplies the
     * resources.
     */
    final ActivityBilling billing;


    public BillingHandler( ActivityBilling billing ) {
        this.billing = billing;
    }


    @Override
    public void handleMessage( Message msg ) {
        if( !billing.isFinishing() ) {

            Bundle bundle = msg.getData();
            String strCmd = bundle.getString( "cmd" );

            String strName;
            String strMessage;
            if( strCmd.length() != 0 ) {

                // Every non-empty command except "cash" closes the progress indicator first, so a
                // balance refresh that arrives mid-operation leaves the spinner up.
                if( !strCmd.equals( "cash" ) )
                    BasicInfo.dismissProgress();

                BasicInfo.logDebug( "ActivityBilling", "strCmd: '" + strCmd + "'" );

                if( strCmd.equals( "purchase_ok" ) ) {
                    strName = bundle.getString( "result" );
                    if( strName != null ) {
                        // result must be a decimal integer; for example "1500" is formatted
                        // through integerFormat and inserted into bill_point_ok.
                        int pointCount = Integer.parseInt( strName );

                        strMessage = String.format( billing.getResources().getString( R.string.bill_point_ok), BasicInfo.integerFormat.format( pointCount ) );

                        BasicInfo.showMessageDialog( billing,
                                billing.getResources().getString( R.string.bill_title), strMessage );
                    }
                } else if( strCmd.equals( "purchase_fail" ) ) {
                    strName = bundle.getString( "result" );
                    int errCode = Integer.parseInt(strName);
                    // Only negative codes reach the user: "-3" shows a bill_point_fail toast with
                    // -3, while "0" or "2" is only logged.
                    if (errCode < 0) {
                        strMessage = String.format(billing.getResources().getString(R.string.bill_point_fail), errCode);
                        billing.showToast( strMessage );
                    } else
                        BasicInfo.logDebug("ActivityBilling", "정상적인 충전 오류 (오류코드: " + errCode + ")");

                } else if( strCmd.equals( "cash" ) ) {
                    strName = bundle.getString( "result" );
                    BasicInfo.cashBalance = Integer.parseInt( strName );
                    billing.updatePoint();
                } else if( strCmd.equals( "vip_remained" ) ) {
                    // Outside the Thai locale this command does nothing. A result of "0" clears
                    // expiryMillis and passes null to showVipTime; any other string is shown as
                    // given.
                    if( BasicInfo.isThaiLocale() ) {
                        strName = bundle.getString("result");
                        if (strName.equals("0")) {
                            BasicInfo.expiryMillis = 0;
                            billing.showVipTime(null);
                        } else
                            billing.showVipTime(strName);
                    }
                } else if( strCmd.equals( "vip_time" ) ) {
                    strName = bundle.getString("result");
                    BasicInfo.expiryMillis = Long.parseLong(strName);
                } else if( strCmd.equals( "consume" ) ) {
                    strName = bundle.getString( "result" );
                    billing.consume( strName );
                } else if( strCmd.equals( "msgbox" ) ) {
                    strName = bundle.getString( "result" );
                    if( strName != null )
                        BasicInfo.showMessageDialog( billing,
                            billing.getResources().getString( R.string.bill_title), strName );
                } else if( strCmd.equals( "msgbox2" ) ) {
                    strName = bundle.getString( "result" );

                    // Results shorter than four characters show no dialog.
                    if (strName != null && strName.length() >= 4) {
                        // "title@@message"
                        int idx = strName.indexOf("@@");
                        // idx > 0 requires a non-empty title: "Hi@@There" gives title "Hi" and
                        // message "There", while "@@abc" or a string without "@@" appears whole
                        // under bill_title.
                        if (idx > 0) {
                            String strTitle = strName.substring(0, idx);
                            String strMsg = strName.substring(idx + 2);
                            BasicInfo.showMessageDialog(billing, strTitle, strMsg);
                        } else
                            BasicInfo.showMessageDialog(billing,
                                    billing.getResources().getString( R.string.bill_title), strName );
                    }
                } else if( strCmd.equals( "toast" ) ) {
                    strName = bundle.getString( "result" );
                    // The literal "fail" is replaced by the main_toast_login text; any other
                    // result is toasted as given.
                    if( strName.equals( "fail" ) )
                        strName = billing.getResources().getString( R.string.main_toast_login );

                    billing.showToast( strName );
                }
            }
        }
    }
}
