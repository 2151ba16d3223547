/*
 * Listener base class whose seven event callbacks all do nothing, so a subclass overrides only the
 * events it handles.
 */
package org.junit.runner.b;

public class b {



    public void c(org.junit.runner.d description){}


    public void a(org.junit.runner.l result){}


    public void a(org.junit.runner.d description){}


    public void d(org.junit.runner.d description){}


    public void a(a failure){}


    public void b(a failure){}


    public void b(org.junit.runner.d description){}


}
