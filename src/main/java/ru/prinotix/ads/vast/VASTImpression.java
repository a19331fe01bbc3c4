/*
 * Reads an Impression element into an optional id, a required URL and a direct flag, and carries
 * these across Parcels.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VASTImpression implements Parcelable {

    /**
     * Unlike tracking events, an impression with a blank URL fails the whole parse with
     * InvalidVASTException instead of being dropped.
     */
    static VASTImpression fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
        VASTImpression impression = new VASTImpression();

        parser.require(XmlPullParser.START_TAG, null, "Impression");


        // Passes null as the fallback, so the id may be null.
        impression.id = XmlUtils.readAttribute(parser, "id", null);
        impression.direct = XmlUtils.isDirect(parser);

        impression.url = XmlUtils.readText(parser).trim();
        if (TextUtils.isEmpty(impression.url)) {
            throw new InvalidVASTException("Impression element must have an url");
        }



        return impression;
    }

    /**
     *
     * @see android.os.Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *
     * @see android.os.Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes id, url, then direct as one byte; the Parcel constructor reads them back in this
        // same order.
        out.writeString(this.id);
        out.writeString(this.url);
        out.writeByte(direct ? (byte) 0x01 : (byte) 0x00);
    }

    /**
     *
     * @see android.os.Parcelable
     */
    public static final Creator<VASTImpression> CREATOR = new Creator<VASTImpression>() {
        public VASTImpression createFromParcel(Parcel in) {
            return new VASTImpression(in);
        }

        public VASTImpression[] newArray(int size) {
            return new VASTImpression[size];
        }
    };






    private String id;

    private String url;


    private boolean direct;



    private VASTImpression() {

    }

    /**
     * The read order must match writeToParcel.
     */
    private VASTImpression(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.direct = in.readByte() != 0;
    }


    public String getId() {
        return this.id;
    }


    public String getUrl() {
        return url;
    }

    public boolean isDirect() {
        return direct;
    }




    @Override
    public String toString() {
        return "VASTImpression [id=" + id + ", url=" + url + ", direct=" + direct + "]";
    }




}
