/*
 * Callback for a tapped service row, given its view and adapter position.
 */
package adapter;

import android.view.View;

public interface OnServiceItemClickListener {
    void onItemClick(View view, int position);
}
