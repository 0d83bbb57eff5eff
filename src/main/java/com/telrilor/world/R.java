package com.telrilor.world;

public final class R {
    private R() {
    }
}
