/*
 * Builds the options menu each time the screen is shown, seeds the items from GameSettings and
 * SoundManager, and writes the edited values back in onSave. Items are addressed by numeric id (0
 * done, 1 level, 2 ghost, 3 sound, 4 erase records, 5 website, 6 buy), so show, onSave and
 * handleKey must agree on these ids. handleKey first offers the key to the menu. When
 * Menu.handleKey returns false and the key is 5 or 22, the action for the selected id runs.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen {

    public Menu menu;

    public final void show(Object param) {

        // The menu is rebuilt here and dropped in hide, so paint, handleKey and onSave depend on
        // show having run first.
        menu = new Menu("basic", "OPTIONS");
        menu.addItem(new MenuItem(0, "DONE"));

        if (bluelava.trialMode) {
            // Demo mode
            menu.addItem(new MenuItem(6, "BUY TETRIS"));
        }

        MenuItem levelItem = new MenuItem(1, "LEVEL");
        levelItem.setType(1);
        levelItem.value = GameSettings.startLevel;
        // The level is limited to 1..15, and onSave's cast to byte holds every value in that
        // range.
        levelItem.setRange(1, 15);
        menu.addItem(levelItem);

        MenuItem ghostItem = new MenuItem(2, "GHOST");
        ghostItem.setType(3);
        ghostItem.value = GameSettings.showGhost ? 1 : 0;
        menu.addItem(ghostItem);

        if (SoundManager.isAvailable()) {
            MenuItem soundItem = new MenuItem(3, "SOUND");
            soundItem.setType(3);
            // The stored value is inverted: 1 means sound on, so onSave mutes when the value is 0.
            soundItem.value = SoundManager.isMuted() ? 0 : 1;
            menu.addItem(soundItem);
        }

        menu.addItem(new MenuItem(4, "ERASE RECORDS"));

        if (bluelava.hasWebsite()) {
            menu.addItem(new MenuItem(5, "VISIT WEBSITE"));
        }

        menu.layout();
    }

    public final void onSave() {
        GameSettings.startLevel = (byte)menu.getValue(1);
        GameSettings.showGhost = menu.getValue(2)== 1;
        // Item 3 is read only under the same condition that show uses to add it.
        if (SoundManager.isAvailable()) {
            SoundManager.setMuted(menu.getValue(3)== 0);
        }
    }

    public final void hide() {
        menu = null;
    }

    public final void paint(Graphics g, boolean repaintAll) {
        menu.paint(g);
    }

    public final boolean handleKey(int key) {
        boolean r = menu.handleKey(key);
        if (r) {
            // Unmute the sound if needed.
            if (menu.getSelectedId() == 3) {
                // When the menu consumed one of these keys while the sound item is selected and
                // its value is now 1, sound is unmuted at once and a sample plays, so the change
                // is heard before onSave runs.
                if ((key == 5 ||
                     key == 22 ||
                     key == 3 ||
                     key == 4) &&
                    menu.getValue(3) == 1) {
                    SoundManager.setMuted(false);
                    SoundManager.play("clear", 0);
                }
            }
            bluelava.requestRepaint();
        } else if ((key == 5) ||
                   (key == 22)) {
            switch (menu.getSelectedId()) {

            case 0:
                // DONE closes the screen first, then persists the settings.
                bluelava.closeScreen();
                bluelava.saveSettings();
                break;

            case 4:
                // Erase records.
                if (!bluelava.trialMode) {
                    bluelava.openScreen("clearscores", null);
                } else {
                    bluelava.openScreen("unavail", null);
                }
                break;

            case 5:
                // Visit website; a URL starting with 'D' shows the website screen instead.
                String url = bluelava.midlet.getAppProperty("BLW-VisitWebsiteURL");
                try {
                    // A property value whose first character is 'D' opens the website screen
                    // instead of a URL. Any exception from the check or from openUrl ends the case
                    // with no further action.
                    if (url.indexOf('D') == 0) {
                        bluelava.openScreen("website", null);
                        break;
                    }

                    bluelava.openUrl(url);
                    break;
                } catch (Exception ex) {
                    break;
                }

            case 6:
                // Buy Tetris.
                url = bluelava.midlet.getAppProperty("Buy-URI");
                // The buy item passes the Buy-URI application property straight to openUrl.
                bluelava.openUrl(url);
                break;
            }
        }
        return true;
    }
};
