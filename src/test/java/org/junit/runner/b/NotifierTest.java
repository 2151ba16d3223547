/*
 * Tests the notifier d of this package using Recorder listeners that append every call they get to
 * one shared list. The asserted list therefore shows both which listeners were reached and in what
 * order. The cases cover every call reaching every listener, a listener that throws, removal,
 * adding ahead of earlier listeners, and a filter handing itself to a target.
 */
package org.junit.runner.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotifierTest {

    /**
     * The display name returned by a() on this instance is what appears in every expected string.
     */
    private static final org.junit.runner.d TEST = org.junit.runner.d.a;

    /** Records each event it gets, prefixed with its name, in a shared list. */
    private static class Recorder extends b {
        /**
         * Prefixes each entry so that events from recorders sharing one list can be told apart.
         */
        final String name;
        final List<String> events;

        Recorder(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        public void c(org.junit.runner.d description) { events.add(name + " c " + description.a()); }
        public void a(org.junit.runner.l result) { events.add(name + " result"); }
        public void a(org.junit.runner.d description) { events.add(name + " a " + description.a()); }
        public void d(org.junit.runner.d description) { events.add(name + " d " + description.a()); }
        /**
         * The expected strings require a failure's text to be the display name, a colon and the
         * exception message.
         */
        public void a(a failure) { events.add(name + " failure " + failure); }
        public void b(a failure) { events.add(name + " assumption " + failure); }
        public void b(org.junit.runner.d description) { events.add(name + " b " + description.a()); }
    }

    @Test
    public void eachListenerGetsEachEvent() {
        List<String> events = new ArrayList<>();
        d notifier = new d();
        notifier.a(new Recorder("1", events));
        notifier.a(new Recorder("2", events));

        notifier.a(TEST);
        notifier.a(new org.junit.runner.l());
        notifier.b(TEST);
        notifier.a(new a(TEST, new Exception("boom")));
        notifier.b(new a(TEST, new Exception("skip")));
        notifier.c(TEST);
        notifier.d(TEST);

        String name = TEST.a();
        // Calls and listener methods do not pair by letter. notifier.a with a d reaches c,
        // notifier.b with a d reaches a, and notifier.c reaches b. Every call reaches listener 1
        // before listener 2.
        assertEquals(List.of("1 c " + name, "2 c " + name, "1 result", "2 result", "1 a " + name, "2 a " + name,
                "1 failure " + name + ": boom", "2 failure " + name + ": boom",
                "1 assumption " + name + ": skip", "2 assumption " + name + ": skip",
                "1 b " + name, "2 b " + name, "1 d " + name, "2 d " + name), events);
    }

    @Test
    public void aThrowingListenerIsReportedToTheOthers() {
        List<String> events = new ArrayList<>();
        List<a> failures = new ArrayList<>();
        RuntimeException thrown = new RuntimeException("listener broke");
        d notifier = new d();
        // Overrides only c, which throws, and the failure method. Recorder 2 must still get c,
        // then a failure carrying the thrown message, while this listener's own failure method is
        // never called.
        notifier.a(new b() {
            public void c(org.junit.runner.d description) { throw thrown; }
            public void a(a failure) { failures.add(failure); }
        });
        notifier.a(new Recorder("2", events));

        notifier.a(TEST);

        assertEquals(List.of("2 c " + TEST.a(), "2 failure " + TEST.a() + ": listener broke"), events);
        assertEquals(0, failures.size());
    }

    @Test
    public void removedListenerGetsNothingAndFirstListenerComesFirst() {
        List<String> events = new ArrayList<>();
        d notifier = new d();
        Recorder removed = new Recorder("1", events);
        notifier.a(removed);
        notifier.a(new Recorder("2", events));
        // Per the expected list, a recorder added through c is called ahead of the one added
        // earlier through a. notifier.b with the first recorder stops it from getting anything.
        notifier.c(new Recorder("0", events));
        notifier.b(removed);

        notifier.d(TEST);

        assertEquals(List.of("0 d " + TEST.a(), "2 d " + TEST.a()), events);
    }

    @Test
    public void filterIsHandedOnlyToFilterables() throws Exception {
        List<Object> applied = new ArrayList<>();
        org.junit.runner.a.a filter = new org.junit.runner.a.a() {
            public String a() { return "only fast tests"; }
        };
        // The method reference turns the list's add into an org.junit.runner.a.c. filter.a must
        // hand the filter itself to it exactly once and ignore the plain String.
        filter.a((org.junit.runner.a.c) applied::add);
        filter.a("not filterable");

        assertEquals(1, applied.size());
        assertSame(filter, applied.get(0));
    }
}
