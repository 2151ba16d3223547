/*
 * Event that passes its description to each listener's d callback; d.d(description) sends it.
 */
package org.junit.runner.b;

final class k extends l {

    private org.junit.runner.d a;
    k(d notifier,org.junit.runner.d description){
        super(notifier);
        this.a=description;
    }

    @Override
    protected final void a(b listener){
        listener.d(this.a);
    }


}
