package com.obtaren.globalization;

import com.ibm.icu.text.BreakIterator;
import com.ibm.icu.util.LocaleData;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;
import com.obtaren.XIVProperties;
import com.obtaren.common.util.FileUtil;
import com.obtaren.state.SystemState;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Bundle manager class. This class provided the mechanism to manage locale properties and
 * Resource-Bundles and must be used to get any data from the Resource-Bundles files.
 */
public class BundleManager {
    private List<ULocale> supportedLocales = null;
    private Map<String, ResourceBundle> bundlesCache = new HashMap<String, ResourceBundle>();
    private Map<String, List<String>> bundleKeysCache = new HashMap<String, List<String>>();
    private Map<ResourceCacheKey, String> messageCache = new LRUCache<ResourceCacheKey, String>();
    private ULocale locale = null;

    private static final BundleManager instance;

    static {
        instance = new BundleManager();
    }

    private ClassLoader loader = null;

    private BundleManager() {
        /*Nothing to do here*/
    }

    private HashMap<ULocale, HashMap<String, ResourceBundle>> bundleCache = null;

    public static BundleManager getInstance() {
        return instance;
    }

    /**
     * get locale.
     *
     * @return the locale
     */
    public ULocale getLocale() {
        if (locale == null) initLocale();
        return locale;
    }

    private void initLocale() {
        String userLanguage = getUserProperty("xiv.locale");
        ULocale userLocale = null;
        // An empty, missing or "Default" setting falls back to the JVM language and country.
        if (userLanguage == null || userLanguage.length() == 0 || userLanguage.equals("Default")) {
            userLanguage = (String) System.getProperties().get("user.language");
            String userCountry = (String) System.getProperties().get("user.country");
            userLocale = new ULocale(userLanguage, userCountry);
        } else {
            userLocale = new ULocale(userLanguage);
        }

        List<ULocale> supportedLocales = getSupportedLocales();

        boolean isLocaleSupported = false;
        for (ULocale locale : supportedLocales) {
            boolean isLocaleFullySupported = userLocale.equals(locale);
            // A partial match needs a supported locale of the same language, and the configured
            // value must be a bare language such as "de"; "de_CH" does not qualify. With no
            // setting, the system language always qualifies.
            boolean isLocalePartiallySupported = locale.toString().startsWith(userLocale.getLanguage() + '_') && userLocale.getLanguage().equals(userLanguage);

            isLocaleSupported = isLocaleSupported || isLocaleFullySupported || isLocalePartiallySupported;

            if (isLocalePartiallySupported) {
                // The matched locale is written to the user file and the loop continues, so the
                // last partial match in list order wins.
                userLocale = new ULocale(setUserProperty("xiv.locale", locale.toString()));
            }
        }

        // With no match at all, US English is used and the setting is reset to "Default".
        if (!isLocaleSupported) {
            userLocale = ULocale.US;
            setUserProperty("xiv.locale", "Default");
        }

        this.locale = userLocale;
    }

    /**
     * This is true when the locale is the JVM locale, or US when the JVM locale is not among the
     * supported ones.
     */
    public boolean isDefaultLocale(ULocale locale) {
        final String userLanguage = (String) System.getProperties().get("user.language");
        final String userCountry = (String) System.getProperties().get("user.country");
        ULocale userLocale = new ULocale(userLanguage, userCountry);

        boolean isLocaleSupported = getSupportedLocales().contains(userLocale);

        // if the user locale is not supported, the default language is English
        if (!isLocaleSupported) {
            userLocale = ULocale.US;
        }

        return locale.equals(userLocale);
    }

    public boolean isUsingEnglishLanguage() {
        String currentLanguage = XIVProperties.getInstance().getProperty("xiv.locale");

        // "Default" counts as English here, whatever locale initLocale resolves it to.
        return "Default".equals(currentLanguage) ||
                ULocale.US.getBaseName().equals(currentLanguage);
    }

