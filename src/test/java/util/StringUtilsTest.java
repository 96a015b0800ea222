/*
 * Checks StringUtils' blank test, lenient integer parsing, phone-number and URL checks, and comma
 * joining and splitting.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void blankAndNumbers() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank(" a "));
        // Surrounding spaces are trimmed before parsing. Unparseable text and null both give 0
        // rather than throwing.
        assertEquals(12, StringUtils.toInt(" 12 "));
        assertEquals(0, StringUtils.toInt("abc"));
        assertEquals(0, StringUtils.toInt(null));
    }

    @Test
    public void phoneNumbersAndUrls() {
        assertTrue(StringUtils.isPhoneNum("13812345678"));
        // Eleven digits starting with 1 pass, while ten digits, a leading 2 or a letter fail.
        assertFalse(StringUtils.isPhoneNum("1381234567"));
        assertFalse(StringUtils.isPhoneNum("23812345678"));
        assertFalse(StringUtils.isPhoneNum("1381234567a"));
        assertTrue(StringUtils.isUrl("http://127.0.0.1:8080/Home/Company/getCompanyList?id=3"));
        // The scheme match ignores case.
        assertTrue(StringUtils.isUrl("HTTPS://a.b/c"));
        assertFalse(StringUtils.isUrl("company 3"));
    }

    @Test
    public void joinsAndSplitsOnComma() {
        assertEquals("a,b,c", StringUtils.formatArrayToString(Arrays.asList("a", "b", "c")));
        assertEquals("", StringUtils.formatArrayToString(Collections.<String>emptyList()));
        // Empty pieces between and after separators are dropped, not returned as empty strings.
        assertEquals(Arrays.asList("路一", "路二"), StringUtils.formatStringContainComma("路一,,路二,", ","));
        assertTrue(StringUtils.formatStringContainComma(" ", ",").isEmpty());
    }
}
