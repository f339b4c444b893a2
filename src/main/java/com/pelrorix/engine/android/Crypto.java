/*
 * An empty public class with no fields or methods; it does nothing.
 */
package com.pelrorix.engine.android;

public class Crypto {
}
