package com.cyroto.androidsqlite;

public final class R {

    private R(){

    }
}
