/*
 * Holds the array it is given and renders each item with toString, so a null item throws when it
 * is drawn. WheelView scales the text size from sp to pixels.
 */
package widget;

import android.content.Context;

/** The items a WheelView shows, with their text size (sp) and colour. */
public class ArrayWheelAdapter<T> {
	private T[] items;
	private int textSize = 24;
	private int textColor = 0xFF101010;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	int getTextSize() {
		return textSize;
	}

	int getTextColor() {
		return textColor;
	}

	int getItemsCount() {
		return items.length;
	}

	String getItemText(int index) {
		return items[index].toString();
	}
}
