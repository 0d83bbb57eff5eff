package com.telrilor.foundation;

public final class R {
    private R() {
    }
}
