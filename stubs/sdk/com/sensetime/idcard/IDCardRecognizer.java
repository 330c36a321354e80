/*
 * Stand-in for the SenseTime ID-card SDK (com.sensetime.idcard): the SDK is not served by any
 * registry and needs the camera and native code. Only the recognizer's mode is used by the tree.
 */
package com.sensetime.idcard;

public class IDCardRecognizer {

    /**
     * Which side of the card the scanner looks for; a scan starts with FRONT.
     */
    public enum Mode {
        FRONT, BACK
    }
}
