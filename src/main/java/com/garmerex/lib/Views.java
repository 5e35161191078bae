/*
 * Sets annotated fields of an object to the views with matching ids in a view tree, walking its
 * class and each superclass up to Object. For an activity, the window's decor view is used as the
 * tree.
 */
package com.garmerex.lib;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Fills fields marked with {@link InjectView} from a view tree. A field without an id is looked
 * up by its own name as an id resource.
 */
public class Views
{
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Injectable
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface InjectView
	{
		int value() default 0;
	}

	public static void inject(Activity activity)
	{
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View view)
	{
		for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass())
		{
			for (Field field : type.getDeclaredFields())
			{
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation == null)
				{
					continue;
				}

				// A zero id means the field's own name is looked up as an id resource, so a field
				// named "title" gets the view whose id is R.id.title.
				int id = annotation.value();
				if (id == 0)
				{
					id = view.getResources().getIdentifier(field.getName(), "id", view.getContext().getPackageName());
				}

				if (id == 0)
				{
					// A name that matches no id resource throws here instead of leaving the field
					// unset.
					throw new IllegalStateException("No id for field " + type.getName() + "." + field.getName());
				}

				try
				{
					// This lets private fields be set.
					field.setAccessible(true);
					field.set(target, view.findViewById(id));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException("Cannot set " + type.getName() + "." + field.getName(), e);
				}
			}
		}
	}
}
