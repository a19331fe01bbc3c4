/*
 * Extends the article model with quiz questions read from the XML "quiz" list. Each question
 * carries its text, a detailed answer, an optional enclosure and its answer options. Get turns the
 * article fields into typed column values, and Set reads them back. The question list is stored as
 * one serialized string in the "quiz" column.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import rianvova.AbstractLoader;
import rianvova.Vova;

public class DataQuiz extends DataArticle {
	
	@Vova.XMLExtension.DataList(name = "quiz")
	public ArrayList<DataQuestion> questions;
	
	public static class DataQuestion implements Serializable {
		
		@Vova.XMLExtension.Data
		public String id;
		@Vova.XMLExtension.Data(name = "question")
		public String text;
		@Vova.XMLExtension.Data(name = "detailed_answer")
		public String answer;
		
		@Vova.XMLExtension.Data
		public DataArticle.Data_Enclosure enclosure;
		
		@Vova.XMLExtension.DataList(name = "answers_options")
		public ArrayList<DataAnswer> answers;
		
		/**
		 * Returns "image" when the first answer option has an enclosure, and "text" otherwise,
		 * including when there are no options.
		 */
		public String type() {
			if (answers != null && answers.size() != 0) {
				if (answers.get(0).enclosure != null)
					return "image";
				else
					return "text";
			}
			return "text";
		}
	}
	
	public static class DataAnswer implements Serializable {
		
		@Vova.XMLExtension.Data
		public DataArticle.Data_Enclosure enclosure;
		
		@Vova.XMLExtension.Data
		public String text;
		
		@Vova.XMLExtension.Data
		public String is_correct;
		
		/**
		 * Only the exact string "true" counts as correct; null and other values count as wrong.
		 */
		public boolean isright() {
			return is_correct == null ? false : is_correct.equals("true");
		}
	}
	
	@Override
	public void Set(HashMap<String, AbstractLoader.DBValue> map) {
		categories = DataArticle.getArrayStringFromString( map.get("categories").value );
		enclosure = DataArticle.getArrayEncFromString( map.get("enclosure").value );
		
		type = map.get("type").value;
		description = map.get("description").value;
		pub_date = map.get("pub_date").value;
		updated_ut = map.get("updated_ut").value;
		link = map.get("link").value;
		title = map.get("title").value;
		fulltext = map.get("fulltext").value;
		read = map.get("read").value;
		
		// Reverses the ObjectToString call in Get; the cast is unchecked.
		questions = (ArrayList<DataQuestion>) Vova.Utils.StringToObject(map.get("quiz").value);
	}
	@Override
	public HashMap<String, AbstractLoader.DBValue> Get() {
		HashMap<String, AbstractLoader.DBValue> map = new HashMap<String, AbstractLoader.DBValue>();
		
		map.put("categories", new AbstractLoader.DBValue("text", DataArticle.getStringFromArrayString(categories)));
		map.put("enclosure", new AbstractLoader.DBValue("text", DataArticle.getStringFromArrayEnc(enclosure)));
		
		map.put("type", new AbstractLoader.DBValue("varchar(50)", type == null ? "" : type));
		map.put("description", new AbstractLoader.DBValue("text", description == null ? "" : description));
		map.put("pub_date", new AbstractLoader.DBValue("varchar(50)", pub_date == null ? "" : pub_date));
		map.put("updated_ut", new AbstractLoader.DBValue("varchar(50)", updated_ut == null ? "" : updated_ut));
		map.put("link", new AbstractLoader.DBValue("varchar(50)", link == null ? "" : link));
		map.put("title", new AbstractLoader.DBValue("varchar(50)", title == null ? "" : title));
		map.put("fulltext", new AbstractLoader.DBValue("text", fulltext == null ? "" : fulltext));
		map.put("read", new AbstractLoader.DBValue("varchar(50)", read == null ? "" : read));
		
		map.put("quiz", new AbstractLoader.DBValue("text", Vova.Utils.ObjectToString(questions)));

		return map;
	}
}
