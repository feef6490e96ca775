package app.box;

/**
 * Plain holder pairing an id with a label and a value.
 */
public class Option {
    public int id;
    public String label;
    public String value;

    public Option(int id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }
}
