// Stand-in for yydcdut's SlideAndDragListView: a ListView whose rows show the menu's buttons at their end
// after a horizontal swipe (a second swipe hides them). A button click asks OnMenuItemClickListener:
// 0 keeps the menu, 1 hides it, 2 hides it and deletes the row through OnItemDeleteListener.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This stub has no dragging to reorder rows and no slide animation: a swipe only redraws the row
 * with its buttons. The library animates the row aside and lets rows be dragged to a new place.
 */
public class SlideAndDragListView<T> extends ListView {
    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    private Menu menu;
    private RowAdapter rowAdapter;
    private OnMenuItemClickListener menuListener;
    private OnItemDeleteListener deleteListener;
    private int openPosition = -1;
    private float downX;
    private float downY;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rowAdapter = new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onListItemClick(view, position - getHeaderViewsCount()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && menu != null) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
                int position = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                openPosition = position == openPosition ? -1 : position;
                rowAdapter.notifyDataSetChanged();
                // a swipe is no click on the row
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuButton(View button, View row, int position, int buttonPosition) {
        MenuItem item = menu.items.get(buttonPosition);
        int result = menuListener.onMenuItemClick(button, position, buttonPosition, item.direction);
        if (result == 0) {
            return;
        }
        openPosition = -1;
        if (result == 2 && deleteListener != null) {
            deleteListener.onItemDelete(row, position + getHeaderViewsCount());
        }
        rowAdapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(getContext());
            View itemView = adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
            row.removeAllViews();
            row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Buttons always go after the item view, whatever each item's direction; the library
            // shows left-direction items at the row's start.
            if (position == openPosition) {
                LinearLayout buttons = new LinearLayout(getContext());
                buttons.setBackground(menu.background);
                for (int i = 0; i < menu.items.size(); i++) {
                    MenuItem item = menu.items.get(i);
                    Button button = new Button(getContext());
                    button.setFocusable(false);
                    button.setText(item.text);
                    button.setTextColor(item.textColor);
                    button.setTextSize(item.textSize);
                    button.setBackground(item.background);
                    final int buttonPosition = i;
                    button.setOnClickListener(v -> onMenuButton(v, row, position, buttonPosition));
                    buttons.addView(button, item.width, menu.itemHeight);
                }
                row.addView(buttons, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return row;
        }
    }
}
