/*
 * Handler that applies billing commands to ActivityBillingList: each Message's Bundle holds a
 * "cmd" string that picks a branch and, for most branches, a "result" payload. Each "sku_item"
 * message carries one product's fields and grows the adapter by one row, and "sku_item_end" closes
 * the progress indicator after that stream. The purchase, balance, consume and message commands
 * are handled the same way BillingHandler handles them, but for this list screen. Messages that
 * arrive after the activity starts finishing are dropped.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class BillingListHandler extends Handler {
    /**
     * Activity whose adapter, dialogs and toasts each branch updates.
     */
    final ActivityBillingList list;


    public BillingListHandler( ActivityBillingList list ) {
        this.list = list;
    }


    @Override
    public void handleMessage( Message msg ) {
        if( !list.isFinishing() ) {

            Bundle bundle = msg.getData();
            String strCmd = bundle.getString( "cmd" );

            String strName;
            String strMessage;
            if( strCmd.length() != 0 ) {

                // All non-empty commands except "cash" dismiss progress here, including each
                // "sku_item".
                if( !strCmd.equals( "cash" ) )
                    BasicInfo.dismissProgress();

                BasicInfo.logDebug( "ActivityBillingList", "strCmd: '" + strCmd + "'" );

                // Every numeric field must be a decimal string; ranking, price, base_point and
                // service_point are parsed as int.
                if( strCmd.equals( "sku_item" ) ) {
                    BillingSku bSku = new BillingSku();

                    strName = bundle.getString( "color" );
                    // Color is parsed as long and then narrowed, so "4294901760" (0xFFFF0000)
                    // passes the parse and becomes -65536, while values above Integer.MAX_VALUE
                    // are still accepted.
                    long color = Long.parseLong( strName );
                    bSku.setColor( (int) color );

                    strName = bundle.getString( "sku_name" );
                    bSku.setName( strName );
                    strName = bundle.getString( "ranking" );
                    bSku.setRanking( Integer.parseInt( strName ) );
                    strName = bundle.getString( "price" );
                    bSku.setPrice( Integer.parseInt( strName ) );
                    strName = bundle.getString( "base_point" );
                    bSku.setBaseCoin( Integer.parseInt( strName ) );
                    strName = bundle.getString( "service_point" );
                    bSku.setServiceCoin( Integer.parseInt( strName ) );
                    strName = bundle.getString( "explain" );
                    bSku.setExplain( strName );

                    // The adapter is refreshed after each item, so rows appear as messages arrive
                    // instead of waiting for sku_item_end.
                    list.listAdapter.addSku( bSku );
                    list.listAdapter.notifyDataSetChanged();
                } else if( strCmd.equals( "sku_item_end" ) ) {
                    BasicInfo.dismissProgress();
                } else if( strCmd.equals( "purchase_ok" ) ) {
                    strName = bundle.getString( "result" );
                    if( strName != null ) {
                        int pointCount = Integer.parseInt( strName );

                        strMessage = String.format( list.getResources().getString( R.string.bill_point_ok), BasicInfo.integerFormat.format( pointCount ) );

                        BasicInfo.showMessageDialog( list,
                                list.getResources().getString( R.string.bill_title), strMessage );
                    }
                } else if( strCmd.equals( "purchase_fail" ) ) {
                    strName = bundle.getString( "result" );
                    int errCode = Integer.parseInt(strName);
                    // Negative codes such as "-3" show a bill_point_fail toast; zero or positive
                    // codes are only logged.
                    if (errCode < 0) {
                        strMessage = String.format(list.getResources().getString(R.string.bill_point_fail), errCode);
                        list.showToast( strMessage );
                    } else
                        BasicInfo.logDebug("ActivityBillingList", "정상적인 충전 오류 (오류코드: " + errCode + ")");

                } else if( strCmd.equals( "cash" ) ) {
                    strName = bundle.getString( "result" );
                    BasicInfo.cashBalance = Integer.parseInt( strName );
                    // cashBalance is stored before updatePoint so that the redraw reads the new
                    // balance.
                    list.updatePoint();
                } else if( strCmd.equals( "consume" ) ) {
                    strName = bundle.getString( "result" );
                    list.consume( strName );
                } else if( strCmd.equals( "msgbox" ) ) {
                    strName = bundle.getString( "result" );
                    if( strName != null )
                        BasicInfo.showMessageDialog( list,
                                list.getResources().getString( R.string.bill_title), strName );

                } else if( strCmd.equals( "msgbox2" ) ) {
                    strName = bundle.getString( "result" );

                    // Results under four characters show no dialog.
                    if (strName != null && strName.length() >= 4) {
                        // "title@@message"
                        int idx = strName.indexOf("@@");
                        // "Hi@@There" yields title "Hi" and body "There"; a leading "@@" or a
                        // missing separator shows the whole string under bill_title.
                        if (idx > 0) {
                            String strTitle = strName.substring(0, idx);
                            String strMsg = strName.substring(idx + 2);
                            BasicInfo.showMessageDialog(list, strTitle, strMsg);
                        } else
                            BasicInfo.showMessageDialog(list,
                                    list.getResources().getString( R.string.bill_title), strName );
                    }
                } else if( strCmd.equals( "toast" ) ) {
                    strName = bundle.getString( "result" );
                    // "fail" is swapped for the main_toast_login text before toasting.
                    if( strName.equals( "fail" ) )
                        strName = list.getResources().getString( R.string.main_toast_login );

                    list.showToast( strName );
                }
            }
        }
    }
}
