package x;

import java.util.Arrays;

/**
 * The theme type of a saved theme name: "Flat" 2, "Blur" 3, "Shadow" 4, any other name 1.
 */
public final class ThemeTypeParser {

    public static int parseTheme(String name) {
        int index = Arrays.asList("Flat", "Blur", "Shadow").indexOf(name);
        return index < 0 ? 1 : index + 2;
    }
}
