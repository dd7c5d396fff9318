/*
 * Declares one shared string key constant, FILE_KEY_AG_GATHER.
 */
package com.cyroto.gather_model_about.view;

public interface FileConstKey {
    String FILE_KEY_AG_GATHER = "AgGather";
}
