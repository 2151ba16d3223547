/*
 * Checks the rendering of ResultComparer's line diff: each element is Diff(OP,"text"), with every
 * newline shown as ¶, and neighbouring lines with the same operation are merged.
 */
package com.cydetia.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class ResultComparerTest {

    @Test
    public void identicalTextsGiveOneEqualElement() {
        LinkedList<String> diff = new ResultComparer().compare("id,name\n1,a\n2,b", "id,name\n1,a\n2,b");
        assertEquals(Arrays.asList("Diff(EQUAL,\"id,name\u00b61,a\u00b62,b\")"), diff);
    }

    @Test
    public void changedMissingAndExtraRows() {
        // The first text is the actual result. "2" occurs only there, while "9", "8" and "4" occur
        // only in the expected text.
        LinkedList<String> diff = new ResultComparer().compare("id\n1\n2\n3\n5\n", "id\n1\n9\n8\n3\n4\n5\n");
        assertEquals(Arrays.asList("Diff(EQUAL,\"id\u00b61\u00b6\")", "Diff(DELETE,\"2\u00b6\")",
                "Diff(INSERT,\"9\u00b68\u00b6\")", "Diff(EQUAL,\"3\u00b6\")", "Diff(INSERT,\"4\u00b6\")",
                "Diff(EQUAL,\"5\u00b6\")"), diff);
        // describe joins with the platform line separator, so splitting on it gives the list back.
        assertEquals(diff, Arrays.asList(ResultComparer.describe(diff).split(System.lineSeparator())));
        // "id\n" is a single line that ends in a newline, with no empty line after it. So "id\n"
        // matches and only the unterminated "1" is deleted.
        assertEquals(Arrays.asList("Diff(EQUAL,\"id\u00b6\")", "Diff(DELETE,\"1\")"),
                new ResultComparer().compare("id\n1", "id\n"));
    }
}
