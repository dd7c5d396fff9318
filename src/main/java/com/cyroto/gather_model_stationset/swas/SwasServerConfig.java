/*
 * Holds the host and port as interface constants, which are implicitly public static final.
 */
package com.cyroto.gather_model_stationset.swas;

public interface SwasServerConfig {
    String IP = "diff.example";
    int PORT = 2104;
}
