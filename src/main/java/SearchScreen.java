import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Main search text box with find, morphological find and fuzzy find commands and menu
 * commands for history, directions, settings, buying, services, registration, about and exit.
 */
public final class SearchScreen extends TextBox implements CommandListener {

    /**
     * Set once by the constructor; every command is passed on to it.
     */
    public Controller controller = null;
    public SearchState searchState = null;

    // Language saved before leaving this screen for a search or the history; it is put
    // back into the state when the view is updated.
    public Language savedLanguage = null;

    public Command findCommand = null;
    public Command morphFindCommand = null;
    public Command fuzzyFindCommand = null;
    public Command historyCommand = null;
    public Command directionsCommand = null;
    public Command settingsCommand = null;
    public Command buyCommand = null;
    public Command servicesCommand = null;
    public Command registrationCommand = null;
    public Command exitCommand = null;
    public Command aboutCommand = null;

    /**
     * This constructor just defines the object reference to Controller.
     */
    public SearchScreen (Controller controller) {
        // Empty title and text, at most 255 characters, any input.
        super("", "", 255, TextField.ANY);
        this.controller = controller;
    }

    /**
     * Makes the given state active, rebuilds the menu commands and updates the view.
     */
    public final void setState(SearchState state) {
        searchState = state;
        // Add the menu commands to the search box
        rebuildCommands();
        updateView(state);
    }
    
    /**
     * Removes the previous commands before creating new ones, so a rebuild never leaves two copies
     * of a command. Labels are looked up again each time, so the menu follows the currently loaded
     * strings. The host throws on removing null, so commands not made yet are not removed.
     */
    public final void rebuildCommands() {
        if (findCommand != null) {
            removeCommand(findCommand);
            removeCommand(morphFindCommand);
            removeCommand(fuzzyFindCommand);
            removeCommand(historyCommand);
            removeCommand(directionsCommand);
            removeCommand(settingsCommand);
            removeCommand(servicesCommand);
            removeCommand(registrationCommand);
            removeCommand(exitCommand);
            removeCommand(aboutCommand);
        }
        if (buyCommand != null) {
            removeCommand(buyCommand);
        }
        
        // Priorities 1 to 11 set the order of the commands in the menu.
        findCommand = new Command(Strings.lookup("shdd.search.find"), Command.OK, 1);
        morphFindCommand = new Command(Strings.lookup("shdd.search.morf_find"), Command.SCREEN, 2);
        fuzzyFindCommand = new Command(Strings.lookup("shdd.search.fuzzy_find"), Command.SCREEN, 3);

        historyCommand = new Command(Strings.lookup("shdd.search.history"), Command.SCREEN, 4);

        directionsCommand = new Command(Strings.lookup("shdd.directions"), Command.SCREEN, 5);

        settingsCommand = new Command(Strings.lookup("shdd.settings"), Command.SCREEN, 6);

        // The buy command is created and added only when the state allows buying.
        if (searchState.buyAllowed) {
            buyCommand = new Command(Strings.lookup("shdd.buy"), Command.SCREEN, 7);
        }

        servicesCommand = new Command(Strings.lookup("shdd.services"), Command.SCREEN, 8);

        registrationCommand = new Command(Strings.lookup("shdd.registration"), Command.SCREEN, 9);

        exitCommand = new Command(Strings.lookup("shdd.exit"), Command.SCREEN, 10);

        aboutCommand = new Command(Strings.lookup("shdd.about"), Command.SCREEN, 11);

        addCommand(findCommand);
        addCommand(morphFindCommand);
        addCommand(fuzzyFindCommand);

        addCommand(historyCommand);

        addCommand(directionsCommand);
        addCommand(settingsCommand);
        if (searchState.buyAllowed) {
            addCommand(buyCommand);
        }
        addCommand(servicesCommand);
        addCommand(registrationCommand);

        addCommand(aboutCommand);
        addCommand(exitCommand);

        // Set again on every rebuild.
        setCommandListener(this);
    }
   

    /**
     * This method updates the title and the morphological and fuzzy find commands
     * from the given state.
     */
    public final void updateView(SearchState state) {
        // A saved language takes precedence over the one in the given state once, so returning from
        // a search or the history keeps the language chosen before leaving.
        searchState = state;
        if (savedLanguage != null) {
            searchState.language = savedLanguage;
            savedLanguage = null;
        }
        setTitle(titleOf(state.language));

        // Adding a command already on the screen has no effect, so this can run on every update.
        if (state.morphAllowed) {
            addCommand(morphFindCommand);
        } else {
            removeCommand(morphFindCommand);
        }

        if (state.fuzzyAllowed) {
            addCommand(fuzzyFindCommand);
        } else {
            removeCommand(fuzzyFindCommand);
        }
    }

    /**
     * This method passes the action to the Controller object.
     */
    public final void commandAction (Command c, Displayable d) {

        // The current text is handed to the controller before any command is handled, so every
        // action sees the latest query.
        controller.searchText = getString();
        if (c == historyCommand) {
            // Saved so that updateView restores this language on return.
            savedLanguage = searchState.language;
            controller.showHistory();
        } else if (c == directionsCommand) {
            controller.showDirections(false);
        } else if (c == settingsCommand) {
            controller.showSettings();
        } else if (c == buyCommand) {
            // Stays null when buyRoute throws; startRoute is still called.
            Route route = null;
            try {
                route = NetworkService.buyRoute();
            } catch (AppException e) {
                e.printStackTrace();
            }
            controller.startRoute(route);
        } else if (c == servicesCommand) {
            controller.showServices("");
        } else if (c == registrationCommand) {
            controller.showRegistration(false);
        } else if (c == aboutCommand) {
            controller.showAbout();
        } else if (c == exitCommand) {
            controller.exit();
        } else if (c == findCommand) {
            savedLanguage = searchState.language;
            // Modes 0, 1 and 2 belong to find, morphological find and fuzzy find; ChoiceScreen
            // uses mode 3.
            controller.search(getString(), (byte) 0, false, false);
        } else if (c == morphFindCommand) {
            savedLanguage = searchState.language;
            controller.search(getString(), (byte) 1, false, false);
        } else if (c == fuzzyFindCommand) {
            savedLanguage = searchState.language;
            controller.search(getString(), (byte) 2, false, false);
        }
    }

    /**
     * The language must not be null.
     */
    private static String titleOf(Language language) {
        return language.getShortCodePair();
    }

    /*
     * Returns the trimmed text with all carriage returns and line feeds removed.
     */
    public final String getString() {
        // Trims first, then drops every CR and LF, so interior line breaks join the words: "
        // cat\r\ndog " gives "catdog". Interior spaces are kept.
        String value = super.getString().trim();
        char c;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            if ((c = value.charAt(i)) != '\r' && c != '\n') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
