/*
 * Reads and writes a CRSRF through reflection. writeCrdFile walks every instance field, recurses
 * into field objects whose class lives in CRSRF's package, and formats the rest as key=value
 * lines. readCrdFile collects those lines into a map and walks the same fields, creating missing
 * nested objects and parsing only the keys present. Both directions share fields, isNested and the
 * escape/unescape pair, so a field type must be handled in both format and parse for a file to
 * round-trip.
 */
package com.cyroto.coordlib;

import com.cyroto.coordlib.data.CRSRF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 坐标系定义文件（.crd）的读写。UTF-8 文本，第一行为 {@value #MAGIC}，其后每行 {@code 键=值}，
 * 空行和 '#' 开头的行忽略。键是 CRSRF 的字段名，子对象的字段写作 {@code 字段.子字段}
 * （如 {@code projectPara.centralMeridian}），文件中没有的键保持 CRSRF 的默认值。
 * 值：数字为 Java 十进制文本；boolean 为 true/false；字符串和 char 原样（\\、\n、\r 与控制字符转义为
 * \\uXXXX）；数组和列表为逗号分隔的数字（char 数组写字符编码）。角度一律为弧度。
 */
public class CoordinateUbj {

    /**
     * Compared with the first line after trimming; writeCrdFile writes it verbatim.
     */
    static final String MAGIC = "#CRD v1";

    private CoordinateUbj() {
    }

    /**
     * 读取 crd 文件填入 crsrf。文件不存在、首行不是 {@value #MAGIC} 或有无法解析的值时返回 false。
     */
    public static boolean readCrdFile(String path, CRSRF crsrf) {
        // This check runs before anything is read, so a missing file leaves crsrf untouched.
        if (path == null || crsrf == null || !new File(path).isFile()) {
            return false;
        }
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (line == null || !MAGIC.equals(line.trim())) {
                return false;
            }
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // A line without '=' is skipped rather than failing. Only the key is trimmed, so
                // value whitespace reaches parse, where strings keep it and numbers drop it. A
                // repeated key keeps its last value.
                if (line.trim().isEmpty() || line.startsWith("#") || eq < 0) {
                    continue;
                }
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
            }
            // Fields are set one by one while walking, so a parse error part way through returns
            // false with crsrf already partly updated.
            read(crsrf, "", values);
            return true;
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * 把 crsrf 的全部字段写入 crd 文件（覆盖原文件）。
     */
    public static boolean writeCrdFile(String path, CRSRF crsrf) {
        if (path == null || crsrf == null) {
            return false;
        }
        // The whole text is built in memory first, so a reflection failure returns false before
        // the file is opened or truncated.
        StringBuilder out = new StringBuilder(MAGIC).append('\n');
        try {
            write(crsrf, "", out);
        } catch (IllegalAccessException e) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            writer.write(out.toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the class's own declared fields are taken, not inherited ones. Static, final and
     * synthetic fields are skipped, so constants such as serialVersionUID never become keys.
     * setAccessible lets private fields be read and set.
     */
    private static List<Field> fields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    /**
     * A type counts as nested when its name starts with CRSRF's package plus a dot; e.g.
     * com.cyroto.coordlib.data.ElpsConvert qualifies, while String, double or int[] do not.
     */
    private static boolean isNested(Class<?> type) {
        return type.getName().startsWith(CRSRF.class.getPackage().getName() + ".");
    }

    private static void write(Object obj, String prefix, StringBuilder out) throws IllegalAccessException {
        for (Field field : fields(obj.getClass())) {
            Object value = field.get(obj);
            String key = prefix + field.getName();
            // Null values, nested or not, produce no line, so on reading those fields keep
            // whatever the target object already holds.
            if (value != null && isNested(field.getType())) {
                write(value, key + ".", out);
            } else if (value != null) {
                out.append(key).append('=').append(format(value)).append('\n');
            }
        }
    }

    /**
     * Strings and chars are escaped. Arrays and lists are joined with commas from their element
     * text; e.g. int[]{3, 5} gives "3,5" and an empty array gives an empty value. Anything else
     * uses its toString, which for numbers and booleans is the text parse expects.
     */
    private static String format(Object value) {
        if (value instanceof String || value instanceof Character) {
            return escape(value.toString());
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof char[]) {
            for (char c : (char[]) value) {
                sb.append(sb.length() > 0 ? "," : "").append((int) c);
            }
        } else if (value instanceof int[]) {
            for (int i : (int[]) value) {
                sb.append(sb.length() > 0 ? "," : "").append(i);
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 0 ? "," : "").append(item);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    private static void read(Object obj, String prefix, Map<String, String> values)
            throws ReflectiveOperationException {
        for (Field field : fields(obj.getClass())) {
            String key = prefix + field.getName();
            Class<?> type = field.getType();
            if (isNested(type)) {
                // An existing child is filled in place. A null one is replaced by a new instance
                // from its no-argument constructor; without such a constructor readCrdFile returns
                // false.
                Object child = field.get(obj);
                if (child == null) {
                    child = type.getDeclaredConstructor().newInstance();
                    field.set(obj, child);
                }
                read(child, key + ".", values);
                continue;
            }
            // Absent keys leave the field as it is.
            String text = values.get(key);
            if (text != null) {
                field.set(obj, parse(type, text));
            }
        }
    }

    private static Object parse(Class<?> type, String text) {
        // Strings and chars are unescaped from the untrimmed text, so leading and trailing spaces
        // survive; every other type parses the trimmed text.
        String t = text.trim();
        if (type == String.class) {
            return unescape(text);
        } else if (type == char.class) {
            String s = unescape(text);
            // An empty value gives '\0', and only the first character of a longer value is kept.
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (type == boolean.class) {
            // Any text other than "true" in any letter case reads as false instead of failing.
            return Boolean.parseBoolean(t);
        } else if (type == int.class) {
            return Integer.parseInt(t);
        } else if (type == short.class) {
            return Short.parseShort(t);
        } else if (type == long.class) {
            return Long.parseLong(t);
        } else if (type == float.class) {
            return Float.parseFloat(t);
        } else if (type == double.class) {
            return Double.parseDouble(t);
        }
        // An empty value yields an empty array or list. "1, 2" splits into two items, which are
        // trimmed before parsing.
        String[] items = t.isEmpty() ? new String[0] : t.split(",");
        if (type == char[].class) {
            char[] array = new char[items.length];
            for (int i = 0; i < items.length; i++) {
                array[i] = (char) Integer.parseInt(items[i].trim());
            }
            return array;
        } else if (type == int[].class) {
            int[] array = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                array[i] = Integer.parseInt(items[i].trim());
            }
            return array;
        } else if (List.class.isAssignableFrom(type)) {
            // Any List field is filled with Float values, whatever its declared element type.
            ArrayList<Float> list = new ArrayList<>(items.length);
            for (String item : items) {
                list.add(Float.parseFloat(item.trim()));
            }
            return list;
        }
        // Reached for any other field type, such as a boxed number or an array other than char[]
        // and int[]; readCrdFile turns this into false.
        throw new IllegalArgumentException("unsupported field type " + type);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash at the very end of the value is kept as is.
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            if (n == 'n') {
                sb.append('\n');
            } else if (n == 'r') {
                sb.append('\r');
            } else if (n == 'u' && i + 4 < s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(n);
            }
        }
        return sb.toString();
    }
}
