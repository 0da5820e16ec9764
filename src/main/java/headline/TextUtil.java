/*
 * Plain text helpers for laying out strings measured with a FontMetrics. splitLines turns text
 * into lines at line feeds and keeps blank lines, and wrapText uses it, then cuts each line to fit
 * a pixel width.
 */
package headline;

import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

public final class TextUtil {

    public static final String replaceControlChars(String text) {
        // Each control character becomes exactly one space, so the length and character positions
        // stay the same.
        return text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }

    /*
     * Breaks the text into lines that fit into maxWidth, preferring breaks
     * after a space or a punctuation mark. The first line is reduced by
     * indentFirst, all following lines by indentNext.
     */
    public static final String[] wrapText(String text, int maxWidth, int indentFirst, int indentNext, FontMetrics metrics) {
        Vector vector = new Vector(0, 1);
        String[] paragraphs = splitLines(text);
        // An empty paragraph skips the loop and is added as an empty line, keeping blank lines.
        for (int i = 0; i < paragraphs.length; i++) {
            String paragraph = paragraphs[i];
            int availableWidth;
            if (vector.size() > 0) {
                availableWidth = maxWidth - indentNext;
            } else {
                availableWidth = maxWidth - indentFirst;
            }
            // The length check stops a single character that is wider than the limit from being
            // split into empty pieces forever.
            while (paragraph.length() > 1 && metrics.stringWidth(paragraph) > availableWidth) {
                String remaining = paragraph;
                int lineWidth;
                if (vector.size() > 0) {
                    lineWidth = maxWidth - indentNext;
                } else {
                    lineWidth = maxWidth - indentFirst;
                }

                // Shrinks the candidate line to the last break character (space , . ; : ? !),
                // keeping that character; if there is none, or it is the final character, one
                // character is dropped instead. For "one two three", the first pass gives "one two
                // ", the next drops the trailing space to "one two", and the next gives "one ".
                while (remaining.length() > 1 && metrics.stringWidth(remaining) > lineWidth) {
                    int breakPos = 0;
                    int lastSpace = remaining.lastIndexOf(" ");
                    if (vector.size() > 0) {
                        lineWidth = maxWidth - indentNext;
                    } else {
                        lineWidth = maxWidth - indentFirst;
                    }
                    if (remaining.lastIndexOf(",") > lastSpace) {
                        lastSpace = remaining.lastIndexOf(",");
                    }
                    if (remaining.lastIndexOf(".") > lastSpace) {
                        lastSpace = remaining.lastIndexOf(".");
                    }
                    if (remaining.lastIndexOf(";") > lastSpace) {
                        lastSpace = remaining.lastIndexOf(";");
                    }
                    if (remaining.lastIndexOf(":") > lastSpace) {
                        lastSpace = remaining.lastIndexOf(":");
                    }
                    if (remaining.lastIndexOf("?") > lastSpace) {
                        lastSpace = remaining.lastIndexOf("?");
                    }
                    if (remaining.lastIndexOf("!") > lastSpace) {
                        lastSpace = remaining.lastIndexOf("!");
                    }
                    if (lastSpace < 0 || lastSpace >= remaining.length() - 1) {
                        remaining = remaining.substring(0, remaining.length() - 1);
                    } else {
                        remaining = remaining.substring(0, lastSpace + 1);
                    }
                }
                // After this insert the list is never empty, so every following line uses
                // indentNext.
                vector.insertElementAt(remaining, vector.size());
                if (vector.size() > 0) {
                    availableWidth = maxWidth - indentNext;
                } else {
                    availableWidth = maxWidth - indentFirst;
                }
                // The line is a prefix of the paragraph, so the rest starts right after it,
                // including any character after the break point.
                paragraph = paragraph.substring(remaining.length());
            }
            vector.insertElementAt(paragraph, vector.size());
        }
        String[] lines = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            lines[i] = (String) vector.elementAt(i);
        }
        return lines;
    }

    public static final String[] splitLines(String text) {
        Vector vector = new Vector(0, 1);
        // Delimiters are returned as tokens so that runs of line feeds can be counted. Carriage
        // returns are ignored, which makes "\r\n" and "\n" act the same.
        StringTokenizer strTok = new StringTokenizer(text, "\r\n", true);
        int hasText = 0;
        while (strTok.hasMoreTokens()) {
            String token;
            if ((token = strTok.nextToken()).compareTo("\r") == 0) {
                continue;
            }
            if (token.compareTo("\n") != 0) {
                vector.insertElementAt(token, vector.size());
                hasText = 1;
            }
            // A line feed right after text only ends that line; one with no text before it adds an
            // empty line. For "a\n\nb" the result is "a", "", "b", and a trailing "\n" adds
            // nothing. Empty text gives an empty array.
            if (token.compareTo("\n") == 0) {
                if (hasText != 0) {
                    hasText = 0;
                } else {
                    vector.insertElementAt("", vector.size());
                }
            }
        }
        String[] lines = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            lines[i] = (String) vector.elementAt(i);
        }
        return lines;
    }
}
