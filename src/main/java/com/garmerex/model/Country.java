package com.garmerex.model;

import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.List;
import java.util.Map;

/**
 * A cross-border country of data/countries.json: its ISO code, its name as a text property, its
 * plain name per language code, and its emergency numbers.
 */
public class Country
{
	private String code;
	private TextProperty country;
	private Map<String, String> names;
	private List<EmergencyNumber> numbers;

	public String getCode()
	{
		return code;
	}

	public TextProperty getCountry()
	{
		return country;
	}

	/**
	 * Returns the name in the given language, else the English one, else null.
	 */
	public String getName(String language)
	{
		if (names == null)
		{
			return null;
		}

		String name = language == null ? null : names.get(language.toLowerCase());
		return name != null ? name : names.get("en");
	}

	public List<EmergencyNumber> getNumbers()
	{
		return numbers;
	}

	public static class EmergencyNumber
	{
		private TextProperty title;
		private String number;

		public TextProperty getTitle()
		{
			return title;
		}

		public String getNumber()
		{
			return number;
		}
	}
}
