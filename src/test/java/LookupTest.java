/*
 * Runs searches through the MIDlet's screens against the test dictionary server and checks the
 * article, choice list or alert each one leads to, including the reverse-direction question and a
 * request stopped midway. One MIDlet run serves all tests, and each test sets its direction
 * through the controller first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class LookupTest {
    private static MidletRun run;
    private static SearchScreen search;

    @BeforeClass
    public static void start() throws Exception {
        run = new MidletRun("0001");
        search = MidletRun.await(SearchScreen.class);
    }

    /** Shows the search screen in the direction with the word typed, and pushes the command. */
    private static void type(String direction, String word, String command) throws Exception {
        // Setting the direction also returns to the search screen, where the word is typed and the
        // command pushed.
        search.controller.openRoute(new Language(direction), false);
        search.setString(word);
        MidletRun.press(MidletRun.await(SearchScreen.class), command);
    }

    @Test
    public void findShowsTheArticleAndBackKeepsTheWord() throws Exception {
        type("engl-germ", "House", "Find");
        LinkScreen article = MidletRun.await(LinkScreen.class);
        assertEquals("house", article.getTitle());
        assertTrue(MidletRun.text(article).contains("das Haus"));
        MidletRun.press(article, "Back");
        // Back keeps the word as typed, capital included, although the article title is lowercase.
        assertEquals("House", MidletRun.await(SearchScreen.class).getString());
        assertEquals("En-Ge", search.getTitle());
    }

    @Test
    public void morphologicalFindDropsTheEnding() throws Exception {
        type("engl-germ", "houses", "Morphological find");
        assertEquals("house", MidletRun.await(LinkScreen.class).getTitle());
    }

    @Test
    public void fuzzyFindListsNearWordsAndChoosingOneShowsItsArticle() throws Exception {
        type("engl-germ", "hause", "Fuzzy find");
        ChoiceScreen choice = MidletRun.await(ChoiceScreen.class);
        // The nearest word comes first; SELECT on the choice screen opens its article.
        assertEquals("house", choice.getString(0));
        MidletRun.press(choice, List.SELECT_COMMAND);
        assertEquals("house", MidletRun.await(LinkScreen.class).getTitle());
    }

    @Test
    public void emptyWordAndUnknownWordGiveAlerts() throws Exception {
        // A blank word gets the empty-word alert.
        type("engl-germ", " ", "Find");
        assertEquals("Type a word first.", MidletRun.await(Alert.class).getString());
        // An unknown word gets the not-found alert from an answer with neither article nor labels.
        type("engl-germ", "qqq", "Find");
        assertEquals("Not found.", MidletRun.await(Alert.class).getString());
    }

    @Test
    public void wordOfTheTargetLanguageAsksToReverseTheDirection() throws Exception {
        // A Russian word is no valid source in English–Russian but a valid target, so the reverse
        // question appears; No searches the unchanged direction and finds nothing.
        type("engl-russ", "дом", "Find");
        MidletRun.press(MidletRun.await(ReverseDirectionForm.class), "No");
        assertEquals("Not found.", MidletRun.await(Alert.class).getString());

        type("engl-russ", "дом", "Find");
        // Yes reverses the direction to Russian–English and shows the article.
        MidletRun.press(MidletRun.await(ReverseDirectionForm.class), "Yes");
        assertEquals("дом", MidletRun.await(LinkScreen.class).getTitle());
        assertEquals("Ru-En", search.getTitle());
    }

    @Test
    public void fuzzyFindFollowsTheDirectionsFlags() throws Exception {
        search.controller.openRoute(new Language("engl-russ"), false);
        // The login flags allow fuzzy find for English–German but not for English–Russian.
        assertFalse(MidletRun.labels(search).contains("Fuzzy find"));
        search.controller.openRoute(new Language("engl-germ"), false);
        assertTrue(MidletRun.labels(search).contains("Fuzzy find"));
    }

    @Test
    public void stopDropsTheAnswer() throws Exception {
        // The server stops and a socket that accepts but never answers takes its port, so the
        // request hangs until Stop is pushed.
        run.server.stop();
        try (ServerSocket silent = new ServerSocket(run.port, 1, InetAddress.getByName("127.0.0.1"))) {
            type("engl-germ", "house", "Find");
            MidletRun.press(MidletRun.await(ProgressScreen.class), "Stop");
            MidletRun.await(SearchScreen.class);
        }
        // Once the silent socket closes the waiting request ends; the pause gives a late answer or
        // error time to appear, and the search screen must still be shown.
        run.server.start(run.port);
        Thread.sleep(300);
        assertSame(search, MidletRun.current());
    }
}
