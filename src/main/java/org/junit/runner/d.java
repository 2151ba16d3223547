package org.junit.runner;

import java.io.Serializable;

/**
 * Describes a test; a stands for the test mechanism itself.
 */
public final class d implements Serializable {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final d a = new d("Test mechanism");

    private final String b;

    private d(String displayName) {
        this.b = displayName;
    }

    public final String a() {
        return b;
    }
}
