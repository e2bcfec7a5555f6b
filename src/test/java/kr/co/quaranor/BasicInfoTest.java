/*
 * Unit checks for the static helpers in BasicInfo: age from a birth date, name/sex/age labels, VIP
 * expiry, locale parsing and indexing, the shared reply handler, and the hash and file-name
 * helpers. Every test starts from a reset state because these helpers read and write static
 * fields.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // BasicInfo keeps its state in static fields such as expiryMillis, currentLocale and
        // cashBalance, so each test clears what earlier tests left.
        AppDriver.resetState();
    }

    /**
     * Despite the name, a positive days moves the date forward. For example, daysAgo(25, 1) is
     * tomorrow's date 25 years back, a birthday not yet reached this year.
     */
    private static String daysAgo(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassed() {
        // A birthday one day past gives the full 25; one day still ahead gives 24. Text that does
        // not parse falls back to 20.
        assertEquals(25, BasicInfo.calculateAge(daysAgo(25, -1)));
        assertEquals(24, BasicInfo.calculateAge(daysAgo(25, 1)));
        assertEquals(20, BasicInfo.calculateAge("not a date"));
    }

    @Test
    public void nameSexAgeFormats() {
        // Sex 0 is labelled 남 and 1 is labelled 여. Any other value, such as -1, gets an empty
        // label.
        assertEquals("민수 (남 31)", BasicInfo.formatNameSexAge(context, "민수", 0, 31));
        assertEquals("여 27", BasicInfo.getSexAndAge(context, 1, 27));
        assertEquals("[지은] 여 27", BasicInfo.formatBracketedInfo(context, "지은", 1, 27));
        assertEquals("지은 (여 27) 3km", BasicInfo.formatNameSexAgeSuffix(context, "지은", 1, 27, "3km"));
        assertEquals("", BasicInfo.getSexLabel(context, -1));
        assertTrue(BasicInfo.getSexColor(context, 0) != BasicInfo.getSexColor(context, 1));
        assertTrue(BasicInfo.getUserDrawable(0) != BasicInfo.getUserDrawable(1));
    }

    @Test
    public void vipLastsUntilItsExpiry() {
        // Zero counts as expired, and so does a moment only one millisecond in the past.
        BasicInfo.expiryMillis = 0;
        assertFalse(BasicInfo.isNotExpired());
        BasicInfo.expiryMillis = System.currentTimeMillis() + 60000;
        assertTrue(BasicInfo.isNotExpired());
        BasicInfo.expiryMillis = System.currentTimeMillis() - 1;
        assertFalse(BasicInfo.isNotExpired());
    }

    @Test
    public void localeNamesParseAndIndex() {
        assertEquals(new Locale("ko", "KR"), BasicInfo.parseLocale("ko_KR"));
        // A name without the language_COUNTRY underscore form yields null rather than a Locale.
        assertNull(BasicInfo.parseLocale("korean"));
        BasicInfo.currentLocale = "ko_KR";
        assertEquals(0, BasicInfo.findLocaleIndex());
        BasicInfo.currentLocale = "xx_YY";
        // A locale that is not in the app's list gives -1; ko_KR sits first, at 0.
        assertEquals(-1, BasicInfo.findLocaleIndex());
        BasicInfo.currentLocale = "ko_KR";
        BasicInfo.applyLocale(context);
        assertEquals("ko", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void commonRepliesAreHandledOnceForEveryScreen() {
        Bundle b = new Bundle();
        b.putString("result", "fail");
        // A "fail" result is handled here for every screen: it shows the login toast and returns
        // true.
        assertTrue(BasicInfo.handleResult(context, "toast", b, "t"));
        assertEquals(context.getString(kr.co.quaranor.love.R.string.main_toast_login), ShadowToast.getTextOfLatestToast());

        // The same bundle is reused. A "cash" reply stores the number as the balance but returns
        // false, and so does near_list with a non-fail result.
        b.putString("result", "1234");
        assertFalse(BasicInfo.handleResult(context, "cash", b, "t"));
        assertEquals(1234, BasicInfo.cashBalance);
        assertFalse(BasicInfo.handleResult(context, "near_list", b, "t"));
    }

    @Test
    public void deviceDigestIsLongEnoughForTheProfileMarkers() throws Exception {
        // The Base64 form of the digest must run past 187 characters. The MD5 line uses the
        // well-known digest of "test".
        assertTrue(com.alvotec.Base64Encoder.encode(BasicInfo.digestDeviceId("355000000000000")).length() > 187);
        assertEquals("098f6bcd4621d373cade4e832627b4f6", BasicInfo.hashMd5("test"));
        assertEquals("clip.png", BasicInfo.toPngName("clip.mp4"));
    }
}
