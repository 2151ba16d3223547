/*
 * Contract for objects that accept a filter, possibly throwing d.
 */
package org.junit.runner.a;

public interface c  {

    void a(a filter) throws d;
}
