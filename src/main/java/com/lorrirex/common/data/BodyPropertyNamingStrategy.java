/*
 * Jackson naming strategy that sends the request body under the JSON name "body" whichever of
 * DataParam's two body properties is serialized. Field, getter and setter names all pass through
 * convert, and when it returns null the base strategy's default name is kept.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

public class BodyPropertyNamingStrategy extends PropertyNamingStrategy
{
	private static final long serialVersionUID = -4532097446472900780L;

	@Override
	public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName)
	{
		String name = convert(config, defaultName);

		if (name == null)
		{
			name = super.nameForField(config, field, defaultName);
		}
		return name;
	}

	@Override
	public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName)
	{
		String name = convert(config, defaultName);

		if (name == null)
		{
			name = super.nameForGetterMethod(config, method, defaultName);
		}
		return name;
	}

	@Override
	public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName)
	{
		String name = convert(config, defaultName);

		if (name == null)
		{
			name = super.nameForSetterMethod(config, method, defaultName);
		}
		return name;
	}

	// Renames whichever body property is active under the current mix-in to "body"
	private String convert(MapperConfig<?> config, String defaultName)
	{
		// Operator precedence groups this as two AND pairs: with BodyDataFilter mixed in,
		// bodyString becomes "body"; with BodyStringFilter, bodyData does; any other name or
		// mix-in returns null.
		if ((defaultName.equals("bodyString")) && (config.findMixInClassFor(DataParam.class) == BodyDataFilter.class)
				|| (defaultName.equals("bodyData")) && (config.findMixInClassFor(DataParam.class) == BodyStringFilter.class))
			return "body";

		return null;
	}
}
