import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartFailureTest {
    @Test
    public void startWithoutServerShowsTheNetworkErrorAndExits() throws Exception {
        MidletRun.launch(MidletRun.freePort(), "0001", "--appclassloader", "system");
        Alert alert = MidletRun.await(Alert.class);
        assertEquals("Error 3", alert.getString());
        MidletRun.press(alert, Alert.DISMISS_COMMAND);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SlovoEd);
    }
}
