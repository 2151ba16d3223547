package org.junit.runner;

import java.io.Serializable;

/**
 * The result of a run, handed to each listener when the run finishes.
 */
public final class l implements Serializable {

}
