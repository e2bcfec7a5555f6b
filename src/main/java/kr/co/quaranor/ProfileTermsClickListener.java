/*
 * Opens one of three terms pages from the profile screen in ActivityWebView, passing a title
 * string and a page URL under serverUrl. All three cases share one Intent variable: it is declared
 * in the first case, and Java lets the later cases assign it because a switch body is a single
 * scope.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class ProfileTermsClickListener implements View.OnClickListener {
    final ActivityProfile activity;

    ProfileTermsClickListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTerms :
                Intent intent = new Intent(activity.getBaseContext(), ActivityWebView.class);
                intent.putExtra("title", activity.getResources().getString(R.string.terms_title));
                // In the isAngThLocale case the URL adds head=th; for page 2 that is joined to
                // num=2 with &.
                if (BasicInfo.isAngThLocale()) {
                    intent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?head=th");
                } else {
                    intent.putExtra("url", BasicInfo.serverUrl + "help/terms.php");
                }
                activity.startActivity(intent);
                break;

            case R.id.btnTerms2 :
                intent = new Intent(activity.getBaseContext(), ActivityWebView.class);
                intent.putExtra("title", activity.getResources().getString(R.string.terms_title_2));
                if (BasicInfo.isAngThLocale()) {
                    intent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?head=th&num=2");
                } else {
                    intent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?num=2");
                }
                activity.startActivity(intent);
                break;

            // The third page has no head=th form and uses the same URL in every locale.
            case R.id.btnTerms3 :
                intent = new Intent(activity.getBaseContext(), ActivityWebView.class);
                intent.putExtra("title", activity.getResources().getString(R.string.terms_title_3));
                intent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?num=3");
                activity.startActivity(intent);
                break;
        }
    }
}
