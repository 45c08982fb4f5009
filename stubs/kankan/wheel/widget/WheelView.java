// Stand-in for the kankan wheel widget library (not served by any registry): a small working replacement.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends TextView {
	private WheelViewAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		setText(adapter.getItemText(currentItem));
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * No adapter or range check here; kankan's WheelView returns early without an adapter and
	 * ignores an out-of-range index unless cyclic.
	 */
	public void setCurrentItem(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		setText(adapter.getItemText(currentItem));
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public boolean performClick() {
		setCurrentItem((currentItem + 1) % adapter.getItemsCount());
		return super.performClick();
	}
}
