/*
 * Holds one weather record: a city, a date, sun and moon times, moon phase, daylight duration and
 * a list of forecasts. Annotations give each stored field a column type, and the forecast list is
 * marked as a data list. The nested DataCity pairs a city id with its name, and DataForecast keeps
 * every forecast value as a string that defaults to "". Both constructors create an empty forecast
 * list, so forecasts is not null after construction. The id field carries no annotation.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;
import java.util.ArrayList;

import rianvova.AbstractData;
import rianvova.Vova;

/**
 * класс с данными по погоде
 *
 */
public class DataWeather extends AbstractData {
	
	public static class DataCity implements Serializable {
		
		public String city = "";
		
		public String id = "";
		
		public DataCity(String id,String city) {
			this.id = id;
			this.city = city;
		}						
	}
			
	public static class DataForecast implements Serializable {
		
		public String type = "";
		public String temperature = "";
		public String temperature_min = "";
		public String temperature_max = "";
		public String weather_type = "";
		public String pressure = "";
		public String wind_strength = "";
		public String wind_direction = "";
	}
	
	@Vova.XMLExtension.DataList
	public ArrayList<DataForecast> forecasts;
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String sun_rise = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String sun_down = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String daylight_duration = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String moon_rise = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String moon_down = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String moon_phase = "";
	
	@Vova.XMLExtension.Data(type = "varchar(30)")
	public String city = "";
	
	@Vova.XMLExtension.Data(type = "varchar(20)")
	public String date = "";
	
	String id;
	
	
	public DataWeather(String id) {
		this.id = id;		
		this.forecasts = new ArrayList<DataForecast>();
	}
	
	public DataWeather() {
		this.forecasts = new ArrayList<DataForecast>();
	}


	@Override
	public String getId() {
		return id;
	}


	@Override
	public void setId(String id) {
		this.id = id;
	}
}
