/*
 * RecyclerView row holder for a title view and a root view; the constructor assigns neither.
 */
package speaker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public View rootView;

    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
