// Stands in for com.heaven7.android.dragflowlayout.DragAdapter (DragFlowLayout library, served by
// no registry here): makes a DragFlowLayout's item views from a layout and binds the data to them.
package com.heaven7.android.dragflowlayout;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class DragAdapter<T> {

    // The layout each item's view is inflated from.
    public abstract int getItemLayoutId();

    // Shows data in an item's view.
    public abstract void onBindData(View itemView, int dragState, T data);

    // The data that an item's view shows.
    public abstract @NonNull T getData(View itemView);
}
