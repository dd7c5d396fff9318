/*
 * Three int result codes for a step-back action, with -1 signalling failure.
 */
package com.cyroto.gather_model_ablineset.consts;

public interface StepBackResult {
    int STEP_BACK_INIT = 0;
    int STEP_BACK_MARKED_A = 1;
    int STEP_BACK_FAILED = -1;
}
