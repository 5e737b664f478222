/*
 * Abstract base for a page adapter. Subclasses must create and destroy pages, report the page
 * count, and match a view to the object that instantiateItem returned. The update hooks, state
 * saving and titles default to doing nothing or returning null.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {

	public final DataSetObservable observable = new DataSetObservable();

	public DataSetObserver observer;

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public void startUpdate(ViewGroup container) {
		
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		
	} 

	public void finishUpdate(ViewGroup container) {
		
	}

	public Parcelable saveState() {
		// A null result means no state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	public CharSequence getPageTitle(int key) {
		return null;
	}

}
