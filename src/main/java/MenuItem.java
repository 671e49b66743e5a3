import java.util.Vector;

// One entry of a Menu: plain (type 0), a number in a range (type 1) or on/off (type 3)
public final class MenuItem {

    public int id;
    public String label;
    public Vector lines = new Vector();    // help lines under the label
    public int type;
    public int value;
    public int min;
    public int max;

    public MenuItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public final void addLine(String line) {
        lines.addElement(line);
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
