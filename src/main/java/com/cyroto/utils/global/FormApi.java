/*
 * Contract for types that supply a String through form().
 */
package com.cyroto.utils.global;

public interface FormApi {
    String form();
}
