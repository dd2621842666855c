package widget;

/** Hears each change of a WheelView's current item. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
