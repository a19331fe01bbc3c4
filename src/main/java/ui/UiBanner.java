package ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rianvova.Vova;
import ru.belrolia.reader3.activity.ActivityBanner;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataBanner;
import ru.belrolia.reader3.loader.LoaderBanner;

/**
 * The ad banner place of the list and article screens. Refresh() asks LoaderBanner for the
 * handshake's banner; once Vova.Banner hands it on, its small picture shows here and a tap opens
 * the big banner (ActivityBanner). Without a banner it takes no room.
 */
public class UiBanner extends FrameLayout {
	private final ImageView image;

	public UiBanner(Context context) {
		this(context, null);
	}

	public UiBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		addView(image);
		setVisibility(GONE);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), ActivityBanner.class)
						.putExtra("Location", "FEED").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		Vova.Banner.Register(this);
	}

	/** Asks for the banner again; it shows when loaded. */
	public void Refresh() {
		setVisibility(GONE);
		if (Loader.Self() != null && !LoaderBanner.self().IsDownloading) {
			LoaderBanner.self().Refresh();
		}
	}

	/** Shows the loaded banner's small picture, or hides the place when there is none. */
	public void Show(DataBanner aData) {
		if (aData == null || aData.mSmallImage == null || aData.mSmallImage.bitmap() == null) {
			setVisibility(GONE);
			return;
		}
		image.setImageBitmap(aData.mSmallImage.bitmap());
		setVisibility(VISIBLE);
		LoaderBanner.ActionSendEvent(aData.mSmallBannerView);
	}
}
