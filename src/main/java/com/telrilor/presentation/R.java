package com.telrilor.presentation;

public final class R {
    private R() {
    }
}
