/*
 * Builds a LotsValue from a JSON array of lot objects. Formatting is not supported, and format
 * always returns null.
 */
package com.valrolio.core.model.announces.values;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceLotModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotsValueDef extends BaseValueDefinition {
    public LotsValueDef(String identifier, JSONObject json) throws Exception {
        super(identifier, json);
    }

    // Value Def API

    @Override
    public String format(Value value, Object style) {
        return null;
    }

    @Override
    public Value readValue(JSONObject jsonObject, String name, Context context) {
        final LotsValue value;
        final JSONArray lotsArray = jsonObject.optJSONArray(name);

        if (lotsArray != null) {
            List<AnnounceLotModel> lots = new ArrayList<AnnounceLotModel>();
            // The helper comes from a singleton looked up with the given context, and it parses
            // each lot's own properties.
            AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);

            for (int lotI = 0, lotIEnd = lotsArray.length(); lotI != lotIEnd; lotI += 1) {
                // Entries that are not objects are skipped. So are lots whose "count" is missing
                // (read with 0 as the fallback), zero or negative.
                final JSONObject lotJSON = lotsArray.optJSONObject(lotI);

                if (lotJSON != null) {
                    int count = J.optInt(lotJSON, "count", 0);

                    if (count > 0) {
                        // The whole lot object, including its count key, is passed to
                        // readProperties.
                        lots.add(new AnnounceLotModel(helper.readProperties(lotJSON, null, context), count));
                    }
                }
            }

            // An array with no usable lot yields null rather than an empty LotsValue.
            if (lots.size() > 0)
                value = new LotsValue(lots, getIdentifier());
            else
                value = null;
        }
        else
            value = null;

        return value;
    }
}
