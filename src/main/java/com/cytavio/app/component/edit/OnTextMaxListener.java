/*
 * Callback that a text field calls with itself and its text once the text reaches the field's
 * configured length.
 */
package com.cytavio.app.component.edit;

import android.view.View;

public interface OnTextMaxListener {

    public void onTextMaxed(View v, String inputText);
}
