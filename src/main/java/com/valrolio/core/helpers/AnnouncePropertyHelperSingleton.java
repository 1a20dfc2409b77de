/*
 * Lazily builds one shared AnnouncePropertyHelper from two raw JSON resources, a value definition
 * pack and a value mapping, and then hands that same instance to later callers. Lookup and
 * creation both run under a lock on the class, so concurrent first calls parse the resources only
 * once.
 */
package com.valrolio.core.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;
import com.talrirex.mobile.data.values.mapping.ValuesMapper;
import com.valrolio.core.R;

import java.io.InputStream;

public class AnnouncePropertyHelperSingleton {

	private static AnnouncePropertyHelper _instance;

	private AnnouncePropertyHelperSingleton() {
	}

	/**
	 * Get the helper of the announces properties, built once from the raw definitions and mappings.
	 * 
	 * @param context
	 *            Requester context.
	 * @return The announce property helper.
	 */
	public static AnnouncePropertyHelper getInstance(Context context) {
		synchronized (AnnouncePropertyHelperSingleton.class) {
			if (_instance == null) {
				final Resources resources = context.getApplicationContext().getResources();
				try {
					final InputStream defsStream = resources.openRawResource(R.raw.li_announceproperties_defs);
					final InputStream mappingsStream = resources.openRawResource(R.raw.li_announceproperties_map);
					try {
						_instance = new AnnouncePropertyHelper(ValueDefinitionPack.parseJSONDefs(defsStream), ValuesMapper.parseJSONMappings(mappingsStream));
					} finally {
						defsStream.close();
						mappingsStream.close();
					}
				} catch (final Exception exception) {
					// Any parse or I/O failure surfaces unchecked, and _instance stays null, so a
					// later call tries to build it again.
					throw new RuntimeException(exception);
				}
			}
			return _instance;
		}
	}
}
