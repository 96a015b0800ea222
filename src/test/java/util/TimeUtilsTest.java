/*
 * Checks the date helpers from end to end. Server seconds held in a string are formatted for
 * display. Page dates are parsed to milliseconds and cut back to seconds by subTime. Empty input
 * gives an empty string or zero.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void serverSecondsAreFormatted() {
        // timeToTimeStamp is taken to return milliseconds, so dividing by 1000 gives the seconds
        // that formatApp reads from its string argument.
        long seconds = TimeUtils.timeToTimeStamp("yyyy-MM-dd HH:mm", "2017-03-01 09:30") / 1000;
        assertEquals("2017-03-01", TimeUtils.formatApp(String.valueOf(seconds), TimeUtils.FORMAT_APP));
        assertEquals("03-01", TimeUtils.formatApp(String.valueOf(seconds), TimeUtils.FORMAT_SHORT));
        assertEquals("", TimeUtils.formatApp(null, TimeUtils.FORMAT_APP));
        assertEquals("", TimeUtils.formatApp("", TimeUtils.FORMAT_APP));
    }

    @Test
    public void pageDatesBecomeSecondsForTheServer() {
        // 添加催记页面显示 getNow("yyyy年MM月dd日")，提交时按 FORMAT_FULL_APP 读回
        long now = TimeUtils.timeToTimeStamp(TimeUtils.FORMAT_FULL_APP, TimeUtils.getNow("yyyy年MM月dd日"));
        // getNow keeps only the day, so the parsed value is today's midnight: positive, and less
        // than a day before now.
        assertTrue(now > 0 && System.currentTimeMillis() - now < 24L * 3600 * 1000);
        long day = TimeUtils.timeToTimeStamp("yyyy年MM月dd日", "2017年03月01日");
        assertEquals("2017-03-01", TimeUtils.formatApp(TimeUtils.subTime(day), TimeUtils.FORMAT_APP));
        // 没有选择时间
        assertEquals(0L, TimeUtils.timeToTimeStamp("yyyy年MM月dd日", ""));
        assertEquals("0", TimeUtils.subTime(0));
    }

    @Test
    public void fileTimeIsDigitsOnly() {
        assertTrue(TimeUtils.getTime().matches("\\d{14}"));
    }
}
