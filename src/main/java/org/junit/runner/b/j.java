/*
 * Event that passes its description to each listener's b callback; d.c(description) sends it.
 */
package org.junit.runner.b;

final class j extends l {
    private org.junit.runner.d a;
    j(d notifier,org.junit.runner.d description){
        super(notifier);
        this.a=description;
    }
    @Override
    protected final void a(b listener){

        listener.b(this.a);
    }
}
