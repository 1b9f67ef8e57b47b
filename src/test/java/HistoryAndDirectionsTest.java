/*
 * Checks the history list and the direction chooser against one MIDlet started for the whole class
 * with serial 0001, so both tests share its history and current direction. A search is driven
 * through the screens: openRoute sets the direction, the word is typed, Find is pushed on the
 * screen titled with the short code pair, and Back leaves the article.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class HistoryAndDirectionsTest {
    private static SearchScreen search;

    @BeforeClass
    public static void start() throws Exception {
        new MidletRun("0001");
        search = MidletRun.await(SearchScreen.class);
    }

    private static java.util.List<String> entries(List list) {
        java.util.List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        return entries;
    }

    /**
     * Waits on each title, e.g. En-Ge and then house, so every step acts on the screen the
     * previous step led to.
     */
    private static void find(String direction, String word) throws Exception {
        search.controller.openRoute(new Language(direction), false);
        search.setString(word);
        MidletRun.press(MidletRun.awaitTitle(new Language(direction).getShortCodePair()), "Find");
        MidletRun.press(MidletRun.awaitTitle(word), "Back");
    }

    @Test
    public void historyListsTheArticlesShownAndOpensThemByTheirId() throws Exception {
        find("engl-germ", "house");
        find("engl-russ", "dog");
        // Repeating house in the same session adds no history entry, so two entries are expected.
        find("engl-germ", "house");
        // Switching to Russian–English first shows that Back from the history article returns to
        // the direction then current.
        search.controller.openRoute(new Language("russ-engl"), false);
        MidletRun.press(MidletRun.awaitTitle("Ru-En"), "History");
        HistoryList history = MidletRun.await(HistoryList.class);
        assertEquals(Arrays.asList("house (En-Ge)", "dog (En-Ru)"), entries(history));
        history.setSelectedIndex(0, true);
        MidletRun.press(history, List.SELECT_COMMAND);
        MidletRun.press(MidletRun.awaitTitle("house"), "Back");
        MidletRun.awaitTitle("Ru-En");
    }

    @Test
    public void directionsOfferEachSourceOnceThenItsTargetsAndCancelGoesBackAStage() throws Exception {
        search.controller.openRoute(new Language("engl-germ"), false);
        MidletRun.press(MidletRun.awaitTitle("En-Ge"), "Directions");
        List sources = (List) MidletRun.awaitTitle("From");
        assertEquals(Arrays.asList("English", "German", "Russian"), entries(sources));
        // Index 2 is Russian, whose only target is English.
        sources.setSelectedIndex(2, true);
        MidletRun.press(sources, List.SELECT_COMMAND);
        List targets = (List) MidletRun.awaitTitle("To");
        assertEquals(Arrays.asList("English"), entries(targets));
        // Cancel on the targets goes back to the sources, and Cancel there to the search screen
        // with the direction unchanged.
        MidletRun.press(targets, "Cancel");
        MidletRun.press(MidletRun.awaitTitle("From"), "Cancel");
        MidletRun.awaitTitle("En-Ge");
    }
}
