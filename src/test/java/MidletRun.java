import java.io.File;
import java.lang.reflect.Method;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the stub server and the MIDlet in MicroEmulator, and drives the MIDlet's screens.
 */
public final class MidletRun {
    public final DictionaryServer server;
    public final int port;

    public MidletRun(String serial, String... hostArguments) throws Exception {
        port = freePort();
        server = new DictionaryServer("stubs/dictionary.txt");
        server.start(port);
        List<String> arguments = new ArrayList<>(Arrays.asList("--appclassloader", "system"));
        arguments.addAll(Arrays.asList(hostArguments));
        launch(port, serial, arguments.toArray(new String[0]));
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the MIDlet with its JAD pointed at the port and the serial. */
    public static void launch(int port, String serial, String... hostArguments) throws Exception {
        String jad = new String(Files.readAllBytes(new File("src/main/jad/dictionary.jad").toPath()), StandardCharsets.UTF_8)
                .replaceAll("127.0.0.1:\\d+", "127.0.0.1:" + port).replaceAll("serial: .*", "serial: " + serial);
        File file = File.createTempFile("dictionary", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        List<String> arguments = new ArrayList<>(Arrays.asList(hostArguments));
        arguments.addAll(Arrays.asList("--propertiesjad", file.getPath(), "SlovoEd"));
        Headless.main(arguments.toArray(new String[0]));
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits until the current screen is of the given class, and returns it. */
    public static <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", shown: " + current());
        }
        return type.cast(current());
    }

    /** Waits until the current screen has the title, and returns it. */
    public static Displayable awaitTitle(String title) throws InterruptedException {
        for (int i = 0; i < 100 && !title.equals(title()); i++) {
            Thread.sleep(50);
        }
        if (!title.equals(title())) {
            throw new AssertionError("expected " + title + ", shown: " + title());
        }
        return current();
    }

    /** The current screen's title; none while a new start has shown no screen yet. */
    private static String title() {
        return current() == null ? null : current().getTitle();
    }

    /** The text of a Form's items, one line each. */
    public static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText()).append('\n');
        }
        return text.toString();
    }

    /** The labels of the commands on the screen. */
    public static List<String> labels(Displayable screen) throws Exception {
        List<String> labels = new ArrayList<>();
        for (Object command : (Vector<?>) hidden(screen, "getCommands")) {
            labels.add(((Command) command).getLabel());
        }
        return labels;
    }

    /** Pushes the command on the screen: its listener gets it, as from the host. */
    public static void press(Displayable screen, Command command) throws Exception {
        ((CommandListener) hidden(screen, "getCommandListener")).commandAction(command, screen);
    }

    /** Pushes the screen's command with this label. */
    public static void press(Displayable screen, String label) throws Exception {
        for (Object command : (Vector<?>) hidden(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                press(screen, (Command) command);
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + labels(screen));
    }

    private static Object hidden(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }
}
