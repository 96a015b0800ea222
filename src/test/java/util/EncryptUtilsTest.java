/*
 * Checks that EncryptUtils.MD5 returns its digest as 32 lowercase hex characters, even for empty
 * input.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptUtilsTest {

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.MD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.MD5(""));
    }
}
