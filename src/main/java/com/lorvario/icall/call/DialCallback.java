/*
 * Single-method callback that hands an implementer a piece of text through setText.
 */
package com.lorvario.icall.call;

public interface DialCallback {
    void setText(String text);
}
