package com.game.voice;

public final class R {
    private R() {
    }
}
