/*
 * Drives the client from its screens: each action either switches the Display or stores a request
 * in NetworkService.request and calls run(byte), which records the task, shows the ProgressScreen
 * and starts a worker thread on this object. The worker's run() sends the request and hands
 * NetworkService.data to showAnswer, which reads the task to choose between the login setup, the
 * registration notice, an article, a choice list and a not-found alert. start() must come first,
 * and the search screen appears only after the login answer has set the directions, their flags
 * and the current direction.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Creates the screens, moves between them and runs the requests to the dictionary server in a
 * worker thread behind the ProgressScreen.
 */
public final class Controller implements CommandListener, Runnable {
    // The interface languages: "auto" and one per strings file shipped.
    private static final String[] LOCALES = {"auto", "en", "ru"};

    // What the worker thread does.
    private static final byte LOGIN = 0;
    /**
     * FIND covers searches by word and by document id, since both go through find().
     */
    private static final byte FIND = 1;
    private static final byte REGISTER = 2;

    public String searchText = "";
    /**
     * The last word passed to search(); swapDirection() searches it again in the reversed
     * direction.
     */
    public String currentDocument = "";
    /**
     * Assigned only in setDirection, together with state.language and the search screen's
     * savedLanguage.
     */
    public Language currentLanguage;
    /**
     * Created anew by each showDirections call and dropped again by clearStage.
     */
    public RouteChooser routeChooser;

    private final SlovoEd midlet;
    private final Display display;
    private Command back;
    private SearchScreen searchScreen;
    private ProgressScreen progress;
    private ChoiceScreen choiceScreen;
    private HistoryList historyList;
    private ReverseDirectionForm reverseForm;
    private SelectionList settingsList;
    /**
     * Shared with the search screen, which redraws its title and menu from it; morphAllowed and
     * fuzzyAllowed come from the login flags, buyAllowed from the JAD's demo id and later a paid
     * route.
     */
    private final SearchState state = new SearchState();
    // The directions of the login and their flags.
    private Language[] directions = new Language[0];
    /**
     * Parallel to directions: flags[i] belongs to directions[i]; bit 0 allows morphological and
     * bit 1 fuzzy find.
     */
    private byte[] flags;
    /**
     * The mode of the last search(), sent as the m parameter of every find request, including
     * swapDirection's and the lookups by document id.
     */
    private byte mode;
    /**
     * Written by run(byte) on the UI thread before the worker starts, and read by the worker in
     * run() and showAnswer().
     */
    private byte task;
    /**
     * Held until the registration answer arrives, then saved as Storage.userName; a failed
     * registration leaves the stored name unchanged.
     */
    private String name;

