package com.melrotro.nsmartbookcase.utils;

import android.view.KeyEvent;

/**
 * Reads a keyboard-wedge scanner or card reader: the keys typed build the value (digits,
 * letters, Shift for upper case), Enter hands it to the listener and starts a new one.
 */
public class ScanKeyManager {
    private final OnScanValueListener listener;
    private final StringBuilder buffer = new StringBuilder();
    private boolean shift;

    public ScanKeyManager(OnScanValueListener listener) {
        this.listener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            shift = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String value = buffer.toString();
            buffer.setLength(0);
            listener.onScanValue(value);
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            buffer.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            buffer.append((char) ((shift || event.isShiftPressed() ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A));
        }
    }

    public interface OnScanValueListener {
        void onScanValue(String value);
    }
}
