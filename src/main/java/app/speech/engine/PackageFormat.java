/*
 * Two package formats, ORIGIN and ZIP, which ModeSwitchMap maps to case numbers.
 */
package app.speech.engine;

public enum PackageFormat {

    ORIGIN,

    ZIP
}
