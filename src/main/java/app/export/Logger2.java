/*
 * Logging helpers that build a logger for the given tag and print at level 4. Both do nothing
 * unless the ignoreEmojis setting is on. logObject turns a TtsSegment into text through a
 * formatter looked up by class, while logFormatted fills a decoded format string with two values.
 */
package app.export;

import app.emoji.TtsSegment;
import app.settings.AppSettings;
import app.speech.engine.StringDecoder;
import app.log.AudioResult;
import logrecord.LogRecord;
import logging.LogConverter;
import logging.EditTextHelper;

import java.util.Map;

public abstract class Logger2 {

  public static final AppSettings config = AppSettings.INSTANCE;

  public static void logObject(String tag, TtsSegment tts) {
    if (!config.ignoreEmojis) {
      return;
    }
    AudioResult builder = new AudioResult();
    builder.tag = tag;
    EditTextHelper logger = builder.build();
    LogRecord record = logger.config;
    // The record's level is a threshold: the message is printed only when that level is 4 or
    // lower.
    if (4 >= record.level) {
      String message;
      if (tts != null) {
        Map formatters = record.objectFormatters;
        LogConverter converter;
        if (formatters != null) {
          // Use the formatter registered for the class or its nearest superclass
          Class type = TtsSegment.class;
          do {
            converter = (LogConverter) formatters.get(type);
            type = type.getSuperclass();
          } while (converter == null && type != null);
        } else {
          converter = null;
        }
        // Without a registered formatter, the segment's own toString supplies the text.
        message = converter != null ? converter.convert(tts) : tts.toString();
      } else {
        message = "null";
      }
      logger.printlnInternal(4, message);
    }
  }

  public static void logFormatted(String tag, String first, String second) {
    if (!config.ignoreEmojis) {
      return;
    }
    AudioResult builder = new AudioResult();
    builder.tag = tag;
    builder.build().println(4, String.format(StringDecoder.decode("", ""), first, second));
  }

}
