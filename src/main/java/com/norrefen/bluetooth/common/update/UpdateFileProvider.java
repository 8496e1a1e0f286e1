/*
 * Subclasses androidx FileProvider and adds nothing, so all of its behavior is inherited
 * unchanged.
 */
package com.norrefen.bluetooth.common.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
