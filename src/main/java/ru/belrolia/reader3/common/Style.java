/*
 * Loads the colors, bitmaps and typefaces named in the handshake's feed group and feed styles,
 * caches them in static maps, and serves them through getters that return null until a loading
 * pass has succeeded. Prepare runs that pass on a background thread, downloading http/https images
 * and fonts and reading "res:" images from assets. It then sets IS_PREPARED and fires a prepared
 * event, or fires an error event and tries again after 10 seconds. IsValid makes the same walk
 * synchronously but uses only files already on disk. Both walks attach each feed's style to its
 * group's feed style before checking it.
 */
package ru.belrolia.reader3.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import rianvova.FileDownloader;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader3.data.DataHandshake;

public class Style
{
    /**
     * Shared by the downloading checks and the disk-only checks, so a URL resolves to the same
     * file path in both and IsValid can find files that Prepare downloaded.
     */
    public static FileDownloader DOWNLOADER = new FileDownloader("style");
    /**
     * Caches are keyed by the exact name string from the style data, a URL or a "res:" name.
     * Entries are only ever added, so Clear does not unload anything and a retried pass skips
     * whatever earlier passes already loaded.
     */
    static Map<String, Bitmap> map_bitmaps = new HashMap<String, Bitmap>();
    static Map<String, Typeface> map_typefaces = new HashMap<String, Typeface>();

    /**
     * Prepends "#" to a hex name, so "FF0000" parses as "#FF0000", opaque red. Returns null for a
     * null name, before preparation, or when parseColor throws on a malformed string.
     */
    public static Integer GetColor(String aName)
    {
        Integer ret = null;
        if(aName != null && IS_PREPARED)
        {
            try
            {
                ret = Color.parseColor("#" + aName);
            }
            catch(Exception e)
            {
            }
        }
        return ret;
    }

