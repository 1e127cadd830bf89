/*
 * Callback contract: implementers receive each message as one string.
 */
package com.valriren.smartphone.im.util;

public abstract interface MessageListener {
    public abstract void Message(String msg);
}
