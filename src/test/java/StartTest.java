import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void startLogsInAndShowsTheSearchScreenWithEveryCommand() throws Exception {
        new MidletRun("0001");
        SearchScreen screen = MidletRun.await(SearchScreen.class);
        assertEquals("En-Ge", screen.getTitle());
        assertEquals(Arrays.asList("Find", "Morphological find", "Fuzzy find", "History", "Directions", "Settings",
                "Buy", "Services", "Registration", "Exit", "About"), MidletRun.labels(screen));
    }
}
