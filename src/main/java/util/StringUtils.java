/*
 * Validates and converts strings: blank checks, phone-number and URL pattern tests, lenient
 * integer parsing, and joining or splitting separator-delimited lists. Inputs are trimmed before
 * matching or parsing, and null counts as failing or empty instead of throwing.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");
    /** 网址：http:// 或 https:// 开头 */
    private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * null、空串或只含空白时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNum(String phoneNum) {
        // Because of the trim, " 12345678901 " still matches; the pattern needs exactly eleven
        // digits starting with 1.
        return phoneNum != null && PHONE_NUM.matcher(phoneNum.trim()).matches();
    }

    public static boolean isUrl(String str) {
        // The whole trimmed string must be the scheme followed by non-space characters, so text
        // containing spaces fails.
        return str != null && URL.matcher(str.trim()).matches();
    }

    /**
     * 转为整数，不是整数时为 0
     */
    public static int toInt(String str) {
        try {
            // Null, non-numeric text and values outside the int range all land in the catch and
            // give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 用逗号连接：[a, b] 为 "a,b"，空列表为 ""
     */
    public static String formatArrayToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 按分隔符拆分，去掉空白的项："a,,b" 为 [a, b]，空串为空列表
     */
    public static List<String> formatStringContainComma(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (!isBlank(str)) {
            // Pattern.quote makes the separator literal, so "." or "|" split on that character
            // instead of acting as regex syntax.
            for (String item : str.split(Pattern.quote(separator))) {
                if (!isBlank(item)) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
