/*
 * Mutable counters for one box: its word total and how many of its words are due for review.
 */
package app.box;

public class BoxCount {
    public int total;
    public int reviewDue;

    public BoxCount(int total, int reviewDue, int level) {
        this.total = total;
        this.reviewDue = reviewDue;
    }
}
