package app.box;

/**
 * Plain holder for a vocabulary entry: word, meaning, example sentence and hint.
 */
public class WordEntry {
    public int id;
    public String word;
    public String meaning;
    public String example;
    public String hint;

    public WordEntry(int order, String word, String meaning, String example, String hint) {
        // The constructor's order argument is stored as the id.
        this.id = order;
        this.word = word;
        this.meaning = meaning;
        this.example = example;
        this.hint = hint;
    }
}
