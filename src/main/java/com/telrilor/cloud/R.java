package com.telrilor.cloud;

public final class R {
    private R() {
    }
}
