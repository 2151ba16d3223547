/*
 * Keeps a copy-on-write list of listeners and sends each event to them through one l subclass per
 * event type. Listeners whose class lacks the c annotation are wrapped in n, which locks on this
 * notifier, so their callbacks never run at the same time. Each broadcast collects exceptions
 * thrown by listeners and sends them as failures to the listeners that returned normally.
 */
package org.junit.runner.b;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d {

    final List<b> a=new CopyOnWriteArrayList<b>();
    private volatile boolean b=false;

    public final void a(final b listener){
        if(listener==null){
            throw new NullPointerException("Cannot add a null listener");
        }
        a.add(d(listener));
    }

    public final void b(final b listener){

        if(listener==null){
            throw new NullPointerException("Cannot remove a null listener");
        }
        // A new wrapper is built for removal; it still matches the stored one because n compares
        // only the wrapped listeners.
        a.remove(d(listener));
    }

    private b d(b listener){
        if(listener.getClass().isAnnotationPresent(c.class)){
            return listener;
        }
        else {
            return new n(listener,this);
        }
    }

    public final void a(final org.junit.runner.d description){

        new e(this,description).a();


    }

    public final void a(final org.junit.runner.l result){

       new f(this,result).a();


    }

    public final void b(final org.junit.runner.d description){

       new g(this,description).a();

    }

    public final void a(a failure){
        a(a, Arrays.asList(failure));

    }

    /**
     * Failures go only to the given list, which holds the listeners that did not throw; an empty
     * failure list sends nothing.
     */
    final void a(List<b> list, List<a> failures){

        if(!failures.isEmpty()){
            new h(this,list,failures).a();
        }
    }


    public final void b(a failure){
        new i(this,failure).a();

    }

    public final void c(final org.junit.runner.d description){

        new j(this,description).a();


    }

    public final void d(final org.junit.runner.d description){

        new k(this,description).a();


    }

    public final void c(final b listener){
        if(listener==null){
            throw new NullPointerException("Cannot add a null listener");

        }
        // Inserting at index 0 makes this listener receive events before those added with a.
        a.add(0,d(listener));
    }








}
