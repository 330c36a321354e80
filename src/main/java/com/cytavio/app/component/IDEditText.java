package com.cytavio.app.component;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <b>功能描述：</b>分组输入框<br>
 * An EditText that groups what is typed. Type 2 is a bank card number: the separator goes after
 * every 4 characters. getContent gives the text without separators.
 */
public class IDEditText extends EditText implements TextWatcher {

    private static final int TYPE_BANK_CARD = 2;

    private static final int BANK_CARD_GROUP = 4;

    private int mType;
    private String mSeparator;
    private boolean mFormatting;

    public IDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setType(int type, String separator) {
        mType = type;
        mSeparator = separator;
        afterTextChanged(getText());
    }

    public String getContent() {
        String text = getText().toString();
        if (mSeparator == null || mSeparator.length() == 0) {
            return text;
        }
        return text.replace(mSeparator, "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Regroups the whole text and puts the cursor back after the same number of characters it
     * followed before, so it stays behind the digit just typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting || mType != TYPE_BANK_CARD || mSeparator == null || mSeparator.length() == 0) {
            return;
        }
        String text = s.toString();
        int cursor = Selection.getSelectionEnd(s);
        if (cursor < 0) {
            cursor = text.length();
        }
        int charsBeforeCursor = text.substring(0, cursor).replace(mSeparator, "").length();
        String content = text.replace(mSeparator, "");
        StringBuilder sb = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < content.length(); i++) {
            if (i > 0 && i % BANK_CARD_GROUP == 0) {
                sb.append(mSeparator);
            }
            sb.append(content.charAt(i));
            if (i + 1 == charsBeforeCursor) {
                newCursor = sb.length();
            }
        }
        String formatted = sb.toString();
        if (formatted.equals(text)) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        Selection.setSelection(s, Math.min(newCursor, s.length()));
        mFormatting = false;
    }
}
