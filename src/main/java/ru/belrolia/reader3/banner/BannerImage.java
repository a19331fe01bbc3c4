/*
 * Loads one banner picture, either as a still bitmap or as an animated GIF movie, from a URL made
 * of an optional base followed by a name. One constructor reads the name, size and default flag
 * from an img XML element through the inner Parser. The other takes them as arguments. Both end by
 * calling requestContent, so the decoded image is ready when construction returns. Non-default
 * images go through a shared FileDownloader disk cache and are downloaded synchronously on a miss,
 * so construction blocks the calling thread; default images are read from the application assets
 * instead.
 */
package ru.belrolia.reader3.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rianvova.FileDownloader;
import rianvova.HttpJob;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

public class BannerImage {

    /**
     * Shared by every instance and by isExist; downloader() creates it on first use with the cache
     * folder name it passes.
     */
    static FileDownloader downloader;
    static HashMap<String, byte[]> map = new HashMap<String, byte[]>();
    static FileDownloader downloader() {
        if (downloader == null) {
            downloader = new FileDownloader("banner_cashe");
        }
        return downloader;
    }

    /**
     * Non-static, so onChildTag writes straight into the enclosing image's fields. onChildTag runs
     * first for the img element itself and again for each nested start tag, so a later tag's
     * attributes overwrite earlier ones.
     */
    private class Parser extends XmlParsable {

        private static final String XML_ATTR_IMAGE_HEIGHT = "height";
        private static final String XML_ATTR_IMAGE_WIDTH = "width";
        private static final String XML_ATTR_IMAGE_URL = "src";
        private static final String XML_ATTR_IMAGE_DEFAULT = "default";

        private final String mImagebaseUrl;

        public Parser(String aImagebaseUrl) {
            super("img");
            mImagebaseUrl = aImagebaseUrl;
        }

        @Override
        protected void onChildTag(XmlPullParser aSource) throws XmlPullParserException, IOException {
            // The base is prepended when present, so base "b/" plus src "a.png" gives "b/a.png".
            StringBuilder urlBuilder = new StringBuilder();
            if (mImagebaseUrl != null) {
                urlBuilder.append(mImagebaseUrl);
            }
            urlBuilder.append(aSource.getAttributeValue(null, XML_ATTR_IMAGE_URL));
            mImageUrl = urlBuilder.toString();
            // A missing width or height keeps the previous value, 0 by default; a non-numeric
            // value throws NumberFormatException out of parsing.
            String width = aSource.getAttributeValue(null, XML_ATTR_IMAGE_WIDTH);
            if (width != null) {
                mWidth = Integer.parseInt(width);
            }
            String height = aSource.getAttributeValue(null, XML_ATTR_IMAGE_HEIGHT);
            if (height != null) {
                mHeight = Integer.parseInt(height);
            }
            String isDefault = aSource.getAttributeValue(null, XML_ATTR_IMAGE_DEFAULT);
            // Any non-zero integer marks the image as default, so "1" or "2" mean true and "0"
            // means false.
            if (isDefault != null) {
                mIsDefault = Integer.parseInt(isDefault) != 0;
            }
        }

    }

    /**
     * Image type codes for the second constructor; compared with equals because they are boxed
     * Integers.
     */
    public static final Integer SMALL = 0;
    public static final Integer BIG = 1;
    public static final Integer LAUNCH = 2;

    Bitmap mImg;
    Movie mMovie;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsDefault = false;
    private String mImageUrl;
    String mImageName;

    public Bitmap bitmap() {
        return mImg;
    }

    /**
     * Picks the decoding path from the URL text alone: a URL containing ".gif" anywhere, for
     * example "b/x.gif?v", counts as a movie, and a null URL does not.
     */
    public boolean IsMovie() {

        return mImageUrl != null ? mImageUrl.contains(".gif") : false;
    }

