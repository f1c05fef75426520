// Plain stand-in for the host app's runtime, which can't be had here.
package com.konylabs.api.ui;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Base of custom widgets; the host fills the property model, the widget reads it. */
public abstract class KonyCustomWidget implements Serializable {
	private final Map<String, Object> model = new HashMap<>();

	public void setPropertyToModel(String key, Object value) {
		model.put(key, value);
	}

	public Object getPropertyFromModel(String key) {
		return model.get(key);
	}

	public abstract View onCreateView(Context context);

	public abstract void onDestroyView(View view);

	public abstract void setHeight(int h);

	public abstract void setWidth(int w);

	public abstract void onPropertySet(View widgetInstance, Object propKey, Object propVal);

	public abstract Object onPropertyGet(View widgetInstance, Object propKey);
}
