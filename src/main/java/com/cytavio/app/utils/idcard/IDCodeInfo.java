package com.cytavio.app.utils.idcard;

/**
 * The parts of a mainland ID number. checkArg fills type, body and check bit; parseCode fills the
 * address, birth and order codes.
 */
public class IDCodeInfo {
    int type;
    String body;
    String checkBit;
    String addrCode;
    String birthCode;
    String order;
    private boolean valid;

    IDCodeInfo(int type, String body, String checkBit) {
        this.type = type;
        this.body = body;
        this.checkBit = checkBit;
    }

    public String getAddrCode() {
        return addrCode;
    }

    /**
     * yyyyMMdd; a 15-digit number gets the century "19".
     */
    public String getBirthCode() {
        return birthCode;
    }

    public String getOrder() {
        return order;
    }

    /**
     * The 17 digits before the check bit, or all 15 of the old format.
     */
    public String getBody() {
        return body;
    }

    /**
     * A digit or upper-case "X"; empty for the 15-digit format.
     */
    public String getCheckBit() {
        return checkBit;
    }

    /**
     * 15 or 18.
     */
    public int getType() {
        return type;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
