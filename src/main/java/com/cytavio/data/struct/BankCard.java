package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.component.card.BaseCard;
import com.cytavio.app.component.card.CardInfo;

/**
 * A repayment bank card of the user, shown by BankCardCard and BankCardAdapter (iconUrl comes from
 * CardInfo's "icon").
 */
public class BankCard extends CardInfo {

    public String bankName;
    public String cardNumber;
    public String photoUrl;
    /**
     * ARGB background colour; 0 means none.
     */
    public int bgColor;

    @Override
    public void loadData(JSONObject json) {
        super.loadData(json);
        if (json != null) {
            bankName = json.getString("bank");
            cardNumber = json.getString("card");
            photoUrl = json.getString("photo");
            bgColor = json.getIntValue("bgcolor");
            cardType = BaseCard.TYPE_BANK_CARD_CARD;
        }
    }
}
