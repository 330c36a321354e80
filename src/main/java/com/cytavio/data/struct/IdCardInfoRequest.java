package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;
import com.sensetime.stlivenesslibrary.data.IDCard;

/**
 * Saves the scanned ID card fields and the uploaded picture URLs.
 */
public class IdCardInfoRequest extends XRequest {
    public static final String CMD = "user.saveIdcardInfo";

    /**
     * Read back by the reply handler: null means the rectified front picture was not uploaded.
     */
    public String url_front_rec;

    public IdCardInfoRequest(IDCard card, String url_front, String url_front_rec, String url_back,
                           String url_back_rec) {
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        this.url_front_rec = url_front_rec;
        putString("name", card.name);
        putString("sex", card.sex);
        putString("nation", card.nation);
        putString("year", card.year);
        putString("month", card.month);
        putString("day", card.day);
        putString("address", card.address);
        putString("idno", card.id);
        putString("authority", card.authority);
        putString("validity", card.validity);
        putString("url_front", url_front);
        putString("url_front_rec", url_front_rec);
        putString("url_back", url_back);
        putString("url_back_rec", url_back_rec);
    }
}
