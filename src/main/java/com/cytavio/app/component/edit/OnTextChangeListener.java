/*
 * Callback that a text field calls with itself and its full current text on each change.
 */
package com.cytavio.app.component.edit;

import android.view.View;

public interface OnTextChangeListener {

    public void onTextChanged(View v, String inputText);
}
