/*
 * Event that passes a run result to each listener's a callback; d.a(result) sends it.
 */
package org.junit.runner.b;

final class f extends l {

    private org.junit.runner.l a;
    f(d notifier,org.junit.runner.l result){
        super(notifier);
        this.a=result;
    }
    @Override
    protected final void a(b listener){
        listener.a(this.a);
    }

}
