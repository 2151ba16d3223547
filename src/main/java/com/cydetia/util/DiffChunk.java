package com.cydetia.util;

import java.util.List;

/**
 * A chunk of a diff: its text, the corresponding other text and its lines.
 */

public class DiffChunk {

    protected DiffChunk(String text, String otherText, List<String> lines) {
        super();
        this.text = text;
        this.otherText = otherText;
        this.lines =lines;
    }
    /**
     * The text of the diff chunk 
     */
    protected String text;
    /**
     * The text of the corresponding diff chunk 
     */
    protected String otherText;
    /**
     * Lines of the chunk
     */
    protected List<String> lines;
    
}
