/*
 * Int codes kept as a task's gather type; BorderEncloseModel.gatherPoint branches on them.
 */
package com.cyroto.gather_model_measure.interfaces;

public interface GatherType {
    int GATHER_TYPE_FEATURE = 1;//地块
    int GATHER_TYPE_TIME = 2;//时间
}
