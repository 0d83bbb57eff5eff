package com.telrilor.gles;

public final class R {
    private R() {
    }
}
