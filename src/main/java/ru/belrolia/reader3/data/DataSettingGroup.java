/*
 * Defines a persisted group of named settings and the individual setting entries it holds. The
 * group is stored as name, type and a text column in which each DataSetting is serialized through
 * its own Get/Set string form. A DataSetting finds its owning group by searching the groups that
 * the Loader singleton has loaded for a setting with the same id, and it reports value changes
 * back to the Loader. Two private helpers give a second, delimiter-based encoding of a setting
 * list that leaves out ids.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import rianvova.AbstractData;
import rianvova.AbstractLoader;
import rianvova.Vova;

import ru.belrolia.reader3.common.Loader;

public class DataSettingGroup extends AbstractData implements AbstractData.IDBData {
	
	/**
	 * Not annotated, so it is not one of the persisted fields and is absent from the map that Get
	 * builds.
	 */
	String id;
	
	@Vova.XMLExtension.Data(type = "varchar(50)")
	public String name;
	
	@Vova.XMLExtension.Data(type = "varchar(50)")
	public String type = "";
	
	@Vova.XMLExtension.DataList
	public ArrayList<DataSetting> settings;
	
	public static class DataSetting implements Serializable, Vova.Utils.IStringable {
		
		/**
		 * Walks every loaded group and each of its settings and returns the first group holding a
		 * setting whose id equals this one. It returns null when there is no Loader, the settings
		 * are not loaded, nothing matches or any exception is thrown.
		 */
		public DataSettingGroup group() {
			
			if (Loader.Self() == null)
				return null;
			
			try {
				if (Loader.Self().GetSettings().IsLoaded())
					for (DataSettingGroup group : Loader.Self().GetSettings().GetUpdateArray())
						for (DataSetting setting : group.settings)
							if (setting.id.equals(id)) 
								return group;				
				
				return null;
				
			} catch (Exception e) { e.printStackTrace(); }
			
			return null;
		}
		
		public void SetValue(String value) {
			// The field is assigned before the Loader is told, so the change reaches the Loader
			// even when group() returns null.
			this.value = value;			
			
			if (Loader.Self() != null)
				Loader.Self().ChangeValue(group(), this);
		}
		
		public Object GetValue() {
			return value;
		}
		
		public String id;
						
		public String nam;
		
		public String type;
		
		public String value;
		
		public String desc;
		
		public IConstraint constraint;
		
		public DataSetting(String id, String name, String desc, String type, String value, IConstraint constraint) {
			this.id = id;
			this.value = value;
			this.desc = desc;
			this.type = type;
			this.constraint = constraint;
			this.nam = name;
		}
		
		public DataSetting(String id, String name, String desc, String type, String value) {
			this(id,name, desc, type, value, null);
		}
		
		public DataSetting() {
			
		}

		@Override
		public String Get() {
			// Field order here must match the indexes read in Set: nam, type, desc, value, id.
			ArrayList<String> list = new ArrayList<String>();
			list.add(nam);
			list.add(type);
			list.add(desc);
			list.add(value);
			list.add(id);
				
			return Vova.Utils.ToString(list, 2);
		}

		@Override
		public void Set(String stroka) {
			ArrayList<String> list = Vova.Utils.ToArray(stroka, 2);
			nam = list.get(0);		
			type = list.get(1);
			desc = list.get(2);
			value = list.get(3);
			
			// A string with only four entries has no id, and the failed lookup makes the name
			// serve as the id.
			try {
				id = list.get(4);
			} catch (Exception e) {
				id = nam;
			}
		}
		
		public interface IConstraint {
			boolean isValid(String value);
		}
	}
	
	public DataSettingGroup() {}
	
	public DataSettingGroup(String id, String name, String type, ArrayList<DataSetting> settings) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.settings = settings;				
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;	
	}
	
	String getStringFromArrayEnc(ArrayList<DataSetting> templist) {
		// "###" separates the four fields of a setting and "&&&" separates settings, and null or
		// empty fields are written as "_". For example, two settings give
		// "a###_###d###1&&&b###t###_###_", and the id is never written.
		final String razd = "###";
		
		StringBuilder sb = new StringBuilder("");

		if (templist != null) {
			int i = 1;
			final int n = templist.size();

			for (DataSetting sett : templist) {
				sb.append(
						(sett.nam == null || sett.nam.equals("") ? "_" : sett.nam)
						+ razd);
				sb.append(
						(sett.type == null || sett.type.equals("") ? "_" : sett.type)
						+ razd);
				sb.append(
						(sett.desc == null || sett.desc.equals("") ? "_" : sett.desc) 
						+ razd);
				sb.append(
						(sett.value == null || sett.value.equals("") ? "_" : sett.value) 
						+ (i != n ? "&&&" : ""));

				++i;
			}
		}

		return sb.toString();
	}

	ArrayList<DataSetting> getArrayEncFromString(final String stroka) {
		final String razd = "###";
		final String razd2 = "&&&";

		ArrayList<DataSetting> result = new ArrayList<DataSetting>();

		// An empty input yields an empty list, and each "_" field is read back as "".
		if (!stroka.equals("")) {
			final String[] mmssas = stroka.split(razd2);

			for (String s : mmssas) {
				String[] arr = s.split(razd);
				DataSetting sett = new DataSetting();
				result.add(sett);

				sett.nam = arr[0].equals("_") ? "" : arr[0];
				sett.type = arr[1].equals("_") ? "" : arr[1];
				sett.desc = arr[2].equals("_") ? "" : arr[2];
				sett.value = arr[3].equals("_") ? "" : arr[3];
			}
		}

		return result;
	}

	@Override
	public void Set(HashMap<String, AbstractLoader.DBValue> setting_values) {
		this.name = setting_values.get("name").value;
		this.type = setting_values.get("type").value;
		// Each encoded item gets a new DataSetting, which then fills itself through its
		// Set(String).
		this.settings = Vova.Utils.ToObjects(setting_values.get("settings").value, 1, new Vova.Utils.IStringableGetter() {			
			@Override
			public Vova.Utils.IStringable Get() {
				return new DataSetting();
			}
		});
	}

	@Override
	public HashMap<String, AbstractLoader.DBValue> Get() {
		HashMap<String, AbstractLoader.DBValue> result = new HashMap<String, AbstractLoader.DBValue>();
		// Null name and type are stored as "", and the type column is declared as varchar(100)
		// here.
		result.put("name", new AbstractLoader.DBValue("varchar(50)",name == null ? "" : name));
		result.put("type", new AbstractLoader.DBValue("varchar(100)",type == null ? "" : type));
		result.put("settings", new AbstractLoader.DBValue("text",Vova.Utils.ToStringFromIStringable(settings,1)));	
		
		return result;
	}
}
