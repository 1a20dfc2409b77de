package com.talrirex.mobile.tracking;

import android.content.Context;
import android.content.res.Resources;

import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsTrackerTools {
    /**
     * Start and end markers are the same text, so markers pair up in order: the first marker found
     * after an opening one closes it.
     */
    public static final String TEMPLATE_PARAM_START = "$$$";
    public static final String TEMPLATE_PARAM_END = "$$$";
    /**
     * extractString returns null for a switch result equal to this text.
     */
    private static final String _INVALID_STRING = "_________ERROR";

    /**
     * If the <pre>dataString</pre> starts with <pre>@string/</pre>, this method
     * return the resource named with <pre>dataString</pre> content after the @string declaration, else return the
     * input data string.
     * <pre>
     * convertResourceString("test", ctx) returns "test"
     * convertResourceString("@string/MyString", ctx) returns ctx.getString(R.string.MyString)
     * </pre>
     */
    public static String convertResourceString(String dataString, Context context) {
        String resultString = dataString;

        String stringType = "@string/";
        // dataString must not be null. An unknown resource name leaves the input unchanged, prefix
        // included.
        if (dataString.startsWith(stringType)) {
            Resources resources = context.getResources();
            String resName = dataString.substring(stringType.length());
            int resourceId = resources.getIdentifier(resName, "string", context.getPackageName());
            if (resourceId != 0) {
                resultString = resources.getString(resourceId);
            }
        }

        return resultString;
    }

    /**
     * Return the <pre>templateString</pre> after having all the $$$PARAMETER$$$ terms within it
     * replaced by the value returned from the <pre>dataProvider</pre> using the $$$PARAMETER$$$ <pre>PARAMETER</pre>
     * key.
     * <pre>
     * E.g. with $$$NAME$$$ being replaced by "Foo" and $$$ONE$$$ being replaced with "1" :
     * _applyTemplateParameters("This is the $$$NAME$$$ $$$ONE$$$", dataProvider)
     * returns This is the Foo 1
     * If this variable is missing, it ignores it and won't add "null" !
     * The default value is an empty String
     * </pre>
     */
    public static String _applyTemplateParameters(String templateString, EventsDataProvider dataProvider) {
        StringBuilder builder = new StringBuilder();

        // Here I'm reimplementing String.split() with my own rules so it does not regex anything AND I don't filter empty strings.
        int dataStringLength = templateString.length();
        int currentIndex = 0;
        // Worked example: in "a$$$X$$$b" the marker at 1 opens a name at 4, and the next marker at
        // 5 closes it, giving "X". Copying then resumes at 8 with "b".
        while (currentIndex < dataStringLength) {
            int variableStartIndex = templateString.indexOf(TEMPLATE_PARAM_START, currentIndex);
            if (variableStartIndex >= currentIndex) {
                int variableNameStartIndex = variableStartIndex + TEMPLATE_PARAM_START.length();
                int variableNameEndIndex = templateString.indexOf(TEMPLATE_PARAM_END, variableNameStartIndex);

                // An empty name ("$$$$$$") or a missing closing marker counts as unclosed.
                // Everything from here on is copied verbatim, including later parameters that
                // would otherwise expand.
                if (variableNameEndIndex > variableNameStartIndex) {
                    String variableName = templateString.substring(variableNameStartIndex, variableNameEndIndex);

                    // get the corresponding value
                    Object variableObject = dataProvider.getEventData(variableName, Object.class);

                    // Append the current un-template characters, and the template value.
                    builder.append(templateString, currentIndex, variableStartIndex);
                    // A missing value adds nothing, not "null"; any other object is written with
                    // toString().
                    if (variableObject != null) {
                        builder.append(variableObject.toString());
                    }

                    // The template has successfully been treated, set index to right after the end key.
                    currentIndex = variableNameEndIndex + TEMPLATE_PARAM_END.length();
                } else {
                    // a start key was found but no end key, forget about its startIndex and append the string to the end.
                    builder.append(templateString, currentIndex, dataStringLength);
                    currentIndex = dataStringLength;
                }
            } else {
                // no more start key, append the string to the end.
                builder.append(templateString, currentIndex, dataStringLength);
                currentIndex = dataStringLength;
            }
        }

        return builder.toString();
    }

    /**
     * Apply the resource conversion on the <pre>dataString</pre>, then apply the template parameters
     * on the output of the conversion.
     * See {@link #convertResourceString(String, Context)} for the conversion rules.
     * See {@link #_applyTemplateParameters(String, EventsDataProvider)} for the template rules.
     */
    public static String treatDataString(String dataString, EventsDataProvider dataProvider, Context context) {
        // Resource lookup runs first, so a resource string may itself hold parameters. Expanded
        // values are never resolved as resources.
        String convertedString = convertResourceString(dataString, context);
        String finalString = _applyTemplateParameters(convertedString, dataProvider);
        return finalString;
    }

    /**
     * Extract a ready to use String from a given event's config by name.
     * If the key is simply a direct reference to a String then returns it after
     * {@link #treatDataString(String, EventsDataProvider, Context)}.
     * If the key is an advanced structure:
     * <pre>
     * {
     *      "switch": {
     *              "case1": "messages_3",
     *              "case2": "messages_4"
     *      },
     *      "from": "$$$ACTIVITY_NAME$$$"
     * }
     * </pre>
     * <p/>
     * with config.from data equals to the corresponding config.switch key,
     * it will extract the corresponding config.switch[from] data.
     * <p/>
     * The following case is handled:
     * "sceneName": {
     * "from": "$$$SCENE_NAME$$$",
     * "switch": {
     * "payment_message": "Messages_payment_message",
     * "communication_hub": "@string/Messages_communication_hub"
     * }
     * }
     *
     * @note The data can be specified as @string if the data is pick in a switch, it might be converted.
     */
    public static String extractString(JSONObject config, String key, EventsDataProvider dataProvider, Context context) {
        String data = null;

        String directString = J.optFString(config, key);

        // The value is tried as a from/switch object only when no direct string is obtained.
        if (directString != null) {
            // The key is mapped to a direct string, not a structure, so the String is ready to use.
            data = treatDataString(directString, dataProvider, context);
        } else {
            // Check if it is a {"from",{"switch"}} structure
            JSONObject specialString = config.optJSONObject(key);

            if (specialString != null) {
                data = _extractFromSwitchString(specialString, dataProvider, context);
                if (_INVALID_STRING.equals(data)) {
                    data = null;
                }
            }
        }

        // Null when the key is absent, holds neither form, or no switch case matches.
        return data;
    }

    // The only accepted "structure" pattern is:
    // key: {from: From, switch: {Key1: DataString1, Key2: DataString2, KeyN: DataStringN}}
    // Returns null when no switch key matches.
    private static String _extractFromSwitchString(JSONObject specialString, EventsDataProvider dataProvider, Context context) {
        String result = null;
        String index = J.optFString(specialString, "from");

        if (index != null) {
            JSONObject switchO = specialString.optJSONObject("switch");
            // A missing or empty switch yields null.
            if ((switchO != null) && (switchO.length() > 0)) {
                // Apply the variable substitution
                String actualIndex = treatDataString(index, dataProvider, context);

                // Look for the mapping
                JSONArray keys = switchO.names();
                int ncurrent = 0;
                int nend = keys.length();
                // The first key, in names() order, whose expansion equals the expanded from value
                // wins.
                while (ncurrent != nend) {
                    String key = keys.optString(ncurrent);

                    boolean areTheSame;
                    String actualKey = treatDataString(key, dataProvider, context);

                    // If the index is the same as the actual key
                    areTheSame = actualKey == actualIndex;
                    if (!areTheSame && actualKey != null) {
                        areTheSame = actualKey.equals(actualIndex);
                    }

                    if (areTheSame) {
                        String foundString = J.optFString(switchO, key);
                        // A matched case with a null lookup result yields null without trying
                        // further keys.
                        result = foundString != null ? treatDataString(foundString, dataProvider, context) : null;
                        break;
                    }
                    ncurrent++;
                }
            }
        }

        return result;
    }
}
