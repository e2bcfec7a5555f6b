package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.SetupFinishedListener;

class SetupListener implements SetupFinishedListener {
    final ActivityBillingList list;

    SetupListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onSetupFinished( IabResult result ) {

        Log.d( "ActivityBillingList", "Setup finished." );

        // Progress closes before either branch, so a failed setup leaves no wait indicator behind.
        list.setWaitScreen( false );

        if( !result.isSuccess() ) {
            // Oh noes, there was a problem.
            list.showError( list.getResources().getString( R.string.bill_err_setting ), result.getMessage() );
        } else {
            // If the helper was cleared during setup, the inventory query is skipped.
            if( list.billingHelper == null )
                return;

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            Log.d( "ActivityBillingList", "Setup successful. Querying inventory." );
            list.billingHelper.queryInventoryAsync( list.inventoryListener );
        }
    }
}
