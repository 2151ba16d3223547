package com.cydetia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Compares two CSV texts line by line. DELETE marks lines only in the first text (the actual
 * result), INSERT lines only in the second (the expected one).
 */
public class ResultComparer {

    /**
     * Returns the diff elements in order; identical texts give exactly one EQUAL element.
     */
    public LinkedList<String> compare(String text1, String text2) {
        // Each distinct line is coded as one character, so the two texts diff line by line.
        List<String> lines = new ArrayList<>();
        Map<String, Character> codes = new HashMap<>();
        String[] coded = {text1, text2};
        for (int t = 0; t < coded.length; t++) {
            StringBuilder chars = new StringBuilder();
            // An empty text yields no lines and an empty code string.
            for (int start = 0, end; start < coded[t].length(); start = end) {
                end = coded[t].indexOf('\n', start);
                // The newline stays in the line, so "1\n" and a final "1" without a newline get
                // different codes.
                end = end < 0 ? coded[t].length() : end + 1;
                String line = coded[t].substring(start, end);
                if (!codes.containsKey(line)) {
                    codes.put(line, (char) lines.size());
                    lines.add(line);
                }
                chars.append(codes.get(line));
            }
            coded[t] = chars.toString();
        }
        DiffChunk chunk = new DiffChunk(coded[0], coded[1], lines);
        String a = chunk.text;
        String b = chunk.otherText;

        // common[i][j] is the length of the longest common subsequence of a from i and b from j.
        int[][] common = new int[a.length() + 1][b.length() + 1];
        // Fill from the end because each cell reads row i + 1 and column j + 1; the extra last row
        // and column stay zero.
        for (int i = a.length() - 1; i >= 0; i--) {
            for (int j = b.length() - 1; j >= 0; j--) {
                if (a.charAt(i) == b.charAt(j)) {
                    common[i][j] = common[i + 1][j + 1] + 1;
                } else {
                    common[i][j] = Math.max(common[i + 1][j], common[i][j + 1]);
                }
            }
        }

        LinkedList<TestUtils> diffs = new LinkedList<>();
        int i = 0;
        int j = 0;
        while (i < a.length() || j < b.length()) {
            Operation operation;
            char line;
            if (i < a.length() && j < b.length() && a.charAt(i) == b.charAt(j)) {
                operation = Operation.EQUAL;
                line = a.charAt(i++);
                j++;
            } else if (j == b.length() || (i < a.length() && common[i + 1][j] >= common[i][j + 1])) {
                operation = Operation.DELETE;
                line = a.charAt(i++);
            } else {
                operation = Operation.INSERT;
                line = b.charAt(j++);
            }
            // Neighbours of the same operation are merged into one element.
            if (!diffs.isEmpty() && diffs.getLast().operation == operation) {
                diffs.getLast().text += chunk.lines.get(line);
            } else {
                diffs.add(new TestUtils(operation, chunk.lines.get(line)));
            }
        }

        LinkedList<String> result = new LinkedList<>();
        for (TestUtils diff : diffs) {
            result.add(diff.toString());
        }
        return result;
    }

    /**
     * Joined with the platform line separator, so splitting on it gives the elements back.
     */
    public static String describe(List<String> errors) {
        return String.join(System.lineSeparator(), errors);
    }
}
