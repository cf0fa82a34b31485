/*
 * Base listener whose onItemSelected does nothing, so subclasses override only what they need.
 */
package com.melvifen.discout.callback;

public abstract class ItemSelectListener<T, F> {
    public void onItemSelected(int position, T item, int count, F holder) {}
}
