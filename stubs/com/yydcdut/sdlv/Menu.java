// Stand-in for yydcdut's SlideAndDragListView Menu: the buttons a swiped row shows.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    final int itemHeight;
    final Drawable background;
    final List<MenuItem> items = new ArrayList<>();

    // wannaOver (may the row slide past the buttons) has no effect here.
    public Menu(int itemHeight, Drawable background, boolean wannaOver) {
        this.itemHeight = itemHeight;
        this.background = background;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
