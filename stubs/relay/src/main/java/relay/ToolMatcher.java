package relay;

import com.google.gson.*;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text -> function calls for the tools the app DECLARED; no tool is known by name here. Each declaration
 * is scored by the words of the text found in its name (strong) or description (weak, stronger in its
 * first words), weighted by how rare the word is across the declarations. Parameters are filled by
 * declared type: NUMBER/INTEGER from numbers or number words (English, plus "word=N" pairs defined in
 * the descriptions), BOOLEAN true when the text names it ("shuffle", "goodbye") unless negated, a
 * number-list STRING ("comma-separated numbers") from the numbers left, and the main STRING parameter
 * from the words left over. Clauses split by "then" or ";" give one call each.
 */
final class ToolMatcher {
    record Param(String name, String type, String description, boolean required) {}
    record Decl(String name, String description, List<Param> params) {}
    record Call(String name, JsonObject args, double score) {}
    private record Tok(String raw, String low, int start, int end, Double number) {}

    private static final Pattern WORD = Pattern.compile("\\d+(?:\\.\\d+)?|[\\p{L}\\p{M}]+(?:'[\\p{L}\\p{M}]+)*"),
            DEFINED_NUMBER = Pattern.compile("([\\p{L}\\p{M}]+)\\s*=\\s*(\\d+)"),
            CLAUSES = Pattern.compile("\\s*(?:;|,?\\s*\\b(?:and )?then\\b)\\s*", Pattern.CASE_INSENSITIVE),
            NUMBER_LIST = Pattern.compile("number|indices|index|comma", Pattern.CASE_INSENSITIVE);
    private static final Set<String> STOP = Set.of(("a an the to for of and or please me my i you your it its this that some with on "
            + "in at by from can could would will just is are be do called st nd rd th hey ok okay").split(" "));
    private static final Set<String> NEGATION = Set.of("no", "not", "without", "don't", "dont", "never");
    private static final List<String> NUMBER_WORDS = List.of(("one two three four five six seven eight nine ten eleven twelve "
            + "thirteen fourteen fifteen sixteen seventeen eighteen nineteen twenty").split(" "));
    private static final List<String> ORDINALS = List.of("first second third fourth fifth sixth seventh eighth ninth tenth".split(" "));

    /** One entry of functionDeclarations as the app writes it. */
    static Decl decl(JsonObject fd) {
        JsonObject p = obj(fd, "parameters"), props = obj(p, "properties");
        Set<String> req = new HashSet<>();
        if (p != null && p.get("required") instanceof JsonArray arr) arr.forEach(e -> req.add(e.getAsString()));
        List<Param> params = new ArrayList<>();
        if (props != null) props.entrySet().forEach(e -> {
            JsonObject d = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : null;
            params.add(new Param(e.getKey(), str(d, "type", "STRING").toUpperCase(Locale.ROOT), str(d, "description", ""), req.contains(e.getKey())));
        });
        return new Decl(str(fd, "name", ""), str(fd, "description", ""), params);
    }

    static List<Call> match(String text, List<Decl> decls) {
        Map<String, Integer> numbers = new HashMap<>(), df = new HashMap<>();
        for (int i = 0; i < NUMBER_WORDS.size(); i++) numbers.put(NUMBER_WORDS.get(i), i + 1);
        for (int i = 0; i < ORDINALS.size(); i++) numbers.put(ORDINALS.get(i), i + 1);
        for (Decl d : decls) {
            Matcher m = DEFINED_NUMBER.matcher(d.description());
            while (m.find()) numbers.putIfAbsent(m.group(1).toLowerCase(Locale.ROOT), Integer.parseInt(m.group(2)));
            Set<String> vocab = new HashSet<>();
            for (String w : words(d.name() + " " + d.description())) vocab.add(norm(w));
            vocab.forEach(w -> df.merge(w, 1, Integer::sum));   // in how many declarations a word occurs
        }
        List<Call> calls = new ArrayList<>();
        for (String clause : CLAUSES.split(text.trim())) {
            List<Tok> toks = new ArrayList<>();
            for (Matcher m = WORD.matcher(clause); m.find(); ) {
                String raw = m.group(), low = raw.toLowerCase(Locale.ROOT);
                Double num = Character.isDigit(raw.charAt(0)) ? Double.valueOf(raw) : numbers.containsKey(low) ? (double) numbers.get(low) : null;
                toks.add(new Tok(raw, low, m.start(), m.end(), num));
            }
            Call best = null;
            for (Decl d : decls) {
                Call c = score(d, toks, clause, df, decls.size());
                if (c != null && (best == null || c.score() > best.score())) best = c;
            }
            if (best != null) calls.add(best);
        }
        return calls;
    }

