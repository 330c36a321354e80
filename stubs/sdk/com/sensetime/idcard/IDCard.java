/*
 * Stand-in for the SenseTime ID-card SDK (com.sensetime.idcard): the SDK is not served by any
 * registry and needs the camera and native code. IDCard is what IDCardActivity "sees": the fields
 * of the card description placed for it (see IDCardActivity).
 */
package com.sensetime.idcard;

import android.graphics.Rect;

import com.sensetime.card.Card;

/**
 * One detected side of a Chinese ID card. The name and ID rectangles are in the rectified picture's
 * coordinates, or null when the description has none.
 */
public class IDCard extends Card {

    public enum Side {
        FRONT, BACK
    }

    private final Side side;
    String name;
    String sex;
    String nation;
    String year;
    String month;
    String day;
    String address;
    String id;
    String authority;
    String validity;
    Rect imgName;
    Rect imgID;

    IDCard(Side side) {
        this.side = side;
    }

    public Side getSide() {
        return side;
    }

    public String getFrontalInfo() {
        return "name=" + name + " sex=" + sex + " nation=" + nation + " birth=" + year + "-" + month
                + "-" + day + " address=" + address + " id=" + id;
    }

    public String getBackSideInfo() {
        return "authority=" + authority + " validity=" + validity;
    }

    public String getStrName() {
        return name;
    }

    public String getStrSex() {
        return sex;
    }

    public String getStrNation() {
        return nation;
    }

    public String getStrYear() {
        return year;
    }

    public String getStrMonth() {
        return month;
    }

    public String getStrDay() {
        return day;
    }

    public String getStrAddress() {
        return address;
    }

    public String getStrID() {
        return id;
    }

    public String getStrAuthority() {
        return authority;
    }

    public String getStrValidity() {
        return validity;
    }

    public Rect getImgName() {
        return imgName;
    }

    public Rect getImgID() {
        return imgID;
    }
}
