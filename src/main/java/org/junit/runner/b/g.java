/*
 * Event that passes its description to each listener's a callback; d.b(description) sends it.
 */
package org.junit.runner.b;

final class g extends l {

    private org.junit.runner.d a;
    g(d notifier,org.junit.runner.d description){
        super(notifier);
        this.a=description;
    }
    @Override
    protected final void a(b listener){
        listener.a(this.a);
    }


}
