/*
 * An empty class with no fields or methods; its instances carry no data.
 */
package com.cyroto.dotter.bean;

public class PreciseBean {
}
