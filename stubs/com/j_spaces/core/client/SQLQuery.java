// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.j_spaces.core.client;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query on the objects of one type: a where clause over their bean properties, evaluated in the space. The
 * clause is conditions joined by and/or (and binds tighter), each a property path such as fare.originCity, an
 * operator (=, !=, <>, <, <=, >, >=, like with %) and a string, number or ? parameter. A null or blank clause
 * matches every object.
 */
public class SQLQuery<T> implements Serializable {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:('(?:[^']|'')*')|(<=|>=|!=|<>|=|<|>)|(\\?)|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_][\\w.]*))");

    private final Class<T> type;
    private final String whereClause;
    private Object[] parameters;
    private transient Predicate<Object> condition;

    public SQLQuery(Class<T> type, String whereClause, Object... parameters) {
        this.type = type;
        this.whereClause = whereClause;
        this.parameters = parameters.clone();
    }

    /** Sets the value of the index-th ? of the clause, counting from 1. */
    public void setParameter(int index, Object value) {
        if (index > parameters.length) {
            parameters = Arrays.copyOf(parameters, index);
        }
        parameters[index - 1] = value;
    }

    public Class<T> getType() {
        return type;
    }

    public boolean matches(Object object) {
        if (condition == null) {
            condition = whereClause == null || whereClause.isBlank() ? o -> true : new Parser().parse();
        }
        return condition.test(object);
    }

    @Override
    public String toString() {
        return "SELECT * FROM " + type.getName() + (whereClause == null ? "" : " WHERE " + whereClause)
                + (parameters.length == 0 ? "" : " " + Arrays.toString(parameters));
    }

    /** Reads a clause token by token, into a predicate. */
    private class Parser {
        private final List<String[]> tokens = new ArrayList<>();
        private int position;
        private int parameterIndex;

        Parser() {
            Matcher matcher = TOKEN.matcher(whereClause);
            int end = 0;
            while (matcher.lookingAt()) {
                for (int group = 1; group <= 5; group++) {
                    if (matcher.group(group) != null) {
                        tokens.add(new String[]{String.valueOf(group), matcher.group(group)});
                    }
                }
                end = matcher.end();
                matcher.region(end, whereClause.length());
            }
            if (!whereClause.substring(end).isBlank()) {
                throw new IllegalArgumentException("cannot read where clause at: " + whereClause.substring(end));
            }
        }

        Predicate<Object> parse() {
            Predicate<Object> predicate = or();
            if (position < tokens.size()) {
                throw new IllegalArgumentException("unexpected '" + tokens.get(position)[1] + "' in: " + whereClause);
            }
            return predicate;
        }

        private Predicate<Object> or() {
            Predicate<Object> predicate = and();
            while (keyword("or")) {
                predicate = predicate.or(and());
            }
            return predicate;
        }

        private Predicate<Object> and() {
            Predicate<Object> predicate = comparison();
            while (keyword("and")) {
                predicate = predicate.and(comparison());
            }
            return predicate;
        }

        /**
         * Only property-operator-value comparisons joined by and/or are read here, with no
         * parentheses, NOT, IN or IS NULL, though GigaSpaces SQLQuery accepts those; a clause that
         * uses them throws IllegalArgumentException the first time matches runs, since the clause
         * is parsed only then.
         */
        private Predicate<Object> comparison() {
            String[] path = next("5")[1].split("\\.");
            String operator = keyword("like") ? "like" : next("2")[1];
            String[] operand = next(null);
            Object value;
            switch (operand[0]) {
                case "1": value = operand[1].substring(1, operand[1].length() - 1).replace("''", "'"); break;
                case "3": value = parameters[parameterIndex++]; break;
                case "4": value = new BigDecimal(operand[1]); break;
                default: throw new IllegalArgumentException("expected a value, not '" + operand[1] + "' in: " + whereClause);
            }
            if (operator.equals("like")) {
                Pattern like = Pattern.compile(("\\Q" + value + "\\E").replace("%", "\\E.*\\Q"));
                return o -> {
                    Object property = property(o, path);
                    return property != null && like.matcher(property.toString()).matches();
                };
            }
            return o -> {
                Object property = property(o, path);
                if (property == null || value == null) {
                    return false;
                }
                int order = property instanceof Number && value instanceof Number
                        ? new BigDecimal(property.toString()).compareTo(new BigDecimal(value.toString()))
                        : property.toString().compareTo(value.toString());
                switch (operator) {
                    case "=": return order == 0;
                    case "!=": case "<>": return order != 0;
                    case "<": return order < 0;
                    case "<=": return order <= 0;
                    case ">": return order > 0;
                    default: return order >= 0;
                }
            };
        }

        private boolean keyword(String word) {
            if (position < tokens.size() && tokens.get(position)[0].equals("5") && tokens.get(position)[1].equalsIgnoreCase(word)) {
                position++;
                return true;
            }
            return false;
        }

        private String[] next(String kind) {
            if (position == tokens.size()) {
                throw new IllegalArgumentException("where clause ends too soon: " + whereClause);
            }
            String[] token = tokens.get(position++);
            if (kind != null && !token[0].equals(kind)) {
                throw new IllegalArgumentException("unexpected '" + token[1] + "' in: " + whereClause);
            }
            return token;
        }
    }

    /** The value of a property path such as fare.originCity, read through the bean getters; null past a null. */
    private static Object property(Object object, String[] path) {
        Object value = object;
        for (String name : path) {
            if (value == null) {
                return null;
            }
            try {
                Method getter = value.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                value = getter.invoke(value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no property " + name + " on " + value.getClass().getName(), e);
            }
        }
        return value;
    }
}