    /**
     * Function to get the supported locales with resources folder.
     *
     * @return the supported {@link ULocale}s.
     */
    public List<ULocale> getSupportedLocales() {
        // The list is computed once and then kept. Each qualifying subfolder or jar name becomes a
        // locale id, and with no readable folder the JVM default locale is the only entry.
        if (supportedLocales == null) {
            File dir = new File(XIVGlobalizationConstants.USER_LANG_DIR_NAME);

            supportedLocales = new LinkedList<ULocale>();
            final File[] dirList = dir.listFiles();

            if (dirList != null) {
                for (File f : dirList) {
                    // A folder or jar is taken as a locale only when it passes the properties-only
                    // check, so other jars in the folder are ignored.
                    if (f.isDirectory() && isAllPropertiesDir(f)) {
                        supportedLocales.add(new ULocale(f.getName()));
                    } else if (f.getName().endsWith(".jar") && isAllPropertiesJar(f)) {
                        supportedLocales.add(new ULocale(f.getName().replaceAll(".jar", "")));
                    }
                }
            } else {
                supportedLocales.add(ULocale.getDefault());
            }
        }
        return supportedLocales;
    }

    public static String getUserProperty(String key) {
        if (XIVProperties.isInitiated()) {
            return XIVProperties.getInstance().getProperty(key);
        }

        // Before XIVProperties is initiated, the user file is read directly. Any read failure
        // returns null, which initLocale treats like "Default".
        try {
            final Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(XIVGlobalizationConstants.USER_PROPERTIES_NAME)) {
                p.load(in);
            }

            return p.getProperty(key);
        } catch (java.util.MissingResourceException e) {
            return null;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private String setUserProperty(String key, String value) {
        try {
            File file = new File(XIVGlobalizationConstants.USER_PROPERTIES_NAME + "");
            File dir = new File(XIVGlobalizationConstants.USER_XIV_HOME + XIVGlobalizationConstants.RELATIVE_PROPERTIES_PATH);
            if (!dir.exists()) dir.mkdirs();
            if (!file.exists()) file.createNewFile();

            // Existing keys are loaded first so that storing does not drop them. The stored value
            // is returned; on failure the given value is returned unchanged.
            final Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(XIVGlobalizationConstants.USER_PROPERTIES_NAME)) {
                p.load(in);
            }
            p.setProperty(key, value);
            try (FileOutputStream out = new FileOutputStream(XIVGlobalizationConstants.USER_PROPERTIES_NAME)) {
                p.store(out, "xiv-general.properties");
            }

            return p.getProperty(key);
        } catch (java.util.MissingResourceException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value; //no change
    }

    /**
     * Function that return translated enum value.
     *
     * @param localKey string key of enum value in Global language bundle.
     * @return string value of the enum key.
     */
    public String getGlobalEnumValue(String localKey) {
        return Resource.globalEnam.getBundle().getString(localKey);
    }

    /**
     * Function that return translated enum value.
     *
     * @param localKey string key of enum value in Global language bundle.
     * @return string value of the enum key in a given locale.
     */
    public String getGlobalEnumValue(String localKey, ULocale locale) {
        ResourceBundle bundle = getBundle(Resource.globalEnam.getName(), locale);
        return bundle.getString(localKey);
    }

    /**
     * Function that return Resource-Bundle for given resource file.
     *
     * @param bundleName name of resource file
     * @return {@link java.util.ResourceBundle ResourceBundle}.
     */
    public ResourceBundle getBundle(String bundleName, boolean isEnglish) {
        // For English on a non-US locale, the root bundle is returned uncached. Otherwise the
        // current-locale bundle is cached by name only, which is why onChangeLocale must clear
        // bundlesCache.
        if (isEnglish && !ULocale.US.equals(getLocale()))
            return UResourceBundle.getBundleInstance(bundleName, ULocale.ROOT, getClassLoader());


        if (!bundlesCache.containsKey(bundleName)) {
            bundlesCache.put(bundleName, UResourceBundle.getBundleInstance(bundleName, getLocale(), getClassLoader()));
        }

        return bundlesCache.get(bundleName);
    }

    /**
     * Function that return list of the keys form a given Resource-Bundle.
     *
     * @param bundleName name of Resource file
     * @return the keys of a Resource-Bundle.
     */
    public List<String> getKeys(String bundleName) {
        if (!bundleKeysCache.containsKey(bundleName)) {
            // Keys come from the current-locale bundle and stay cached after onChangeLocale.
            bundleKeysCache.put(bundleName, Collections.list(getBundle(bundleName).getKeys()));
        }
        return bundleKeysCache.get(bundleName);
    }

    public ResourceBundle getBundle(String bundleName) {
        return getBundle(bundleName, false);
    }

    /**
     * Function to get message template from Resource file with given message code
     * and parameters for insert them by number of parameter.
     *
     * @param res
     * @param messageCode
     * @param parameters
     * @param getFallbackMsg
     * @return
     */
    public String getTemplate(Resource res, String messageCode, Map<String, MessageParameter> parameters, boolean getFallbackMsg) {
        ResourceBundle bundle = getBundle(res.getName(), getFallbackMsg);
        String defaultTemplate = bundle.getString(messageCode);

        int bestTemplateRank = 0;
        String bestTemplate = defaultTemplate;

        //	Choose the best template by number of matching parameters:
        List<String> keys = getKeys(res.getName());
        String[] messageCodeKeys = messageCode.split("\\.");
        for (String key : keys) {
            String[] keyParts = key.split("\\.");

            boolean match = areKeyPartsMetchMessageCodeParts(messageCodeKeys, keyParts);
            if (match && keyParts[keyParts.length - 1].equals("TEMPLATE")) {
                // Rank is the number of name/value pairs after the message code. For example, code
                // "VOL.DEL" with key "VOL.DEL.TYPE.THIN.TEMPLATE" has five parts, so the rank is
                // 5/2-1 = 1.
                int templateRank = keyParts.length / 2 - 1;
                boolean isGoodTemplate = true;

                // Each pair after the message-code prefix is a parameter name and then its
                // expected value. The value is compared with that parameter's original value with
                // spaces removed. Each name segment must be a key of the parameters map.
                for (int i = messageCodeKeys.length; i < keyParts.length - 1; i += 2) {
                    isGoodTemplate = isGoodTemplate &&
                            keyParts[i + 1].equals(parameters.get(keyParts[i]).getOriginalValueAsStringNoSpaces());
                }

                // Only a strictly higher rank replaces the current choice. The plain template
                // (rank 0) stays unless a more specific one matches fully, and among equal ranks
                // the first one in key order wins.
                if (isGoodTemplate && templateRank > bestTemplateRank) {
                    bestTemplate = bundle.getString(key);
                    bestTemplateRank = templateRank;
                }
            }
        }

        if (bestTemplate == null && !getFallbackMsg) {
            bestTemplate = getTemplate(res, messageCode, parameters, true);

            if (bestTemplate == null)
                bestTemplate = Resource.messages.getBundle().getString("UNKNOWN_MESSAGE");
        }

        return (bestTemplate == null && getFallbackMsg) ? null : bestTemplate;
    }

    private boolean areKeyPartsMetchMessageCodeParts(String[] messageCodeKeys, String[] keyParts) {
        boolean match = true;

        if (keyParts.length >= messageCodeKeys.length) {
            for (int i = 0; i < messageCodeKeys.length && match; i++) {
                match = keyParts[i].equals(messageCodeKeys[i]);
            }
        } else {
            match = false;
        }

        return match;
    }

    /**
     * Function to calculate the button text basing on the fontMetrics, one of the 2 key
     * values is returned: originalKey or alternativeKey.
     *
     * @param originalKey    the "longest" text resources key (or only one in case of mono-lingual language).
     * @param alternativeKey the secondary (shorter) key.
     * @param fm             the button's {@link java.awt.FontMetrics}.
     * @param acceptedTolerance acceptable number of pixels for button length higher than alternativeKey length.
     * @return the chosen key value, either originalKey or alternativeKey.
     */
    public String getButtonText(String originalKey, String alternativeKey, FontMetrics fm, int acceptedTolerance) {
        String translatedButtonText = getMessage(Resource.buttons, originalKey);

        if (alternativeKey != null &&
                !getLocale().equals(ULocale.US)) {
            String textInEnglish = Resource.buttons.getBundle(ULocale.ROOT).getString(originalKey);
            // For example, with an English width of 60 px, a tolerance of 5 and a translated width
            // of 70 px, 65 < 70, so the shorter alternative key is used. For US, or when there is
            // no alternative key, the original text is always kept.
            if (fm.stringWidth(textInEnglish) + acceptedTolerance <
                    fm.stringWidth(translatedButtonText))
                translatedButtonText = getMessage(Resource.buttons, alternativeKey);
        }
        return translatedButtonText;
    }

    public String getButtonText(String originalKey, String alternativeKey, FontMetrics fm) {
        return getButtonText(originalKey, alternativeKey, fm, 0);
    }

    /**
     * Function to return a message from a Resource file. This is the function to use
     * in order to get text from a Resource file.
     *
     * @param messageCode the message key text, like : "LOGIN_FAILED".
     * @param parameters  list of the params needed for complete the message.
     * @return the message text with all parameters inserted.
     */
    public String getMessage(Resource res, String messageCode, Object... parameters) {
        return getMessageImproved(res, messageCode, parameters);
    }

    public String getMessage(Resource res, String messageCode, Map<String, MessageParameter> parametersMap) {
        return getMessageImproved(res, messageCode, parametersMap);
    }

    public String getMessage(ResourceCacheKey key) {
        return getMessageImproved(key.getResource(), key.getMessage(), key.getParams());
    }

    private String getMessageImproved(Resource res, String messageCode, Object... parameters) {
        String timeZone = TimeUtils.getTimeZoneSource();
        // The time-zone source is part of the key, so formatted values are not reused after the
        // source changes.
        String msg = getFromCache(null, res.getName(), messageCode, parameters, timeZone);
        if (messageCode != null && msg == null) {
            try {
                Map<String, MessageParameter> parametersMap = getParametersMap(res, messageCode, parameters);
                String template = getTemplate(res, messageCode, parametersMap, false);
                msg = insertParameters(null, template, parametersMap);
                // An escaped "\{" is turned into a literal "{" only after insertion, so the
                // earlier steps do not take it for a placeholder.
                msg = msg.replaceAll("\\\\\\{", Character.toString('{'));
            } catch (Exception e) {
                // Any failure, including a missing key, yields the bare message code, and that
                // result is cached like a real message.
                msg = messageCode;
            }
            putInCache(null, res.getName(), messageCode, parameters, timeZone, msg);
        }

        return msg;
    }

    private String getMessageImproved(Resource res, String messageCode, Map<String, MessageParameter> parametersMap) {
        String timeZone = TimeUtils.getTimeZoneSource();
        String msg = getFromCache(null, res.getName(), messageCode, parametersMap.values().toArray(), timeZone);
        if (messageCode != null && msg == null) {
            try {
                String template = getTemplate(res, messageCode, parametersMap, false);
                msg = insertParameters(null, template, parametersMap);
                msg = msg.replaceAll("\\\\\\{", Character.toString('{'));
            } catch (Exception e) {
                msg = messageCode;
            }
            putInCache(null, res.getName(), messageCode, parametersMap.values().toArray(), timeZone, msg);
        }
        return msg;
    }

    private String getFromCache(SystemState sys, String resourcrName, String message, Object[] params, String timeZoneSource) {
        ResourceCacheKey key = new ResourceCacheKey(sys, resourcrName, message, params, timeZoneSource);

        return messageCache.get(key);
    }

    private void putInCache(SystemState sys, String resourcrName, String message, Object[] params, String timeZoneSource,
                            String msg) {
        ResourceCacheKey key = new ResourceCacheKey(sys, resourcrName, message, params, timeZoneSource);

        messageCache.put(key, msg);
    }

    /**
     * Function to parse a system/broker error- changing the original system error message to locale message.
     *
     * @param res               the {@link Resource} file.
     * @param messageCode       the system/broker error message code.
     * @param systemFullMessage the system/broker full error message.
     * @return the locale (translated) message.
     */
    private String getSystemErrorMessage(SystemState sys, Resource res, String messageCode, String systemFullMessage) {
        try {
            Map<String, MessageParameter> parametersMap = extractParametersFromMessage(res, messageCode, systemFullMessage);
            String template = getTemplate(res, messageCode, parametersMap, false);
            return insertParameters(sys, template, parametersMap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Function to parse a complex system/broken error- changing the original system error message to locale message.
     *
     * @param sys               the {@link SystemState} of the system.
     * @param res               the {@link Resource} file.
     * @param messageCode       the system/broker error message code.
     * @param systemFullMessage the system/broker full error message.
     * @return the locale (translated) message.
     */
    public String getComplexSystemMessage(SystemState sys, Resource res, String messageCode, String systemFullMessage) {
        return getComplexSystemMessageImproved(sys, res, messageCode, systemFullMessage);
    }

    private String getComplexSystemMessageImproved(SystemState sys, Resource res, String messageCode, String systemFullMessage) {
        // The time-zone part of the key is whether the frame uses local time, so a message cached
        // under one setting is not reused under the other.
        String timeZone = Boolean.toString(TimeUtils.isCurrentFrameTimeZoneLocal());
        Object[] parameters = {systemFullMessage};
        String msg = getFromCache(sys, res.getName(), messageCode, parameters, timeZone);

        if (msg == null) {
            String s = getSystemErrorMessage(sys, res, messageCode, systemFullMessage);

            if (s == null && (res.equals(Resource.events) || res.equals(Resource.systemErrors))) {
                msg = systemFullMessage;
            } else if (s != null) {
                msg = s;
            } else {
                // This falls back to the resource declared just before this one. The chain ends
                // only at events or systemErrors, which return the raw message, so the enum order
                // of Resource must place one of them before every resource passed here.
                msg = getComplexSystemMessage(sys, Resource.values()[res.ordinal() - 1], messageCode, systemFullMessage);
            }
            // The cache key holds the full raw message, so each distinct incoming text gets its
            // own entry.
            putInCache(sys, res.getName(), messageCode, parameters, timeZone, msg);
        }

        return msg;
    }

    /**
     * Function to get font from Resource file that defines fonts.
     *
     * @param nameInGui key in Resource file to get font.
     * @return the Font class that created from string in Resource file.
     */
    public Font getFont(String nameInGui) {
        return getFont(getLocale(), nameInGui);
    }

    /**
     * Function to get font from Resource file that defines fonts.
     *
     * @param nameInGui key in Resource file to get font.
     * @param localeId  String representation of a locale (en_GB etc.), we need it for Generic dialogs
     *                  where there is no SystemFrame so no SystemState.
     * @return the Font class that created from string in Resource file.
     */
    public Font getFont(String nameInGui, String localeId) {
        ULocale locale = new ULocale(localeId);
        return getFont(locale, nameInGui);
    }

    /**
     * Function to get font from Resource file that defines fonts.
     *
     * @param locale    {@link ULocale}
     * @param nameInGui key in Resource file to get font.
     * @return the Font class that created from string in Resource file.
     */
    public Font getFont(ULocale locale, String nameInGui) {
        // The bundle is looked up on each call without this class's caches. A missing key gives
        // null instead of a font.
        ResourceBundle bundle = UResourceBundle.getBundleInstance(Resource.fonts.getName(), locale, getClassLoader());

        try {
            return Font.decode(bundle.getString(nameInGui));
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Function to create full message from message template by given parameters.
     *
     * @param sys        the system
     * @param template   the template of message
     * @param parameters list of the parameters need to insert into the template.
     * @return the full message.
     */
    private String insertParameters(SystemState sys, String template, Map<String, MessageParameter> parameters) {
        // When sys is given, it is set on each parameter before formatting. replace is a literal
        // substitution, not a regex.
        String msg = template;
        for (MessageParameter param : parameters.values()) {
            if (sys != null)
                param.setSystem(sys);
            msg = msg.replace(param.getParamNamePattern(), param.format());
        }
        return msg;
    }

    private Map<String, MessageParameter> getParametersMap(Resource res, String messageCode, Object... parameters) {
        Map<String, MessageParameter> params = new HashMap<String, MessageParameter>();

        // Parameter names and their order come from the root-locale template, so positional
        // arguments line up the same way whatever the current locale is.
        ResourceBundle bundle = res.getBundle(ULocale.ROOT);
        String defaultTemplate = bundle.getString(messageCode);
        String temp = defaultTemplate;
        for (int i = 0; temp.indexOf('{') > -1; ) {
            // A "{" right after the first backslash is an escaped brace and is skipped without
            // using up an argument. With no backslash, indexOf gives -1, so the second test stops
            // a "{" at position 0 from being taken as escaped.
            if (temp.indexOf('{') == (temp.indexOf('\\') + 1) && temp.indexOf('{') != 0) {
                temp = temp.substring(temp.indexOf('{') + 1);
            } else {
                temp = temp.substring(temp.indexOf('{') + 1);
                String originalParamName = temp.substring(0, temp.indexOf('}'));
                // Every occurrence of this placeholder is removed, so a name repeated in the
                // template uses one positional argument. For example, "{vol} in {pool}, {vol}"
                // with ("v1", "p1") gives vol=v1 and pool=p1.
                temp = temp.replaceAll("\\{" + originalParamName + "\\}", "");

                // A missing or null argument becomes the string "NULL" instead of failing.
                Object paramValue = (parameters != null && i <= parameters.length - 1 && parameters[i] != null) ? parameters[i] : "NULL";

                MessageParameter param = new MessageParameter(res, messageCode, originalParamName, paramValue);

                //	Make sure created parameter no appears more than one time:
                if (!params.containsKey(param.getUpperName())) {
                    params.put(param.getUpperName(), param);
                    i++;
                }
            }
        }
        return params;
    }

    private Map<String, MessageParameter> extractParametersFromMessage(Resource res, String messageCode, String message) {
        message = message.trim();

        // Values are located by the literal text of the English template (the root bundle unless
        // the locale is US), so the incoming message must follow that wording.
        String template = getBundle(res.getName(), true).getString(messageCode).trim();
        // Limit -1 keeps a trailing empty literal, so a template ending in a placeholder still
        // gives one more part than it has placeholders. For example, "Volume {name} deleted"
        // splits into "Volume " and " deleted", and the message "Volume v1 deleted" then gives
        // name = v1.
        String[] nonParametersParts = template.split("\\{[^\\{\\}]*\\}", -1);

        Map<String, MessageParameter> parameters = new HashMap<String, MessageParameter>();
        int paramsNum = nonParametersParts.length - 1;

        String templateTemp = template;
        String messageTemp = message;

        for (int i = 0; i < paramsNum; i++) {
            boolean lastAndEmpty = (i + 1) == paramsNum && nonParametersParts[i + 1].equals("");

            templateTemp = templateTemp.substring(templateTemp.indexOf(nonParametersParts[i]) + nonParametersParts[i].length());
            String originalName = templateTemp.substring(1, !lastAndEmpty ?
                    templateTemp.indexOf(nonParametersParts[i + 1]) - 1 : templateTemp.length() - 1);
            templateTemp = templateTemp.substring(originalName.length() + 2);

            messageTemp = messageTemp.substring(messageTemp.indexOf(nonParametersParts[i]) + nonParametersParts[i].length());
            // A value runs up to the first occurrence of the next literal part, so a value that
            // contains that literal is cut short there. When the template ends in a placeholder,
            // the rest of the message is taken.
            String value = !lastAndEmpty ?
                    messageTemp.substring(0, messageTemp.indexOf(nonParametersParts[i + 1])) : messageTemp;
            messageTemp = messageTemp.substring(value.length());

            MessageParameter param = new MessageParameter(res, messageCode, originalName, value);
            parameters.put(param.getUpperName(), param);
        }

        return parameters;
    }

    /**
     * Function to wrap text from max lengths, into string array.
     *
     * @param fm          {@link FontMetrics} of the text area.
     * @param text        the wrapped text.
     * @param lengthLimit the max allowed length of string.
     * @return the string array, the wrapped text.
     * @throws IllegalArgumentException
     */
    public List<String> wrapText(FontMetrics fm, String text, int lengthLimit) throws IllegalArgumentException {
        text = getPlainText(text);
        // split drops trailing empty strings, so a final line break is restored as an empty line
        // at the end.
        boolean endsWithLineBreak = text.endsWith("\n");

        BreakIterator boundary = BreakIterator.getLineInstance(getLocale());
        List<String> lines = new LinkedList<String>();

        // "\r\n" is tried before "\n" and "\r", so a CRLF counts as one break.
        String[] originalLines = text.split("\r\n|\n|\r|\u0085|\u2028|\u2029");

        for (String line : originalLines) {
            lines.addAll(wrapLine(fm, line, lengthLimit, boundary));
        }

        if (endsWithLineBreak) lines.add("");
        return lines;
    }

    private String getPlainText(String text) {
        // Only text starting with "<html>" is parsed. On a parse error the original text is kept.
        if (text.startsWith("<html>")) {
            Html2Text html2Text = new Html2Text();
            try {
                html2Text.parse(text);
                text = html2Text.getText();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    private List<String> wrapLine(FontMetrics fm, String originalLine, int lengthLimit, BreakIterator boundary) {
        int begin = 0;
        List<String> lines = new LinkedList<String>();

        // An empty line is kept as one empty entry so that blank lines survive wrapping.
        if (originalLine.equals("")) {
            lines.add(originalLine);
            return lines;
        }

        boundary.setText(originalLine);

        // The candidate line grows to each break until it is wider than the limit, then it is cut
        // at the previous break. For example, with a 100 px limit, if "one two " fits and "one two
        // three" does not, "one two " is emitted and the next line starts at "three".
        for (int end = boundary.next(); end != -1; end = boundary.next()) {
            String line = originalLine.substring(begin, end);

            if (fm.stringWidth(line) > lengthLimit) {
                end = boundary.previous();

                // Having no earlier break since begin means one segment alone exceeds the limit.
                // It is emitted whole, and the iterator is moved back past it.
                if (begin == end) {
                    end = boundary.next();
                    lines.add(line); //Word is longer than one line
                } else {
                    lines.add(originalLine.substring(begin, end));
                }

                begin = end;
            }
        }

        // This emits the remainder after the last cut; last() is the text length.
        if (begin < boundary.last()) {
            lines.add(originalLine.substring(begin, boundary.last()));
        }

        return lines;
    }

    /**
     * The locale is read again from the user setting on next use, and bundlesCache, the formatted
     * messages and ICU's cache are emptied. Key lists, per-locale bundles and supported locales
     * keep their values.
     */
    public void onChangeLocale() {
        //empty the cache so the bundles are loaded again for the new locale:
        locale = null;
        bundlesCache.clear();
        messageCache.clear();
        UResourceBundle.clearCache();
    }

    /**
     * Gets a resource bundle using the specified base name, locale, and class loader.
     *
     * @param name   the base name of the resource bundle, a fully qualified class name
     * @param locale the locale for which a resource bundle is desired
     * @return {@link java.util.ResourceBundle ResourceBundle}.
     */

    public ResourceBundle getBundle(String name, ULocale locale) {
        // This is a two-level cache, keyed by locale and then by name. It is created on first use
        // and never cleared here.
        if (bundleCache == null) bundleCache = new HashMap<ULocale, HashMap<String, ResourceBundle>>();
        ResourceBundle rb;
        if (bundleCache.containsKey(locale)) {
            HashMap<String, ResourceBundle> m2 = bundleCache.get(locale);
            if (m2.containsKey(name)) {
                rb = m2.get(name);

            } else {
                rb = getBundleNoCache(name, locale);
                m2.put(name, rb);

            }
        } else {
            HashMap<String, ResourceBundle> m2 = new HashMap<String, ResourceBundle>();
            bundleCache.put(locale, m2);
            rb = getBundleNoCache(name, locale);
            m2.put(name, rb);

        }
        return rb;
    }

    /**
     * Gets a resource bundle using the specified base name, locale, and class loader.
     *
     * @param name   the base name of the resource bundle, a fully qualified class name
     * @param locale the locale for which a resource bundle is desired
     * @return {@link java.util.ResourceBundle ResourceBundle}.
     */

    public ResourceBundle getBundleNoCache(String name, ULocale locale) {
        return UResourceBundle.getBundleInstance(name, locale, getClassLoader());

    }

    public LocaleData.MeasurementSystem getMeasurementSystem() {
        return LocaleData.getMeasurementSystem(getLocale());
    }

    public LocaleData.PaperSize getPaperSize() {
        return LocaleData.getPaperSize(getLocale());
    }

    public String getSeparator() {
        return LocaleData.getInstance(getLocale()).getLocaleSeparator();
    }


    /*------------------Class loading------------------*/
    private ClassLoader getClassLoader() {
        String resourcesDir = XIVGlobalizationConstants.USER_LANG_DIR_NAME;
        // The loader is created once. Without a language folder it stays null, so creation is
        // attempted again on each call.
        if (loader == null) {
            loader = createClassLoaderForDirectory(resourcesDir);
        }
        return loader;
    }

    private boolean isEmpty(String resourcesDir) {
        File dir = new File(resourcesDir);
        return !dir.isDirectory() || dir.listFiles().length <= 0;
    }

    private ClassLoader createClassLoaderForDirectory(String dirName) {
        File dir = new File(dirName);
        ClassLoader loader = null;

        if (dir.isDirectory()) {
            loader = addDirsToPath(dir);
        }
        return loader;
    }

    /**
     * The language folder itself and each qualifying subfolder or jar go on the path. The context
     * class loader is the parent, so it is asked first for each bundle.
     */
    private URLClassLoader addDirsToPath(File dir) {
        List<URL> urlList = new ArrayList<URL>();
        try {
            urlList.add(dir.toURI().toURL()); //adds root folder
        } catch (MalformedURLException ex) {
        }

        File[] dirsList = dir.listFiles();
        for (File f : dirsList) {
            try {
                if (f.isDirectory() || f.getName().endsWith(".jar")) {
                    if (isAllProperties(f))
                        urlList.add(f.toURI().toURL());
                }

            } catch (MalformedURLException ex) {
            }
        }

        ClassLoader parentLoader = Thread.currentThread().getContextClassLoader();
        URL[] urls = new URL[urlList.size()];
        urls = urlList.toArray(urls);
        return new URLClassLoader(urls, parentLoader);
    }

    /**
     * check if package contains only *.properties - to avoid non-locale jars
     *
     * @param f
     * @return boolean
     */
    private boolean isAllProperties(File f) {
        if (f.isDirectory())
            return isAllPropertiesDir(f);
        else
            return isAllPropertiesJar(f);
    }

    private boolean isAllPropertiesDir(File f) {
        // This is true when the FileUtil filter accepts no entry of the folder.
        return f.listFiles(new FileUtil.FilenameTypeFilter(true, new String[]{"properties"})).length == 0;
    }

    private boolean isAllPropertiesJar(File f) {
        try (JarFile jarfile = new JarFile(f)) {
            Enumeration<JarEntry> files = jarfile.entries();
            // Any entry not ending in ".properties" (in any case) rejects the jar, directory
            // entries included. An unreadable jar is rejected as well.
            while (files.hasMoreElements())
                if (!files.nextElement().getName().toLowerCase().endsWith(".properties"))
                    return false;
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Eviction runs after each insert once the size passes 200000. With LinkedHashMap's default
     * insertion order, the eldest entry is the first one inserted.
     */
    public class LRUCache<K, V> extends LinkedHashMap<K, V> {
        private static final int CACHE_MAX_SIZE = 200000;

        @Override
        protected synchronized boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > CACHE_MAX_SIZE;
        }

        @Override
        public synchronized V put(K key, V value) {
            return super.put(key, value);
        }
    }

    public static class Html2Text extends HTMLEditorKit.ParserCallback {
        StringBuffer s;
        public static final String escapeString = "~@~";

        public void parse(String text) throws IOException {
            // The parser reports only text, so "<br>" is swapped for a marker before parsing and
            // turned back into "\n" in getText. Only the exact lowercase "<br>" is handled.
            String newText = text.replace("<br>", escapeString);
            Reader in = new StringReader(newText);
            s = new StringBuffer();
            ParserDelegator delegator = new ParserDelegator();
            // the third parameter is TRUE to ignore charset directive
            delegator.parse(in, this, Boolean.TRUE);
        }

        @Override
        public void handleText(char[] text, int pos) {
            s.append(text);
        }

        public String getText() {
            return s.toString().replace(escapeString, "\n");
        }
    }
}
