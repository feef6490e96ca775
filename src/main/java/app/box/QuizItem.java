package app.box;

/**
 * Plain holder for a quiz entry's id, name, question text and answer text.
 */
public class QuizItem {
    public int id;

    public String name;
    public String question;
    public String answer;

    public QuizItem(int id, String name, String question, String answer) {
        this.id = id;
        this.name = name;
        this.question = question;
        this.answer = answer;
    }
}
