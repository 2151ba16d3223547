/*
 * Filter whose text is "all tests" and whose apply step ignores its argument.
 */
package org.junit.runner.a;

final class b extends a {

    @Override
    public final String a(){
        return "all tests";
    }

    @Override
    public final void a(Object obj){
    }
}
