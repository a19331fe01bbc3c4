/*
 * Prepares MRAID ad HTML and reads MRAID command parameters. isMraid and insertMraidScript share
 * one tag pattern, so the tag that marks a page as MRAID is the tag that gets swapped for the
 * inline bridge. The parameter getters work on the name-value list of a parsed command, matching
 * names without regard to case.
 */
package ru.prinotix.ads.mraid;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * MRAID helpers: the parameters of an mraid: command, and the bridge script that takes the place
 * of the ad's mraid.js. The script keeps the state the SDK sends through window.mraidbridge and
 * turns the ad's mraid.* calls into mraid://command?parameters for ANDROIDMRAID.executeCommand.
 */
public class MraidUtils {

	/**
	 * Matches an empty script element whose src ends in mraid.js, with either quote style and in
	 * any case, e.g. <SCRIPT src='//cdn/x/mraid.js'></SCRIPT>. A tag with content between its
	 * tags, or with a query after .js, doesn't match.
	 */
	private static final Pattern MRAID_SCRIPT_TAG = Pattern.compile(
			"<script[^>]*src\\s*=\\s*[\"'][^\"']*mraid\\.js[\"'][^>]*>\\s*</script>", Pattern.CASE_INSENSITIVE);

	private static final String BRIDGE_SCRIPT = "(function(){"
			+ "var listeners={},props={state:'loading',placementType:'inline',viewable:false,supports:{},screenSize:{},"
			+ "maxSize:{},defaultPosition:{},currentPosition:{}},"
			+ "expandProperties={width:-1,height:-1,useCustomClose:false,isModal:true},resizeProperties=null,"
			+ "orientationProperties={allowOrientationChange:true,forceOrientation:'none'};"
			+ "function fire(e,args){var l=(listeners[e]||[]).slice();for(var i=0;i<l.length;i++)l[i].apply(null,args);}"
			+ "function call(c,p){var q=[];for(var k in p)q.push(encodeURIComponent(k)+'='+encodeURIComponent(p[k]));"
			+ "window.ANDROIDMRAID.executeCommand('mraid://'+c+(q.length?'?'+q.join('&'):''));}"
			+ "window.mraidbridge={"
			+ "fireChangeEvent:function(p){for(var k in p){props[k]=p[k];"
			+ "if(k=='state')fire('stateChange',[p[k]]);if(k=='viewable')fire('viewableChange',[p[k]]);}},"
			+ "fireReadyEvent:function(){fire('ready',[]);},"
			+ "fireErrorEvent:function(message,action){fire('error',[message,action]);},"
			+ "nativeCallComplete:function(command){}};"
			+ "window.mraid={"
			+ "getVersion:function(){return '2.0';},"
			+ "addEventListener:function(e,f){(listeners[e]=listeners[e]||[]).push(f);},"
			+ "removeEventListener:function(e,f){var l=listeners[e]||[];for(var i=l.length-1;i>=0;i--)if(!f||l[i]===f)l.splice(i,1);},"
			+ "getState:function(){return props.state;},"
			+ "getPlacementType:function(){return props.placementType;},"
			+ "isViewable:function(){return props.viewable;},"
			+ "supports:function(f){return !!props.supports[f];},"
			+ "getScreenSize:function(){return props.screenSize;},"
			+ "getMaxSize:function(){return props.maxSize;},"
			+ "setMaxSize:function(s){props.maxSize=s;fire('sizeChange',[s.width,s.height]);},"
			+ "getDefaultPosition:function(){return props.defaultPosition;},"
			+ "setDefaultPosition:function(p){props.defaultPosition=p;},"
			+ "getCurrentPosition:function(){return props.currentPosition;},"
			+ "setCurrentPosition:function(p){props.currentPosition=p;},"
			+ "open:function(url){call('open',{url:url});},"
			+ "close:function(){call('close',{});},"
			+ "expand:function(url){call('expand',url?{url:url}:{});},"
			+ "resize:function(){call('resize',{});},"
			+ "useCustomClose:function(b){expandProperties.useCustomClose=b;call('usecustomclose',{shouldUseCustomClose:b});},"
			+ "getExpandProperties:function(){return expandProperties;},"
			+ "setExpandProperties:function(p){for(var k in p)expandProperties[k]=p[k];"
			+ "call('setexpandproperties',{expandProperties:JSON.stringify(expandProperties)});},"
			+ "getResizeProperties:function(){return resizeProperties;},"
			+ "setResizeProperties:function(p){resizeProperties=p;call('setresizeproperties',{resizeProperties:JSON.stringify(p)});},"
			+ "getOrientationProperties:function(){return orientationProperties;},"
			+ "setOrientationProperties:function(p){orientationProperties=p;"
			+ "call('setorientationproperties',{orientationProperties:JSON.stringify(p)});},"
			+ "createCalendarEvent:function(p){call('createcalendarevent',p);},"
			+ "storePicture:function(uri){call('storepicture',{uri:uri});},"
			+ "playVideo:function(uri){call('playvideo',{uri:uri});}};"
			+ "})();";

	/**
	 * An MRAID ad loads mraid.js.
	 */
	public static boolean isMraid(String html) {
		// find() matches anywhere in the page; null html simply counts as not MRAID.
		return html != null && MRAID_SCRIPT_TAG.matcher(html).find();
	}

	/**
	 * Puts the bridge script in place of the ad's mraid.js tag.
	 */
	public static String insertMraidScript(String html) {
		// quoteReplacement makes any $ or \ in the replacement literal, so it isn't read as a
		// group reference. Only the first tag is replaced; html without a tag comes back
		// unchanged, and null html throws.
		return MRAID_SCRIPT_TAG.matcher(html).replaceFirst(
				Matcher.quoteReplacement("<script type=\"text/javascript\">" + BRIDGE_SCRIPT + "</script>"));
	}

	public static boolean hasParameter(String name, List<NameValuePair> parameters) {
		for (NameValuePair p : parameters) {
			if (p.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * null when the command has no such parameter.
	 */
	public static String getParameterString(String name, List<NameValuePair> parameters) {
		// The first match wins: for a=1&A=2, getParameterString("a") gives "1".
		for (NameValuePair p : parameters) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p.getValue();
			}
		}
		return null;
	}

	public static boolean getParameterBoolean(String name, List<NameValuePair> parameters) {
		// Only "true" in any case counts; a missing parameter or "1" gives false.
		return "true".equalsIgnoreCase(getParameterString(name, parameters));
	}
}
