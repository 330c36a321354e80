/*
 * Serializable plain holder for display text, an int type, an action string and a url.
 */
package com.cytavio.data;

import java.io.Serializable;

public final class MaskItem implements Serializable {
    private static final long serialVersionUID = 21L;

    public String txt;

    public int type;

    public String action;

    public String url;
}
