package com.cytavio.app.utils;

import java.util.regex.Pattern;

/**
 * Tells the carrier of an 11-digit mainland mobile number from its prefix.
 */
public class ISPUtils {

    private static final Pattern CHINA_MOBILE = Pattern.compile("^1(34[0-8]|3[5-9]\\d|47\\d|5[0-27-9]\\d|78\\d|8[2-478]\\d|98\\d)\\d{7}$");
    private static final Pattern CHINA_UNICOM = Pattern.compile("^1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}$");
    private static final Pattern CHINA_TELECOM = Pattern.compile("^1(33\\d|349|49\\d|53\\d|7[37]\\d|8[019]\\d|99\\d)\\d{7}$");
    private static final Pattern CHINA_VIRTUAL = Pattern.compile("^17[01]\\d{8}$");

    public static boolean isChinaMobilePhone(String phone) {
        return phone != null && CHINA_MOBILE.matcher(phone).matches();
    }

    public static boolean isChinaUnionPhone(String phone) {
        return phone != null && CHINA_UNICOM.matcher(phone).matches();
    }

    public static boolean isChinaTelcomPhone(String phone) {
        return phone != null && CHINA_TELECOM.matcher(phone).matches();
    }

    public static boolean isChinaVirtualPhone(String phone) {
        return phone != null && CHINA_VIRTUAL.matcher(phone).matches();
    }
}
