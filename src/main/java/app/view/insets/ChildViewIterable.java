package app.view.insets;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ChildViewIterable implements e.k.b<View> {

    public final ViewGroup group;

    public ChildViewIterable(ViewGroup group) {
        super();
        this.group = group;
    }

    @Override
    public Iterator<View> iterator() {
        ViewGroup viewGroup = group;
        e.j.b.b.e(viewGroup, "$this$iterator");
        return new ChildViewIterator(viewGroup);
    }

}
