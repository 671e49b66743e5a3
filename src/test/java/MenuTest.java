/*
 * Tests Menu key handling on a menu with three items: a plain item 7, a number item 8 holding 2 in
 * the range 1 to 3, and an on/off item 9. Key codes are bluelava's: 1 up, 2 down, 3 left, 4 right,
 * and 5 and 22 select. handleKey returns whether the menu used the key.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// Menu keys: moving, numbers in their range, on/off items
public class MenuTest {

    public Menu menu;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = new Menu("basic", "TEST");
        menu.addItem(new MenuItem(7, "PLAIN"));
        MenuItem number = new MenuItem(8, "NUMBER");
        number.setType(1);
        number.value = 2;
        number.setRange(1, 3);
        menu.addItem(number);
        MenuItem toggle = new MenuItem(9, "TOGGLE");
        toggle.setType(3);
        menu.addItem(toggle);
        menu.layout();
    }

    /**
     * Up from the first item wraps to the last and down wraps back. Select and right on a plain
     * item return false, so the screen handles them.
     */
    @Test
    public void movingWrapsAndPlainItemsLeaveSelectToTheScreen() {
        assertTrue(menu.handleKey(1));
        assertEquals(9, menu.getSelectedId());
        assertTrue(menu.handleKey(2));
        assertEquals(7, menu.getSelectedId());
        assertFalse(menu.handleKey(5));
        assertFalse(menu.handleKey(4));
        menu.select(8);
        assertEquals(8, menu.getSelectedId());
    }

    /**
     * Two rights take the number from 2 to its limit of 3, and three lefts stop at 1. Select is
     * left unused on a number item, but on the on/off item it turns 0 to 1, and left turns it
     * back.
     */
    @Test
    public void numbersStayInTheirRangeAndOnOffItemsSwitch() {
        menu.select(8);
        assertTrue(menu.handleKey(4));
        assertTrue(menu.handleKey(4));
        assertEquals(3, menu.getValue(8));
        menu.handleKey(3);
        menu.handleKey(3);
        menu.handleKey(3);
        assertEquals(1, menu.getValue(8));
        assertFalse(menu.handleKey(22));
        menu.select(9);
        assertTrue(menu.handleKey(22));
        assertEquals(1, menu.getValue(9));
        assertTrue(menu.handleKey(3));
        assertEquals(0, menu.getValue(9));
    }
}
