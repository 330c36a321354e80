/*
 * Serializable holder for the identity-card fields read by the scanner, written directly through
 * its public fields and passed whole as an intent extra.
 */
package com.sensetime.stlivenesslibrary.data;

import java.io.Serializable;

/**
 * 显示实名信息类
 */
public class IDCard implements Serializable {
    private static final long serialVersionUID = 9991L;
    public String name;
    public String sex;
    public String nation;
    public String year;
    public String month;
    public String day;
    public String address;
    public String id;
    public String authority;
    public String validity;
    public String urlFront;
    public String urlBack;
}
