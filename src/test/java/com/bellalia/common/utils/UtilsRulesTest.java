/*
 * Pins down the string rules of StringUtils, Md5Util, TimeUtils, UrlUtil, JsUrlUtils and
 * VersionUtils with concrete inputs. Each test only calls static helpers, so the tests share no
 * state. The time test depends on the current date and the default time zone.
 */
package com.bellalia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the login, time and link jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsRulesTest {

    @Test
    public void loginInputChecks() {
        assertTrue(StringUtils.isPhoneNumber("13800138000"));
        // A phone number must start with 1 and have 11 digits: a leading 2 fails, and so do 10
        // digits.
        assertFalse(StringUtils.isPhoneNumber("23800138000"));
        assertFalse(StringUtils.isPhoneNumber("1380013800"));
        assertTrue(StringUtils.isEmail("a.b@c.com"));
        assertFalse(StringUtils.isEmail("a@b"));
        // Exactly four digits are required, and a leading zero is allowed.
        assertTrue(StringUtils.isFourIdentifyingCode("0123"));
        assertFalse(StringUtils.isFourIdentifyingCode("12345"));
        // At least six characters are required, and a space rejects the value.
        assertTrue(StringUtils.isPassWord("abc123"));
        assertFalse(StringUtils.isPassWord("abc12"));
        assertFalse(StringUtils.isPassWord("abc 123"));
        // The standard MD5 of "abc", as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.toMD5("abc"));
    }

    @Test
    public void timeTextParsesBackAndChatTimeNamesTheDay() {
        // f_str_2_long accepts text with or without seconds and returns 0 for text it cannot
        // parse.
        long t = TimeUtils.f_str_2_long("2024-03-05 09:30:00");
        assertEquals("2024-03-05 09:30", TimeUtils.f_long_3_str(t));
        assertEquals(t, TimeUtils.f_str_2_long("2024-03-05 09:30"));
        assertEquals(0, TimeUtils.f_str_2_long("yesterday"));
        assertEquals("03月05日 周二 09:30", TimeUtils.week_long_2_str_d(t));

        // getMsgTimeStr shows only the time for today, a yesterday prefix for the day before, and
        // the full date-time for older moments. The yesterday check is skipped when yesterday
        // falls in another year, as it does on January 1st.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 5);
        assertEquals("08:05", TimeUtils.getMsgTimeStr(c.getTimeInMillis()));
        c.add(Calendar.DAY_OF_YEAR, -1);
        if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            assertEquals("昨天 08:05", TimeUtils.getMsgTimeStr(c.getTimeInMillis()));
        }
        assertEquals("2024-03-05 09:30", TimeUtils.getMsgTimeStr(t));
    }

    @Test
    public void queryParamsReadAndAppended() {
        // The part after # is dropped and values are percent-decoded, so a%20b reads as "a b".
        Map<String, String> p = UrlUtil.getUrlParams("app://meetingInfo?id=7&name=a%20b#top");
        assertEquals("7", p.get("id"));
        assertEquals("a b", p.get("name"));
        assertEquals("x", UrlUtil.getParamFormUrl("http://h/p?a=1&k=x", "k"));
        // makeGetUrl inserts the new pair before the fragment and joins it with & because a query
        // already exists.
        assertEquals("http://h/p?a=1&lang=zh_CN#f", UrlUtil.makeGetUrl("http://h/p?a=1#f", "lang", "zh_CN"));
        Map<String, String> two = new LinkedHashMap<>();
        two.put("a", "1 2");
        two.put("b", "x");
        // The map form percent-encodes values, a space as %20, and keeps the map's order, which is
        // why a LinkedHashMap is used.
        assertEquals("http://h/p?a=1%202&b=x", UrlUtil.makeGetUrl("http://h/p", two));
    }

    @Test
    public void protocolsAreClassifiedAndTheirParamsRead() {
        // getProcol trims the text and lowercases only the scheme; host and path keep their case.
        assertEquals("http://Host/A", JsUrlUtils.getProcol("  HTTP://Host/A "));
        assertTrue(JsUrlUtils.isHttpsHTTP("https://x"));
        assertTrue(JsUrlUtils.isAppMicro("microapp://page?cmd=token"));
        assertTrue(JsUrlUtils.isLitterApp("lightapps://h/p"));
        assertTrue(JsUrlUtils.isPackageStart("com.bellalia.x.MainActivity?a=1"));
        assertFalse(JsUrlUtils.isPackageStart("app://webview"));
        String page = "microapp://p?cmd=token&param=%7B%22a%22%3A%221%22%7D";
        // getParams returns the text after the key up to the next &. getParams2 decodes the value
        // and parses it as JSON.
        assertEquals("token", JsUrlUtils.getParams(page, "cmd="));
        assertEquals("1", JsUrlUtils.getParams2(page, "param=").get("a"));
        // With these arguments, a lightapps link is rewritten to https and gets access_token=t
        // appended.
        assertEquals("https://h/p?access_token=t", JsUrlUtils.getUrl(null, "lightapps://h/p", true, null, null, "t", "lightapp", null));
        // Versions compare part by part as numbers, so 10 beats 9, and a missing trailing part
        // counts as zero.
        assertTrue(VersionUtils.compare("2.10.0", "2.9.9") > 0);
        assertEquals(0, VersionUtils.compare("1.0", "1.0.0"));
    }
}
