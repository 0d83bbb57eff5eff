package com.telrilor.capability;

public final class R {
    private R() {
    }
}
