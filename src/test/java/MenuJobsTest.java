/*
 * Drives the search screen's other menu commands through one MIDlet run and checks the screens and
 * alerts that follow from the server's answers. Each test starts from home(), which calls the
 * controller's back() so the search screen is current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuJobsTest {
    private static MidletRun run;
    private static SearchScreen search;

    @BeforeClass
    public static void start() throws Exception {
        run = new MidletRun("0001");
        search = MidletRun.await(SearchScreen.class);
    }

    private static SearchScreen home() throws Exception {
        search.controller.back();
        return MidletRun.await(SearchScreen.class);
    }

    private static void chooseLanguage(String menu, String settings, int index) throws Exception {
        MidletRun.press(home(), menu);
        List list = (List) MidletRun.awaitTitle(settings);
        list.setSelectedIndex(index, true);
        MidletRun.press(list, List.SELECT_COMMAND);
    }

    @Test
    public void settingsRelabelTheMenuInTheChosenLanguage() throws Exception {
        // Index 2 of the settings list is ru; index 0, chosen back in Russian, is auto, which
        // gives English labels again here.
        chooseLanguage("Settings", "Settings", 2);
        assertTrue(MidletRun.labels(home()).contains("Найти"));
        chooseLanguage("Настройки", "Настройки", 0);
        assertEquals("auto", Storage.locale);
        assertTrue(MidletRun.labels(home()).contains("Find"));
    }

    @Test
    public void buyShowsTheUnpaidOfferAndAPaidOneDropsTheCommand() throws Exception {
        // The first offer is unpaid, so its description shows and the Buy command stays.
        MidletRun.press(home(), "Buy");
        assertTrue(MidletRun.text(MidletRun.await(LinkScreen.class)).contains("not paid"));
        assertTrue(MidletRun.labels(home()).contains("Buy"));

        // With the server stopped, buying fails with network error 3.
        run.server.stop();
        MidletRun.press(home(), "Buy");
        assertEquals("Error 3", MidletRun.await(Alert.class).getString());
        run.server.start(run.port);

        // Once the server marks English–German paid, the enabled route turns buying off and the
        // command goes.
        run.server.pay("engl-germ");
        MidletRun.press(home(), "Buy");
        assertFalse(MidletRun.labels(home()).contains("Buy"));
    }

    @Test
    public void servicesShowTheLinkTargetAsItsOwnItem() throws Exception {
        MidletRun.press(home(), "Services");
        LinkScreen services = MidletRun.await(LinkScreen.class);
        assertEquals("More dictionaries and services: \nwww.example.com/services\n", MidletRun.text(services));
        // A [url=a]b[/url] tag shows its target a as an item of its own, followed by the text
        // after the tag.
        services.show("Services", "[url=a]b[/url] again", new Command("Back", Command.BACK, 1), search);
        assertEquals("a\n again\n", MidletRun.text(services));
        MidletRun.press(services, "Back");
        MidletRun.await(SearchScreen.class);
    }

    @Test
    public void registrationSendsAndKeepsTheName() throws Exception {
        MidletRun.press(home(), "Registration");
        RegistrationScreen form = MidletRun.await(RegistrationScreen.class);
        // OK with the field empty gives the empty-name alert without a request.
        MidletRun.press(form, "OK");
        assertEquals("Type a name first.", MidletRun.await(Alert.class).getString());

        MidletRun.press(home(), "Registration");
        form = MidletRun.await(RegistrationScreen.class);
        ((TextField) form.get(1)).setString("Ann");
        // Item 1 of the form is its name field; OK sends the name typed there.
        MidletRun.press(form, "OK");
        assertEquals("Registered: Ann", MidletRun.await(Alert.class).getString());
        MidletRun.press(home(), "Registration");
        // The saved name fills the field when the form opens again.
        assertEquals("Ann", ((TextField) MidletRun.await(RegistrationScreen.class).get(1)).getString());
    }

    @Test
    public void aboutShowsTheVersionInItsText() throws Exception {
        MidletRun.press(home(), "About");
        Form about = (Form) MidletRun.awaitTitle("About");
        // The version in the text comes from the JAD properties.
        assertEquals("Dictionary client, version 1.0.0\nArticles come from the dictionary server: \nwww.example.com\n"
                + " for news.\n", MidletRun.text(about));
        MidletRun.press(about, "Back");
        MidletRun.await(SearchScreen.class);
    }
}
