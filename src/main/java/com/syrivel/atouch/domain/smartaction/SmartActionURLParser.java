/*
 * Parses smart action links of the form name/main?key=value&... into a SmartActionURL holding an
 * action name, a main parameter and a map of optional parameters. createSmartActionURL splits the
 * path, createSmartActionParameters splits off the query, and parseParameters builds the map.
 * Values without an equals sign are numbered under __id keys; splitUrl and
 * parseParametersPutStandardID rename the first of them to id. resolveTargetPageId extracts a page
 * name standing before a question mark.
 */
package com.syrivel.atouch.domain.smartaction;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;

import java.util.HashMap;

public class SmartActionURLParser {

    /**
     * Prefix for keyless values. The nth value without an equals sign is stored under __id
     * followed by n, counting from 1.
     */
    public static final String KEYLESS_PARAM_PREFIX_ID = "__id";

    /**
     * Matches the run of letters and digits directly before a question mark; the lookahead keeps
     * the ? itself out of the match.
     */
    private static final String PAGE_NAME_REGEXP = "[a-zA-Z0-9]*(?=\\?)";

    public static class SmartActionParameters {

        private final String mainParameter;

        private final HashMap<String, String> optionalParameters;

        private SmartActionParameters(String mainParameter,
                                      HashMap<String, String> optionalParameters) {
            this.mainParameter = mainParameter;
            this.optionalParameters = optionalParameters;
        }

        private SmartActionParameters() {
            this(StringUtil.EMPTY_STRING, new HashMap<>());
        }

        public String getMain() {
            return mainParameter;
        }

        public HashMap<String, String> getOptional() {
            return optionalParameters;
        }

        public boolean mainParameterEquals(String parameter) {
            return mainParameter.equalsIgnoreCase(parameter);
        }

        public boolean optionalParametersContainKey(String key) {
            return optionalParameters.containsKey(key);
        }

        public boolean optionalParametersItemEquals(String key, String value) {
            // The key must be present: get returns null otherwise, and the call then throws
            // NullPointerException. Callers check optionalParametersContainKey first.
            return optionalParameters.get(key).equalsIgnoreCase(value);
        }
    }

    public static class SmartActionURL {

        private final String smartActionName;

        private final SmartActionParameters smartActionParameters;

        private SmartActionURL(String smartActionName,
                               SmartActionParameters smartActionParameters) {
            this.smartActionName = smartActionName;
            this.smartActionParameters = smartActionParameters;
        }

        private SmartActionURL(String smartActionName) {
            this(smartActionName, new SmartActionParameters());
        }

        public String getSmartActionName() {
            return smartActionName;
        }

        public SmartActionParameters getParams() {
            return smartActionParameters;
        }

        public boolean mainParameterEquals(String parameter) {
            return smartActionParameters.mainParameterEquals(parameter);
        }

        public boolean optionalParametersContainKey(String key) {
            return smartActionParameters.optionalParametersContainKey(key);
        }

        public boolean optionalParametersItemEquals(String key, String parameter) {
            return smartActionParameters.optionalParametersItemEquals(key, parameter);
        }
    }

    public static SmartActionURL createSmartActionURL(String uri) {

        uri = uri.replace("file:///android_asset/", Constants.EMPTY_STRING);
        SmartActionURL smartActionURL = null;

        // Only the first two segments are used. For a/b?k=v/c the name is a and the parameters are
        // b?k=v, and anything after the second slash is dropped.
        String[] parts = uri.split("/");
        if (parts.length > 1) {
            smartActionURL = new SmartActionURL(parts[0], createSmartActionParameters(parts[1]));
        } else if (parts.length > 0) {
            // With no slash, a query directly after the name is handled here. For example,
            // map?id=5 gives name map, an empty main parameter and optional {id=5}. The "?" is put
            // back so createSmartActionParameters sees an empty main part.
            String[] parts1 = uri.split("\\?");
            smartActionURL = (parts1.length > 1) ? new SmartActionURL(parts1[0],
                    createSmartActionParameters("?" + parts1[1])) : new SmartActionURL(parts[0]);
        }

        return smartActionURL;
    }

    private static SmartActionParameters createSmartActionParameters(String parameters) {
        String mainParameter = Constants.EMPTY_STRING;
        HashMap<String, String> optionalParameters = new HashMap<>();

        // For example, b?x=1&y gives main b and optional {x=1, __id1=y}. Text after a second ? is
        // ignored.
        String[] parts = parameters.split("\\?");

        if (parts.length > 0) {
            mainParameter = parts[0];
        }

        if (parts.length > 1) {
            optionalParameters = SmartActionURLParser.parseParameters(parts[1]);
        }

        return new SmartActionParameters(mainParameter, optionalParameters);
    }

    /**
     * Keys are lowercased but values are kept as given, and a later duplicate key overwrites an
     * earlier one. For example, Id=7&foo&bar gives {id=7, __id1=foo, __id2=bar}.
     */
    public static HashMap<String, String> parseParameters(String text) {
        HashMap<String, String> validParameters = new HashMap<>();
        String[] variables = text.split("&");
        int keylessParameterCount = 1;
        for (String s : variables) {
            // Only the first = splits a pair, so a=b=c maps a to b=c.
            int index = s.indexOf('=');
            if (index == -1) {
                validParameters.put(KEYLESS_PARAM_PREFIX_ID + keylessParameterCount, s);
                keylessParameterCount++;
            } else {
                String key = s.substring(0, index).toLowerCase();
                String value = s.substring(index + 1);
                validParameters.put(key, value);
            }
        }
        return validParameters;
    }

    /**
     * Parses the parameters and maps the first keyless value to the standard "id" key.
     */
    public static HashMap<String, String> parseParametersPutStandardID(String text) {
        HashMap<String, String> validParameters = parseParameters(text);
        if (validParameters.containsKey(KEYLESS_PARAM_PREFIX_ID + 1)) {
            // remove returns the value, so the entry moves to id and replaces any explicit id
            // parameter already present.
            validParameters.put("id", validParameters.remove(KEYLESS_PARAM_PREFIX_ID + 1));
        }
        return validParameters;
    }

    /**
     * Returns the map held inside the SmartActionURL itself, after moving __id1 to id. It throws
     * NullPointerException when createSmartActionURL returns null.
     */
    public static HashMap<String, String> splitUrl(String url) {
        SmartActionURL link = createSmartActionURL(url);
        HashMap<String, String> map = link.getParams().getOptional();
        if (map.containsKey(KEYLESS_PARAM_PREFIX_ID + 1)) {
            map.put("id", map.remove(KEYLESS_PARAM_PREFIX_ID + 1));
        }
        return map;
    }

    /**
     * Returns the case-insensitive match of PAGE_NAME_REGEXP, or mainMenu when that result is
     * empty.
     */
    public static String resolveTargetPageId(String targeLocation) {
        String ret = StringUtils.resolveMatchedCaseInsensitiveString(targeLocation, PAGE_NAME_REGEXP);
        return ret.length() == 0 ? "mainMenu" : ret;
    }

}
