/*
 * Integer login outcomes: 0 means failed, 1 success and 2 logged out.
 */
package com.cyroto.model_data_struct;

public interface LoginState {
    int failed = 0;
    int success = 1;
    int logout = 2;
}
