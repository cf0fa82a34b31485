/*
 * Single-method callback that hands a result to its listener as an untyped Object.
 */
package com.melvifen.discout.callback2;

public interface ResultCallback {

    public void onResult(Object obj);

}
