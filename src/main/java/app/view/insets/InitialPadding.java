package app.view.insets;

/**
 * Immutable snapshot of a view's four padding values, used as the base that window insets are
 * added to.
 */
public final class InitialPadding {

    public InitialPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super();
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;
}
