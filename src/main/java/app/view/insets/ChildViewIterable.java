/*
 * Exposes a ViewGroup's children as a Kotlin Sequence. Each iteration gets a fresh
 * ChildViewIterator over the group's current children.
 */
package app.view.insets;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class ChildViewIterable implements Sequence<View> {

    public final ViewGroup group;

    public ChildViewIterable(ViewGroup group) {
        super();
        this.group = group;
    }

    @Override
    public Iterator<View> iterator() {
        ViewGroup viewGroup = group;
        Intrinsics.checkNotNullParameter(viewGroup, "$this$iterator");
        // A new iterator per call, starting at index 0, lets the sequence be traversed more than
        // once.
        return new ChildViewIterator(viewGroup);
    }

}
