/*
 * Event that delivers every collected failure, in list order, to each listener in a given list
 * rather than the notifier's full list. d uses it to report exceptions thrown by listeners.
 */
package org.junit.runner.b;

import java.util.Iterator;
import java.util.List;

final class h extends l {

    private List a;

    h(d notifier,List<b> list,List<a> failures){
        super(notifier,list);
        this.a=failures;
    }

    @Override
    protected final void a(b listener){
        Iterator iterator=this.a.iterator();
        while(iterator.hasNext()){
            a failure=(a) iterator.next();
            listener.a(failure);
        }
    }
}
