package app.view.insets;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * Walks a ViewGroup's children by index against the live child count, and supports removing the
 * last returned child.
 */
public final class ChildViewIterator implements Iterator  {
    public int index;
    public final ViewGroup group;

    @Override
    public Object next() {
        // The index advances before the null check, so a failed call still moves past that
        // position.
        View view = group.getChildAt(index++);
        if (view == null) {
            throw new IndexOutOfBoundsException();
        } else {
            return view;
        }
    }

   @Override
    public boolean hasNext() {
        int current = this.index;
        // Compares against the current child count each time, so children added or removed during
        // iteration change where it stops.
        return current < group.getChildCount();
    }

    @Override
    public void remove() {
        // Steps the index back to the last returned child and removes it; e.g. after next()
        // returned child 2, index 3 becomes 2, and the following next() yields the child that
        // shifted into slot 2.
        int removed = --this.index;
        group.removeViewAt(removed);
    }

    public ChildViewIterator(ViewGroup group) {
        super();
        this.group = group;
    }
}
