/*
 * Asks the user whether to reverse the translation direction and passes the answer to the
 * controller. Yes swaps the direction, and no reopens the editor on the current document and
 * language.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ReverseDirectionForm extends Form implements CommandListener {
    public Controller controller = null;
    private Command yesCommand;
    private Command noCommand;

    public ReverseDirectionForm(Controller controller) {
        super(Strings.lookup("shdd.question"));
        this.controller = controller;
    }

    /**
     * Must be called once after construction, since until then the form has no text, commands or
     * listener; a second call appends the question and adds new commands again.
     */
    public final void initCommands() {
        this.append(Strings.lookup("shdd.question.reverse_direction"));
        this.yesCommand = new Command(Strings.lookup("shdd.yes"), Command.OK, 1);
        this.noCommand = new Command(Strings.lookup("shdd.no"), Command.CANCEL, 1);
        this.addCommand(this.yesCommand);
        this.addCommand(this.noCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == yesCommand) {
            this.controller.swapDirection();
        } else if (command == noCommand) {
            this.controller.openEditor(this.controller.currentDocument, this.controller.currentLanguage, true, true);
        }
    }
}
