// Stand-in for the kankan wheel widget library (not served by any registry): a small working replacement.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
