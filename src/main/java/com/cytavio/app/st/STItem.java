/*
 * Holds one record in public fields id, aid and content, with COL_SPLITTER a tab; id stays -1
 * unless the three-argument constructor sets it.
 */
package com.cytavio.app.st;

public class STItem {
    public final static String COL_SPLITTER = "\t";

    public long id = -1;
    public int aid = -1;
    public String content;

    /**
     * 非DB操作 只处理STItem的id为 -1
     *
     * @param aid
     * @param content
     */
    public STItem(int aid, String content) {
        this.aid = aid;
        this.content = content;
    }

    public STItem(long id, int aid, String content) {
        this.id = id;
        this.aid = aid;
        this.content = content;
    }
}
