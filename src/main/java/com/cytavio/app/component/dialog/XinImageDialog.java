/*
 * Declares an empty class with no fields or methods.
 */
package com.cytavio.app.component.dialog;

public class XinImageDialog {
}
