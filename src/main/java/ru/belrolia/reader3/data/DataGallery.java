/*
 * Builds the ordered image list for a gallery, either from an article's non-video enclosures or
 * from a single URL.
 */
package ru.belrolia.reader3.data;

import java.util.ArrayList;

import ru.belrolia.reader3.common.Loader;

public class DataGallery {
	public String title = "";
	
	public DataArticle data;
	
	public static class DataImage {
		public String url;
		public DataArticle.Data_Enclosure enclosure;
		public String description = "";
		public boolean is_nodesc = false;
	}
	
	/**
	 * current indexes data.enclosure on entry and list on exit. For example, with enclosures
	 * [video, image, image] and current 2, the list holds two images and current becomes 1.
	 */
	public DataGallery(int current, DataArticle data) {
		this.data = data;
		title = data.title;
		
		this.current = current;
		list = new ArrayList<DataImage>();
		
		DataArticle.Data_Enclosure enc_cur = data.enclosure.get(current);
		
		boolean cur_before = true;
		
		boolean is_lang = Loader.getFeedLang().equals("ru");
		
		for (DataArticle.Data_Enclosure enc : data.enclosure) {
			// Videos are left out of the gallery, so shift the current index for each one before it
			if ( enc.IsVideo() ) {
				if (cur_before)
					this.current--;
				continue;
			}
			if (enc_cur == enc)
				cur_before = false;
			
			DataImage di = new DataImage();
			di.description = enc.description;
			di.enclosure = enc;
			di.url = data.getBigImg(enc);
			
			// When the feed language is not "ru", images are flagged as having no description
			// unless the enclosure is infographics or the article is a photo set.
			if (! is_lang && ! enc.IsInfographics() && ! data.IsPhotos()) {
				di.is_nodesc = true;
			}
			
			list.add(di);
		}
	}
	
	public int current;
	public ArrayList<DataImage> list;	
	
	/**
	 * A one-image gallery with an empty description, positioned on that image.
	 */
	public DataGallery(String url) {
		current = 0;
		list = new ArrayList<DataImage>();
		DataImage data = new DataImage();
		data.url = url;
		list.add(data);
	}
}
