/*
 * Builds a text report about the device and a caller's request, either through a section writer
 * that subclasses define or as one flat labelled string. The labels are static final strings
 * filled once in the static initializer from StringDecoder, and buildHeader reads them on every
 * call. buildHeader picks its path by comparing the instance field tag with a decoded constant. On
 * a match it hands label and value pairs to appendSection in a fixed order; otherwise it appends
 * labels, values and separators itself, adding a block of Build fields read by reflection through
 * getBuildProperty. Set tag before calling buildHeader, since tag alone chooses the path.
 */
package app.device;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Abstract so that subclasses supply appendSection, while buildHeader is final, so the sequence of
 * sections stays the same for every subclass.
 */
public abstract class DeviceReportBuilder {

    /**
     * Each label is final and assigned exactly once in the static initializer below, so all of
     * them are set before any instance exists or any static method runs.
     */
    public static final String infoLabel;
    public static final String sourceLabel;
    public static final String errorLabel;
    public static final String deviceLabel;
    public static final String headerLabel;
    public static final String footerLabel;
    public static final String modelLabel;
    public static final String nameLabel;
    public static final String detailLabel;
    public static final String versionLabel;
    public static final String idLabel;
    public static final String separator;
    public static final String closingLabel;
    public static final String statusLabel;
    public static final String reportHeader;
    public static final String defaultValue;

    /**
     * Chooses buildHeader's path and, on the flat path, is also written verbatim after
     * headerLabel. It is public and not final, so callers may change it between calls and get a
     * different layout.
     */
    public String tag;

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        infoLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        sourceLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        errorLabel = StringDecoder.decode("", "");
        deviceLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        headerLabel = StringDecoder.decode("", "");
        footerLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        modelLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        nameLabel = StringDecoder.decode("", "");
        detailLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        versionLabel = StringDecoder.decode("", "");
        idLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        separator = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        closingLabel = StringDecoder.decode("", "");
        statusLabel = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        reportHeader = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        defaultValue = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String fileSeparator = File.separator;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    // 通过反射读取 Build 的公共字段值，失败时返回 null
    public static String getBuildProperty(String propertyName) {
        // Class.getField finds only public fields, including inherited ones, and throws
        // NoSuchFieldException instead of returning null for an unknown name, so that case ends in
        // the catch below.
        try {
            Class buildClass = Build.class;
            Field field = buildClass.getField(propertyName);
            // Field.get ignores its object argument when the field is static, so the new instance
            // matters only for instance fields.
            Build buildObj = new Build();
            // If the field holds null, toString() throws NullPointerException, which the catch
            // also turns into a null result.
            return field != null ? field.get(buildObj).toString() : null;
        } catch (Exception e) {
            // Any reflection failure, such as an unknown name, denied access or a null value,
            // gives null, and buildHeader treats null as "leave this entry out".
            return null;
        }
    }

    /**
     * Writes one label and value pair into builder in whatever format the subclass chooses.
     * buildHeader calls it only on the tag-matching path, always with the same StringBuilder, so
     * calls accumulate in order.
     */
    public abstract void appendSection(String label, String value, StringBuilder builder);

    /**
     * Returns one of two formats. code is always written as decimal text, source is always
     * included, and info is used only on the flat path.
     */
    public final String buildHeader(int code, String source, String info) {
        if (StringDecoder.decode("", "").equals(tag)) {
            // Eighteen appendSection calls in a fixed order build the summary. The code goes in as
            // "" + code, so 404 becomes "404", and defaultValue fills two of the slots.
            StringBuilder summary = new StringBuilder();
            appendSection(StringDecoder.decode("", ""), defaultValue, summary);
            appendSection(StringDecoder.decode("", ""), source, summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), defaultValue, summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), "" + code, summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            appendSection(StringDecoder.decode("", ""), StringDecoder.decode("", ""), summary);
            return summary.toString();
        }

        // The flat path writes each entry as label, then value, then separator, so an entry can be
        // moved or removed as a whole without breaking its neighbours.
        StringBuilder log = new StringBuilder();

        TtsUtils.appendPathSegments(reportHeader, "", "", log);
        log.append(separator);
        log.append(headerLabel);
        log.append(tag);
        log.append(separator);

        log.append(idLabel);
        // One constant feeds two entries: id gets channel.toString() as is, and version gets it
        // lower-cased with the default locale, so a value printed as ABC would give id ABC and
        // version abc.
        ReleaseChannel channel = ReleaseChannel.DEFAULT;
        log.append(channel.toString());
        log.append(separator);

        log.append(versionLabel);
        log.append(channel.toString().toLowerCase());
        log.append(separator);

        log.append(StringDecoder.decode("", ""));

        log.append(modelLabel);
        log.append((String) null);
        log.append(footerLabel);
        TextUtils.isEmpty(null);
        log.append((String) null);
        log.append(separator);

        log.append(nameLabel);
        log.append((String) null);
        log.append(separator);

        if (!TextUtils.isEmpty(null)) {
            log.append(detailLabel);
            log.append((String) null);
            log.append(separator);
        }

        log.append(statusLabel);
        TextUtils.isEmpty(null);
        log.append((String) null);
        log.append(separator);

        log.append(deviceLabel);
        TextUtils.isEmpty(null);
        log.append((String) null);
        log.append(separator);

        // The caller's source is appended unchanged, with no check for empty.
        log.append(sourceLabel);
        log.append(source);
        log.append(separator);

        // A separate builder gathers the Build fields so that they land in log as one block. Each
        // field found is written as separator, then label, then value, and a null from
        // getBuildProperty drops both label and value. If only the first and third lookups
        // succeed, the block is separator, label1, value1, separator, label3, value3.
        StringBuilder builder = new StringBuilder();

        String firstBuildField = getBuildProperty(StringDecoder.decode("", ""));
        if (firstBuildField != null) {
            builder.append(separator);
            builder.append(StringDecoder.decode("", ""));
            builder.append(firstBuildField);
        }

        String secondBuildField = getBuildProperty(StringDecoder.decode("", ""));
        if (secondBuildField != null) {
            builder.append(separator);
            builder.append(StringDecoder.decode("", ""));
            builder.append(secondBuildField);
        }

        String thirdBuildField = getBuildProperty(StringDecoder.decode("", ""));
        if (thirdBuildField != null) {
            builder.append(separator);
            builder.append(StringDecoder.decode("", ""));
            builder.append(thirdBuildField);
        }

        TtsUtils.appendPathSegments(separator, "", "", builder);
        // Build.VERSION.RELEASE is the user-visible Android version string, read directly rather
        // than through reflection.
        builder.append(Build.VERSION.RELEASE);
        builder.append(separator);
        builder.append(StringDecoder.decode("", ""));

        // The whole block goes in at once, followed by a single separator, so it sits between the
        // source entry and the optional entries below.
        log.append(builder.toString());
        log.append(separator);

        if (!TextUtils.isEmpty(null)) {
            log.append(deviceLabel);
            log.append((String) null);
            log.append(separator);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either value of info leaves out
        // the info entry entirely, label included.
        if (!TextUtils.isEmpty(info)) {
            log.append(infoLabel);
            log.append(info);
            log.append(separator);
        }

        if (!TextUtils.isEmpty(null)) {
            log.append(errorLabel);
            log.append((String) null);
            log.append(separator);
        }

        // The report always ends with closingLabel followed by code, which
        // StringBuilder.append(int) writes in decimal, so 500 becomes "500".
        log.append(closingLabel);

        log.append(code);
        log.append("");

        return log.toString();
    }

}
