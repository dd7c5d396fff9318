/*
 * Declares no fields or methods.
 */
package com.cyroto.dotter.utils;

public class NetworkUtil {

}