    public Controller(SlovoEd midlet, Loader loader) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }

    /**
     * Must run before the other methods: it creates the back command and the screens, then logs in
     * through the worker. The back label is looked up once here, so it keeps the language current
     * at start.
     */
    public final void start() {
        back = new Command(Strings.lookup("shdd.back"), Command.BACK, 1);
        searchScreen = new SearchScreen(this);
        progress = new ProgressScreen(this);
        choiceScreen = new ChoiceScreen(this);
        historyList = new HistoryList(this);
        reverseForm = new ReverseDirectionForm(this);
        reverseForm.initCommands();
        run(LOGIN);
    }

    /**
     * Checked lets an empty word through and confirmed skips the reverse question. A word the
     * current language rejects as a source but accepts as a target, such as a Russian word in
     * English–Russian, shows ReverseDirectionForm instead of searching.
     */
    public final void search(String word, byte mode, boolean checked, boolean confirmed) {
        currentDocument = word;
        this.mode = mode;
        if (!checked && word.length() == 0) {
            showAlert(Strings.lookup("shdd.empty_word"));
        } else if (!confirmed && !currentLanguage.isValidSource(word) && currentLanguage.isValidTarget(word)) {
            display.setCurrent(reverseForm);
        } else {
            openEditor(word, currentLanguage, checked, confirmed);
        }
    }

    /**
     * The word goes out URL-encoded by ByteUtils.urlEncodeUnicode as the w parameter.
     */
    public final void openEditor(String document, Language language, boolean checked, boolean confirmed) {
        find(language, "&w=" + ByteUtils.urlEncodeUnicode(document));
    }

    /**
     * Finds by document id; for id 42 the query ends with &d=42.
     */
    public final void openEditor(String title, int documentId, Language language, boolean checked, boolean confirmed) {
        find(language, "&d=" + documentId);
    }

    /**
     * Builds the request from the direction's code pair, the last search mode and the query, e.g.
     * find&l=<pair>&m=1&d=42, then runs it as FIND.
     */
    private void find(Language language, String query) {
        NetworkService.request = "find&l=" + language.getCodePair() + "&m=" + mode + query;
        run(FIND);
    }

    /**
     * Repeats the last word with checked and confirmed set, so neither the empty-word alert nor
     * the reverse question can appear again.
     */
    public final void swapDirection() {
        setDirection(currentLanguage.reverse());
        searchScreen.updateView(state);
        openEditor(currentDocument, currentLanguage, true, true);
    }

    /**
     * A failure while building the list shows the error alert over the search screen.
     */
    public final void showHistory() {
        try {
            historyList.showHistory(Storage.history, back, back);
            display.setCurrent(historyList);
        } catch (AppException e) {
            showError(e.code);
        }
    }

    public final void closeHistory() {
        back();
    }

    /**
     * Each call starts a fresh chooser with all login directions and the current one.
     */
    public final void showDirections(boolean fast) {
        routeChooser = new RouteChooser(this);
        routeChooser.start(directions, currentLanguage, fast);
    }

    public final void clearStage() {
        routeChooser = null;
    }

    /**
     * Sets the direction and returns to the search screen at once; no request is run here.
     */
    public final void openRoute(Language language, boolean fast) {
        setDirection(language);
        back();
        NetworkService.request = "route&l=" + language.getCodePair();
    }

    public final void showList(List list) {
        display.setCurrent(list);
    }

    public final void showScreen(Displayable d) {
        display.setCurrent(d);
    }

    /**
     * Lists LOCALES in order and preselects the stored one, so the index chosen in commandAction
     * maps straight back into LOCALES.
     */
    public final void showSettings() {
        settingsList = new SelectionList(Strings.lookup("shdd.settings"), List.IMPLICIT);
        for (int i = 0; i < LOCALES.length; i++) {
            settingsList.append(LOCALES[i], null);
            if (LOCALES[i].equals(Storage.locale)) {
                settingsList.setSelectedIndex(i, true);
            }
        }
        settingsList.addCommand(back);
        settingsList.setCommandListener(this);
        display.setCurrent(settingsList);
    }

    /**
     * Null shows network error 3; a paid route turns buying off so the search screen drops its Buy
     * command; an unpaid one shows its name, description and hint.
     */
    public final void startRoute(Route route) {
        if (route == null) {
            showError((byte) 3);
        } else if (route.enabled) {
            state.buyAllowed = false;
            searchScreen.setState(state);
            back();
        } else {
            LinkScreen screen = new LinkScreen(this);
            screen.show(route.name, route.description + "\n" + route.hint, back, searchScreen);
            display.setCurrent(screen);
        }
    }

    /**
     * The text passed in comes before the localized services text.
     */
    public final void showServices(String text) {
        LinkScreen screen = new LinkScreen(this);
        screen.show(Strings.lookup("shdd.services"), text + Strings.lookup("shdd.services.text"), back, searchScreen);
        display.setCurrent(screen);
    }

    /**
     * The form starts filled with the stored user name.
     */
    public final void showRegistration(boolean forced) {
        RegistrationScreen screen = new RegistrationScreen(this);
        screen.show(back, Storage.userName);
        display.setCurrent(screen);
    }

    /**
     * An empty name gives an alert without any request; otherwise the name waits in the name field
     * until the REGISTER answer confirms it.
     */
    public final void register(String name) {
        if (name.length() == 0) {
            showAlert(Strings.lookup("shdd.reg_empty"));
        } else {
            this.name = name;
            NetworkService.request = "register&w=" + ByteUtils.urlEncodeUnicode(name);
            run(REGISTER);
        }
    }

    /**
     * The JAD version is filled into the about text by TextFormatter.format, and the result is
     * split into string items.
     */
    public final void showAbout() {
        Form form = new Form(Strings.lookup("shdd.about"));
        StringItem[] items = TextFormatter.buildItems(TextFormatter.format(Strings.lookup("shdd.about.text"),
                new String[] {Loader.properties.version}));
        for (int i = 0; i < items.length; i++) {
            form.append(items[i]);
        }
        form.addCommand(back);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /**
     * Redraws the search screen from the shared state before showing it, so a change of direction
     * or flags made elsewhere shows up.
     */
    public final void back() {
        searchScreen.updateView(state);
        display.setCurrent(searchScreen);
    }

    /**
     * A failure to close is only printed, so cancelling always gets back to the search screen.
     */
    public final void cancel() {
        try {
            NetworkService.close();
        } catch (AppException e) {
            e.printStackTrace();
        }
        back();
    }

    public final void exit() {
        midlet.exit();
    }

    /**
     * The login error's dismissal, the settings list's choice, and the back command of the
     * settings and the about screen.
     */
    public final void commandAction(Command c, Displayable d) {
        // In this class only the login error alert gets this listener, so dismissing it ends the
        // MIDlet.
        if (d instanceof Alert) {
            exit();
            return;
        }
        // In this class only the settings list sends SELECT_COMMAND here: the index picks the
        // locale, Strings is reloaded and setState lets the search screen relabel its menu.
        if (c == List.SELECT_COMMAND) {
            Storage.locale = LOCALES[settingsList.getSelectedIndex()];
            Strings.init(Storage.locale);
            searchScreen.setState(state);
        }
        back();
    }

    /**
     * The task is stored before the thread starts so the worker reads the right one; the progress
     * screen is shown first so Stop is available during the request.
     */
    private void run(byte task) {
        this.task = task;
        progress.start(Strings.lookup("shdd.wait"));
        display.setCurrent(progress);
        new Thread(this).start();
    }

    /**
     * The worker: sends the pending request, then shows its answer unless Stop was pushed.
     */
    public final void run() {
        try {
            // The login opens, sends and closes inside currentSession, so only the other tasks
            // advance the progress phase step by step; every task advances once more when the
            // answer is in.
            if (task == LOGIN) {
                NetworkService.currentSession();
            } else {
                NetworkService.openConnection();
                progress.advancePhase();
                NetworkService.sendRequest();
                progress.advancePhase();
                NetworkService.closeConnection();
                progress.advancePhase();
            }
            progress.advancePhase();
            // After Stop the answer is dropped, so the screen the user went back to stays shown.
            if (!progress.cancelled) {
                showAnswer(NetworkService.data);
            }
        } catch (AppException e) {
            if (task == LOGIN) {
                // Nothing works without a session: dismissing the error ends the MIDlet.
                Alert alert = errorAlert(e.code);
                alert.setCommandListener(this);
                display.setCurrent(alert);
            } else if (!progress.cancelled) {
                showError(e.code);
            }
        }
    }

    private void showAnswer(ModuleData data) throws AppException {
        if (task == LOGIN) {
            // The login answer gives the directions by code and one flag byte per direction in the
            // same order.
            directions = new Language[data.names.length];
            for (int i = 0; i < directions.length; i++) {
                directions[i] = new Language(data.names[i]);
            }
            flags = data.flagBytes;
            // Buying is offered only when the JAD gives a demo id.
            state.buyAllowed = Loader.properties.demoId != null;
            // The direction named in the login answer becomes the current one.
            setDirection(data.language);
            searchScreen.setState(state);
            display.setCurrent(searchScreen);
        } else if (task == REGISTER) {
            Storage.userName = name;
            showAlert(TextFormatter.format(Strings.lookup("shdd.reg_done"), new String[] {data.title}));
        } else if (data.article != null) {
            byte[] article = data.article.payload;
            HistoryItem item = new HistoryItem();
            // The session is already cached from the login, so no request is made; session id and
            // document id together keep history from repeating an article.
            item.sessionId = NetworkService.currentSession().id;
            item.title = data.title;
            item.language = data.language;
            item.documentId = ByteUtils.readIntAt(article, 0);
            Storage.addHistory(item);
            LinkScreen screen = new LinkScreen(this);
            screen.show(data.title, ByteUtils.readUtf16String(article, 4, article.length - 4), back, searchScreen);
            display.setCurrent(screen);
        } else if (data.labels != null && data.labels.length > 0) {
            choiceScreen.show(data.title, data.labels, back);
            display.setCurrent(choiceScreen);
        } else {
            // A find answer with neither an article nor labels means the word is unknown.
            showAlert(Strings.lookup("shdd.not_found"));
        }
    }

    /**
     * Makes the language the direction, with the morphological and fuzzy find of its login flags.
     */
    private void setDirection(Language language) {
        currentLanguage = language;
        state.language = language;
        searchScreen.savedLanguage = language;
        // A language absent from the login directions leaves both flags as they were; flags[i] = 2
        // allows fuzzy find only, 3 allows both.
        for (int i = 0; i < directions.length; i++) {
            if (directions[i].equals(language)) {
                state.morphAllowed = (flags[i] & 1) != 0;
                state.fuzzyAllowed = (flags[i] & 2) != 0;
            }
        }
    }

    /**
     * The code goes in decimal into the localized error text, e.g. code 3 as "Error 3" in English.
     */
    private Alert errorAlert(byte code) {
        return new Alert(null, TextFormatter.format(Strings.lookup("shdd.error"), new String[] {String.valueOf(code)}), null, null);
    }

    /**
     * Dismissing the alert returns to the search screen.
     */
    private void showError(byte code) {
        display.setCurrent(errorAlert(code), searchScreen);
    }

    private void showAlert(String text) {
        display.setCurrent(new Alert(null, text, null, null), searchScreen);
    }
}
