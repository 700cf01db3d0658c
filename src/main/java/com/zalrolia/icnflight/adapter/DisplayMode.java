/*
 * Modes a flight list adapter can run in; DialogWebViewClient acts differently only for NORMAL.
 */
package com.zalrolia.icnflight.adapter;

public enum DisplayMode
{
    NORMAL, HISTORY, WATCH
}
