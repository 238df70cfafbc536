package com.MIRIVO.sph.widget.wheel;

/** Told when a wheel's current item changes, by a drag, a fling or setCurrentItem. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
