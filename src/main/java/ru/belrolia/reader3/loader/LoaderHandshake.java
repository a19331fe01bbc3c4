/*
 * Fetches the app's handshake configuration as JSON over HTTP, checks that it is complete and
 * stores it. GetSettingsFromWeb does this on the calling thread. GetUpdateSettingsAsync does it on
 * a worker, hands changed results to the shared Loader, then schedules itself again one minute
 * later, which gives a repeating poll. Two flags coordinate the async path: is_update allows one
 * fetch at a time, and is_poll_pending allows one scheduled poll at a time. GetFromNet fills the
 * object in place, and IsValid decides whether the result is used.
 */
package ru.belrolia.reader3.loader;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import rianvova.AbstractLoader;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.data.DataHandshake;

public class LoaderHandshake extends AbstractLoader<DataHandshake>
{
    /**
     * True from the start of an async fetch until its result callback runs; calls made in the
     * meantime return early.
     */
    boolean is_update = false;

    /**
     * True while a delayed poll is queued, so repeated results cannot stack several timers.
     */
    private boolean is_poll_pending = false;
  
    public LoaderHandshake()
    {
        super("handshake", Loader.HANDSHAKE, "handshake", null, false);
    }

    @Override
    public Class getParameterClass()
    {
        return DataHandshake.class;
    }

    /**
     * Accepts only data with datetime, feed_groups and sources set, where every group has at least
     * one feed and every feed has at least one article category. Null data or any exception gives
     * false, while an empty feed_groups list passes.
     */
    public boolean IsValid(DataHandshake data)
    {
        try
        {
            if (data != null)
            {
                if (data.datetime == null
                    || data.feed_groups == null
                    || data.sources == null
                    )
                {
                    return false;
                }
                for (DataHandshake.DataFeedGroup group : data.feed_groups)
                {
                    if (group.feeds == null || group.feeds.size() == 0)
                    {
                        return false;
                    }
                    for (DataHandshake.DataFeed feed : group.feeds)
                    {
                        if (feed.article_categories == null || feed.article_categories.size() == 0)
                        {
                            return false;
                        }

                    }
                }
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public DataHandshake GetSettingsFromWeb()
    {
        // Network I/O runs on the calling thread. The data is saved only when valid; otherwise
        // null is returned.
        DataHandshake data = new DataHandshake();
        GetFromNet(data);
        if (IsValid(data))
        {
            SaveData(data);
        }
        else
        {
            data = null;
        }
        return data;
    }

    public DataHandshake GetLocalSettings()
    {
        DataHandshake data;
        data = GetData("setting");
        return data;
    }

    /**
     * On any failure the error is logged and data is left as far as the parser filled it, for
     * IsValid to judge.
     */
    private void GetFromNet(DataHandshake data)
    {
        try
        {
            String str = getUrl() + "?" + Loader.GetLinkParams();
            ThreadTransanction.BAssert.log(str);
            URL url = new URL(str);
            URLConnection urlConnection = url.openConnection();
            // Connect and read timeouts are 15 seconds each, so a stalled server blocks for about
            // that long at most in each phase.
            urlConnection.setConnectTimeout(15000);
            final int SOCKET_READ_TIMEOUT = 15000;
            urlConnection.setReadTimeout(SOCKET_READ_TIMEOUT);
            urlConnection.setRequestProperty("User-Agent", Vova.Utils.getUserAgent());

            urlConnection.connect();

            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream(), 4096);

            try
            {
                Vova.XMLExtension.VovaJSONparser.Parse(data, in);
            }
            finally
            {
                // The finally block closes the stream even if parsing throws.
                in.close();
            }
        }
        catch (Exception aException)
        {
            ThreadTransanction.BAssert.log("error load handshake " + aException);
        }
    }

    public void GetUpdateSettingsAsync()
    {
        GetUpdateSettingsAsync(false);
    }

    public void GetUpdateSettingsAsync(final boolean is_changed_lang)
    {
        // The update runs only on the loader registered with Loader, or on any instance when none
        // is registered, so other instances cannot start a second poll.
        if (Loader.Self() == null || Loader.Self().GetHandshakeLoader() == null || Loader.Self().GetHandshakeLoader() == this)
        {
            if (is_update)
            {
                return;
            }
            is_update = true;

            ThreadTransanction.execute_http("get handshake update", new ThreadTransanction.ThreadRunnable<DataHandshake>()
            {
                @Override
                public DataHandshake run()
                {
                    try
                    {
                        if (Loader.Self() == null)
                        {
                            return null;
                        }
                        if (Loader.Self().GetSettings().IsLoaded())
                        {
                            // When the current settings are loaded, they are written out before
                            // the fetch.
                            Loader.Self().GetSettings().Save();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        if (is_changed_lang)
                        {
                            // A one-second wait comes before the fetch after a language change.
                            Thread.sleep(1000);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    DataHandshake data = new DataHandshake();
                    GetFromNet(data);
                    // Data failing IsValid is dropped.
                    if (!IsValid(data))
                    {
                        data = null;
                    }
                    return data;
                }

                @Override
                public void result(ThreadTransanction.ThreadStatus aStatus, DataHandshake aResult)
                {
                    if (is_update)
                    {
                        is_update = false;
                        // Since IsValid required datetime, aResult.datetime is non-null here. The
                        // else branch also covers the case where there is no current handshake; a
                        // valid result is then not applied and the error event fires.
                        if (aResult != null && Loader.Self() != null && Loader.Self().GetHandshake() != null)
                        {
                            // The new handshake replaces the old one when the language changed,
                            // its datetime differs, or EXTRAPARAMS_STRING is non-empty. The old
                            // value goes to UpdatedHandshake before the new one is saved.
                            if (is_changed_lang
                                    || !aResult.datetime.equals(Loader.Self().GetHandshake().datetime)
                                    || !Loader.EXTRAPARAMS_STRING.equals(""))
                            {
                                DataHandshake old = Loader.Self().GetHandshake();
                                Loader.Self().SetHandshake(aResult);
                                Loader.Self().UpdatedHandshake(old, aResult);
                                SaveData(aResult);
                            }
                        }
                        else
                        {
                            SettingHelper.Event(S.EVENT_HANDSHAKE_ERROR, null);
                        }

                        if (Loader.Self() != null && !is_poll_pending)
                        {
                            is_poll_pending = true;
                            // One minute (60000 ms) after each completed fetch another update
                            // starts, unless a fetch is already running by then.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    is_poll_pending = false;
                                    if (!is_update)
                                    {
                                        GetUpdateSettingsAsync();
                                    }
                                }
                            }, 60000);
                        }
                    }
                }
            });
        }
    }
}
