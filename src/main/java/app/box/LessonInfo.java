package app.box;

/**
 * Plain holder for a lesson's id, its title and a longer detail string.
 */
public class LessonInfo {
    public int id;
    public String title;
    public String detail;

    public LessonInfo(int id, String title, String detail) {
        this.id = id;
        this.title = title;
        this.detail = detail;
    }
}
