/*
 * Stand-in for the SenseTime card-scanner SDK (com.sensetime.card): the SDK is not served by any
 * registry and needs the camera and native code. Card is the base type of what a scan detects.
 */
package com.sensetime.card;

/**
 * A detected card; IDCard is the only kind here.
 */
public class Card {
}
