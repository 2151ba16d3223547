/*
 * Base for one broadcast: a() calls the subclass hook for each listener in order. It keeps the
 * listeners that returned normally and turns each thrown exception into a failure with description
 * d.a. Those failures then go back through the notifier to the listeners that succeeded.
 */
package org.junit.runner.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class l {

    private d b;
    private final List<b> a;

    l(d notifier){
        // By default the broadcast reaches every listener registered on the notifier.
        this(notifier,notifier.a);
    }
    l(d notifier,final List list){
        this.b=notifier;
        a=list;
    }



    /**
     * The copy-on-write list's iterator works on a snapshot, so adding or removing listeners
     * during a broadcast does not affect the listeners this broadcast reaches.
     */
    final void a(){

        int endIndex=a.size();
        List<b> toCount=new ArrayList(endIndex);
        List<a> failures=new ArrayList(endIndex);
        Iterator iterator = a.iterator();
        b listener;
        while (iterator.hasNext()){
            listener =(b) iterator.next();
            try{this.a(listener);
                toCount.add(listener);
            } catch (Exception e){
                failures.add(new a(org.junit.runner.d.a,e));
            }
        }

        b.a(toCount,failures);
    }



    protected abstract void a(b listener);


}
