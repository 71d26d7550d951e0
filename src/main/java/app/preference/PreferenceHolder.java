/*
 * Caches a list row's child views by id so repeated lookups skip findViewById, and keeps the row's
 * original background and title text colors.
 */
package app.preference;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.fenvobex.multitts.R;

public final class PreferenceHolder extends RecyclerView.ViewHolder {
	public final Drawable background;
	/**
	 * Pre-filled with five ids; an id absent from the layout is stored as null, so findCachedView
	 * still falls back to a search for it.
	 */
	public final SparseArray viewCache;
	public boolean disabled;
	public boolean highlighted;
	public ColorStateList titleColors;
	public PreferenceHolder(View view) {
		super(view);
		this.viewCache = new SparseArray(4);
		TextView titleView = view.findViewById(android.R.id.title);
		this.viewCache.put(android.R.id.title, titleView);
		this.viewCache.put(android.R.id.summary, view.findViewById(android.R.id.summary));
		this.viewCache.put(android.R.id.icon, view.findViewById(android.R.id.icon));
		this.viewCache.put(R.id.icon_frame, view.findViewById(R.id.icon_frame));
		this.viewCache.put(android.R.id.icon_frame, view.findViewById(android.R.id.icon_frame));
		this.background = view.getBackground();
		// titleColors stays null when the layout has no title view.
		if (titleView != null)
			this.titleColors = titleView.getTextColors();
	}
	public final View findCachedView(int i) {
		SparseArray sparseArray = this.viewCache;
		View v = (View)sparseArray.get(i);
		if (v != null)
			return v;
		v = this.itemView.findViewById(i);
		// Only found views are cached, so a missing id is searched again on every call.
		if(v!=null)
		    sparseArray.put(i, v);
		return v;
	}
}