    /**
     * Reads the cache only and never loads on demand. Returns null before preparation, for a null
     * name, or for a name that the validation walks never stored.
     */
    public static Bitmap GetBitmap(String aName)
    {
        Bitmap ret = null;
        if(IS_PREPARED)
        {
            if(aName != null)
            {
                try
                {
                    return map_bitmaps.get(aName);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Cache-only lookup, like GetBitmap. A family that was never a URL is never stored, so it also
     * yields null.
     */
    public static Typeface GetTypeface(String aName)
    {
        Typeface ret = null;
        if(IS_PREPARED)
        {
            if(aName != null)
            {
                try
                {
                    return map_typefaces.get(aName);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Set by each Prepare call and compared by reference in its result callback.
     */
    static Integer token;
    /**
     * Returns true for a null or already cached name. For a "res:" name, the first four characters
     * are dropped, so "res:logo.png" loads the asset "images/logo.png". A URL is downloaded
     * synchronously, so this call blocks; that is why it runs only inside Prepare's background
     * runnable. A failed download, a failed decode, or any other kind of name gives false.
     */
    static boolean ValidateImage(String aImage)
    {
        boolean ret = true;
        if(aImage != null)
        {
            if(!map_bitmaps.containsKey(aImage))
            {
                if(aImage.contains("res:"))
                {
                    Bitmap image = Vova.ImageHelper.GetAssetsImage("images/" + aImage.substring(4));
                    if(image != null)
                    {
                        map_bitmaps.put(aImage, image);
                    }
                    else ret = false;
                }
                else if (aImage.contains("http:") || aImage.contains("https:"))
                {
                    ThreadTransanction.BAssert.log("style getimg " + aImage);

                    FileDownloader.DataDownload downloadData = DOWNLOADER.DownloadSync(aImage);
                    if (downloadData.IsOk())
                    {
                        Bitmap image = BitmapFactory.decodeFile(DOWNLOADER.GetPath(downloadData), Vova.Utils.getOptions());
                        if (image != null)
                        {
                            map_bitmaps.put(aImage, image);
                        }
                        else ret = false;
                    }
                    else ret = false;
                }
                else ret = false;
            }
        }
        return ret;
    }

    /**
     * A family that is not a URL is accepted without loading anything. For a URL, the result
     * follows the download outcome alone.
     */
    static boolean ValidateTypeface(String aFamily)
    {
        boolean ret = true;
        if(aFamily != null)
        {
            if(!map_typefaces.containsKey(aFamily))
            {
                if(aFamily.contains("http:") || aFamily.contains("https:"))
                {
                    FileDownloader.DataDownload d = DOWNLOADER.DownloadSync(aFamily);
                    if(d.IsOk())
                    {
                        Typeface typeface = Typeface.createFromFile(DOWNLOADER.GetPath(d));
                        if (typeface != null)
                        {
                            map_typefaces.put(aFamily, typeface);
                        }
                    }
                    ret = d.IsOk();
                }
            }
        }
        return ret;
    }


    /**
     * Each Validate overload treats a null subtree as valid. Because && short-circuits, the first
     * failing item stops the walk before any later downloads start.
     */
    static boolean Validate(DataHandshake.Data_Style_Ui aData)
    {
        if(aData == null) return true;
        return Validate(aData.active) && Validate(aData.highlight) && Validate(aData.normal);
    }

    static boolean Validate(DataHandshake.Data_Style aData)
    {
        if(aData == null) return true;
        return Validate(aData.article) && Validate(aData.navbar) && Validate(aData.cell) && Validate(aData.menu);
    }

    /**
     * Picks which image fields must load. Two-image backgrounds need image on a phone, and image
     * plus image_med otherwise. All other items need image plus image_med on a phone, and
     * image_big plus image_med otherwise.
     */
    static boolean Validate(DataHandshake.Data_Style_Item aData)
    {
        if(aData == null) return true;
        boolean imageValid = false;
        if(aData.isTwoImagesBack())
        {
            if(Loader.IsPhone()) imageValid = ValidateImage(aData.image);
            else imageValid = ValidateImage(aData.image) && ValidateImage(aData.image_med);
        }
        else
        {
            if(Loader.IsPhone()) imageValid = ValidateImage(aData.image) && ValidateImage(aData.image_med);
            else imageValid = ValidateImage(aData.image_big) && ValidateImage(aData.image_med);
        }
        return  imageValid && ValidateTypeface(aData.family);
    }

    static boolean Validate(DataHandshake.Data_Style_State aData)
    {
        if(aData == null) return true;
        return Validate(aData.background) && Validate(aData.body) &&
                Validate(aData.breakingnews) && Validate(aData.font) &&
                Validate(aData.lead) && Validate(aData.navbar) &&
                Validate(aData.pubdate) && Validate(aData.related) &&
                Validate(aData.title) && Validate(aData.unreadbar) && ValidateImage(aData.icon);
    }

    /**
     * Gate for all three getters. It is set true only by a successful Prepare result or by
     * IsValid, and cleared by Prepare, Clear and IsValid.
     */
    static boolean IS_PREPARED = false;

    public static void Prepare()
    {
        // new Integer always creates a distinct object, so the == check in result tells calls
        // apart even when two calls draw the same random number, say 42 and 42.
        token = new Integer((int)(Math.random() * 10000));
        final Integer cur_token = token;
        // Cleared before the background work starts, so the getters return null while resources
        // may be half loaded.
        IS_PREPARED = false;
        ThreadTransanction.execute_http("Style Prepare", new ThreadTransanction.ThreadRunnable<Object>()
        {
            @Override
            public Object run()
            {
                boolean prepared = true;
                // Without a Loader instance the result is null, which takes the error path and
                // schedules a retry.
                if(Loader.Self() != null)
                {
                    DataHandshake hd = Loader.Self().GetHandshake();
                    if(hd.feed_groups != null)
                    {
                        for (DataHandshake.DataFeedGroup g : hd.feed_groups)
                        {
                            DataHandshake.Data_Style style = null;
                            // A group without extra_data throws here and leaves style null, which
                            // Validate accepts as valid.
                            try
                            {
                                style = g.extra_data.style;
                            }
                            catch (Exception e)
                            {
                            }

                            // Returning null aborts the whole pass and triggers the delayed retry.
                            // Items already cached stay cached, so the retry does not fetch them
                            // again.
                            if(!Validate(style))
                            {
                                return null;
                            }


                            if(g.feeds != null)
                            {
                                for (DataHandshake.DataFeed f : g.feeds)
                                {
                                    DataHandshake.Data_Style itemStyle = null;
                                    try
                                    {
                                        // Gives every feed an empty style object to validate.
                                        // setParent throws when the group style is null; the catch
                                        // swallows that, and the feed style is still validated,
                                        // just without a parent.
                                        if(f.extra_data == null) f.extra_data = new DataHandshake.Data_Extra();
                                        if(f.extra_data.style == null) f.extra_data.style = new DataHandshake.Data_Style();
                                        itemStyle = f.extra_data.style;
                                        itemStyle.setParent(style.feed);
                                    }
                                    catch (Exception e)
                                    {
                                    }

                                    if(!Validate(itemStyle))
                                    {
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
                else prepared = false;
                // A non-null result marks success; the callback only tests for null.
                return prepared ? Integer.valueOf(1) : null;
            }

            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            @Override
            public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult)
            {
                // A newer Prepare() call replaces the token, so stale results are ignored
                if(cur_token == token)
                {
                    if(aResult != null)
                    {
                        IS_PREPARED = true;
                        SettingHelper.Event(S.EVENT_STYLE_PREPARED);
                    }
                    else
                    {
                        SettingHelper.Event(S.EVENT_STYLE_ERROR);
                        // Retries after 10000 ms. The new Prepare call replaces the token, so any
                        // result still pending from this round is ignored.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Prepare();
                            }
                        }, 10000);
                    }
                }
                else SettingHelper.Event(S.EVENT_STYLE_INVALID_TOKEN);
            }
        });
    }


    /**
     * Same lookup as ValidateImage, except that a URL is only checked on disk. The DataDownload is
     * built just to compute the path, and a missing file gives false instead of triggering a
     * download.
     */
    static boolean IsValidImage(String aImage)
    {
        boolean ret = true;
        if(aImage != null)
        {
            if(!map_bitmaps.containsKey(aImage))
            {
                if(aImage.contains("res:"))
                {
                    Bitmap image = Vova.ImageHelper.GetAssetsImage("images/" + aImage.substring(4));
                    if(image != null)
                    {
                        map_bitmaps.put(aImage, image);
                    }
                    else ret = false;
                }
                else if (aImage.contains("http:") || aImage.contains("https:"))
                {
                    FileDownloader.DataDownload downloadData = new FileDownloader.DataDownload(aImage);
                    if (DOWNLOADER.IsFileExist(downloadData))
                    {
                        Bitmap image = BitmapFactory.decodeFile(DOWNLOADER.GetPath(downloadData), Vova.Utils.getOptions());
                        if (image != null)
                        {
                            map_bitmaps.put(aImage, image);
                        }
                        else ret = false;
                    }
                    else ret = false;
                }
                else ret = false;
            }
        }
        return ret;
    }

    /**
     * Unlike ValidateTypeface, this returns false when the file is missing or createFromFile
     * returns null. Non-URL families still pass without being loaded.
     */
    static boolean IsValidFile(String aFamily)
    {
        boolean ret = true;
        if(aFamily != null)
        {
            if(!map_typefaces.containsKey(aFamily))
            {
                if(aFamily.contains("http:") || aFamily.contains("https:"))
                {
                    FileDownloader.DataDownload d = new FileDownloader.DataDownload(aFamily);
                    if(DOWNLOADER.IsFileExist(d))
                    {
                        Typeface image = Typeface.createFromFile(DOWNLOADER.GetPath(d));
                        if (image != null)
                        {
                            map_typefaces.put(aFamily, image);
                        }
                        else ret = false;
                    }
                    else ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Resets only the flag; the cached bitmaps and typefaces remain.
     */
    static void Clear()
    {
        IS_PREPARED = false;
    }

    /**
     * A synchronous check that succeeds only when every group and feed style resolves from the
     * cache, the assets or files already on disk. It does not touch token, so a Prepare still in
     * flight can later overwrite IS_PREPARED.
     */
    static boolean IsValid()
    {
        if(Loader.Self() != null)
        {
            // Cleared first, so the getters return null while the check runs.
            Clear();
            DataHandshake hd = Loader.Self().GetHandshake();
            if(hd != null && hd.feed_groups != null)
            {
                for (DataHandshake.DataFeedGroup g : hd.feed_groups)
                {
                    DataHandshake.Data_Style style = null;
                    try
                    {
                        style = g.extra_data.style;
                    }
                    catch (Exception e)
                    {
                    }

                    if(!IsValid(style))
                    {
                        IS_PREPARED = false;
                        return false;
                    }


                    if(g.feeds != null)
                    {
                        for (DataHandshake.DataFeed f : g.feeds)
                        {
                            DataHandshake.Data_Style itemStyle = null;
                            try
                            {
                                if(f.extra_data == null) f.extra_data = new DataHandshake.Data_Extra();
                                if(f.extra_data.style == null) f.extra_data.style = new DataHandshake.Data_Style();
                                itemStyle = f.extra_data.style;
                                // Throws when the group style is null, as in Prepare. The feed
                                // style is then checked without a parent.
                                itemStyle.setParent(style.feed);
                            }
                            catch (Exception e)
                            {
                            }

                            if(!IsValid(itemStyle))
                            {
                                IS_PREPARED = false;
                                return false;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Without a Loader instance, the flag is left at its previous value.
            return false;
        }
        IS_PREPARED = true;
        return true;
    }

    static boolean IsValid(DataHandshake.Data_Style_Ui aData)
    {
        if(aData == null) return true;
        return IsValid(aData.active) && IsValid(aData.highlight) && IsValid(aData.normal);
    }

    static boolean IsValid(DataHandshake.Data_Style aData)
    {
        if(aData == null) return true;
        return IsValid(aData.article) && IsValid(aData.navbar) && IsValid(aData.cell) && IsValid(aData.menu);
    }

    /**
     * Uses the same per-device image selection as the matching Validate overload.
     */
    static boolean IsValid(DataHandshake.Data_Style_Item aData)
    {
        if(aData == null) return true;
        boolean imageValid = false;
        if(aData.isTwoImagesBack())
        {
            if(Loader.IsPhone()) imageValid = IsValidImage(aData.image);
            else imageValid = IsValidImage(aData.image) && IsValidImage(aData.image_med);
        }
        else
        {
            if(Loader.IsPhone()) imageValid = IsValidImage(aData.image) && IsValidImage(aData.image_med);
            else imageValid = IsValidImage(aData.image_big) && IsValidImage(aData.image_med);
        }
        return  imageValid && IsValidFile(aData.family);
    }

    static boolean IsValid(DataHandshake.Data_Style_State aData)
    {
        if(aData == null) return true;
        return IsValid(aData.background) && IsValid(aData.body) &&
                IsValid(aData.breakingnews) && IsValid(aData.font) &&
                IsValid(aData.lead) && IsValid(aData.navbar) &&
                IsValid(aData.pubdate) && IsValid(aData.related) &&
                IsValid(aData.title) && IsValid(aData.unreadbar) && IsValidImage(aData.icon);
    }


}
