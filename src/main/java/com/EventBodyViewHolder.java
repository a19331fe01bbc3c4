/*
 * Shows one event block inside an article: its title, start time, optional place name and an
 * optional osmdroid map with a single marker, plus an add-to-calendar button. The constructor
 * finds the views, fixes the map to a static, non-interactive view, and sets fonts and base text
 * sizes. bind stores the event, fills the views, decides between map and place name, and then
 * reapplies theme colours and the user's font scale. The map itself takes no touches; a separate
 * overlay view catches clicks and opens the location's geo URL. The same holder may be bound again
 * with other events, so each bind resets visibility and markers.
 */
package com;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * Holder for an event body item; keeps the last bound event so the map click handler can read it
 * later.
 */
public class EventBodyViewHolder extends BaseArticleHolder {

    /**
     * инициализация полей UI из шаблона
     */
    public EventBodyViewHolder(View itemView) {
        super(itemView);

        //MAP
        mapView = itemView.findViewById(R.id.event_view_map_view);
        // The map is only a preview, so zoom buttons, multitouch and fling are all turned off;
        // taps are handled by mapClickView instead.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(false);
        mapView.setFlingEnabled(false);
        mapClickView = itemView.findViewById(R.id.event_view_map_view_click);
        mapClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing until bind has run, and also does nothing if the event
                // has no location or an empty geo URL.
                if (eventItem != null && eventItem.getLocation() != null && !TextUtils.isEmpty(eventItem.getLocation().getGeoUrl())) {
                    ArticleIntentUtils.openInBrowser(v.getContext(), eventItem.getLocation().getGeoUrl());
                }
            }
        });

        backgroundLayout = itemView.findViewById(R.id.event_view_background_layout);

        //BUTTON
        buttonClickListener = new EventButtonClickListener();
        AppCompatButton addToCalendarButton = itemView.findViewById(R.id.event_view_button_view);
        addToCalendarButton.setOnClickListener(buttonClickListener);

        //TITLE
        titleTextView = itemView.findViewById(R.id.event_view_title_text_view);
        titleTextView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        titleTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.quote));
        titleTextView.setLinksClickable(true);
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        //START AT
        startAtTextView = itemView.findViewById(R.id.event_view_start_at_text_view);
        startAtTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        startAtTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.quote));
        startAtTextView.setLinksClickable(true);
        startAtTextView.setMovementMethod(LinkMovementMethod.getInstance());

        //LOCATION
        locationTextView = itemView.findViewById(R.id.event_view_location_title_text_view);
        locationTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        locationTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.quote));
        locationTextView.setLinksClickable(true);
        locationTextView.setMovementMethod(LinkMovementMethod.getInstance());

        //STYLE
        bodyTextSize = itemView.getResources().getDimension(R.dimen.article_quote_text_size_body);
        titleTextSize = itemView.getResources().getDimension(R.dimen.article_event_title_text_size_body);
        // Colours are applied once here, and again at the end of every bind.
        setupScheme();
    }

    /**
     * установка нужной темы
     */
    @Override
    public void setupScheme() {
        // Colours come from mTheme, so this must run again whenever the holder's theme changes.
        titleTextView.setTextColor(ThemeColors.getTitleTextColor(itemView.getContext(), mTheme));
        startAtTextView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
        locationTextView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));

        // Theme 0 picks the white-theme event background; any other value picks the black one.
        int bgResId = mTheme == 0
                ? R.drawable.event_bg_white_theme
                : R.drawable.event_bg_black_theme;

        backgroundLayout.setBackgroundResource(bgResId);

        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
    }

    /**
     * уставливает масштабирование шрифта
     */
    public final void setupTypefaceSize() {
        // The font setting is read on every call, with 100 used when it is unset; each size is
        // then scaled from its own base dimension.
        int fontSize = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);

        float scaledTextSize = FontSizeUtils.scaleTextSize(fontSize, bodyTextSize);
        startAtTextView.setTextSize(scaledTextSize);
        locationTextView.setTextSize(scaledTextSize);

        scaledTextSize = FontSizeUtils.scaleTextSize(fontSize, titleTextSize);
        titleTextView.setTextSize(scaledTextSize);
    }

    /**
     * Скрывает поле Location
     */
    public final void hideLocation() {
        locationTextView.setVisibility(View.GONE);
        // Clearing the text as well as hiding it keeps an earlier event's place name from staying
        // in a recycled holder.
        locationTextView.setText("");
    }

    /**
     * Скрывает карту
     */
    public final void hideMap() {
        // The click overlay is hidden with the map so an invisible map area cannot open a link.
        mapView.setVisibility(View.GONE);
        mapClickView.setVisibility(View.GONE);
    }

    /**
     * Наполнение полей данными из eventItem
     * @param event - данные события
     */
    public void bind(final EventBodyItem event) {
        // Stored first so the map click listener sees this event.
        eventItem = event;

        //вставляет данные в {@link #buttonClickListener}
        buttonClickListener.setEvent(event);

        //TITLE
        String title = event.getTitle();
        titleTextView.setText(FontSizeUtils.formatText(title));

        //MAP or LOCATION TITLE
        if (event.getLocation() != null) {

            // The place name is shown only when it is non-empty. Otherwise it is hidden and
            // cleared.
            if (!TextUtils.isEmpty(event.getLocation().getTitle())) {
                locationTextView.setVisibility(View.VISIBLE);
                locationTextView.setText(FontSizeUtils.formatText(event.getLocation().getTitle()));
            } else hideLocation();

            // NaN marks a coordinate that is missing or failed to parse; a failed parse is
            // reported and leaves the NaN in place.
            double latDouble = Double.NaN;
            double lonDouble = Double.NaN;

            if (!TextUtils.isEmpty(event.getLocation().getGeoLatitude())) {
                try {
                    latDouble = Double.parseDouble(event.getLocation().getGeoLatitude());
                } catch (NumberFormatException e) {
                    CrashReporter.recordException(e);
                }
            }

            if (!TextUtils.isEmpty(event.getLocation().getGeoLongitude())) {
                try {
                    lonDouble = Double.parseDouble(event.getLocation().getGeoLongitude());
                } catch (NumberFormatException e) {
                    CrashReporter.recordException(e);
                }
            }

            // Both coordinates must parse to show the map. For example, latitude "55.75" with an
            // empty longitude leaves lonDouble as NaN, so the map is hidden.
            if (Double.isNaN(latDouble) || Double.isNaN(lonDouble)) {
                hideMap();
            } else {
                showMap();

                final GeoPoint startGeoPoint = new GeoPoint(latDouble, lonDouble);
                final IMapController mapController = mapView.getController();
                // Zoom 15 is fixed and the map is centred on the event point on every bind.
                mapController.setZoom(15.0);
                mapController.setCenter(startGeoPoint);

                final Marker startMarker = new Marker(mapView);
                // An empty title is set explicitly so a recycled marker never shows an earlier
                // event's name.
                if (!TextUtils.isEmpty(event.getLocation().getGeoName())) {
                    startMarker.setTitle(event.getLocation().getGeoName());
                } else {
                    startMarker.setTitle("");
                }
                startMarker.setPosition(startGeoPoint);
                // The anchor puts the bottom-centre of the marker icon on the point.
                startMarker.setAnchor(0.5f, 1.0f);
                // Earlier markers from previous binds are removed before adding the new one.
                // Walking the list backwards keeps the indices still to be checked valid after
                // each removal.
                for (int i = mapView.getOverlays().size() - 1; i >= 0; i--) {
                    if (mapView.getOverlays().get(i) instanceof Marker) {
                        mapView.getOverlays().remove(i);
                    }
                }
                mapView.getOverlays().add(startMarker);
            }
        } else {
            // With no location at all, both the place name and the map are hidden.
            hideLocation();
            hideMap();
        }

        //START AT
        startAtTextView.setText(DateFormatter.getInstance().formatDate(event.getStartAt()));

        // Theme and font scale are applied last, so they win over any state left from a previous
        // bind.
        setupScheme();
        setupTypefaceSize();
    }

    public final void showMap(){
        mapView.setVisibility(View.VISIBLE);
        mapClickView.setVisibility(View.VISIBLE);
    }

    public EventBodyItem eventItem;
    public final MapView mapView;
    public final View mapClickView;
    public final View backgroundLayout;
    public final EventButtonClickListener buttonClickListener;
    public final TextView startAtTextView;
    public final TextView locationTextView;
    public final TextView titleTextView;
    public final float bodyTextSize;
    public final float titleTextSize;
}
