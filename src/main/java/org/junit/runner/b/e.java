/*
 * Event that passes its description to each listener's c callback; d.a(description) sends it.
 */
package org.junit.runner.b;

final class e extends l {

    private  org.junit.runner.d a;
    e(d notifier,org.junit.runner.d description){
        super(notifier);
        this.a=description;
    }

    @Override
    protected final void a(b listener){

        listener.c(this.a);
    }
}
