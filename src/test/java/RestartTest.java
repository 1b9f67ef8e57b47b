import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class RestartTest {
    /** Starts the MIDlet anew, its classes loaded afresh by the host, and opens its history. */
    private static List restartAndShowHistory(MidletRun run, String serial, String title) throws Exception {
        MidletRun.launch(run.port, serial, "--rms", "file", "--appclasspath", "target/classes");
        MidletRun.awaitTitle(title);
        MidletRun.press(MidletRun.current(), "История");
        return MidletRun.await(List.class);
    }

    @Test
    public void exitKeepsTheHistoryTheDirectionAndTheLanguageForTheNextStart() throws Exception {
        // The host keeps file record stores under user.home, which the build sets to target/.
        Path store = Paths.get("target/.microemulator");
        if (Files.exists(store)) {
            Files.walk(store).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        MidletRun run = new MidletRun("0001", "--rms", "file");
        SearchScreen search = MidletRun.await(SearchScreen.class);
        search.setString("house");
        MidletRun.press(search, "Find");
        MidletRun.press(MidletRun.await(LinkScreen.class), "Back");
        MidletRun.press(MidletRun.await(SearchScreen.class), "Directions");
        MidletRun.press(MidletRun.awaitTitle("From"), List.SELECT_COMMAND);
        List targets = (List) MidletRun.awaitTitle("To");
        targets.setSelectedIndex(1, true);
        MidletRun.press(targets, List.SELECT_COMMAND);
        MidletRun.awaitTitle("En-Ru");
        MidletRun.press(search, "Settings");
        List settings = (List) MidletRun.awaitTitle("Settings");
        settings.setSelectedIndex(2, true);
        MidletRun.press(settings, List.SELECT_COMMAND);
        MidletRun.press(MidletRun.await(SearchScreen.class), "Выход");

        List history = restartAndShowHistory(run, "0001", "En-Ru");
        assertEquals(1, history.size());
        assertEquals("house (En-Ge)", history.getString(0));
        MidletRun.press(history, "Назад");
        MidletRun.awaitTitle("En-Ru");
        MidletRun.press(MidletRun.current(), "Выход");

        assertEquals(0, restartAndShowHistory(run, "0002", "En-Ge").size());
    }
}
