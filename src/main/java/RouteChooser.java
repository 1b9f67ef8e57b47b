import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Direction selection in two stages.
 *
 * Stage 1 -> User selects language from
 * Stage 2 -> User selects language to from list filtered for pairs with chosen 'from'
 */
public final class RouteChooser implements CommandListener {

    public final Controller controller;

    public Language[] directions = null;
    public Language current;
    public String[] fromCodes;
    public String[] toCodes;
    
    public SelectionList fromList = null;
    public SelectionList toList = null;


    public String chosenFrom;
    public String chosenTo;
    public boolean fastRoute;

    /**
     * 0 before start, 1 while the source list is shown, 2 while the target list is shown.
     */
    public byte stage = 0;

    private final Command cancelCommand = new Command(Strings.lookup("shdd.cancel"), Command.CANCEL, 1);

    public RouteChooser(Controller controller) {
        this.controller = controller;
    }

    public final void start(Language[] directions, Language selected, boolean fast) {
        // Fresh lists on each start, so the source list never holds entries from an earlier run.
        createLists();
        showFromList(directions, selected, fast);
    }

    public final void createLists() {
        fromList = new SelectionList(Strings.lookup("shdd.directions.from"), List.IMPLICIT);
        toList = new SelectionList(Strings.lookup("shdd.directions.to"), List.IMPLICIT);
    }
    
    /**
     * This first stage of route selection fills the list with the distinct source
     * codes and preselects the source of the given language.
     */
    public final void showFromList(Language[] directionArray, Language selected, boolean fast) {
        directions = directionArray;
        current = selected;

        // Both code arrays are rebuilt from directions on every call.
        fromCodes = new String[0];
        toCodes = new String[0];

        stage = 1;
        fastRoute = fast;
        String code;

        // Filter all possible source codes for all settings of source and target.
        for (int i = 0; i < directions.length; i++) {
            code = directions[i].getSourceCode();
            int k;
            // Linear search; codes keep their first-seen order and each new one grows the array by
            // one.
            for (k = 0; k < fromCodes.length && !code.equals(fromCodes[k]); k++) {
                // do nothing
            }
            if (k == fromCodes.length) {
                String[] array = new String[fromCodes.length + 1];
                System.arraycopy(fromCodes, 0, array, 0, fromCodes.length);
                array[fromCodes.length] = code;
                fromCodes = array;
            }
        }

        // Fill the list and select the default.
        int len = fromCodes.length;
        for (int k = 0; k < len; ++k) {
            fromList.append(Language.getLocalizedName(fromCodes[k]), null);
            // A code is preselected only when it matches the given language.
            if ((current != null) && fromCodes[k].equals(current.getSourceCode()))  {
                fromList.setSelectedIndex(k, true);
            }
        }

        controller.showList(fromList);
        fromList.setCommandListener(this);
        toList.setCommandListener(this);
        fromList.addCommand(cancelCommand);
    }

    /** 
     * Common selection handler which must select the item.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            if (stage == 1) {
                // The list entries were appended in fromCodes order, so the selected index indexes
                // fromCodes.
                chosenFrom = fromCodes[fromList.getSelectedIndex()];

                int k;
                String code = null;

                toCodes = new String[0];

                // Filter all possible target codes for a chosen source code.
                for (int i = 0; i < directions.length; i++) {
                    // Only pairs whose source is the chosen code give targets.
                    if (directions[i].getSourceCode().equals(chosenFrom)) {
                        code = directions[i].getTargetCode();

                        for (k = 0; k < toCodes.length && !code.equals(toCodes[k]); k++) {
                            // do nothing
                        }

                        if (k == toCodes.length) {
                            String[] array = new String[toCodes.length + 1];
                            System.arraycopy(toCodes, 0, array, 0, toCodes.length);
                            array[toCodes.length] = code;
                            toCodes = array;
                        }
                    }
                }

                // Clear the previous entries.
                while (toList.size() > 0) {
                    // The target list is reused on every visit to stage 2, so old entries are
                    // removed first.
                    toList.delete(0);
                }

                // Fill the target list and select the default.
                int len = toCodes.length;
                for (k = 0; k < len; ++k) {
                    toList.append(Language.getLocalizedName(toCodes[k]), null);
                    if ((current != null) && toCodes[k].equals(current.getTargetCode()))  {
                        toList.setSelectedIndex(k, true);
                    }
                }

                controller.showList(toList);
                // Adding the same command again has no effect.
                toList.addCommand(cancelCommand);

                stage = 2;
            } else if (stage == 2) {
                chosenTo = toCodes[toList.getSelectedIndex()];

                int index;
                // Both codes were taken from entries of directions, so this pair is expected to be
                // found.
                Language chosen = new Language(chosenFrom, chosenTo);
                for (index = 0; index < directions.length; index++) {
                    if (directions[index].equals(chosen)) {
                        break;
                    }
                }

                controller.clearStage();
                
                controller.openRoute(directions[index], fastRoute);
                // A network failure is only printed; the route stays open.
                try {
                    NetworkService.openConnection();
                    NetworkService.sendRequest();
                    NetworkService.closeConnection();
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        } else if (c == cancelCommand) {
            if (stage == 1) {
                // Drops the route chooser and goes back.
                controller.routeChooser = null;
                controller.back();
            } else if (stage == 2) {
                // The source list is shown again unchanged; the next selection refilters the
                // targets.
                stage = 1;
                controller.showList(fromList);
            }
        }
    }
}
