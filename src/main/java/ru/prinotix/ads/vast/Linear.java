package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

/**
 * Linear is a type of creative that can be seen in sequence with video content,
 * either before the video content (pre-roll placement), during (mid-roll placement)
 * or after (post-roll placement). Linear creative includes VAST wrappers that
 * include media/video files or creative metadata.
 */
public class Linear implements Parcelable {
	
	// Skip offsets
	private long skipOffset = -1; // ms
	/**
	 * Both skip fields use -1 for "not set"; fromXml assigns at most one of them.
	 */
	private float skipPercent = -1; // percent
	// Duration (in ms)
	private long duration;
	// Media files
	private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
	// Clicks
	private VideoClick clicks;
	// Tracking events
	private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	
	/**
	 * Expects the parser on a Linear start tag and leaves it on the matching end tag.
	 */
	public static Linear fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
		Linear linear = new Linear();
		
		parser.require(XmlPullParser.START_TAG, null, "Linear");
		
		// Get attributes
		if(parser.getAttributeCount() > 0) {
			// The value is tried as a clock time first and is parsed as a percentage only if that
			// throws.
			String skipOffset = XmlUtils.readAttribute(parser, "skipoffset", null);
			if(skipOffset != null) {
				try {
					linear.skipOffset = TimeParser.parseTime(skipOffset);
				} catch(Exception ex) {
					linear.skipPercent = PercentParser.parsePercent(skipOffset);
				}
			}
		}
		
		// Duration, MediaFiles, TrackingEvents, VideoClicks
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Duration and MediaFiles match case-sensitively, unlike the other child names.
			if (name.equals("Duration")) {
				linear.duration = TimeParser.parseTime(XmlUtils.readText(parser));
			}else if (name.equals("MediaFiles")) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					// An unusable MediaFile throws InvalidVASTException, which aborts parsing of
					// the whole Linear.
					linear.mediaFiles.add(MediaFile.fromXml(parser));
				}
			}else if (name.equalsIgnoreCase("TrackingEvents")) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					try {
						linear.trackingEvents.add(TrackingEvent.fromXml(parser));
					} catch (EmptyUrlException e) {
						AdsLog.w("Empty url for linear ad");
					}
				}
			} else if (name.equalsIgnoreCase("VideoClicks")) {
				linear.clicks = VideoClick.fromXml(parser);
			} else {
				// Skip other
				XmlUtils.skip(parser);
			}
		}
		
		return linear;
	}
	
	private Linear() {
	}
	
	/**
	 * Field order must match writeToParcel exactly; the flag bytes keep null lists distinct from
	 * empty ones.
	 */
	private Linear(Parcel source) {
		duration = source.readLong();
		skipOffset = source.readLong();
		skipPercent = source.readFloat();
		if(source.readByte() == 1) {
			mediaFiles = new ArrayList<MediaFile>();
			source.readList(mediaFiles, MediaFile.class.getClassLoader());
		} else {
			mediaFiles = null;
		}
		clicks = (VideoClick)source.readValue(VideoClick.class.getClassLoader());
		if(source.readByte() == 1) {
			trackingEvents = new ArrayList<TrackingEvent>();
			source.readList(trackingEvents, TrackingEvent.class.getClassLoader());
		} else {
			trackingEvents = null;
		}
	}
	
	/**
	 * Gets ad duration in ms.
	 */
	public long getDuration() {
		return duration;
	}
	
	/**
	 * Identifies if an ad can currently be skipped or not based on the skip
	 * offset (absolute or as a percentage of the duration) in the VAST.
	 * @param currentTime The time period (ms) that the ad has been playing. 
	 * This may or may not be equivalent to the content playhead, if you are 
	 * utilizing pre- or post-roll ads.
	 * @return True if ad can be skipped now.
	 */
	public boolean canSkip(long currentTime) {
		boolean bReturn = false;
		if(skipOffset != -1) {
			// Strictly greater: at a currentTime equal to the offset the ad is not yet skippable.
			bReturn = currentTime > skipOffset;
		} else if(skipPercent != -1) {
			// Example: duration 30000 ms with skipPercent 20 allows skipping after 6000 ms.
			bReturn = currentTime > duration * skipPercent / 100; 
		}
		return bReturn;
	}
	
	/**
	 * @return Time (ms) after which user can skip the ad. -1 if ad can't be skipped.
	 * Differs from {@link #canSkip(long)} in that the latter checks if the
	 * ad is skippable <b>now</b>, whereas this method returns a time for when the ad can
	 * be possibly skipped. If ad can't be skipped at all, returns -1.
	 */
	public long canSkipAfter() {
		if(skipOffset != -1) {
			return skipOffset;
		} else if(skipPercent != -1) {
			// Rounded to whole ms: 15% of 10001 ms is 1500.15, returned as 1500.
			return Math.round(duration * skipPercent / 100);
		}
		return -1;
	}
	
	/**
	 * Gets read-only media files for this linear ad
	 */
	public List<MediaFile> getMediaFiles() {
		// A view, not a copy: later changes to mediaFiles show through it.
		return Collections.unmodifiableList(mediaFiles);
	}
	
	/**
	 * Gets click events associated with this ad.
	 */
	public VideoClick getClicks() {
		return clicks;
	}
	
	/**
	 * Gets tracking events attached to this ad.
	 */
	public List<TrackingEvent> getTrackingEvents() {
		return trackingEvents;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(duration);
		dest.writeLong(skipOffset);
		dest.writeFloat(skipPercent);
		if(mediaFiles == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(mediaFiles);
		}
		dest.writeValue(clicks);
		if(trackingEvents == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(trackingEvents);
		}
	}
	
	public static final Creator<Linear> CREATOR = new Creator<Linear>() {
		
		@Override
		public Linear createFromParcel(Parcel source) {
			return new Linear(source);
		}
		
		@Override
		public Linear[] newArray(int size) {
			return new Linear[size];
		}
	};
	
	@Override
	public String toString() {
		return "Linear [duration=" + duration + ", skipOffset=" + skipOffset
				+ ", skipPercent=" + skipPercent + ", mediaFiles=" + mediaFiles
				+ ", clicks=" + clicks + ", trackingEvents=" + trackingEvents +
				"]";
	}
}
