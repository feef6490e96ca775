/*
 * A plain holder of four public ints, all set by one constructor: year, lesson, total and
 * reviewDue.
 */
package app.box;

public class UnitCount {
    public int year;
    public int lesson;
    public int total;
    public int reviewDue;

    public UnitCount(int year, int lesson, int total, int reviewDue) {
        this.year = year;
        this.lesson = lesson;
        this.total = total;
        this.reviewDue = reviewDue;
    }
}
