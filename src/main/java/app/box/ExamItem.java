package app.box;

/**
 * Plain holder for one exam entry: its id, prompt text, solution and an accompanying tip.
 */
public class ExamItem {
    public int id;
    public String prompt;
    public String solution;
    public String tip;

    public ExamItem(int id, String prompt, String solution, String tip) {
        this.id = id;
        this.prompt = prompt;
        this.solution = solution;
        this.tip = tip;
    }
}