    private static Call score(Decl d, List<Tok> toks, String clause, Map<String, Integer> df, int n) {
        List<String> parts = words(d.name()), desc = words(d.description()), lead = desc.subList(0, Math.min(4, desc.size()));
        boolean[] used = new boolean[toks.size()];
        Set<String> hit = new HashSet<>();
        double score = 0;
        int rare = 0;
        boolean eligible = false;
        for (int i = 0; i < toks.size(); i++) {
            String w = toks.get(i).low();
            if (STOP.contains(w)) continue;
            double idf = idf(w, df, n), name = 0, best = 0;
            for (String p : parts) {
                int s = sim(w, p);
                if (s > 0) { hit.add(p); name = Math.max(name, s == 3 ? 3 : s == 2 ? 2.5 : 2); }
            }
            if (name > 0) { used[i] = eligible = true; score += name * idf; continue; }
            for (String x : lead) if (sim(w, x) >= 2) { best = 1.5; eligible = true; }
            for (String x : desc) best = Math.max(best, sim(w, x) >= 2 ? 1 : sim(w, x) == 1 ? 0.5 : 0);
            score += best * idf;
            if (best == 1 && df.getOrDefault(norm(w), 1) <= 2) rare++;
        }
        if (!eligible && rare < 2) return null;   // needs a name word, a lead word, or two rare description words
        for (String p : parts) if (!hit.contains(p)) score -= 0.3 * idf(p, df, n);   // distinctive name words not said
        if (!parts.isEmpty() && hit.size() == parts.size()) score += 2;

        JsonObject args = new JsonObject();
        for (Param p : d.params())   // words naming a parameter are not its value; for a BOOLEAN they set it
            for (int i = 0; i < toks.size(); i++)
                for (String pp : words(p.name()))
                    if (!used[i] && toks.get(i).number() == null && sim(toks.get(i).low(), pp) > 0) {
                        used[i] = true;
                        if (!p.type().equals("BOOLEAN")) continue;
                        boolean neg = i > 0 && NEGATION.contains(toks.get(i - 1).low());
                        if (neg) used[i - 1] = true;
                        args.addProperty(p.name(), !neg);
                        score += 1;
                    }
        Deque<Integer> nums = new ArrayDeque<>();
        for (int i = 0; i < toks.size(); i++) if (!used[i] && toks.get(i).number() != null) nums.add(i);
        Param main = null;
        for (Param p : d.params()) {
            if (p.type().equals("NUMBER") || p.type().equals("INTEGER")) {
                if (!nums.isEmpty()) { args.add(p.name(), number(toks, used, nums.poll())); score += 2; }
                else if (p.required()) score -= 3;
            } else if (p.type().equals("STRING") && NUMBER_LIST.matcher(p.name() + " " + p.description()).find()) {
                StringJoiner list = new StringJoiner(",");
                while (!nums.isEmpty()) list.add(number(toks, used, nums.poll()).getAsString());
                if (list.length() > 0) { args.addProperty(p.name(), list.toString()); score += 1; }
            } else if (p.type().equals("STRING") && (main == null || p.required() && !main.required())) main = p;
        }
        if (main != null) {
            int first = -1, last = -1;   // the words left over, verbatim where nothing between them was used
            for (int i = 0; i < toks.size(); i++) if (!used[i] && !STOP.contains(toks.get(i).low())) { if (first < 0) first = i; last = i; }
            StringJoiner j = new StringJoiner(" ");
            boolean gap = false;
            for (int i = Math.max(first, 0); i <= last; i++) if (used[i]) gap = true; else j.add(toks.get(i).raw());
            String span = first < 0 ? "" : gap ? j.toString() : clause.substring(toks.get(first).start(), toks.get(last).end());
            if (!span.isEmpty()) { args.addProperty(main.name(), span); if (main.required()) score += 1; }
            else if (main.required()) score -= 3;
        }
        return new Call(d.name(), args, score);
    }

    private static JsonPrimitive number(List<Tok> toks, boolean[] used, int i) {
        used[i] = true;
        double v = toks.get(i).number();
        return v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
    }

    private static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (Matcher m = WORD.matcher(s.toLowerCase(Locale.ROOT).replace('_', ' ')); m.find(); ) if (!STOP.contains(m.group())) out.add(m.group());
        return out;
    }

    private static double idf(String w, Map<String, Integer> df, int n) { return Math.log(1 + (double) n / Math.max(1, df.getOrDefault(norm(w), 1))); }

    /** 3 = same word, 2 = same but for a plural s, 1 = same stem (one a prefix of the other, at most 3 letters longer). */
    private static int sim(String a, String b) {
        if (a.equals(b)) return 3;
        a = norm(a); b = norm(b);
        if (a.equals(b)) return 2;
        String s = a.length() < b.length() ? a : b, l = s == a ? b : a;
        return s.length() >= 4 && l.startsWith(s) && l.length() - s.length() <= 3 ? 1 : 0;
    }

    private static String norm(String w) { return w.length() > 4 && w.endsWith("s") && !w.endsWith("ss") ? w.substring(0, w.length() - 1) : w; }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }
}
