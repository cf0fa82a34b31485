/*
 * Callback with a single no-argument execute method and no result.
 */
package com.melvifen.discout.callback;

public interface EventCallback {
    void execute();
}
