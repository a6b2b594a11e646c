/*
 * STAND-IN for org.vosk.Recognizer of the Vosk speech recogniser (com.alphacephei:vosk-android,
 * not served by the registries), compiled with the app from stubs/sdk (see stubs/sdk/README.md).
 * Only the members the app calls, plus acceptPhrase, through which the stand-in SpeechService
 * hands it text in place of audio.
 */
package org.vosk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Like the real recogniser with a grammar, it only ever recognises the grammar's phrases: a text
 * that is one of them (ignoring case, punctuation and extra spaces) comes out as that phrase, any
 * other text as "" (the "[unk]" of the grammar). Results are JSON in the real format,
 * e.g. {"text" : "ei sigi"}.
 */
public class Recognizer implements AutoCloseable {
    private final List<String> phrases = new ArrayList<>();

    public Recognizer(Model model, float sampleRate, String grammar) throws IOException {
        if (model == null) {
            throw new IOException("Failed to create a recognizer: no model");
        }
        if (grammar != null) {
            // The grammar is a JSON array of strings, e.g. ["ei sigi", "[unk]"].
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(grammar);
            while (m.find()) {
                String phrase = normalize(m.group(1));
                if (!phrase.isEmpty() && !phrase.equals("[unk]")) phrases.add(phrase);
            }
        }
    }

    /** Stand-in only: recognises one spoken phrase given as text and returns the final result JSON. */
    public String acceptPhrase(String text) {
        String heard = normalize(text);
        String result = phrases.isEmpty() || phrases.contains(heard) ? heard : "";
        return "{\n  \"text\" : \"" + result.replace("\\", "\\\\").replace("\"", "\\\"") + "\"\n}";
    }

    /** Drops the utterance heard so far; this stand-in keeps none between phrases. */
    public void reset() {
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}&&[^\\[\\]]]", " ").trim().replaceAll("\\s+", " ");
    }

    @Override
    public void close() {
    }
}