    public Movie movie() {
        return mMovie;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    /**
     * Takes the text after the last slash and removes every dot, so "b/c/a.png" gives "apng".
     * Without a slash lastIndexOf returns -1, the start becomes 0 and the whole URI is used; null
     * gives an empty string.
     */
    String getKey(String uri) {
        String aString = "";
        if (uri != null) {
            String SPLIT = "/";
            int last = uri.lastIndexOf(SPLIT) + SPLIT.length();
            aString = uri.substring(last).intern();
            if (aString.length() != 0) {
                aString = aString.replaceAll("\\.", "");
            }
        }
        return aString;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks. An IOException stops reading, and the bytes
     * read so far are returned with no error.
     */
    private static byte[] streamToBytes(InputStream is) {
        byte[] bytes = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (java.io.IOException e) {
        }
        bytes = os.toByteArray();
        return bytes;
    }

    /**
     * Fills either mMovie or mImg, depending on IsMovie and mIsDefault. Failures are logged or
     * swallowed and leave the field null, so callers must check movie() or bitmap() for null.
     */
    private void requestContent() {


        if (mIsDefault == false) {
            ThreadTransanction.BAssert.log("banner_job file " + mImageUrl);
            FileDownloader.DataDownload d = new FileDownloader.DataDownload(mImageUrl);
            File f = null;
            // Checks the cache, downloads synchronously on a miss, then checks again; if the file
            // still does not exist, f stays null.
            if (downloader().IsFileExist(d)) {
                f = new File(downloader().GetPath(d));
            } else {
                downloader().DownloadSync(mImageUrl);
                if (downloader().IsFileExist(d)) {
                    f = new File(downloader().GetPath(d));
                }
            }

            if (IsMovie()) {
                // When f is null the FileInputStream constructor throws, and the catch leaves
                // mMovie null.
                try {
                    FileInputStream fis = new FileInputStream(f);
                    byte[] array;
                    try {
                        array = streamToBytes(fis);
                    } finally {
                        fis.close();
                    }
                    mMovie = Movie.decodeByteArray(array, 0, array.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A movie without width could not be decoded
                if (mMovie != null) {
                    if (mMovie.width() == 0) {
                        mMovie = null;
                    }
                }
            } else if (f != null) {
                mImg = BitmapFactory.decodeFile(f.getPath(), Vova.Utils.getOptions());
            }
        } else {
            // Default images are not downloaded: the URL is used as an asset path, copied into
            // memory through 4096-byte buffers and decoded as a bitmap.
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(ReaderApplication.Self().getAssets().open(mImageUrl), 4096);
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(dataStream, 4096);
                HttpJob.IoUtils.copy(in, out);
                // Flush before taking the byte array, or bytes still held in the buffered stream
                // would be missing from content.
                out.flush();
                byte[] content = dataStream.toByteArray();
                mImg = BitmapFactory.decodeByteArray(content, 0, content.length);

            } catch (Exception e) {
                ThreadTransanction.BAssert.log("Failed to load default banner");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Builds the URL the same way the constructors do and only asks the shared cache whether that
     * file is on disk. Nothing is downloaded, and any exception gives false.
     */
    public static boolean isExist(String aImgName, String aImgBaseUrl) {
        boolean isExist = false;
        try {
            StringBuilder urlBuilder = new StringBuilder();
            if (aImgBaseUrl != null) {
                urlBuilder.append(aImgBaseUrl);
            }
            urlBuilder.append(aImgName);
            String mImageUrl = urlBuilder.toString();
            FileDownloader.DataDownload d = new FileDownloader.DataDownload(mImageUrl);
            isExist = downloader().IsFileExist(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    @Override
    public String toString() {
        return String.format("url = %s, width = %d, height = %d", mImageUrl, mWidth, mHeight);
    }

    /**
     * Parses from the parser's current position up to the next img element, and parse throws
     * XmlParsableExeption if the document ends first. The image is then loaded synchronously.
     */
    public BannerImage(XmlPullParser aSource, String aImgBaseUrl) throws XmlPullParserException, IOException, XmlParsable.XmlParsableExeption {
        Parser parser = new Parser(aImgBaseUrl);
        parser.parse(aSource);
        requestContent();
    }

    /**
     * aImgType is only compared with SMALL and BIG, and neither branch changes any state. A null
     * aImgType throws NullPointerException.
     */
    public BannerImage(String aImgName, String aImgBaseUrl, final Integer aImgType) throws XmlPullParserException, IOException, XmlParsable.XmlParsableExeption {
        StringBuilder urlBuilder = new StringBuilder();
        if (aImgBaseUrl != null) {
            urlBuilder.append(aImgBaseUrl);
        }
        urlBuilder.append(aImgName);
        mImageUrl = urlBuilder.toString();
        mImageName = aImgName;

        if (aImgType.equals(SMALL)) {
        } else if (aImgType.equals(BIG)) {
        }

        // Default banners are loaded from the assets instead of the network
        if (mImageName != null &&
                (mImageName.equals("default_banner_small.png") || mImageName.equals("default_banner_large.png"))) {
            mIsDefault = true;
        } else {
            mIsDefault = false;
        }

        requestContent();
    }


}
