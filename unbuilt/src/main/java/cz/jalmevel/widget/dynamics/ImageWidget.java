/*
 * Shows a single image and opens the stored Intent when the image is tapped. map fills the holder
 * that createViewHolder built around the layout's image view. The image comes either from a Uri
 * loaded through the app's Picasso instance or from a drawable resource. A non-empty Uri wins over
 * the resource, and the view is hidden when both are empty.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cz.jalmevel.BaseApp;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.utils.R;

public class ImageWidget extends DynamicWidget<ImageWidget.ImageViewHolder> implements View.OnClickListener {
    private Integer resourceId;
    private Uri imageUri;
    private Intent intent;

    public final static String IMAGE_GUID_PARAM = "imageGuid";

    /**
     * Each constructor sets only one image source and leaves the other null.
     */
    public ImageWidget(long guid, Integer resourceId, Intent intent) {
        super(guid);
        this.imageUri = null;
        this.resourceId = resourceId;
        this.intent = intent;
    }

    public ImageWidget(long guid, Uri imageUri, Intent intent) {
        super(guid);
        this.resourceId = null;
        this.imageUri = imageUri;
        this.intent = intent;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, ImageViewHolder holder) {
        super.map(context, mapperContext, holder);
        holder.imageView.setOnClickListener(this);

        if(EmptinessChecker.isNotEmpty(imageUri)) {

            BaseApp.getPicasso().load(imageUri)
                    .placeholder(R.drawable.placeholder_loading)
                    .error(R.drawable.placeholder_error)
                    .into(holder.imageView);

        } else if(resourceId != null) {
            // The resource is applied as the view's background, not as its image content.
            holder.imageView.setBackgroundResource(resourceId);
        }

        // When neither a resource nor a Uri is present, the view is set to GONE so it takes no
        // space.
        if(EmptinessChecker.isOneNotEmpty(resourceId, imageUri)) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image;
    }

    public static class ImageViewHolder extends DynamicWidget.ViewHolder {
        public ImageView imageView;
    }

    @Override
    public ImageViewHolder createViewHolder(View view) {
        ImageViewHolder holder = new ImageViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.image);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The click listener is always attached in map, so with a null intent a tap simply does
        // nothing.
        if (null != intent) {
            v.getContext().startActivity(intent);
        }
    }
}
