package app.box;

/**
 * Plain holder pairing an id with a display label and a value.
 */
public class Choice {
    public int id;
    public String label;
    public String value;

    public Choice(int id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }
}
