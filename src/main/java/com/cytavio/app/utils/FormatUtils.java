package com.cytavio.app.utils;

/**
 * Masks personal numbers for display.
 */
public class FormatUtils {

    /**
     * "13812348000" gives "138****8000"; null gives "" and numbers too short to mask are returned
     * as they are.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Keeps the first 3 and last 4 characters: "110101199003071234" gives "110***********1234".
     */
    public static String formatIdCard(String idno) {
        if (idno.length() < 8) {
            return idno;
        }
        return idno.substring(0, 3) + stars(idno.length() - 7) + idno.substring(idno.length() - 4);
    }

    /**
     * Keeps the last 4 digits: "6222021234567890" gives "**** **** **** 7890"; null gives "".
     */
    public static String formatCardNumberWithStar(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        if (cardNumber.length() <= 4) {
            return cardNumber;
        }
        return "**** **** **** " + cardNumber.substring(cardNumber.length() - 4);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
