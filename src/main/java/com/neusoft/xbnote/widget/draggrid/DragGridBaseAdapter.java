package com.neusoft.xbnote.widget.draggrid;

/**
 * The adapter of a DragGridView: it moves its items as DragGridView drags one.
 */
public interface DragGridBaseAdapter {
	/** Moves the item at oldPosition to newPosition. */
	void reorderItems(int oldPosition, int newPosition);

	/** Hides the item being dragged; -1 shows all. */
	void setHideItem(int hidePosition);

	/** The drag has ended. */
	void stopDrag();
}
