package com.telrilor.openal;

public final class R {
    private R() {
    }
}
