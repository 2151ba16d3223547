package com.cydetia.util;

/**
 * One of: INSERT, DELETE or EQUAL.
 */
public enum Operation {
    DELETE, INSERT, EQUAL
}
