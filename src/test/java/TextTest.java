import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules the screens' texts rest on: loading the strings, their fallback, and the templates. */
public class TextTest {
    @Test
    public void stringsLoadTheLocaleOrFallBackToEnglish() {
        Strings.init("ru");
        assertEquals("Выход", Strings.lookup("shdd.exit"));
        Strings.init("de");
        assertEquals("Exit", Strings.lookup("shdd.exit"));
        assertEquals("shdd.none", Strings.lookup("shdd.none"));
        Strings.init("auto");
        assertEquals("en", Strings.resolveLocale("auto"));
    }

    @Test
    public void templatesTakeTheirArgumentsInOrder() {
        assertEquals("a 1 b 2.", TextFormatter.format("a %s b %s.", new String[] {"1", "2"}));
        assertEquals("1 b", TextFormatter.format("%s b", new String[] {"1"}));
    }
}
