/*
 * Two route constants: mainFragment has ordinal 0 and loginFragment has ordinal 1.
 */
package com.melrotro.nsmartbookcase.base;

public enum RouteFragment {
    mainFragment,
    loginFragment;
}
