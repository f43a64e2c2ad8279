/*
 * Shows each ServiceItem in the item_service row as its name and an image fetched from its
 * address, and reports row taps to the listener with the tapped position. Each bind clears the
 * image, tags the ImageView with the item's image address and starts a background download. When
 * the download finishes, the bitmap is set only if the view's tag still holds that address, so a
 * recycled row keeps the image of the item it now shows.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allelor.photovideo.makerwithanimation.R;
import com.allelor.photovideo.makerwithanimation.util.ServiceItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the caller's later changes to the list show here once the
     * adapter is notified.
     */
    private final ArrayList<ServiceItem> items;
    private final OnServiceItemClickListener listener;

    public ServiceAdapter(Context context, ArrayList<ServiceItem> items, OnServiceItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ServiceItem item = items.get(position);
        holder.name.setText(item.getName());
        // Clearing first stops a recycled row from showing the previous item's picture while the
        // new one downloads.
        holder.image.setImageDrawable(null);
        // The tag must be set before loading starts, since the check in loadImage compares against
        // it.
        holder.image.setTag(item.getImageUrl());
        loadImage(holder.image, item.getImageUrl());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Fetches the image off the main thread; a view bound to another item since keeps its own. */
    private static void loadImage(ImageView view, String url) {
        // Each bind starts a new thread and nothing is cached, so rebinding the same item
        // downloads its image again.
        new Thread(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            // View changes must happen on the main thread, so the result is posted back to it.
            view.post(() -> {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        }).start();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.service_image);
            name = itemView.findViewById(R.id.service_name);
            // The position is read at click time; RecyclerView gives NO_POSITION (-1) while the
            // row is being removed.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
        }
    }
}
