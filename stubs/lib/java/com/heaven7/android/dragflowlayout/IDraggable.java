// Stands in for com.heaven7.android.dragflowlayout.IDraggable (DragFlowLayout library, served by
// no registry here): an item of a DragFlowLayout says whether it may be dragged.
package com.heaven7.android.dragflowlayout;

public interface IDraggable {

    boolean isDraggable();
}
