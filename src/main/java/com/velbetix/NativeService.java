package com.velbetix;

import com.velbetix.stack.VelbetixNativeService;

/**
 * The app's native service, named by Engine.getNativeServiceClass().
 */
public class NativeService extends VelbetixNativeService {
}
