package com.cytavio.app.utils;

import com.cytavio.app.utils.idcard.IDValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Parsing, formatting and checks for user-entered text.
 */
public class TextUtil {

    /**
     * 2 to 15 CJK characters; the middle dot of minority names is allowed.
     */
    private static final Pattern REGEX_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");

    public static int parseIntValue(String value) {
        return parseIntValue(value, 0);
    }

    public static int parseIntValue(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLongValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Groups an ID number as 6-8-4: "110101199003071234" gives "110101 19900307 1234". A space is
     * only put where more characters follow.
     */
    public static String formatIDNO(String idno) {
        if (idno == null) {
            return "";
        }
        String digits = idno.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 6 || i == 14) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static boolean isIDNOLegal(String idno) {
        if (idno == null) {
            return false;
        }
        return new IDValidator().isValid(idno);
    }

    public static boolean isNameLegal(String name) {
        if (name == null) {
            return false;
        }
        return REGEX_NAME.matcher(name).matches();
    }

    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    public static String toRMB(float money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Formats with a fixed number of decimals, rounding half up: (5000, 2) gives "5000.00".
     */
    public static String decimalFormat(double value, int digits) {
        return new BigDecimal(String.valueOf(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Splits on "," and trims each part: "1, 2,3" gives [1, 2, 3].
     */
    public static ArrayList<String> String2List(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (str == null) {
            return list;
        }
        for (String part : str.split(",")) {
            list.add(part.trim());
        }
        return list;
    }
}
