/*
 * A distinct FileProvider subclass that adds no behaviour of its own.
 */
package com.melvifen.discout.utils.webapp;

import android.support.v4.content.FileProvider;

public class DyFileProvider extends FileProvider {
}
