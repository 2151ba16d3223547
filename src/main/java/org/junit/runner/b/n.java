/*
 * Wraps a listener so that each callback runs while holding a lock object, which d supplies as
 * itself. Equality and hash code come only from the wrapped listener, so two wrappers around equal
 * listeners are equal whatever their locks; d's removal relies on this. The c annotation on this
 * class keeps d from wrapping a wrapper again.
 */
package org.junit.runner.b;

@c
final class n extends b {

    private final b a;

    private final Object b;

    n(b listener,Object lock){
        this.a=listener;
        this.b=lock;
    }
    @Override
    public final void c(org.junit.runner.d description){
        synchronized(this.b){
            this.a.c(description);
        }
    }

    @Override
    public final void a(org.junit.runner.l result){
        synchronized (this.b){

            this.a.a(result);
        }
    }

    @Override
    public final void a(org.junit.runner.d description){
        synchronized(this.b){
            this.a.a(description);
        }
    }

    @Override
    public final void d(org.junit.runner.d description){

        synchronized(this.b){
            this.a.d(description);
        }
    }

    @Override
    public final void a(a failure){
        synchronized(this.b){
            this.a.a(failure);
        }
    }

    @Override
    public final void b(a failure){

        synchronized(this.b){
            this.a.b(failure);
        }
    }

    @Override
    public final void b(org.junit.runner.d description){
        synchronized(this.b){
            this.a.b(description);
        }
    }

    @Override
    public final int hashCode(){

        return this.a.hashCode();
    }

    @Override
    public final boolean equals(Object obj){
        if(this==obj){
            return true;
        }
        else if (!(obj instanceof n)) {
            return false;
        }
        n synchrol = (n) obj;
        return this.a.equals(synchrol.a);
    }

    @Override
    public final String toString(){

        return this.a.toString()+" (with synchronization wrapper)";
    }
}
