package com.cytavio.app.utils.idcard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Helpers for IDValidator: format check, splitting and the checks of each part.
 */
public class IDCodeUtils {

    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern ORDER = Pattern.compile("^\\d{3}$");
    private static final Random RANDOM = new Random();

    /**
     * Null unless the number has 15 digits, or 17 digits and a digit or X; the X is upper-cased.
     */
    public static IDCodeInfo checkArg(String idcard) {
        if (idcard == null) {
            return null;
        }
        if (ID_15.matcher(idcard).matches()) {
            return new IDCodeInfo(15, idcard, "");
        }
        if (ID_18.matcher(idcard).matches()) {
            return new IDCodeInfo(18, idcard.substring(0, 17), idcard.substring(17).toUpperCase());
        }
        return null;
    }

    public static void parseCode(IDCodeInfo info) {
        String body = info.getBody();
        info.addrCode = body.substring(0, 6);
        if (info.getType() == 18) {
            info.birthCode = body.substring(6, 14);
            info.order = body.substring(14, 17);
        } else {
            info.birthCode = "19" + body.substring(6, 12);
            info.order = body.substring(12, 15);
        }
    }

    /**
     * True when the region code, or the code of its province, is in GB2260.
     */
    public static boolean checkAddr(String addrCode) {
        Map<String, String> gb2260 = GB2260.getInstance();
        if (gb2260 == null || addrCode == null || addrCode.length() != 6) {
            return false;
        }
        return gb2260.containsKey(addrCode) || gb2260.containsKey(addrCode.substring(0, 2) + "0000");
    }

    /**
     * A real yyyyMMdd date from 1900 on and not in the future.
     */
    public static boolean checkBirth(String birthCode) {
        if (birthCode == null || birthCode.length() != 8) {
            return false;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        df.setLenient(false);
        Date date;
        try {
            date = df.parse(birthCode);
        } catch (ParseException e) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) >= 1900 && !date.after(new Date());
    }

    public static boolean checkOrder(String order) {
        return order != null && ORDER.matcher(order).matches();
    }

    /**
     * Weight of position i (counted from the right, the check bit being 1): 2^(i-1) mod 11.
     */
    public static int weight(int i) {
        int w = 1;
        for (int k = 1; k < i; k++) {
            w = w * 2 % 11;
        }
        return w;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int rand(int max, int min) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Pads str with pad up to len characters, on the right when right is true, else on the left.
     */
    public static String strPad(String str, int len, char pad, boolean right) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            if (right) {
                sb.append(pad);
            } else {
                sb.insert(0, pad);
            }
        }
        return sb.toString();
    }
}
