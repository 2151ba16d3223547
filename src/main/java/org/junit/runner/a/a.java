/*
 * Abstract filter with a text form; applying it to an object that accepts filters hands the filter
 * to that object.
 */
package org.junit.runner.a;

public abstract class a {

 public abstract String a();

 static {
    new b();
 }



 public void a(Object obj) throws d{

     if(!(obj instanceof c))
         return;

     c filterable=(c) obj;
     filterable.a(this);
 }

}
