/*
 * Part of the stand-in for the learning server (https://learnserver.example), which can't be had:
 * its catalogue of sign languages, levels, lessons, words and phrases, read from the plain data
 * file stubs/server/catalogue.txt (its format is described at the top of that file).
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final class Language {
        final long id;
        final String code;
        final String name;
        final List<Level> levels = new ArrayList<>();

        Language(long id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }
    }

    static final class Level {
        final long id;
        final long order;
        final String shortId;
        final boolean master;
        final String name;
        final Language language;
        final List<Lesson> lessons = new ArrayList<>();
        final List<Item> phrases = new ArrayList<>();

        Level(long id, long order, String shortId, boolean master, String name, Language language) {
            this.id = id;
            this.order = order;
            this.shortId = shortId;
            this.master = master;
            this.name = name;
            this.language = language;
        }
    }

    static final class Lesson {
        final long id;
        final long order;
        final String shortId;
        final String name;
        final Level level;
        final List<Item> words = new ArrayList<>();

        Lesson(long id, long order, String shortId, String name, Level level) {
            this.id = id;
            this.order = order;
            this.shortId = shortId;
            this.name = name;
            this.level = level;
        }
    }

    /** A word of a lesson or a phrase of a master level: both go out in the same shape. */
    static final class Item {
        final long id;
        final long order;
        final String shortId;
        final String extension;
        final String name;

        Item(long id, long order, String shortId, String extension, String name) {
            this.id = id;
            this.order = order;
            this.shortId = shortId;
            this.extension = extension;
            this.name = name;
        }
    }

    final Map<Long, Language> languages = new LinkedHashMap<>();
    final Map<Long, Level> levels = new LinkedHashMap<>();
    final Map<Long, Lesson> lessons = new LinkedHashMap<>();
    final Map<Long, Item> words = new LinkedHashMap<>();

    static Catalogue read(Path file) throws IOException {
        Catalogue catalogue = new Catalogue();
        Language language = null;
        Level level = null;
        Lesson lesson = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String kind = line.substring(0, line.indexOf(' '));
            // The last field, a name, may hold spaces: split only up to it.
            String[] f = line.split(" +", kind.equals("language") ? 4 : kind.equals("lesson") ? 5 : 6);
            switch (kind) {
                case "language":
                    language = new Language(Long.parseLong(f[1]), f[2], f[3]);
                    catalogue.languages.put(language.id, language);
                    break;
                case "level":
                    level = new Level(Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], f[4].equals("1"), f[5], language);
                    language.levels.add(level);
                    catalogue.levels.put(level.id, level);
                    break;
                case "lesson":
                    lesson = new Lesson(Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], f[4], level);
                    level.lessons.add(lesson);
                    catalogue.lessons.put(lesson.id, lesson);
                    break;
                case "word":
                    Item word = new Item(Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], f[4], f[5]);
                    lesson.words.add(word);
                    catalogue.words.put(word.id, word);
                    break;
                case "phrase":
                    level.phrases.add(new Item(Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], f[4], f[5]));
                    break;
                default:
                    throw new IOException("Unknown record in " + file + ": " + line);
            }
        }
        for (Language l : catalogue.languages.values()) {
            l.levels.sort((a, b) -> Long.compare(a.order, b.order));
            for (Level v : l.levels) {
                v.lessons.sort((a, b) -> Long.compare(a.order, b.order));
            }
        }
        return catalogue;
    }

    /** The level after this one in its language, or null after the last. */
    static Level levelAfter(Level level) {
        List<Level> all = level.language.levels;
        int i = all.indexOf(level);
        return i + 1 < all.size() ? all.get(i + 1) : null;
    }

    /** The lesson after this one in its level, or null after the last. */
    static Lesson lessonAfter(Lesson lesson) {
        List<Lesson> all = lesson.level.lessons;
        int i = all.indexOf(lesson);
        return i + 1 < all.size() ? all.get(i + 1) : null;
    }
}
