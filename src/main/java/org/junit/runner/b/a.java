/*
 * Serializable record pairing a description with the throwable it reports. Its text form joins the
 * description's text, ": " and the throwable's message, so neither field may be null when it is
 * printed.
 */
package org.junit.runner.b;

import java.io.Serializable;

public final class a implements Serializable {

    private final org.junit.runner.d a;
    private final Throwable b;

    public final String a(){
        return a.a();
    }

    public final Throwable b(){
        return b;
    }

    public a(org.junit.runner.d description, final Throwable exception) {

        this.b = exception;
        this.a = description;
    }

    @Override
    public final String toString(){

        return new StringBuilder().append(a.a()).append(": ").append(b.getMessage()).toString();
    }


}
