package org.junit.runner.b;

/**
 * Unchecked, so it can be thrown without a throws clause.
 */
public final class m extends RuntimeException {


}
