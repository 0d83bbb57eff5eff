package com.telrilor.android;

public final class R {
    private R() {
    }
}
