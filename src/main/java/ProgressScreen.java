import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * This is a Form that shows a Gauge with a message for the current network phase
 * and a stop command.
 * 
 */
public final class ProgressScreen extends Form implements CommandListener {
    public int phase = 0;

    public Gauge gauge;

    public Command stopCommand;

    // This flag is set when the user pushes the stopCommand button.
    public boolean cancelled;

    // The Controller object reference is used to cancel the operation when the
    // stop command is pushed.
    private final Controller controller;

    /**
     * This constructor associates the screen with the controller.
     */
    public ProgressScreen(Controller controller) {
        super("");
        this.controller = controller;
    }

    /**
     * This helper method resets the screen to the first phase with the given title.
     */
    public final void start(String title) {
        setTitle(title);
        cancelled = false;
        while (size() > 0) {
            delete(0);
        }
        // The old stop command is removed before a new one is made, so only one is shown. The host
        // throws on removing null, so there is none to remove on the first start.
        if (stopCommand != null) {
            removeCommand(stopCommand);
        }
        stopCommand = new Command(Strings.lookup("shdd.stop"), Command.STOP, 1);
        // Non-interactive gauge with maximum 8, starting at 0.
        gauge = new Gauge("", false, 8, 0);
        gauge.setValue(0);
        phase = 0;
        append(gauge);
        // Item 1 is the message for the phase, keyed as "shdd.network_phase_0", "_1" and so on.
        append(Strings.lookup("shdd.network_phase_" + phase));
        addCommand(stopCommand);
        setCommandListener(this);
    }

    /**
     * Marks the screen as cancelled and tells the controller when stop is pushed.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == stopCommand) {
            // Set before the controller is told, so code checking the flag already sees it.
            cancelled = true;
            controller.cancel();
        }
    }

    /**
     * This helper method moves to the next phase and updates the gauge and the
     * corresponding text message.
     */
    public final void advancePhase() {
        ++phase;
        // Two steps per phase: phase 1 gives 2, phase 4 gives 8, the full gauge.
        gauge.setValue(8 * phase / 4);
        // Index 0 is the gauge, index 1 the message.
        delete(1);
        append(Strings.lookup("shdd.network_phase_" + phase));
    }


}
