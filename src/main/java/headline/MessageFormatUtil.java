package headline;

import java.text.MessageFormat;

/**
 * The MessageFormatUtil class formats messages using MessageFormat and
 * arguments.
 */
public final class MessageFormatUtil {
    /**
     * Applies the given pattern to the specified arguments using the
     * MessageFormat class. <p> <I>MessageFormat only handles the placeholders
     * {0} to {9}; with more than 10 arguments they are substituted in blocks
     * of 10, renumbering the remaining placeholders between the blocks.</I>
     *
     * @param pattern  The incoming pattern to apply to the arguments
     * @param arguments  The arguments to format according to the given pattern
     * @return a formatted string message according to the given pattern and
     *      the arguments
     */
    public static final String formatWithArguments(String pattern, Object[] arguments) {
        // A null array throws NullPointerException.
        int numObjects = arguments.length;
        if (numObjects <= 10) {
            return MessageFormat.format(pattern, arguments);
        }

        int numLeftOverObjects = numObjects;
        Object[] objs = new Object[10];
        // Working on a copy keeps the caller's array intact while the blocks are shifted down
        // below.
        arguments = (Object[]) arguments.clone();
        // {10} and up become [10] and up, so the first pass leaves them in place.
        pattern = replaceNumberedPlaceholders(pattern, false);
        while (numLeftOverObjects > 0) {
            System.arraycopy(arguments, 0, objs, 0, (numLeftOverObjects < 10) ? numLeftOverObjects : 10);
            if (numLeftOverObjects > 10) {
                System.arraycopy(arguments, 10, arguments, 0, numLeftOverObjects - 10);
                // the result is read again as a pattern: keep the quotes and braces of the values literal
                for (int i = 0; i < 10; i++) {
                    if (objs[i] instanceof String) {
                        // For example, it's {x} becomes it''s '{'x}, which the next pass reads
                        // back as it's {x}.
                        objs[i] = ((String) objs[i]).replace("'", "''").replaceAll("\\{['{]*", "'$0'");
                    }
                }
            }
            // Goes negative after a short last block, which ends the loop.
            numLeftOverObjects -= 10;
            // Exactly ten arguments, so the recursion takes the plain MessageFormat path.
            String intermediateResult = formatWithArguments(pattern, objs);
            // With {0} to {24} and 25 arguments, pass one fills {0}-{9}, turns [10]-[19] into
            // {0}-{9} and [20]-[24] into [10]-[14]. Pass two repeats that, and pass three fills
            // the last five.
            pattern = replaceNumberedPlaceholders(intermediateResult, true);
        }
        return pattern;
    }

    /**
     * Replaces the numbered placeholders from 10 upwards with new
     * placeholders
     *
     * @param oldPattern  the old pattern (pre-existing)
     * @param fromOutputPattern  if false, placeholders {10} and up are turned
     *      into [10] and up; if true, [10] and up are shifted down by ten,
     *      becoming {0} to {9} and [10] onwards again
     * @return the pattern, with new placeholders
     */
    public static final String replaceNumberedPlaceholders(String oldPattern, boolean fromOutputPattern) {
        // Renumbering starts at 10 and walks upward, stopping at the first index that does not
        // occur in the pattern.
        int searchIndex = 10;
        int replacementIndex = 0;
        int charfinder;
        String placeholder, replacement;
        String replacementOpen = "{";
        String replacementClose = "}";
        String placeholderOpen = "[";
        String placeholderClose = "]";
        // Adjust placeholder and replacement strings
        if (!fromOutputPattern) {
            replacementIndex = 10;
            placeholderOpen = "{";
            placeholderClose = "}";
            replacementOpen = "[";
            replacementClose = "]";
        }
        placeholder = placeholderOpen + Integer.toString(10) + placeholderClose;
        replacement = replacementOpen + Integer.toString(replacementIndex) + replacementClose;
        while ((charfinder = oldPattern.indexOf(placeholder)) > -1) {
            while (charfinder > -1) {
                oldPattern = oldPattern.substring(0, charfinder)
                        + replacement
                        + oldPattern.substring(charfinder + placeholder.length());
                charfinder = oldPattern.indexOf(placeholder);
            }
            searchIndex++;
            replacementIndex++;
            placeholder = placeholderOpen + Integer.toString(searchIndex) + placeholderClose;
            // Indexes of 10 and above stay in brackets so a later pass can shift them down again.
            replacement = (replacementIndex > 9) ? "[" + Integer.toString(replacementIndex) + "]" : "{" + Integer.toString(replacementIndex) + "}";
        }
        return oldPattern;
    }
}
