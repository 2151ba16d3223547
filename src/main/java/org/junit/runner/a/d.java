/*
 * Checked exception that applying a filter may throw; it declares no members.
 */
package org.junit.runner.a;

public final class d extends Exception {

}
