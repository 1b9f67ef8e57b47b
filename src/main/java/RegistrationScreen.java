/*
 * Shows a form with a registration message and a name field prefilled with the given username. OK
 * passes the entered name to the controller, and back goes back. Each showForm call rebuilds the
 * items and makes a fresh OK command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This Form is used to enter the registration name.
 * 
 */
public final class RegistrationScreen extends Form implements CommandListener {

    private Command backCommand = null;
    private Command okCommand = null;
    private Controller controller = null;
    private TextField nameField = null;

    public RegistrationScreen(Controller controller) {
        super("");
        this.controller = controller;
    }

    public final void show(Command back, String username) {
        showForm(back, username);
    }

    public final void showForm(Command back, String username) {
        setTitle(Strings.lookup("shdd.registration"));
        // The name field accepts at most 50 characters of any kind of input.
        nameField = new TextField("", username, 50, TextField.ANY);
        String registrationMessage = Strings.lookup("shdd.reg_message");
        deleteAll();
        append(new StringItem("", registrationMessage));
        append(nameField);

        backCommand = back;
        okCommand = new Command(Strings.lookup("shdd.ok"), Command.SCREEN, 1);

        addCommand(backCommand);
        addCommand(okCommand);

        setCommandListener(this);
    }

    /**
     * Commands are compared by reference, so only the OK command made by the latest showForm call
     * starts registration.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            controller.back();
        } else if (c == okCommand) {
            controller.register(nameField.getString());
        }
    }

}
