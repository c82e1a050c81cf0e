/*
 * Resolves SDK resources by name against the host app's package through Resources.getIdentifier,
 * then loads, inflates or finds them. getInstance shares one lookup bound to the application
 * context.
 */
package com.belbetra.mapapi.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belbetra.nv.env.CldNvBaseEnv;

/**
 * The SDK's resources looked up by name in the host's package (the guidance views' layouts, ids,
 * drawables, colours and strings); a name the host lacks gives id 0 and a null resource.
 */
public class ReflectResource {
	private static ReflectResource instance;
	private final Context context;

	public enum ResourcesType {
		LAYOUT("layout"), ID("id"), DRAWABLE("drawable"), COLOR("color"), STRING("string");

		final String type;

		ResourcesType(String type) {
			this.type = type;
		}
	}

	public ReflectResource(Context context) {
		this.context = context;
	}

	public static synchronized ReflectResource getInstance() {
		if (instance == null) {
			// Created on first use; synchronized so concurrent callers get the same instance.
			instance = new ReflectResource(CldNvBaseEnv.getAppContext());
		}
		return instance;
	}

	public int getResourceId(String name, ResourcesType type) {
		// Returns 0 when the package has no resource of that name and type, which every getter
		// below turns into null.
		return context.getResources().getIdentifier(name, type.type, context.getPackageName());
	}

	public View getResLayoutView(Context context, String name, ResourcesType type) {
		int id = getResourceId(name, type);
		// Inflated with no parent, so the layout's own root layout parameters are not applied; the
		// context passed in, not the stored one, is used for the views.
		return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
	}

	public View getResWidgetView(View root, String name, ResourcesType type) {
		int id = getResourceId(name, type);
		// Also null when the id exists but root holds no such view.
		return id == 0 ? null : root.findViewById(id);
	}

	public Drawable getResDrawable(String name, ResourcesType type) {
		int id = getResourceId(name, type);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public ColorStateList getResColorStateList(String name, ResourcesType type) {
		int id = getResourceId(name, type);
		return id == 0 ? null : context.getResources().getColorStateList(id);
	}

	public String getResString(String name, ResourcesType type) {
		int id = getResourceId(name, type);
		return id == 0 ? null : context.getResources().getString(id);
	}
}
