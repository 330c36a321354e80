package com.cytavio.data.struct;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.cytavio.app.utils.contact.SortModel;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One address-book entry. Serializable, as the contact picker returns it in an Intent extra.
 */
public class Friend implements SortModel, Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String phone;

    public Friend(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The upper-case first letter of the name's pinyin (or of a Latin name), else "#". Never empty.
     */
    @Override
    public String getSortLetters() {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char first = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            first = pinyin[0].charAt(0);
        }
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        return "#";
    }

    /**
     * Reads the phone's address book (READ_CONTACTS must be granted): one entry per number, with
     * spaces and "-" taken out of the number.
     */
    public static ArrayList<Friend> loadContacts(Context context) {
        ArrayList<Friend> list = new ArrayList<Friend>();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                number = number.replace(" ", "").replace("-", "");
                list.add(new Friend(cursor.getString(0), number));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
