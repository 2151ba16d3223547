/*
 * Event that passes one failure to each listener's b callback.
 */
package org.junit.runner.b;

final class i extends l {

    private a a;
    i(d notifier,a failure){
        super(notifier);
        this.a=failure;
    }
    @Override
    protected final void a(b listener){
        listener.b(this.a);
    }

}
