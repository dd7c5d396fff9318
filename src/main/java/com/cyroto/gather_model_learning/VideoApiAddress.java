/*
 * Declares an empty interface that has no members.
 */
package com.cyroto.gather_model_learning;

public interface VideoApiAddress {
}
